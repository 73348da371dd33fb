/*
 * Shows the card editor for the account's default public profile: the user can rename the card,
 * open sub-editors for its parts, or delete it. In onViewCreated the fragment reads the default
 * profile, fills the name field and sets up a disabled Save action. mNameWatcher enables Save only
 * when the text is a real change, and saveTitle stores the new title locally and then sends it to
 * the server. For team cards, a cursor loader with id 14 reads the card's locks in onResume and is
 * destroyed in onPause. The resulting mLocks object decides which click actions are blocked with a
 * snackbar, and confirming deletion sends a remove request.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseAnimationFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.CardRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateCardCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Locks;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import kom.dv.zp.circulartools.animation.RadialReactionParent;

/**
 * Edit menu
 */
public class MenuEditCardFragment extends BaseAnimationFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Used as the theme key passed to ColorHelper.applyTheme and as the tag the back stack
     * listener looks up, so the theme refresh only runs if this fragment was added under this tag.
     */
    public final static String TAG = MenuEditCardFragment.class.getSimpleName();
    /**
     * Checked in mNameWatcher: a 101-character name disables Save without running setSaveBtnState,
     * while a 100-character name is still evaluated normally.
     */
    private static final int NAME_MAX_LENGTH = 100;

    /**
     * With SOURCE retention these constants exist only at compile time and are not kept in the
     * class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfileType {
        int BASE_PUBLIC_PROFILE = 0;
        int CONTACT_PUBLIC_PROFILE = 1;
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.tv_action_card)
    TextView mSave;
    @BindView(R.id.tv_change_card_name)
    EditText mCardName;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.til_name)
    TextInputLayout mInpytNameLayout;
    @BindView(R.id.ll_base_edit_card)
    LinearLayout mLlBaseLayout;
    @BindView(R.id.btn_container)
    LinearLayout mBtnContainer;
    @BindView(R.id.reaction_parent)
    RadialReactionParent mRadialReactionParent;

    /**
     * One Snackbar reused for every message on this screen; each click branch sets its text before
     * showing it.
     */
    private Snackbar mSnackbar;
    private Unbinder mUnbinder;
    /**
     * The profile being edited, read once in onViewCreated; saveTitle changes its title in place
     * before sending it.
     */
    private PublicProfile mDefaultPublicProfile;


    @Override
    public void changeTheme() {
        // The window and app bar may already be gone when the theme changes, so the theme is
        // applied only when all three are present.
        if (getActivity() != null && getActivity().getWindow() != null && mAppBarLayout != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(),
                    null, initViewArray(mAppBarLayout));
        }
    }

    public static MenuEditCardFragment newInstance() {
        return new MenuEditCardFragment();
    }

    /**
     * Puts the given coordinates into the arguments under the keys "X" and "Y"; the no-argument
     * factory leaves the arguments unset.
     */
    public static MenuEditCardFragment newInstance(int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putInt("X", x);
        bundle.putInt("Y", y);
        MenuEditCardFragment fragment = new MenuEditCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built once in onCreate and shown from the delete action; a positive answer reaches
     * onPositiveButtonPressed.
     */
    private ConfirmOrCancelDialogFragment mConfirmOrCancelDialogFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        mConfirmOrCancelDialogFragment = ConfirmOrCancelDialogFragment.newInstance(getString(R.string.delete_card_title),
                getString(R.string.delete_card_description), getString(R.string.delete_action),
                getString(R.string.button_cancel), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_edit_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        // Turns on ButterKnife's debug logging for the binding made just above.
        ButterKnife.setDebug(true);
        mToolbar.setTitle(R.string.title_card_editor);
        // Without a default profile nothing is filled in and the fragment backs out, but the
        // radial animation below still starts.
        mDefaultPublicProfile = mBaseAccountDetail.getDefaultPublicProfile();
        if (mDefaultPublicProfile != null) {
            mCardName.setText(mDefaultPublicProfile.getTitle());
            mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
            mHome.setLayoutParams(getToolbarIconLayoutParams());
            int padding = InigoContext.getDimen(R.dimen.padding_x2);
            mHome.setPadding(padding, padding, padding, padding);
            mSave.setVisibility(View.VISIBLE);
            mSave.setText(getString(R.string.button_save));
            // Save starts disabled and is enabled only by mNameWatcher once the text differs from
            // the stored title.
            mSave.setEnabled(false);
            mSave.setLayoutParams(mToolbarIconTextLayoutParams);
            mCardName.addTextChangedListener(mNameWatcher);
            // The snackbar is anchored to the base layout, and its text view is recoloured white.
            mSnackbar = Snackbar.make(mLlBaseLayout, R.string.get_more_text_prem, Snackbar.LENGTH_LONG);
            ((TextView) (mSnackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(Color.WHITE);
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        initRadialAnimation(view);
    }

    /**
     * Collects the nine children child_1 to child_9 in order and animates them out of the button
     * container with an anticipate-overshoot interpolator of tension 0.8.
     */
    private void initRadialAnimation(View containerView) {
        ArrayList<View> viewArrayList = new ArrayList<>();
        viewArrayList.add(containerView.findViewById(R.id.child_1));
        viewArrayList.add(containerView.findViewById(R.id.child_2));
        viewArrayList.add(containerView.findViewById(R.id.child_3));
        viewArrayList.add(containerView.findViewById(R.id.child_4));
        viewArrayList.add(containerView.findViewById(R.id.child_5));
        viewArrayList.add(containerView.findViewById(R.id.child_6));
        viewArrayList.add(containerView.findViewById(R.id.child_7));
        viewArrayList.add(containerView.findViewById(R.id.child_8));
        viewArrayList.add(containerView.findViewById(R.id.child_9));
        startRadialAnimation(mBtnContainer, mRadialReactionParent, viewArrayList, new AnticipateOvershootInterpolator(0.8f));
    }

    /**
     * Stays null until the loader delivers; every click check treats null as "nothing locked".
     */
    private Locks mLocks;

    @Override
    public void onResume() {
        super.onResume();
        // The locks are only loaded for team cards and only while none are loaded yet, so a resume
        // after a successful load does not query again.
        if (mLocks == null && mDefaultPublicProfile != null && mDefaultPublicProfile.isTeamCard()) {
            getLoaderManager().initLoader(14, null, this);
        }
    }

    @Override
    public void onPause() {
        // Destroying the loader while paused stops further cursor callbacks from reaching views
        // that may be unbound.
        if (getLoaderManager().getLoader(14) != null) {
            getLoaderManager().destroyLoader(14);
        }
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case 14:
                // Binds the profile id to the single placeholder in the selection, so only that
                // card's lock rows are queried.
                String[] selectArg = new String[]{mDefaultPublicProfile.getId()};
                loader = new CursorLoader(getActivity().getApplicationContext(),
                        InigoContentProvider.URI_LOCKS,
                        null,
                        "LocksPublicProfileId=?",
                        selectArg,
                        null);
                break;
        }
        // Any id other than 14 returns null.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 14:
                // When the title is locked the name field stops taking focus, and the click
                // handler then explains the lock; otherwise focus is restored.
                mLocks = Locks.getLocksFromCursor(data);
                if (mLocks != null && mLocks.getTitleLock()) {
                    mCardName.setFocusable(false);
                } else {
                    mCardName.setFocusable(true);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //do nothing
    }

    private void setSaveBtnState() {
        Editable editable = mCardName.getText();
        // Save stays disabled for empty text or text equal to the stored title. For example, with
        // the stored title "Work", typing "Work" disables it, while "Work2" clears the field error
        // and enables it.
        if (InigoTextUtils.isEmpty(editable) || TextUtils.equals(mDefaultPublicProfile.getTitle(), editable.toString())) {
            mSave.setEnabled(false);
        } else {
            mInpytNameLayout.setErrorEnabled(false);
            mSave.setEnabled(true);
        }
    }

    private void saveTitle() {
        Editable editable = mCardName.getText();
        if (!InigoTextUtils.isEmpty(editable)) {
            // Nothing is sent when the text equals the stored title; TextUtils.equals compares the
            // Editable with the String character by character.
            if (!TextUtils.equals(mDefaultPublicProfile.getTitle(), editable)) {
                mDefaultPublicProfile.setTitle(editable.toString());
                changeDefaultPublicProfile(mDefaultPublicProfile);
            }
        } else if (mInpytNameLayout != null) {
            mInpytNameLayout.setError(getString(R.string.add_card_dialog_error_name));
        }
        // Save is disabled after every attempt: a sent change, an unchanged title, or an empty
        // name that shows the error.
        mSave.setEnabled(false);
    }

    private void changeDefaultPublicProfile(PublicProfile publicProfile) {
        // The new profile is saved into the local account settings first and then sent as an
        // update request; the callback receives the same account detail object.
        mBaseAccountDetail.setDefaultPublicProfile(publicProfile);
        InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
        RetrofitRequests allLogRetrofitRequests = mRetrofit.create(RetrofitRequests.class);
        allLogRetrofitRequests.getUpdateCard("application/json", InigoSettings.getInstance().getToken(),
                "Android", 248, publicProfile.getId(), publicProfile)
                .enqueue(new UpdateCardCallback(
                        MenuEditCardFragment.this, getContext(),
                        null, null, mBaseAccountDetail,
                        "UPDATE_CARD_ERROR"));
    }

    /**
     * Attached to the name field in onViewCreated only when a default profile exists.
     */
    TextWatcher mNameWatcher = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Texts longer than NAME_MAX_LENGTH skip the update and disable the save button.
            if (s.length() <= NAME_MAX_LENGTH) {
                setSaveBtnState();
            } else {
                mSave.setEnabled(false);
            }
        }
    };

    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        // Runs after the listener removal; it releases the views bound in onViewCreated.
        mUnbinder.unbind();
    }

    @OnClick({R.id.fab_action, R.id.iv_home, R.id.tv_action_card, R.id.tv_change_card_name, R.id.tv_intro_message,
            R.id.tv_choose_logo, R.id.tv_choose_bg, R.id.tv_change_color, R.id.tv_elements, R.id.tv_delete_action, R.id.tv_profile_info,
            R.id.tv_edit_footer, R.id.tv_url_link})
    public void onClick(final View view) {
        // Each id either opens a sub-editor through FragmentRouter or, when the matching lock is
        // set, shows the "is locked" snackbar instead.
        switch (view.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.fab_action:
                startAnimateFragment(getView(), view, PreviewCardFragment.class.getSimpleName(),
                        PreviewCardFragment.newInstance((int) view.getX(), (int) view.getY()));
                break;
            case R.id.tv_action_card:
                saveTitle();
                break;
            case R.id.tv_change_card_name:
                // A click on the locked name field hides the keyboard and shows the lock message
                // only if the snackbar is not already visible.
                if (mLocks != null && mLocks.getTitleLock()) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    if (!mSnackbar.isShown()) {
                        mSnackbar.setText(R.string.is_locked).show();
                    }
                }
                break;
            case R.id.tv_intro_message:
                if (mLocks != null && mLocks.getIntroLock()) {
                    mSnackbar.setText(R.string.is_locked).show();
                } else {
                    FragmentRouter.startFragment(mFragmentManager, IntroMessageFragment.newInstance(0));
                }
                break;
            case R.id.tv_url_link:
                // When isUrlPrem is false the premium upsell snackbar is shown instead of the
                // editor.
                if (isUrlPrem()) {
                    // The URL editor is gated by the intro lock and opens IntroMessageFragment
                    // with 1, while the intro item uses 0.
                    if (mLocks != null && mLocks.getIntroLock()) {
                        mSnackbar.setText(R.string.is_locked).show();
                    } else {
                        FragmentRouter.startFragment(mFragmentManager, IntroMessageFragment.newInstance(1));
                    }
                } else {
                    getMorePremFeature("URL Edit");
                }
                break;
            case R.id.tv_choose_logo:
                // When the logo is not locked, a dismissable "available only on desktop" message
                // is shown instead of an editor.
                if(mLocks != null &&  mLocks.getLogoLock()) {
                    mSnackbar.setText(R.string.is_locked).show();
                }else{
                    mSnackbar.setText(getString(R.string.available_only_desktop));
                    mSnackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSnackbar.dismiss();
                        }
                    }).setActionTextColor(Color.WHITE).show();
                }
                break;
            case R.id.tv_choose_bg:
                if(mLocks != null &&  mLocks.getBackgroundLock()) {
                    mSnackbar.setText(R.string.is_locked).show();
                    break;
                }else{
                    // The break inside each branch ends the case, so control never falls through
                    // to the next label.
                    FragmentRouter.startFragment(mFragmentManager, MenuBackGroundFragment.newInstance(mDefaultPublicProfile, 0));
                    break;
                }
            case R.id.tv_change_color:
                if(mLocks != null &&  mLocks.getColorCodeLock()) {
                    mSnackbar.setText(R.string.is_locked).show();
                    break;
                }else{
                    FragmentRouter.startFragment(mFragmentManager, ChangeColorFragment.newInstance(0, mDefaultPublicProfile));
                    break;
                }
            case R.id.tv_elements:
                FragmentRouter.startFragment(mFragmentManager, ElementsFragment.newInstance(mDefaultPublicProfile, 0));
                break;
            case R.id.tv_delete_action:
                // The dialog is shown only while the activity exists and is not finishing.
                if(getActivity() != null && !getActivity().isFinishing()){
                    mConfirmOrCancelDialogFragment.show(this, mFragmentManager, "card_delete_confirmation");
                }
                break;
            case R.id.tv_profile_info:
                // Loaded locks are passed on to the profile info editor; without them the overload
                // without locks is used.
                if (mLocks == null) {
                    FragmentRouter.startFragment(mFragmentManager, ProfileInfoFragment.newInstance(mDefaultPublicProfile, 0));
                } else {
                    FragmentRouter.startFragment(mFragmentManager, ProfileInfoFragment.newInstance(mDefaultPublicProfile, mLocks, 0));
                }
                break;
            case R.id.tv_edit_footer:
                // The footer item is gated by the logo lock, the same flag used for the logo item.
                if(mLocks != null &&  mLocks.getLogoLock()) {
                    mSnackbar.setText(R.string.is_locked).show();
                    break;
                }else{
                    mSnackbar.setText(getString(R.string.available_only_desktop));
                    mSnackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSnackbar.dismiss();
                        }
                    }).setActionTextColor(Color.WHITE).show();
                    break;
                }
        }
    }


    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // When this fragment is not visible on a back stack change, the change is ignored.
            if (isVisible()) {
                // Theme changes run only while both this instance and the fragment found under TAG
                // are visible, so changes in the back stack while covered are skipped.
                MenuEditCardFragment fragment = (MenuEditCardFragment) getFragmentManager().findFragmentByTag(TAG);
                if (fragment != null && fragment.isVisible()) {
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(),
                            null, initViewArray(mAppBarLayout));
                }
            }
        }
    };

    /**
     * The flag is logged as the "origin" value of a "present_offer" analytics event when the user
     * taps the action, and the paid-features fragment is opened after that.
     */
    public void getMorePremFeature(final String flag){
        mSnackbar.setText(R.string.get_more_text_prem).setAction(R.string.get_more_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).initFirebaseAnalytics("present_offer", new FireBaseAnalyticsModel("origin", flag));
                FragmentRouter.startFragment(mFragmentManager, PaidFragment.newInstance("https://app.example/app-features.html#outbound"));
            }
        }).setActionTextColor(Color.WHITE).show();
    }

    @Override
    public void onPositiveButtonPressed() {
        // After the base handling, sends a remove request for the edited profile's id;
        // CardRemoveCallback receives the activity and the profile for its response handling.
        super.onPositiveButtonPressed();
        RetrofitRequests allLogRetrofitRequests = mRetrofit.create(RetrofitRequests.class);
        allLogRetrofitRequests.removeCard("application/json", InigoSettings.getInstance().getToken(),
                "Android", 248, mDefaultPublicProfile.getId())
                .enqueue(new CardRemoveCallback(
                        MenuEditCardFragment.this, (BaseActivity) getActivity(), getContext(),
                        mDefaultPublicProfile,
                        "REMOVE_CARD_ERROR"));
    }

}
