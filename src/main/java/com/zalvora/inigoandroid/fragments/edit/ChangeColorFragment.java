/*
 * Lets the user pick a color for either a card's public profile or a contact through a color
 * picker dialog. The choice is written as a "#RRGGBB" string and stored. The code then sends an
 * update request and swaps this screen and any existing preview for a fresh preview screen.
 * onCreate reads the input from the arguments, or from the saved state when the arguments give no
 * profile. It registers a back-stack listener and builds the dialog, and onViewCreated shows it or
 * reattaches to a restored copy. The dialog's callbacks drive the rest, and onCleanUp removes the
 * listener and the view bindings.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateCardCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateContactCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.jrummyapps.android.colorpicker.ColorShape;

public class ChangeColorFragment extends BaseFragment implements ColorPickerDialogListener {

    /**
     * Serves three roles: the label passed to applyTheme, the tag used to find this fragment in
     * the back-stack listener, and the tag of the dialog in the activity's platform
     * FragmentManager.
     */
    private final static String TAG = "ChangeColorFragment";

    /**
     * This annotation declares no values, so it marks the type parameter without limiting it.
     * onColorSelected acts only on 0, the profile path, and 1, the contact path.
     */
    public @interface DialogType {
    }

    private static final String CONTACT_ITEM = "CONTACT_ITEM";
    private static final String PROFILE_ITEM = "PROFILE_ITEM";
    private static final String PROFILE_TYPE = "PROFILE_TYPE";


    /**
     * A type other than 0 or 1 makes onColorSelected do nothing.
     */
    private int mProfileType;
    private ColorPickerDialog mColorPickerDialog;
    /**
     * On the contact path this is filled from the contact's getPublicProfile, so the dialog's
     * starting color comes from the contact's profile.
     */
    private PublicProfile mPublicProfile;
    private Contact mContact;
    private Unbinder mUnbinder;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @Override
    public void changeTheme() {
        // Returns early until the fragment is attached to a window and the app bar has been bound,
        // so it is safe to call before onViewCreated or after unbinding.
        if (getActivity() == null || getActivity().getWindow() == null || mAppBarLayout == null) {
            return;
        }

        ColorHelper.applyTheme(TAG,
                getActivity().getWindow(),
                getDefaultCardColor(),
                null,
                initViewArray(mAppBarLayout)
        );
    }

    /**
     * Applies the theme again when the back stack changes while this fragment is visible. Changes
     * while it is hidden are ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (isVisible()) {
                        // Besides this instance's own visibility, the fragment registered under
                        // TAG must also be present and visible, so the theme is applied only while
                        // that tagged screen is showing.
                        ChangeColorFragment fragment =
                                (ChangeColorFragment) getFragmentManager().findFragmentByTag(TAG);
                        if (fragment != null && fragment.isVisible()) {
                            ColorHelper.applyTheme(TAG,
                                    getActivity().getWindow(),
                                    getDefaultCardColor(),
                                    null,
                                    initViewArray(mAppBarLayout)
                            );
                        }
                    }
                }
            };

    /**
     * Stores the profile under PROFILE_ITEM; onCreate reads it back and clears the arguments.
     */
    public static ChangeColorFragment newInstance(@DialogType int type, PublicProfile profile) {
        Bundle args = new Bundle();
        ChangeColorFragment fragment = new ChangeColorFragment();
        args.putInt(PROFILE_TYPE, type);
        args.putParcelable(PROFILE_ITEM, profile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the contact; onCreate takes the profile from the contact.
     */
    public static ChangeColorFragment newInstance(@DialogType int type, Contact contact) {
        Bundle args = new Bundle();
        ChangeColorFragment fragment = new ChangeColorFragment();
        args.putInt(PROFILE_TYPE, type);
        args.putParcelable(CONTACT_ITEM, contact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are the first source. Clearing them afterwards means a recreated fragment
        // finds no arguments and falls back to the saved state below.
        if (getArguments() != null) {
            if (getArguments().containsKey(PROFILE_TYPE))
                mProfileType = getArguments().getInt(PROFILE_TYPE);

            if (getArguments().containsKey(PROFILE_ITEM))
                mPublicProfile = getArguments().getParcelable(PROFILE_ITEM);


            // CONTACT_ITEM is read after PROFILE_ITEM, so when both exist, the profile taken from
            // the contact replaces the one read just before.
            if (getArguments().containsKey(CONTACT_ITEM)) {
                mContact = getArguments().getParcelable(CONTACT_ITEM);
                if (mContact != null)
                    mPublicProfile = mContact.getPublicProfile();
            }

            getArguments().clear();
        }

        // The saved state is consulted only when the arguments gave no profile, and it is cleared
        // once read.
        if (mPublicProfile == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey(PROFILE_TYPE))
                mProfileType = savedInstanceState.getInt(PROFILE_TYPE);

            if (savedInstanceState.containsKey(PROFILE_ITEM))
                mPublicProfile = savedInstanceState.getParcelable(PROFILE_ITEM);


            if (savedInstanceState.containsKey(CONTACT_ITEM)) {
                mContact = savedInstanceState.getParcelable(CONTACT_ITEM);
                if (mContact != null)
                    mPublicProfile = mContact.getPublicProfile();
            }

            savedInstanceState.clear();
        }

        // With neither a profile nor a contact, no listener is registered and no dialog is built.
        // onViewCreated then also returns early because mPublicProfile is null.
        if (mPublicProfile == null && mContact == null) {
            return;
        }

        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);

        // An empty or null color code falls back to colorPrimary. Otherwise parseColor reads the
        // stored string, for example "#3366CC" gives 0xFF3366CC, and a string it cannot read
        // throws IllegalArgumentException.
        int colorPicker = TextUtils.isEmpty(mPublicProfile.getColorCode())
                ? ContextCompat.getColor(getContext(), R.color.colorPrimary)
                : Color.parseColor(mPublicProfile.getColorCode());

        // The dialog opens on the preset palette but still allows custom colors. The alpha slider
        // is hidden, and any alpha is dropped again in onColorSelected.
        mColorPickerDialog = ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogTitle(R.string.color_picker_title)
                .setColorShape(ColorShape.CIRCLE)
                .setPresets(ColorHelper.initColors(getContext()))
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(true)
                .setColor(colorPicker)
                .create();

        mColorPickerDialog.setColorPickerDialogListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only one of the two items is written. The contact takes priority because onCreate can
        // rebuild the profile from it.
        outState.putInt(PROFILE_TYPE, mProfileType);
        if (mContact != null)
            outState.putParcelable(CONTACT_ITEM, mContact);
        else if (mPublicProfile != null)
            outState.putParcelable(PROFILE_ITEM, mPublicProfile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_color, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar and app bar are set only from here on, and onCleanUp releases them through
        // mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // No profile means there is nothing to edit, so the title is not set and no dialog is
        // shown.
        if (mPublicProfile == null) {
            return;
        }

        mToolbar.setTitle(R.string.title_change_color);

        // The dialog goes through the activity's platform FragmentManager rather than
        // mFragmentManager. This requires the context to be an Activity. After a recreation that
        // manager has already restored the dialog, which only needs this listener again.
        android.app.Fragment restored = ((Activity) getContext()).getFragmentManager().findFragmentByTag(TAG);
        if (restored instanceof ColorPickerDialog)
            ((ColorPickerDialog) restored).setColorPickerDialogListener(this);
        else
            mColorPickerDialog.show(((Activity) getContext()).getFragmentManager(), TAG);
    }

    @Override
    public void onCleanUp() {
        // Undoes the listener registration from onCreate and the binding from onViewCreated.
        // mUnbinder is null if the view was never created.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {

        // Masking keeps only RGB and %06X zero-pads to six hex digits. For example, 0xFF3366CC
        // becomes "#3366CC" and 0xFF0000FF becomes "#0000FF".
        if (mProfileType == 0) {
            mPublicProfile.setColorCode(String.format("#%06X", 0xFFFFFF & color));
            // The account is saved locally with the new color before the request is sent, so the
            // local copy changes even if the request later fails.
            mBaseAccountDetail.setDefaultPublicProfile(mPublicProfile);
            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);


            // This screen and any existing card preview are taken off the stack before a new
            // preview is started, so only the fresh preview remains.
            FragmentRouter.removeFragmentFromStack(mFragmentManager, this);
            PreviewCardFragment mPreviewCardFragment =
                    (PreviewCardFragment) mFragmentManager.findFragmentByTag(PreviewCardFragment.TAG);
            if (mPreviewCardFragment != null)
                FragmentRouter.removeFragmentFromStack(mFragmentManager, mPreviewCardFragment);

            FragmentRouter.removeFragmentFromStack(mFragmentManager, this);

            // enqueue runs the request asynchronously, so the new preview below starts without
            // waiting for the server. Results go to UpdateCardCallback with the updated account.
            mRetrofit.create(RetrofitRequests.class).getUpdateCard(
                    "application/json",
                    InigoSettings.getInstance().getToken(),
                    "Android",
                    248,
                    mPublicProfile.getId(),
                    mPublicProfile
            ).enqueue(new UpdateCardCallback(this, getContext(), mFragmentManager, null, mBaseAccountDetail, "UPDATE_CARD_ERROR"));

            FragmentRouter.startFragment(mFragmentManager, PreviewCardFragment.newInstance());

        } else if (mProfileType == 1) {
            // On the contact path the color is written into the contact's own public profile, and
            // that contact is what gets stored, sent and passed to the new preview.
            mContact.getPublicProfile().setColorCode(String.format("#%06X", 0xFFFFFF & color));
            Contact.updateContactProfile(getContext(), mContact, 6);

            FragmentRouter.removeFragmentFromStack(mFragmentManager, this);
            PreviewContactFragment mPreviewContactFragment =
                    (PreviewContactFragment) mFragmentManager.findFragmentByTag(PreviewContactFragment.TAG);
            if (mPreviewContactFragment != null)
                FragmentRouter.removeFragmentFromStack(mFragmentManager, mPreviewContactFragment);

            FragmentRouter.removeFragmentFromStack(mFragmentManager, this);

            // Sent asynchronously like the card update. The contact's id selects the record, and
            // its updated copy is the request body.
            mRetrofit.create(RetrofitRequests.class).getUpdateContact(
                    "application/json",
                    InigoSettings.getInstance().getToken(),
                    "Android",
                    248,
                    mContact.getId(),
                    mContact
            ).enqueue(new UpdateContactCallBack(this, getContext(), mFragmentManager, null, "UPDATE_CONTACT_ERROR"));

            FragmentRouter.startFragment(mFragmentManager, PreviewContactFragment.newInstance(mContact));

        }

    }

    @Override
    public void onDialogDismissed(int dialogId) {

        // When the dialog closes, this screen is taken off the stack.
        FragmentRouter.removeFragmentFromStack(mFragmentManager, this);

    }
}
