/*
 * Edits the default public profile's alias and intro message in one of two modes: TEXT enables
 * only the message field, LINK only the alias field. The mode goes from newInstance through the
 * arguments or saved state into mType, which picks the toolbar title, the enabled field and the
 * prefix text. Watchers on both fields compare them with the stored profile and check length,
 * enabling Save only after a change to a valid value. Save copies the kept values into the
 * profile, stores the account locally and sends it to the server. Views are bound in onViewCreated
 * and released with the back-stack listener in onCleanUp.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateCardCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IntroMessageFragment extends BaseFragment {
    public static final String TAG = "IntroMessageFragment";

    /**
     * Bundle key shared by the arguments written in newInstance and the saved state written in
     * onSaveInstanceState.
     */
    private static final String EDIT_TYPE = "EDIT_TYPE";

    /**
     * Source retention means only lint checks these values; any int still compiles, and any other
     * value matches no case in the switches below, leaving the title, texts and enabled states
     * untouched.
     */
    @IntDef({EditType.TEXT, EditType.LINK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditType {
        int TEXT = 0;
        int LINK = 1;
    }

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.tv_action_card)
    TextView mSave;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_center_intro)
    TextView mTextAlias;
    @BindView(R.id.et_link_intro)
    EditText mLinkIntro;
    @BindView(R.id.et_introMessage)
    EditText mIntro;
    @BindView(R.id.til_alias)
    TextInputLayout mTilAlias;
    @BindView(R.id.til_introMessage)
    TextInputLayout mTilIntro;

    /**
     * Last accepted alias and message; initIntro seeds them from the profile, the watchers update
     * them, and onClick writes both into the profile on Save.
     */
    private String mAliasText;
    private String mIntroMessageText;
    /**
     * Length limits read from resources; the message limit is the sum of the header and footer
     * lengths, e.g. 40 and 60 give 100.
     */
    private Integer mMaxAlias;
    private Integer mMaxMessage;
    private Unbinder mUnbinder;
    @EditType
    private int mType;

    private PublicProfile mDefaultPublicProfile;

    /**
     * Save is enabled first and checkErrorMessage may then disable it again, so an invalid change
     * leaves Save off; the text is kept only while some field differs from the stored profile.
     */
    private TextWatcher mMessageWatcher = new AbcTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            boolean b = checkEqualsFields();
            mSave.setEnabled(b);
            checkErrorMessage(s);
            if (b)
                mIntroMessageText = s.toString();
        }
    };

    /**
     * Same steps as the message watcher, applied to the alias field with checkErrorLink and
     * keeping the text in mAliasText.
     */
    private TextWatcher mLinkWatcher = new AbcTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            boolean b = checkEqualsFields();
            mSave.setEnabled(b);
            checkErrorLink(s);
            if (b)
                mAliasText = s.toString();
        }
    };

    /**
     * Re-applies the card theme when this fragment shows again after a back-stack change. Changes
     * while it is not visible are ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (isVisible()) {
                // The lookup needs this fragment to have been added with TAG; if no such fragment
                // is found, nothing is themed.
                IntroMessageFragment fragment = (IntroMessageFragment)
                        getFragmentManager().findFragmentByTag(TAG);
                if (fragment != null && fragment.isVisible()) {
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(),
                            null, initViewArray(mAppBarLayout));
                }
            }
        }
    };

    @Override
    public void changeTheme() {
        // The guards cover calls made while detached, or after unbind has set mAppBarLayout to
        // null.
        if (getActivity() != null && getActivity().getWindow() != null && mAppBarLayout != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(),
                    null, initViewArray(mAppBarLayout));
        }
    }

    public IntroMessageFragment() {
    }

    /**
     * The type is only stored in the arguments here; onCreate reads it back.
     */
    public static IntroMessageFragment newInstance(@EditType int type) {
        IntroMessageFragment fragment = new IntroMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EDIT_TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the type from the arguments and recreation reads it from the saved
        // state; both bundles are cleared after reading, and with neither present mType stays
        // TEXT, its default of 0.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(EDIT_TYPE))
                    mType = getArguments().getInt(EDIT_TYPE);
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(EDIT_TYPE))
                mType = savedInstanceState.getInt(EDIT_TYPE);
            savedInstanceState.clear();
        }
        // The profile read here is the object that initIntro displays and onClick modifies and
        // saves.
        mDefaultPublicProfile = mBaseAccountDetail.getDefaultPublicProfile();

        mMaxAlias = InigoContext.getInteger(R.integer.alias_length);
        mMaxMessage = InigoContext.getInteger(R.integer.intro_footer_length) +
                InigoContext.getInteger(R.integer.intro_header_length);

        // The listener is removed in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving mType lets onCreate restore the mode after recreation, since the arguments were
        // cleared on first creation.
        outState.putInt(EDIT_TYPE, mType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any view access below; the returned unbinder is released in
        // onCleanUp.
        mUnbinder = ButterKnife.bind(IntroMessageFragment.this, view);
        ButterKnife.setDebug(true);

        switch (mType) {
            case EditType.TEXT:
                mToolbar.setTitle(R.string.title_intro_message_text);
                break;
            case EditType.LINK:
                mToolbar.setTitle(R.string.title_intro_message_link);
                break;
        }

        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);

        mSave.setVisibility(View.VISIBLE);
        mSave.setText(getString(R.string.button_save));
        // Save starts disabled and is turned on only by a watcher reacting to an edit.
        mSave.setEnabled(false);
        mSave.setLayoutParams(mToolbarIconTextLayoutParams);

        // initIntro runs last because it fills the fields and attaches the watchers to the views
        // bound above.
        initIntro();
    }

    @OnClick({R.id.iv_home, R.id.tv_action_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.tv_action_card:
                // Both modes send the same two kept values; the mode only decided which field
                // could be edited.
                switch (mType) {
                    case EditType.TEXT: {
                        mDefaultPublicProfile.setAlias(mAliasText);
                        mDefaultPublicProfile.setIntroMessage(mIntroMessageText);
                        changeDefaultPublicProfile(mDefaultPublicProfile);
                        break;
                    }
                    case EditType.LINK: {
                        mDefaultPublicProfile.setAlias(mAliasText);
                        mDefaultPublicProfile.setIntroMessage(mIntroMessageText);
                        changeDefaultPublicProfile(mDefaultPublicProfile);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        // unbind throws IllegalStateException if called a second time, so onCleanUp must run only
        // once per bound view.
        mUnbinder.unbind();
    }

    /**
     * The fields are filled before the watchers are added, so the initial text does not enable
     * Save.
     */
    private void initIntro() {
        switch (mType) {
            case EditType.TEXT: {
                mTilAlias.setVisibility(View.GONE);
                mTextAlias.setText(String.format(getString(R.string.inigo_public_profile_prefix_intro_plus),
                        mDefaultPublicProfile.getAlias()));
                mAliasText = mDefaultPublicProfile.getAlias();
                mIntroMessageText = mDefaultPublicProfile.getIntroMessage();
                break;
            }
            case EditType.LINK: {
                mTilAlias.setVisibility(View.VISIBLE);
                mTextAlias.setText(getString(R.string.inigo_public_profile_prefix));
                mAliasText = mDefaultPublicProfile.getAlias();
                mIntroMessageText = mDefaultPublicProfile.getIntroMessage();
                break;
            }
        }
        mLinkIntro.setText(mAliasText);
        mIntro.setText(mIntroMessageText);

        mLinkIntro.addTextChangedListener(mLinkWatcher);
        mIntro.addTextChangedListener(mMessageWatcher);

        // The alias filter is set after the initial text, so it applies only to later input.
        mLinkIntro.setFilters(new InputFilter[]{InigoTextUtils.getFilterAlias()});

        switch (mType) {
            case EditType.TEXT: {
                mLinkIntro.setEnabled(false);
                mIntro.setEnabled(true);
                break;
            }
            case EditType.LINK: {
                mLinkIntro.setEnabled(true);
                mIntro.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Flags an alias that is empty or longer than mMaxAlias and disables Save; e.g. with a limit
     * of 20, a 21-character alias shows the error even though the watcher has just enabled Save. A
     * valid alias removes the error without re-enabling Save.
     */
    private void checkErrorLink(Editable s) {
        if (s.length() > mMaxAlias || InigoTextUtils.isEmpty(s)) {
            mTilAlias.setError(getString(R.string.notification_please_enter_something));
            mSave.setEnabled(false);
        } else {
            mTilAlias.setErrorEnabled(false);
        }
    }

    /**
     * Same check for the message, against the combined header and footer limit.
     */
    private void checkErrorMessage(Editable s) {
        if (s.length() > mMaxMessage || InigoTextUtils.isEmpty(s)) {
            mTilIntro.setError(getString(R.string.notification_please_enter_something));
            mSave.setEnabled(false);
        } else {
            mTilIntro.setErrorEnabled(false);
        }
    }

    /**
     * True when either field's text differs from the profile's stored value; TextUtils.equals
     * compares content, so a null stored value counts as different from an empty field.
     */
    private boolean checkEqualsFields() {
        boolean a = false, b = false;
        switch (mType) {
            case EditType.TEXT: {
                a = !TextUtils.equals(mLinkIntro.getText(), mDefaultPublicProfile.getAlias());
                b = !TextUtils.equals(mIntro.getText(), mDefaultPublicProfile.getIntroMessage());
                break;
            }
            case EditType.LINK: {
                a = !TextUtils.equals(mLinkIntro.getText(), mDefaultPublicProfile.getAlias());
                b = !TextUtils.equals(mIntro.getText(), mDefaultPublicProfile.getIntroMessage());
                break;
            }
        }

        return a || b;
    }

    /**
     * The account is stored locally before the request is queued; enqueue returns at once, and
     * UpdateCardCallback, given this fragment and the account, handles the response later.
     */
    private void changeDefaultPublicProfile(final PublicProfile publicProfile) {
        mBaseAccountDetail.setDefaultPublicProfile(publicProfile);
        InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);

        RetrofitRequests requests = mRetrofit.create(RetrofitRequests.class);
        requests.getUpdateCard(
                "application/json",
                InigoSettings.getInstance().getToken(),
                "Android",
                248,
                publicProfile.getId(),
                publicProfile)
                .enqueue(new UpdateCardCallback(IntroMessageFragment.this,
                        getContext(),
                        null,
                        null,
                        mBaseAccountDetail,
                        "UPDATE_CARD_ERROR"));
    }
}
