/*
 * Shows an editing menu for one contact. Its buttons open screens for color, profile info,
 * background and elements, close the menu, or delete the contact after a confirmation dialog. The
 * contact comes from the arguments on a first start and from the saved state after recreation, and
 * the menu entries get a radial reveal animation once the view is built. Deleting queues a removal
 * request whose callback gets the contact and the host activity. A back stack listener reapplies
 * the contact's card color while this fragment is visible and removes itself once it is not.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseAnimationFragment;
import com.zalvora.inigoandroid.fragments.edit.ChangeColorFragment;
import com.zalvora.inigoandroid.fragments.edit.ElementsFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuBackGroundFragment;
import com.zalvora.inigoandroid.fragments.edit.ProfileInfoFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ContactRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;

import kom.dv.zp.circulartools.animation.RadialReactionParent;

public class MenuEditContactFragment extends BaseAnimationFragment {
    public static final String TAG = "MenuEditContactFragment";
    /**
     * Key for the contact in both the arguments and the saved state; its text differs from the
     * constant's name.
     */
    private static final String CONTACT_ITEM = "PUBLIC_PROFILE";
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.btn_container)
    LinearLayout mBtnContainer;
    @BindView(R.id.reaction_parent)
    RadialReactionParent mRadialReactionParent;

    private Unbinder mUnbinder;
    private Contact mContact;
    /**
     * Created once in onCreate; here show() takes no position because the whole contact is the
     * target.
     */
    private ConfirmOrCancelDialogFragment mConfirmOrCancelDialogFragment;

    public static MenuEditContactFragment newInstance(Contact item) {
        Bundle arguments = new Bundle();
        MenuEditContactFragment fragment = new MenuEditContactFragment();
        arguments.putParcelable(CONTACT_ITEM, item);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void changeTheme() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mContact.getPublicProfile()),
                    null, initViewArray(mAppBarLayout));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here; removed in onCleanUp or by the listener itself when this fragment stops
        // being visible.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        mConfirmOrCancelDialogFragment =
                ConfirmOrCancelDialogFragment.newInstance(
                        getString(R.string.delete_contact_title),
                        getString(R.string.delete_contact_description),
                        getString(R.string.delete_action),
                        getString(R.string.button_cancel), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_edit_contact, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // Arguments are read once and cleared, after which the field keeps the contact across view
        // recreation; saved state takes over after process or activity recreation.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey(CONTACT_ITEM)) {
                mContact = getArguments().getParcelable(CONTACT_ITEM);
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(CONTACT_ITEM)) {
                mContact = savedInstanceState.getParcelable(CONTACT_ITEM);
            }
            savedInstanceState.clear();
        }

        // Without a contact the toolbar setup and the animation are skipped.
        if (mContact == null) return;

        mHome.setImageResource(R.mipmap.ic_close_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        final int dim = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(dim, dim, dim, dim);
        mToolbar.setTitle(R.string.contact_editor);
        initRadialAnimation(view);
    }

    /**
     * Gathers the four children in the fixed order child_1 to child_4 and animates them from the
     * button container. AnticipateOvershootInterpolator with tension 0.8 pulls back slightly at
     * the start and overshoots the end before settling.
     */
    private void initRadialAnimation(View view) {
        ArrayList<View> childList = new ArrayList<>();
        childList.add(view.findViewById(R.id.child_1));
        childList.add(view.findViewById(R.id.child_2));
        childList.add(view.findViewById(R.id.child_3));
        childList.add(view.findViewById(R.id.child_4));
        startRadialAnimation(mBtnContainer, mRadialReactionParent, childList, new AnticipateOvershootInterpolator(0.8f));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CONTACT_ITEM, mContact);
    }

    @OnClick({R.id.tv_change_color, R.id.tv_contact_info, R.id.tv_choose_bg, R.id.tv_elements, R.id.tv_delete_action, R.id.iv_home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_color: {
                // Every editor here gets the integer 1 except the background screen, which gets 0;
                // the values are passed through as given.
                FragmentRouter.startFragment(mFragmentManager, ChangeColorFragment.newInstance(1, mContact));
                break;
            }
            case R.id.tv_contact_info: {
                FragmentRouter.startFragment(mFragmentManager, ProfileInfoFragment.newInstance(mContact, 1));
                break;
            }
            case R.id.tv_choose_bg: {
                FragmentRouter.startFragment(mFragmentManager, MenuBackGroundFragment.newInstance(mContact, 0));
                break;
            }
            case R.id.tv_elements: {
                // The elements editor takes only the public profile, not the whole contact.
                FragmentRouter.startFragment(mFragmentManager, ElementsFragment.newInstance(mContact.getPublicProfile(), 1));
                break;
            }
            case R.id.iv_home: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.tv_delete_action: {
                // The dialog is not shown while the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    mConfirmOrCancelDialogFragment.show(this, mFragmentManager, "contact_delete_confirmation");
                break;
            }
        }
    }


    @Override
    public void onCleanUp() {
        // Unregisters the listener in case it has not already removed itself, then releases the
        // view bindings.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }


    @Override
    public void onPositiveButtonPressed() {
        // The base handling runs first, then the delete request is queued. The callback receives
        // the host cast to BaseActivity, so this screen must sit in such an activity.
        super.onPositiveButtonPressed();
        final RetrofitRequests service = mRetrofit.create(RetrofitRequests.class);
        service.removeContact("application/json", InigoSettings.getInstance().getToken(),
                "Android", 248, mContact.getId())
                .enqueue(new ContactRemoveCallback(this, ((BaseActivity) getActivity()),
                        getContext(), mContact, "REMOVE_CONTACT_ERROR"));
    }

    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            if (isVisible()) {
                MenuEditContactFragment fragment = (MenuEditContactFragment) getFragmentManager().findFragmentByTag(TAG);
                // Unlike the comment screen, this also requires the contact, its profile and the
                // app bar to exist. A back stack change after the views were released, or with no
                // contact, therefore does nothing.
                if (fragment != null && fragment.isVisible() && mContact != null && mContact.getPublicProfile() != null && mAppBarLayout != null) {
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mContact.getPublicProfile()),
                            null, initViewArray(mAppBarLayout));
                }
            } else {
                mFragmentManager.removeOnBackStackChangedListener(this);
            }
        }
    };
}
