/*
 * Shows a menu of background categories for one card owner, which is either a public profile or a
 * contact, and opens the matching background screen when the user taps a category. The owner and
 * an image-type number come in through one of the two factories. onCreate reads them into fields,
 * and onSaveInstanceState writes them back so they survive recreation. After the view is bound,
 * the toolbar is set up and twelve child views are handed to the base class's radial animation.
 * The toolbar colour comes from the owner's card colour, both in changeTheme and in a back-stack
 * listener that is registered in onCreate and removed in onCleanUp.
 */
package com.zalvora.inigoandroid.fragments.edit;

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
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseAnimationFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;

import kom.dv.zp.circulartools.animation.RadialReactionParent;

public class MenuBackGroundFragment extends BaseAnimationFragment {

    /**
     * Used both as the theme key passed to ColorHelper and as the tag the back-stack listener uses
     * to look this fragment up, so the lookup only finds it if the fragment was added under this
     * tag.
     */
    public static final String TAG = "MenuBackGroundFragment";
    /**
     * These keys are shared by the argument bundle and the saved-state bundle, so both restore
     * paths in onCreate read the same names.
     */
    private static final String IMAGE_TYPE = "IMAGE_TYPE";
    private static final String PUBLIC_PROFILE = "PUBLIC_PROFILE";
    private static final String CONTACT_ITEM = "CONTACT_ITEM";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.reaction_parent)
    RadialReactionParent mRadialReactionParent;
    @BindView(R.id.btn_container)
    LinearLayout mBtnContainer;

    /**
     * Stays 0 when neither the arguments nor the saved state carry IMAGE_TYPE. It is passed
     * unchanged to every BackGroundFragment this menu opens.
     */
    private int mImageType = 0;
    private Unbinder mUnbinder;
    /**
     * Each factory sets at most one of these. The code below tests mPublicProfile first, so a
     * non-null profile always wins over a contact.
     */
    private PublicProfile mPublicProfile;
    private Contact mContact;

    @Override
    public void changeTheme() {
        // The app bar is null before binding in onViewCreated and again after onCleanUp unbinds,
        // so the repaint is skipped outside that window.
        if (getActivity() != null && getActivity().getWindow() != null && mAppBarLayout != null){
            // The colour is the profile's card colour, else the card colour of the contact's
            // public profile, else the default card colour when both are null. The activity is
            // cast to MainActivity, so this fragment must be hosted there.
            ColorHelper.applyTheme(
                    TAG,
                    getActivity().getWindow(),
                    mPublicProfile != null ? ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile) : mContact != null ? ((MainActivity) getActivity()).getCustomCardColor(mContact.getPublicProfile()) : getDefaultCardColor(),
                    null,
                    initViewArray(mAppBarLayout));
        }
    }

    /**
     * Builds a menu for a public profile. The contact key is not written, so mContact stays null.
     */
    public static MenuBackGroundFragment newInstance(PublicProfile publicProfile, int imageType) {
        MenuBackGroundFragment fragment = new MenuBackGroundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_TYPE, imageType);
        bundle.putParcelable(PUBLIC_PROFILE, publicProfile);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a menu for a contact. With no profile key, every profile-or-contact choice below
     * falls through to the contact.
     */
    public static MenuBackGroundFragment newInstance(Contact contact, int imageType) {
        MenuBackGroundFragment fragment = new MenuBackGroundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_TYPE, imageType);
        bundle.putParcelable(CONTACT_ITEM, contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh creation reads the factory arguments, and a recreation reads what
        // onSaveInstanceState stored. Absent keys leave the field defaults in place.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(IMAGE_TYPE)) {
                    mImageType = getArguments().getInt(IMAGE_TYPE);
                }
                if (getArguments().containsKey(PUBLIC_PROFILE)) {
                    mPublicProfile = getArguments().getParcelable(PUBLIC_PROFILE);
                }
                if (getArguments().containsKey(CONTACT_ITEM)) {
                    mContact = getArguments().getParcelable(CONTACT_ITEM);
                }
                // Once the arguments are cleared, a later recreation depends on saved state alone
                // for these values.
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(IMAGE_TYPE)) {
                mImageType = savedInstanceState.getInt(IMAGE_TYPE);
            }
            if (savedInstanceState.containsKey(PUBLIC_PROFILE)) {
                mPublicProfile = savedInstanceState.getParcelable(PUBLIC_PROFILE);
            }
            if (savedInstanceState.containsKey(CONTACT_ITEM)) {
                mContact = savedInstanceState.getParcelable(CONTACT_ITEM);
            }
            savedInstanceState.clear();
        }
        // Removed again in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null owners are stored too. On restore, containsKey is true and getParcelable returns
        // null, so the field stays null as it was.
        outState.putInt(IMAGE_TYPE, mImageType);
        outState.putParcelable(PUBLIC_PROFILE, mPublicProfile);
        outState.putParcelable(CONTACT_ITEM, mContact);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_bacground_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run first, because every view field used below is null until it does.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        mToolbar.setTitle(R.string.title_background);
        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        // Applies the same padding to all four sides of the home icon, after its layout params
        // have been replaced.
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);
        initRadialAnimation(view);
    }

    private void initRadialAnimation(View view){
        // Children are collected in order from child_1 to child_12. That order is handed to the
        // base class's radial animation along with the button container and the reaction parent.
        final ArrayList<View> views = new ArrayList<>();
        views.add(view.findViewById(R.id.child_1));
        views.add(view.findViewById(R.id.child_2));
        views.add(view.findViewById(R.id.child_3));
        views.add(view.findViewById(R.id.child_4));
        views.add(view.findViewById(R.id.child_5));
        views.add(view.findViewById(R.id.child_6));
        views.add(view.findViewById(R.id.child_7));
        views.add(view.findViewById(R.id.child_8));
        views.add(view.findViewById(R.id.child_9));
        views.add(view.findViewById(R.id.child_10));
        views.add(view.findViewById(R.id.child_11));
        views.add(view.findViewById(R.id.child_12));
        // With tension 0.8, the interpolator pulls back slightly before moving forward and
        // overshoots slightly past the end.
        startRadialAnimation(mBtnContainer, mRadialReactionParent, views, new AnticipateOvershootInterpolator(0.8f));
    }

    /**
     * The view binding routes every listed id to this one method, so an id added here also needs a
     * matching view in the layout.
     */
    @OnClick({R.id.iv_home, R.id.tv_user, R.id.tv_automotive, R.id.tv_beach,
            R.id.tv_coffee, R.id.tv_real_estate, R.id.tv_insurance, R.id.tv_financial, R.id.tv_office, R.id.tv_solar, R.id.tv_music, R.id.tv_general, R.id.tv_partner})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                // The home arrow hands off to the activity's back handling rather than popping the
                // stack here.
                getActivity().onBackPressed();
                break;

            case R.id.tv_user:
                // The third argument to BackGroundFragment.newInstance selects the category. This
                // entry passes 9 for a profile but 13 for a contact, whereas every other entry
                // passes the same number for both.
                if(mPublicProfile != null) {
                    FragmentRouter.startFragment(mFragmentManager, BackGroundFragment.newInstance(mPublicProfile, mImageType, 9));
                } else {
                    FragmentRouter.startFragment(mFragmentManager, BackGroundFragment.newInstance(mContact, mImageType, 13));
                }
                break;

            case R.id.tv_automotive:
                // Both candidate fragments are built before the choice is made, and
                // startBackGroundFragment starts only one of them. For example, tapping beach with
                // a profile set starts the profile fragment built with category 1.
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 0),
                        BackGroundFragment.newInstance(mContact, mImageType, 0));
                break;

            case R.id.tv_beach:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 1),
                        BackGroundFragment.newInstance(mContact, mImageType, 1));
                break;

            case R.id.tv_coffee:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 2),
                        BackGroundFragment.newInstance(mContact, mImageType, 2));
                break;

            case R.id.tv_real_estate:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 8),
                        BackGroundFragment.newInstance(mContact, mImageType, 8));
                break;

            case R.id.tv_insurance:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 5),
                        BackGroundFragment.newInstance(mContact, mImageType, 5));
                break;

            case R.id.tv_financial:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 4),
                        BackGroundFragment.newInstance(mContact, mImageType, 4));
                break;

            case R.id.tv_office:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 7),
                        BackGroundFragment.newInstance(mContact, mImageType, 7));
                break;

            case R.id.tv_solar:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 10),
                        BackGroundFragment.newInstance(mContact, mImageType, 10));
                break;

            case R.id.tv_music:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 6),
                        BackGroundFragment.newInstance(mContact, mImageType, 6));
                break;

            case R.id.tv_partner:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 12),
                        BackGroundFragment.newInstance(mContact, mImageType, 12));
                break;

            case R.id.tv_general:
                startBackGroundFragment(BackGroundFragment.newInstance(mPublicProfile, mImageType, 11),
                        BackGroundFragment.newInstance(mContact, mImageType, 11));
                break;
        }
    }

    private void startBackGroundFragment(BackGroundFragment backGroundFragmentPublicProfile, BackGroundFragment backGroundFragmentContact) {
        // A profile takes precedence. When it is null, the contact fragment is started whether or
        // not mContact is set.
        if(mPublicProfile != null) {
            FragmentRouter.startFragment(mFragmentManager, backGroundFragmentPublicProfile);
        } else {
            FragmentRouter.startFragment(mFragmentManager, backGroundFragmentContact);
        }
    }

    /**
     * Kept in a field so that the same instance registered in onCreate can be removed in
     * onCleanUp.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // While visible, this repaints the toolbar colours after another fragment is popped
            // back to this one. Changes while it is not visible are ignored.
            if(isVisible()) {
                // Looks up the fragment registered under TAG and repaints only if that fragment is
                // also visible. The colour expression is the same one used in changeTheme.
                MenuBackGroundFragment menuBackGroundFragment = (MenuBackGroundFragment) getFragmentManager().findFragmentByTag(MenuBackGroundFragment.TAG);
                if (menuBackGroundFragment != null && menuBackGroundFragment.isVisible()) {
                    ColorHelper.applyTheme(
                            TAG,
                            getActivity().getWindow(),
                            mPublicProfile != null ? ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile) : mContact != null ? ((MainActivity) getActivity()).getCustomCardColor(mContact.getPublicProfile()) : getDefaultCardColor(),
                            null,
                            initViewArray(mAppBarLayout));
                }
            }
        }
    };

    @Override
    public void onCleanUp() {
        // Removing the listener stops repaints once this fragment is gone. Unbinding nulls the
        // bound views and detaches the click listeners, and a second call would throw from the
        // binding's unbind.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }
}
