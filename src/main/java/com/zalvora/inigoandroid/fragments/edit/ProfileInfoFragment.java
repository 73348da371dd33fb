/*
 * Screen for editing the display name, description and avatar picture size of a public profile,
 * either the account's own card (type 0) or a contact's card (type 1). onCreate reads the profile,
 * optional locks and optional contact from the arguments or the saved state. onViewCreated binds
 * the views, fills the fields and makes locked fields unfocusable. The text watchers and the size
 * tabs call setSaveBtnState, which enables Save only when something differs from the stored
 * profile. Save writes the edits into the profile and enqueues a Retrofit update whose callback
 * receives a preview fragment when a refresh is wanted.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.abstracts.OnTabSelectedListener;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseTabFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateCardCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateContactCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Locks;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

public class ProfileInfoFragment extends BaseTabFragment {

    /**
     * Besides tagging, TAG names the theme passed to ColorHelper and is the tag used to look this
     * fragment up in the fragment manager.
     */
    public static final String TAG = "ProfileInfoFragment";
    /**
     * These keys are shared by the arguments bundle and the saved-state bundle, so onCreate reads
     * both the same way.
     */
    protected static final String LOCKS_ITEM = "LOCKS_ITEM";
    protected static final String PROFILE_ITEM = "PROFILE_ITEM";
    protected static final String TYPE_PROFILE = "TYPE_PROFILE";
    private static final String CONTACT_ITEM = "CONTACT_ITEM";
    /**
     * Both text watchers use this limit, so the description is capped at the same length as the
     * name.
     */
    private static final int NAME_MAX_LENGTH = 100;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.iv_home)
    ImageView mHome;

    @BindView(R.id.iv_avatar)
    ImageView mNewAvatar;

    @BindView(R.id.til_name)
    TextInputLayout mInpytNameLayout;

    @BindView(R.id.et_new_name)
    EditText mNewName;

    @BindView(R.id.til_description)
    TextInputLayout mInpytDescriptionLayout;

    @BindView(R.id.et_new_description)
    EditText mNewDiscription;

    @BindView(R.id.tv_action_card)
    TextView mSave;

    @BindView(R.id.tabs_picture_size)
    TabLayout mTabLayout;

    @BindView(R.id.ll_base_edit_card)
    LinearLayout mLlBaseLayout;

    @BindView(R.id.base_profile_layout)
    FrameLayout mBaseLayout;

    private PublicProfile mPublicProfile;
    /**
     * Selects the save path: 0 updates the default public profile, 1 updates the contact; for any
     * other value saveNewDisplayName sends nothing.
     */
    private int mProfileType = 0;
    private Locks mLocks;
    /**
     * Set only through the contact factory or restored state; its public profile then replaces
     * mPublicProfile.
     */
    private Contact mContact;
    /**
     * Built in onViewCreated and reused for every lock warning.
     */
    private Snackbar mSnackbar;
    /**
     * Obtained in onCreate and recycled in onDestroy.
     */
    private TypedArray mTabTitles, mTabSelectors;
    /**
     * Index of the selected size tab, 0 to 3. It is compared with the stored picture size and
     * written into the profile on save.
     */
    private int mCurrentSize;
    private Unbinder mUnbinder;

    /**
     * Text over NAME_MAX_LENGTH (for example 101 characters) leaves the Save button as it was;
     * only lengths up to 100 trigger a recheck.
     */
    TextWatcher mNameWatcher = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= NAME_MAX_LENGTH){
                ProfileInfoFragment.this.setSaveBtnState();
            }
        }
    };

    TextWatcher mDescriptionWatcher = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= NAME_MAX_LENGTH){
                ProfileInfoFragment.this.setSaveBtnState();
            }
        }
    };

    /**
     * Maps tab position to a size index and a square avatar side: 0 hides the avatar, and 1, 2 and
     * 3 give 64, 80 and 96 dp. Any other position leaves sizePx at 0 and mCurrentSize unchanged.
     */
    private OnTabSelectedListener mTabListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int sizePx = 0;
            switch (tab.getPosition()) {
                case 0:
                    mNewAvatar.setVisibility(View.GONE);
                    mCurrentSize = 0;
                    break;
                case 1:
                    mNewAvatar.setVisibility(View.VISIBLE);
                    sizePx = (int) Utils.dpToPx(64);
                    mCurrentSize = 1;
                    break;
                case 2:
                    mNewAvatar.setVisibility(View.VISIBLE);
                    sizePx = (int) Utils.dpToPx(80);
                    mCurrentSize = 2;
                    break;
                case 3:
                    mNewAvatar.setVisibility(View.VISIBLE);
                    sizePx = (int) Utils.dpToPx(96);
                    mCurrentSize = 3;
                    break;
            }
            // The resize is posted to the avatar's queue, so it runs later and has to recheck that
            // the activity is alive and the views are still bound.
            if (sizePx > 0){
                final int finalSizePx = sizePx;
                mNewAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        // onCleanUp nulls the bound views, so a runnable that runs after it does
                        // nothing.
                        if (getActivity() != null && !getActivity().isFinishing()
                                && mNewAvatar != null && mBaseLayout != null
                                && mPublicProfile != null) {
                            FrameLayout.LayoutParams layoutParams =
                                    new FrameLayout.LayoutParams(finalSizePx, finalSizePx);
                            layoutParams.gravity = Gravity.CENTER;
                            mNewAvatar.setLayoutParams(layoutParams);
                            mNewAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // updateViewLayout applies the centred square params inside
                            // mBaseLayout, which needs mNewAvatar to be its direct child.
                            mBaseLayout.updateViewLayout(mNewAvatar, layoutParams);
                            // The picture is reloaded so it is cropped to the new square size.
                            ImageUtility.load(getActivity(), mPublicProfile.getPictureURL(), mNewAvatar, 2);
                            setSaveBtnState();
                        }
                    }
                });
            } else {
                // Hiding the avatar needs no layout work, so the button state is rechecked at
                // once.
                setSaveBtnState();
            }
        }
    };

    /**
     * Checks in order: picture size, then name, then description, and stops at the first that
     * differs. For example, with the same size and name but the description changed from "a" to
     * "b", the last branch enables Save. Needs mPublicProfile to be set.
     */
    private void setSaveBtnState() {
        if (mCurrentSize != mPublicProfile.getPictureSize()){
            mSave.setEnabled(true);
        } else {
            mSave.setEnabled(false);
            Editable nameTxt = mNewName.getText();
            // An empty name skips to the description check, so Save can still be enabled;
            // saveNewDisplayName then shows the name error instead of sending.
            if (!InigoTextUtils.isEmpty(nameTxt) &&
                    !TextUtils.equals(mPublicProfile.getPersonDisplayName(), nameTxt.toString())) {
                // A usable new name also clears any earlier name error on the input layout.
                mInpytNameLayout.setErrorEnabled(false);
                mSave.setEnabled(true);
            } else {
                mSave.setEnabled(false);
                String description = mNewDiscription.getText().toString();
                String oldDescription = mPublicProfile.getDescription();
                if (!TextUtils.equals(oldDescription, description)) {
                    mSave.setEnabled(true);
                } else {
                    mSave.setEnabled(false);
                }
            }
        }
    }

    /**
     * Reapplies the card theme when a back-stack change leaves this fragment visible. Changes that
     * find it not visible are ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (ProfileInfoFragment.this.isVisible()) {
                // Besides this fragment being visible, the instance registered under TAG must be
                // found and visible before the theme is applied.
                ProfileInfoFragment fragment =
                        (ProfileInfoFragment) getFragmentManager().findFragmentByTag(TAG);
                if (fragment != null && fragment.isVisible()) {
                    // Casts the host to MainActivity, so the host activity has to be one.
                    ColorHelper.applyTheme(TAG,
                            getActivity().getWindow(),
                            ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile),
                            null,
                            initViewArray(mAppBarLayout));
                }
            }
        }
    };
    /**
     * Applies the same theme as the back-stack listener, but skips it while the activity, window,
     * profile or app bar is missing.
     */
    @Override
    public void changeTheme() {
        if (getActivity() != null && getActivity().getWindow() != null
                && mPublicProfile != null && mAppBarLayout != null){
            ColorHelper.applyTheme(TAG,
                    getActivity().getWindow(),
                    ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile),
                    null,
                    initViewArray(mAppBarLayout));
        }
    }

    /**
     * Used for contact editing; the profile itself is taken from the contact in onCreate.
     */
    public static ProfileInfoFragment newInstance(Contact contact, int profileType) {
        Bundle args = new Bundle();
        args.putInt(TYPE_PROFILE, profileType);
        args.putParcelable(CONTACT_ITEM, contact);
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Used for editing without locks, so every field stays editable.
     */
    public static ProfileInfoFragment newInstance(PublicProfile publicProfile, int profileType) {
        Bundle args = new Bundle();
        args.putInt(TYPE_PROFILE, profileType);
        args.putParcelable(PROFILE_ITEM, publicProfile);
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores locks, which onViewCreated and onClick use to block fields.
     */
    public static Fragment newInstance(PublicProfile publicProfile, Locks locks, int profileType) {
        Bundle args = new Bundle();
        args.putInt(TYPE_PROFILE, profileType);
        args.putParcelable(LOCKS_ITEM, locks);
        args.putParcelable(PROFILE_ITEM, publicProfile);
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the arguments and a recreation reads the saved state; both use the
        // keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(TYPE_PROFILE)) {
                    mProfileType = getArguments().getInt(TYPE_PROFILE);
                }
                if (getArguments().containsKey(PROFILE_ITEM)) {
                    mPublicProfile = getArguments().getParcelable(PROFILE_ITEM);
                }
                if (getArguments().containsKey(LOCKS_ITEM)) {
                    mLocks = getArguments().getParcelable(LOCKS_ITEM);
                }
                // The contact is read last, so its public profile takes the place of any
                // PROFILE_ITEM value.
                if (getArguments().containsKey(CONTACT_ITEM)) {
                    mContact = getArguments().getParcelable(CONTACT_ITEM);
                    if (mContact != null) {
                        mPublicProfile = mContact.getPublicProfile();
                    }
                }
                // Empties the arguments once read; a recreation then takes its values from the
                // saved state.
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(TYPE_PROFILE)) {
                mProfileType = savedInstanceState.getInt(TYPE_PROFILE);
            }
            if (savedInstanceState.containsKey(PROFILE_ITEM)) {
                mPublicProfile = savedInstanceState.getParcelable(PROFILE_ITEM);
            }
            if (savedInstanceState.containsKey(LOCKS_ITEM)) {
                mLocks = savedInstanceState.getParcelable(LOCKS_ITEM);
            }
            if (savedInstanceState.containsKey(CONTACT_ITEM)) {
                mContact = savedInstanceState.getParcelable(CONTACT_ITEM);
                if (mContact != null) {
                    mPublicProfile = mContact.getPublicProfile();
                }
            }
            savedInstanceState.clear();
        }
        // Registered for the fragment's lifetime. It is removed in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        // TypedArrays must be recycled, which onDestroy does.
        mTabTitles = getResources().obtainTypedArray(R.array.array_tab_title);
        mTabSelectors = getResources().obtainTypedArray(R.array.array_tab_selector);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The returned unbinder is kept for onCleanUp, which nulls these fields.
        mUnbinder = ButterKnife.bind(this, view);
        // ButterKnife's debug flag is static, so it affects every binding in the process, not just
        // this one.
        ButterKnife.setDebug(true);
        mSnackbar = Snackbar.make(mLlBaseLayout, R.string.is_locked, Snackbar.LENGTH_LONG);
        // snackbar_text is the design library's id for the snackbar's message view, coloured white
        // here.
        TextView snackTextview = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        snackTextview.setTextColor(Color.WHITE);
        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);
        mSave.setVisibility(View.VISIBLE);
        mSave.setText(getString(R.string.button_save));
        mSave.setEnabled(false);
        mSave.setLayoutParams(mToolbarIconTextLayoutParams);
        mToolbar.setTitle(R.string.title_profile_editor);
        // Calls trim on the display name and description, so both must be non-null;
        // whitespace-only values are not copied into the fields.
        String name = mPublicProfile.getPersonDisplayName();
        if (!TextUtils.isEmpty(name.trim())) {
            mNewName.setText(name);
        }
        String desc = mPublicProfile.getDescription();
        if (!TextUtils.isEmpty(desc.trim())) {
            mNewDiscription.setText(desc);
        }
        // A locked field becomes unfocusable and gets no watcher, so it can't change the Save
        // state; tapping it shows the lock snackbar in onClick.
        if (mLocks != null && mLocks.getPersonDisplayNameLock()) {
            mNewName.setFocusable(false);
        } else {
            mNewName.setFocusable(true);
            mNewName.addTextChangedListener(mNameWatcher);
        }
        if (mLocks != null && mLocks.getDescriptionLock()) {
            mNewDiscription.setFocusable(false);
        } else {
            mNewDiscription.setFocusable(true);
            mNewDiscription.addTextChangedListener(mDescriptionWatcher);
        }
        // Size 0 is the hidden-avatar tab, so the picture is loaded only for a visible size.
        if (mPublicProfile.getPictureSize() != 0){
            ImageUtility.load(getActivity(), mPublicProfile.getPictureURL(), mNewAvatar, 2);
        }
        // The stored picture size is passed to initTab together with the tab titles and selectors.
        initTab(mTabLayout, mTabListener, mTabTitles, mTabSelectors, mPublicProfile.getPictureSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only objects that are present are saved, while the type is always saved, so onCreate's
        // containsKey checks cover the missing ones.
        if (mPublicProfile != null) {
            outState.putParcelable(PROFILE_ITEM, mPublicProfile);
        }
        if (mContact != null) {
            outState.putParcelable(CONTACT_ITEM, mContact);
        }
        if (mLocks != null) {
            outState.putParcelable(LOCKS_ITEM, mLocks);
        }
        outState.putInt(TYPE_PROFILE, mProfileType);
    }

    /**
     * One handler for six ids; each case below picks the action by view id.
     */
    @OnClick({R.id.tv_action_card, R.id.iv_home,
            R.id.et_new_name, R.id.et_new_description,
            R.id.iv_avatar, R.id.iv_action_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.tv_action_card:
                // Only an enabled Save copies the chosen size into the profile before saving with
                // refresh.
                if (view.isEnabled()) {
                    mPublicProfile.setPictureSize(mCurrentSize);
                    saveNewDisplayName(view, true);
                }
                break;
            // Unlike tv_action_card, this saves without checking enabled state and without copying
            // mCurrentSize.
            case R.id.iv_action_card:
                saveNewDisplayName(view, true);
                break;
            // if name is locked
            case R.id.et_new_name:
                // On a locked name, the keyboard is hidden and the warning is shown unless it is
                // already on screen, so repeated taps don't restart it.
                if (mLocks != null && mLocks.getPersonDisplayNameLock()) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    if (!mSnackbar.isShown()) {
                        mSnackbar.setText(R.string.is_locked)
                                .show();
                    }
                }
                break;
            // if description is locked
            case R.id.et_new_description:
                if (mLocks != null && mLocks.getDescriptionLock()) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    if (!mSnackbar.isShown()) {
                        mSnackbar.setText(R.string.is_locked)
                                .show();
                    }
                }
                break;
            // if picture is locked
            case R.id.iv_avatar:
                // A locked picture shows the snackbar without hiding the keyboard or checking
                // whether it is already shown.
                if (mLocks != null && mLocks.getPictureUrlLock()) {
                    mSnackbar.show();
                } else {
                    // Saves pending text edits without refresh before opening the background
                    // screen, which receives the profile for type 0 or the contact for type 1.
                    saveNewDisplayName(view, false);
                    switch (mProfileType) {
                        case 0:
                            FragmentRouter.startFragment(mFragmentManager,
                                    BackGroundFragment.newInstance(mPublicProfile, 1, 3));
                            break;
                        case 1:
                            FragmentRouter.startFragment(mFragmentManager,
                                    BackGroundFragment.newInstance(mContact, 1, 14));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Loads the given URL whatever the current size tab is.
     */
    public void updateAvatar(String pictureURL) {
        ImageUtility.load(getActivity(), pictureURL, mNewAvatar, 2);
    }

    /**
     * Save and update new name.
     */
    private void saveNewDisplayName(View item, boolean needRefresh) {
        // An empty name sends nothing and only sets the error on the name layout.
        Editable nameTxt = mNewName.getText();
        Editable descriptionTxt = mNewDiscription.getText();
        if (!InigoTextUtils.isEmpty(nameTxt)) {
            switch (mProfileType) {
                case 0:
                    // TextUtils.equals compares the Editable with the stored String by content, so
                    // only real changes are written.
                    if (!TextUtils.equals(nameTxt, mPublicProfile.getPersonDisplayName())) {
                        mPublicProfile.setPersonDisplayName(nameTxt.toString());
                    }
                    if (!TextUtils.equals(descriptionTxt, mPublicProfile.getDescription())) {
                        mPublicProfile.setDescription(descriptionTxt.toString());
                    }
                    changeDefaultPublicProfile(item, mPublicProfile, needRefresh);
                    break;
                case 1:
                    // The contact case compares against mPublicProfile but writes into the
                    // contact's own public profile before sending the contact.
                    if (!TextUtils.equals(nameTxt, mPublicProfile.getPersonDisplayName())) {
                        mContact.getPublicProfile().setPersonDisplayName(nameTxt.toString());
                    }
                    if (!TextUtils.equals(descriptionTxt, mPublicProfile.getDescription())) {
                        mContact.getPublicProfile().setDescription(descriptionTxt.toString());
                    }
                    changeContactPublicProfile(mContact, needRefresh);
                    break;
            }
        } else {
            // The null check covers a call after the views were unbound.
            if (mInpytNameLayout != null) {
                mInpytNameLayout.setError(getString(R.string.add_contact_dialog_error_name));
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the typed arrays obtained in onCreate.
        super.onDestroy();
        if (mTabTitles != null) {
            mTabTitles.recycle();
        }
        if (mTabSelectors != null) {
            mTabSelectors.recycle();
        }
    }

    @Override
    public void onCleanUp() {
        // Ends the listener registration from onCreate and nulls the bound views; after this,
        // posted tab runnables find null views and stop.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }

    private void changeContactPublicProfile(Contact contact, boolean needRefresh) {
        // The preview is created every time but passed to the callback only when needRefresh is
        // true; otherwise it gets null.
        PreviewContactFragment previewContactFragment = PreviewContactFragment.newInstance(contact);
        // Sends the whole contact with the stored token; the callback gets this fragment, the
        // fragment manager and an error key.
        mRetrofit.create(RetrofitRequests.class).getUpdateContact("application/json",
                InigoSettings.getInstance().getToken(),
                "Android",
                248,
                contact.getId(),
                contact)
                .enqueue(new UpdateContactCallBack(this, getContext(), mFragmentManager,
                needRefresh ? previewContactFragment : null, "UPDATE_CONTACT_ERROR"));
    }

    private void changeDefaultPublicProfile(View item, PublicProfile publicProfile, boolean needRefresh) {
        // The edited profile is set on the account and saved to settings before the request is
        // enqueued.
        mBaseAccountDetail.setDefaultPublicProfile(publicProfile);
        InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
        PreviewCardFragment previewCardFragment = PreviewCardFragment.newInstance();
        // Sends the profile under its id; the callback also gets the updated account detail.
        mRetrofit.create(RetrofitRequests.class).getUpdateCard(
                "application/json",
                InigoSettings.getInstance().getToken(),
                "Android",
                248,
                publicProfile.getId(),
                publicProfile)
                .enqueue(new UpdateCardCallback(this, getContext(), mFragmentManager,
                needRefresh ? previewCardFragment : null,
                mBaseAccountDetail, "UPDATE_CARD_ERROR"));
    }
}
