/*
 * Runs the share screen's form: three tabs (new contact, new campaign, search contact) whose
 * fields are checked live by text watchers, plus tracking and location toggles and a row of share
 * actions. Views are bound by ButterKnife in the constructor, and all state beyond the views lives
 * in the owning ShareFragment: send name, send value, send type, share code and campaign tracker,
 * which the watchers and isShareEnabled write and onClick reads. Watchers mark the send button
 * selected when inputs look valid, but a click re-runs isShareEnabled before any share action. If
 * the fragment has no share code yet, the click only requests one. onCleanUp unbinds every view,
 * so it must be the last call made on an instance.
 */
package com.zalvora.inigoandroid.fragments.new_share.core;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.abstracts.OnTabSelectedListener;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.common.event.FragmentEvent;
import com.zalvora.inigoandroid.common.event.models.SendCopy;
import com.zalvora.inigoandroid.common.event.models.SendNfc;
import com.zalvora.inigoandroid.common.event.models.SendQr;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.NFCFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.QRFragment;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ShareCodeCallBack;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the single checked-change listener for all six toggles (three location, three tracking)
 * and tells them apart by view id in onCheckedChanged.
 */
@SuppressWarnings("unused")
public class ShareView implements CompoundButton.OnCheckedChangeListener {
    /**
     * Returned by ButterKnife.bind in the constructor and kept so onCleanUp can release the bound
     * views.
     */
    private final Unbinder mUnbinder;

    // loaders
    public static final int CONTACTS_LOADER_ID = 1;
    // contact name
    public static final String CONTACT_NAME = "CONTACT_NAME";
    /**
     * Minimum number of typed characters before the search watcher opens the contact list; typing
     * "a" does nothing, while "ab" triggers the lookup.
     */
    public static final int MIN_SEARCH = 2;


    // annotation
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextType{
        /**
         * Source-retention constants stored on the fragment by setSendType and returned by
         * getTextType; TYPE_MAIL is 0 and TYPE_PHONE is 1, so the constants cannot be swapped
         * without changing what callers receive.
         */
        int TYPE_OTHER = -1;
        int TYPE_PHONE = 1;
        int TYPE_MAIL = 0;
    }
    /**
     * Values equal tab positions, because the tab listener stores tab.getPosition() straight into
     * mCurrentTabType and switches on these constants; reordering the tab titles array would
     * change which form each case shows.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TabType{
        int NEW_CONTACT = 0;
        int NEW_CAMPAIGH = 1;
        int SEARCH_CONTACT = 2;
    }

    // constants
    private final String TAG              = ShareView.class.getSimpleName();
    /**
     * Debounce window in milliseconds: after a handled toggle, further changes to the same toggle
     * group are ignored until this delay has passed.
     */
    private static final long CHECK_BOX_DELAY     = 1000;
    private final ShareFragment mShareFragment;

    // globale
    private final Snackbar    mSnackbar;
    /**
     * Length limits read from integer resources; the watchers skip all validation while a limit
     * they need is null, because the comparisons unbox these values.
     */
    private final Integer     mMaxCampaignLength;
    private final Integer     mMaxNameLength;
    private final Integer     mMaxLength;
    private final int         mCustomCardColor;
    /**
     * Starts at 0 (NEW_CONTACT), matching the initial tab index passed to initTab in the
     * constructor.
     */
    private int mCurrentTabType = 0;
    /**
     * Set true when a toggle is handled and cleared by a delayed runnable; while true,
     * onCheckedChanged ignores that group, which also swallows the echo events caused by its own
     * programmatic setChecked calls.
     */
    private boolean mGpsCheckBoxDisabled    = false;
    private boolean mTrackCheckBoxDisabled  = false;
    /**
     * True means the field has no accepted value yet; these start true and are cleared only by a
     * valid entry in the matching watcher, and isShareEnabled reads them when tracking is off.
     */
    private boolean mPhoneNameWatcherError  = true;
    private boolean mEmailNameWatcherError  = true;
    private boolean mSearchNameWatcherError = true;


    @BindView(R.id.animatedBaseLayout) RelativeLayout     mAnimatedBaseLayout;
    @SuppressWarnings("unused")
    @BindView(R.id.main_content)          LinearLayout       mBaseLayout;
    // Contacts
    @SuppressWarnings("unused")
    @BindView(R.id.ll_base_new_contact)       LinearLayout       mBaseLayoutNewContact;
    @SuppressWarnings("unused")
    @BindView(R.id.ll_share_campaign_base)    LinearLayout       mBaseLayoutShareCampaign;
    @SuppressWarnings("unused")
    @BindView(R.id.ll_search_contact_base)    LinearLayout       mBaseLayoutSearchContact;
    @BindView(R.id.tabs_share_action)     TabLayout          mTabLayout;
    @BindView(R.id.et_search_name)        EditText           mEtSearchName;
    @BindView(R.id.et_share_name)         EditText           mEtSendName;
    @BindView(R.id.et_share_email)        EditText           mEtEmail;
    @BindView(R.id.et_share_phone)        EditText           mEtPhone;
    @BindView(R.id.et_campaign_name)      EditText           mEtCampaignName;
    @BindView(R.id.et_search_description) EditText           mEtSearchDescription;
    @BindView(R.id.et_campaign_name_base) TextInputLayout    mTilCampaignBase;
    @BindView(R.id.et_share_email_base)   TextInputLayout    mTilEmailBase;
    @BindView(R.id.et_share_phone_base)   TextInputLayout    mTilPhoneBase;
    @BindView(R.id.et_share_name_base)    TextInputLayout    mTilNameBase;
    @BindView(R.id.et_share_search_base)  TextInputLayout    mTilSearchBase;
    @BindView(R.id.rl_layout_actions)     RelativeLayout     mBottomActions;
    /**
     * Its selected state is the visual "ready to send" flag set by the watchers; being unselected
     * does not block clicks, which onClick re-validates itself.
     */
    @BindView(R.id.btn_share_screen_send) TextView           mBtnSend;
    @BindView(R.id.share_scroll_layout)   NestedScrollView   mNestedScrollView;
    @BindView(R.id.base_how_layout)       RelativeLayout     mHowLayout;
    @BindView(R.id.iv_copy_card)          ImageView          mIvCopyCard;
    @BindView(R.id.iv_nfc_card)           ImageView          mIvNfcCard;
    @BindView(R.id.iv_other_app_card)     ImageView          mIvOtherApp;
    @BindView(R.id.iv_qr_card)            ImageView          mIvQrCard;
    @BindView(R.id.iv_tweet_card)         ImageView          mIvTweetCard;
    @BindView(R.id.iv_intro_card)         ImageView          mIvIntroCard;
    @BindView(R.id.gps_text_optional)     TextView           mGpsTextOptional;
    @BindView(R.id.track_more_shares_new_campaign)     TextView    mTrackMoreSharesTextOptionalNewCampaign;
    @BindView(R.id.track_more_shares_new_contact)     TextView     mTrackMoreSharesTextOptionalNewContact;
    @BindView(R.id.track_more_shares_search)     TextView          mTrackMoreSharesTextOptionalSearch;
    /**
     * The three location toggles mirror one state; setGpsStatus keeps them in sync with listeners
     * detached.
     */
    @BindView(R.id.chb_bottom_location)           AppCompatCheckBox mBaseChbGps;
    @BindView(R.id.iv_intro_view)                 ImageView         mBaseIvIntro;
    @BindView(R.id.chb_bottom_location_optional)  AppCompatCheckBox mChbGpsOptional;
    @BindView(R.id.swch_bottom_location_optional) Switch            mSwitchGpsOptional;

    /**
     * The three tracking boxes, one per tab, mirror the tracker's isTracked value through
     * setTrackStatus.
     */
    @BindView(R.id.iv_track_card_new_contact)     AppCompatCheckBox mBaseTrackOptionalNewContact;
    @BindView(R.id.iv_track_card_new_campaign)    AppCompatCheckBox mBaseTrackOptionalNewCampaign;
    @BindView(R.id.iv_track_card_search)          AppCompatCheckBox mBaseTrackOptionalSearch;
    // Listeners
    private AbcTextWatcher    mSearchWatcher = new AbcTextWatcher(){
        // Once the text reaches MIN_SEARCH, every change opens the local contact list with the
        // current text, or on API 21 and above asks for a permission instead when the activity
        // reports a contact permission error; below MIN_SEARCH nothing, including the error flag,
        // changes.
        @Override
        public void afterTextChanged(Editable s) {
            if (!InigoTextUtils.isEmpty(s) && s.length() >= MIN_SEARCH){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The cast requires the hosting activity to be a PermissionActivity; any other
                    // host throws ClassCastException here.
                    if (((PermissionActivity) mShareFragment.getActivity()).isVisibilityPermitionContactError()) {
                        mShareFragment.requestPermission(7);

                    }else {
                        mShareFragment.showLocalContactsFragment(mEtSearchName.getText().toString());
                    }
                }
                else {
                    mShareFragment.showLocalContactsFragment(mEtSearchName.getText().toString());
                }
                // Name-length rule applies only while the tracker exists and is tracked; for
                // example, with a limit of 30, a 31-character search sets the flag and shows the
                // campaign error, while with tracking off the flag is always cleared.
                if (mMaxNameLength != null){
                    if (mShareFragment.getCampaignTracker() != null && mShareFragment.getCampaignTracker().getIsTracked()){
                        if (!InigoTextUtils.isEmpty(s) && s.length() <= mMaxNameLength) {
                            mSearchNameWatcherError = false;
                            resetTextInputLayoutError();

                        }else {
                                mSearchNameWatcherError = true;
                                mTilSearchBase.setError(InigoContext.getString(R.string.error_compaign));
                        }
                    }else {
                        mSearchNameWatcherError = false;
                        mTilSearchBase.setError(null);
                        mTilSearchBase.setErrorEnabled(false);
                    }
                }
            }
        }
    };
    private TextWatcher       mCampaignWatcher = new AbcTextWatcher() {
        // Only shows or clears the campaign field's error; it sets no flag and never touches the
        // send button, so the campaign tab relies on isShareEnabled at click time.
        @Override
        public void afterTextChanged(Editable s) {
            if (mMaxCampaignLength != null){
                if (mShareFragment.getCampaignTracker() != null && mShareFragment.getCampaignTracker().getIsTracked()){
                    if (!InigoTextUtils.isEmpty(s) && s.length() <= mMaxCampaignLength){
                        resetTextInputLayoutError();

                }else {
                    mTilCampaignBase.setError(InigoContext.getString(R.string.error_compaign));
                }
                }else {
                    mTilCampaignBase.setError(null);
                    mTilCampaignBase.setErrorEnabled(false);
                }
            }
        }
    };
    private TextWatcher       mNameWatcher = new AbcTextWatcher() {
        // While tracked, a valid name clears all errors and then lets checkEmailOrPhone decide the
        // send button, so a name alone never selects it; an empty or too-long name deselects the
        // button.
        @Override
        public void afterTextChanged(Editable s) {
          if (mMaxNameLength != null && mMaxLength != null){
              if (mShareFragment.getCampaignTracker() != null && mShareFragment.getCampaignTracker().getIsTracked()){
                  // Requires both mMaxNameLength and mMaxLength because checkEmailOrPhone compares
                  // lengths against mMaxLength.
                  if (!InigoTextUtils.isEmpty(s) && s.length() <= mMaxNameLength){
                      resetTextInputLayoutError();
                      checkEmailOrPhone();
                  }else {
                      mTilNameBase.setError(InigoContext.getString(R.string.error_compaign));
                      mBtnSend.setSelected(false);
                  }
              }else {
                  mTilNameBase.setError(null);
                  mTilNameBase.setErrorEnabled(false);
              }
          }
        }
    };
    private TextWatcher       mPhoneWatcher = new AbcTextWatcher() {
        // Acts only while the phone layout is visible, so a hidden phone field cannot change the
        // send value or flag.
        @Override
        public void afterTextChanged(Editable s) {
            if (mMaxNameLength != null && mMaxLength != null && mTilPhoneBase.getVisibility() == View.VISIBLE){
                // Both rules must hold: length within mMaxLength and a match for Patterns.PHONE. A
                // string that also matches the email pattern is typed TYPE_MAIL by getTextType and
                // is rejected here.
                if (!InigoTextUtils.isEmpty(s) && s.length() <= mMaxLength && getTextType(s.toString()) == TextType.TYPE_PHONE){
                    // checkName runs first and clears every layout error, which is why the phone
                    // error is cleared again afterwards.
                    checkName();
                    mShareFragment.setSendValue(s.toString());
                    mPhoneNameWatcherError = false;
                    mTilPhoneBase.setError(null);
                    mTilPhoneBase.setErrorEnabled(false);
                }else {
                    mPhoneNameWatcherError = true;
                    mTilPhoneBase.setError(InigoContext.getString(R.string.error_phone));
                    mBtnSend.setSelected(false);
                }
            }
        }
    };
    private TextWatcher       mEmailWatcher = new AbcTextWatcher() {
        // Mirrors the phone watcher for the email field: a valid address under mMaxLength becomes
        // the send value and clears mEmailNameWatcherError; anything else sets the flag and
        // deselects send.
        @Override
        public void afterTextChanged(Editable s) {
            if (mMaxNameLength != null && mMaxLength != null && mTilEmailBase.getVisibility() == View.VISIBLE){
                if (!InigoTextUtils.isEmpty(s) && s.length() <= mMaxLength && getTextType(s.toString()) == TextType.TYPE_MAIL) {
                    checkName();
                    mShareFragment.setSendValue(s.toString());
                    mEmailNameWatcherError = false;

                    mTilEmailBase.setError(null);
                    mTilEmailBase.setErrorEnabled(false);
                }
                else {
                    mBtnSend.setSelected(false);
                    mEmailNameWatcherError = true;
                    mTilEmailBase.setError(InigoContext.getString(R.string.error_address));
                }
            }
        }
    };

    private OnTabSelectedListener mTabListener = new OnTabSelectedListener() {
        // Each selection first hides all three forms and the search description and wipes the
        // fragment's send name, value and type, then clears the other tabs' fields and shows only
        // the chosen form, so no values carry over between tabs.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // get tab type
            mCurrentTabType = tab.getPosition();
            // hide all tab layouts
            ViewUtility.setVisibility(View.GONE, mBaseLayoutNewContact, mBaseLayoutShareCampaign, mBaseLayoutSearchContact, mEtSearchDescription);
            // reset data
            mShareFragment.setSendName("");
            mShareFragment.setSendValue("");
            // TYPE_OTHER marks "no recipient chosen"; setSearchData or checkRecipientValues sets a
            // real type later.
            mShareFragment.setSendType(TextType.TYPE_OTHER);
            // reset send button
            mBtnSend.setSelected(false);
            // reset input layouts
            resetTextInputLayoutError();
            // show the layout of the selected tab
            switch (mCurrentTabType){
                // The new-contact tab is the only one that shows the bottom actions and the send
                // button here; the search tab shows them only after setSearchData picks a contact.
                case TabType.NEW_CONTACT:
                    // reset edit texts
                    ViewUtility.resetEditViews(mEtSearchName, mEtSearchDescription, mEtCampaignName);
                    // set focus
                    ViewUtility.setKeyFocus(mShareFragment, mEtSendName);
                    if (mBottomActions.getVisibility() != View.VISIBLE) {mBottomActions.setVisibility(View.VISIBLE);}
                    if (mBtnSend.getVisibility() != View.VISIBLE) {mBtnSend.setVisibility(View.VISIBLE);}
                    if (mBaseLayoutNewContact.getVisibility() != View.VISIBLE) {mBaseLayoutNewContact.setVisibility(View.VISIBLE);}
                    break;
                // The search field is cleared here and in the new-contact case, but not in the
                // search case, so returning to the search tab shows the contact list for whatever
                // text it still holds.
                case TabType.NEW_CAMPAIGH:
                    // reset edit texts
                    ViewUtility.resetEditViews(mEtPhone, mEtSendName,  mEtEmail, mEtSearchName, mEtSearchDescription);
                    // set focus
                    ViewUtility.setKeyFocus(mShareFragment, mEtCampaignName);
                    if (mBottomActions.getVisibility() != View.GONE) {mBottomActions.setVisibility(View.GONE);}
                    if (mBtnSend.getVisibility() != View.GONE) {mBtnSend.setVisibility(View.GONE);}
                    if (mBaseLayoutShareCampaign.getVisibility() != View.VISIBLE) {mBaseLayoutShareCampaign.setVisibility(View.VISIBLE);}
                    break;
                case TabType.SEARCH_CONTACT:
                    // reset edit texts
                    ViewUtility.resetEditViews(mEtSendName, mEtPhone, mEtEmail, mEtCampaignName);
                    // set focus
                    ViewUtility.setKeyFocus(mShareFragment, mEtSearchName);
                    if (mBottomActions.getVisibility() != View.GONE) {mBottomActions.setVisibility(View.GONE);}
                    if (mBtnSend.getVisibility() != View.GONE) {mBtnSend.setVisibility(View.GONE);}
                    if (mBaseLayoutSearchContact.getVisibility() != View.VISIBLE) {mBaseLayoutSearchContact.setVisibility(View.VISIBLE);}
                    // Same permission-or-list choice as the search watcher, run at once on
                    // selection without the MIN_SEARCH check, so the list can open with empty
                    // text.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        if (((PermissionActivity) mShareFragment.getActivity()).isVisibilityPermitionContactError()) {
                            mShareFragment.requestPermission(7);
                        }else {
                            mShareFragment.showLocalContactsFragment(mEtSearchName.getText().toString());
                        }
                    }
                    else {
                        mShareFragment.showLocalContactsFragment(mEtSearchName.getText().toString());
                    }

                    break;
            }
        }
    };

    @SuppressWarnings("ConstantConditions")
    public ShareView(ShareFragment shareFragment, View view){
        mUnbinder = ButterKnife.bind(this, view);
        // Turns on ButterKnife's global debug logging for the whole process, not just this view.
        ButterKnife.setDebug(true);

        resetTextInputLayoutError();

        // init SnackBar
        mSnackbar = ViewUtility.makeSnackBar(mBaseLayout);
        // get campaign length
        mMaxCampaignLength = InigoContext.getInteger(R.integer.campaign_name_length);
        // get max length of phone and email
        mMaxLength         = InigoContext.getInteger(R.integer.contact_email_length);
        // get first name length
        mMaxNameLength     = InigoContext.getInteger(R.integer.contact_first_last_name_length);

        // set global Fragment;
        mShareFragment = shareFragment;
        // Card grey used by initColorTheme, so it must be read before that call.
        mCustomCardColor = InigoContext.getColor(R.color.titleItemGray);

        // setOnCheckedChange
        mBaseChbGps.setOnCheckedChangeListener(this);
        // The same listener instance serves all toggles; onCheckedChanged dispatches on the view
        // id.
        mChbGpsOptional.setOnCheckedChangeListener(this);
        mSwitchGpsOptional.setOnCheckedChangeListener(this);

        mBaseTrackOptionalNewContact.setOnCheckedChangeListener(this);
        mBaseTrackOptionalNewCampaign.setOnCheckedChangeListener(this);
        mBaseTrackOptionalSearch.setOnCheckedChangeListener(this);

        // focus recipient name
        ViewUtility.setKeyFocus(mShareFragment, mEtSendName);

        // init color
        initColorTheme();

        // init tab listener
        TypedArray shareTitles = InigoContext.getResources().obtainTypedArray(R.array.array_tab_share_title);
        // The typed array is recycled right after initTab, so initTab must not keep a reference to
        // it.
        mShareFragment.initTab(mTabLayout, mTabListener, shareTitles, 0);
        shareTitles.recycle();

        // add listeners
        mEtCampaignName.addTextChangedListener(mCampaignWatcher);
        // Watchers are attached after initTab, so any field resets a tab selection makes during
        // set-up do not reach them.
        mEtSendName.addTextChangedListener(mNameWatcher);
        mEtPhone.addTextChangedListener(mPhoneWatcher);
        mEtEmail.addTextChangedListener(mEmailWatcher);
        mEtSearchName.addTextChangedListener(mSearchWatcher);

        // on focus change recipient editText
        mEtSendName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // When the name field loses focus with tracking on, its text is checked for
            // non-emptiness against mMaxCampaignLength, not mMaxNameLength; on gaining focus, or
            // with tracking off, the name error is cleared.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mShareFragment.getCampaignTracker() != null && mMaxCampaignLength != null){
                if (!hasFocus && mShareFragment.getCampaignTracker().getIsTracked()) {

                    Editable text = ((EditText)v).getText();
                    if (!InigoTextUtils.isEmpty(text) && text.length() <= mMaxCampaignLength){
                        mTilNameBase.setError(null);
                        mTilNameBase.setErrorEnabled(false);
                    }else {
                        mTilNameBase.setError(InigoContext.getString(R.string.error_compaign));
                    }
                }else {
                    mTilNameBase.setError(null);
                    mTilNameBase.setErrorEnabled(false);
                }
            }
        }
    });
    }

    @SuppressWarnings("unused")
    public EditText getEtSearchName() {
        return mEtSearchName;
    }

    /**
     * Accessors hand bound views to the fragment; after onCleanUp they return null because unbind
     * clears the fields.
     */
    public TextView getBtnSend() {
        return mBtnSend;
    }

    public TextView getGpsTextOptional() {
        return mGpsTextOptional;
    }

    @SuppressWarnings("unused")
    public LinearLayout getAnimatedBaseContentLayout() {
        return mBaseLayout;
    }

    public RelativeLayout getAnimatedBaseLayout() {
        return mAnimatedBaseLayout;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public Snackbar getSnackbar() {
        return mSnackbar;
    }

    public EditText getEtPhone() {
        return mEtPhone;
    }

    /**
     * Clears all layout errors first, then selects the send button unless tracking is on and the
     * name is empty or longer than mMaxNameLength; with tracking off the name is not checked at
     * all.
     */
    private void checkName(){
        // enable send button
        // if campaign is tracked, the name must be valid
        resetTextInputLayoutError();
        if (mShareFragment.getCampaignTracker() != null && mShareFragment.getCampaignTracker().getIsTracked()) {
            Editable text = mEtSendName.getText();
            // Unboxes mMaxNameLength, so callers must have checked it for null, as the phone and
            // email watchers do.
            if (!InigoTextUtils.isEmpty(text) && (text.length() <= mMaxNameLength)) {
                mBtnSend.setSelected(true);
            }else {
                mTilNameBase.setError(InigoContext.getString(R.string.error_compaign));
                mBtnSend.setSelected(false);
            }
            // if not, skip checking.
        }else {
            mBtnSend.setSelected(true);
        }
    }

    /**
     * The phone field is tested first and the email field only if the phone fails, so one valid
     * field is enough to select send; errors are cleared only on success and left as they are on
     * failure.
     */
    private void checkEmailOrPhone() {
        // check mail or phone
        Editable text = mEtPhone.getText();
        Editable emailText = mEtEmail.getText();

        // if phone field is correct
        if (!InigoTextUtils.isEmpty(text) && (text.length() <= mMaxLength) && ((getTextType(text.toString()) == TextType.TYPE_PHONE))) {
            // set send button clickable
            resetTextInputLayoutError();
            mBtnSend.setSelected(true);

              //  if mail field is correct
        }else if(!InigoTextUtils.isEmpty(emailText) && (emailText.length() <= mMaxLength) && ((getTextType(emailText.toString()) == TextType.TYPE_MAIL))){
            // set send button clickable
            resetTextInputLayoutError();
            mBtnSend.setSelected(true);
            /// if not, set send button unclickable
        } else {
            mBtnSend.setSelected(false);
        }
    }

    /**
     * Handles every share-screen click: the intro, greeting, location and tracking rows act at
     * once, while the send button and the share actions share the default branch, which needs a
     * share code and a passing isShareEnabled.
     */
    @OnClick({R.id.btn_share_screen_send, R.id.share_by_nfs, R.id.share_send_qr, R.id.share_copy_paste, R.id.share_to_other_app, R.id.share_tweet_card, R.id.iv_intro_view, R.id.ll_gps_optional, R.id.ll_track_base_new_contact, R.id.ll_track_base_new_campaign, R.id.ll_track_base_search, R.id.ll_edit_greeting_message})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_intro_view :
                // Shows the intro presentation while the setting is off, otherwise the intro
                // fragment that the greeting row also opens.
                if (!InigoSettings.getInstance().isShareIntroPresentEnable()) {
                    mShareFragment.showIntroPresentation();
                }
                else {
                    mShareFragment.showInroFragment();
                }
                break;
            case R.id.ll_edit_greeting_message :
                mShareFragment.showInroFragment();
                break;
            case R.id.ll_gps_optional :
                // Toggling the base box fires onCheckedChanged, which carries out the location
                // change.
                mBaseChbGps.setChecked(!mBaseChbGps.isChecked());
                break;
            case R.id.ll_track_base_new_campaign:
            case R.id.ll_track_base_new_contact:
            case R.id.ll_track_base_search:
                // All three tracking rows toggle the new-contact box; its change goes through
                // onCheckedChanged and initCampaignTracker, which then sets all three boxes from
                // the tracker.
                mBaseTrackOptionalNewContact.setChecked(!mBaseTrackOptionalNewContact.isChecked());
                break;
            default :
                    // With no share code, the click only enqueues a request for the next code, and
                    // only when a share item exists; no share action runs on that click, so the
                    // user must click again once a code is set.
                    if (mShareFragment != null) {
                        // check share code. If it empty
                        String shareCode = mShareFragment.getShareCode();
                        // request a new share code for the share item
                        if (TextUtils.isEmpty(shareCode)) {
                            // check share item
                            if (mShareFragment.getShareItem() != null){
                                ((MainActivity) mShareFragment.getActivity()).getRetrofit()
                                        .create(RetrofitRequests.class)
                                .getNextShareCode("application/json", InigoSettings.getInstance().getToken(), "Android", 248, mShareFragment.getShareQueryJson())
                                        .enqueue(new ShareCodeCallBack(mShareFragment, mShareFragment.getContext(), "GET_SHARE_CODE_ERROR"));
                            }
                        }
                        // if its ok, do what is needed to be done
                        else {
                            // check share enabled
                            if (isShareEnabled()){
                                // isShareEnabled has already written the send name or campaign
                                // name to the fragment, so each action below reads the current
                                // tab's values.
                                switch (v.getId()){
                                    // share base send
                                    case R.id.btn_share_screen_send:
                                        // hide keyboard before send sms, mail, call.
                                        KeyboardUtils.hideKeyboard(mShareFragment.getActivity());
                                        // will not continue, if base share send was successfully
                                        if (mShareFragment.getShareSendController().baseShareSend()){
                                            return;
                                        }
                                        break;
                                    case R.id.share_by_nfs:
                                        EventBus.getDefault().post(new FragmentEvent(1, 7, new SendNfc("NFC")));
                                        FragmentRouter.startFragment(mShareFragment.getFragmentManager(), NFCFragment.newInstance(mShareFragment.getShareItem()));
                                        break;
                                    case R.id.share_send_qr:
                                        EventBus.getDefault().post(new FragmentEvent(1, 6, new SendQr("QR")));
                                        // Without a tracker the QR screen gets an empty campaign
                                        // name.
                                        FragmentRouter.startFragment(mShareFragment.getFragmentManager(), QRFragment.newInstance(mShareFragment.createClickMyUrl().toString(), mShareFragment.getCampaignTracker() != null ? mShareFragment.getCampaignTracker().getCampaignName() : ""));
                                        break;
                                    case R.id.share_copy_paste:
                                        EventBus.getDefault().post(new FragmentEvent(1, 5, new SendCopy("Copy")));
                                        mShareFragment.getShareSendController().copyToClipboard();
                                        mShareFragment.doEvent();
                                        break;
                                    case R.id.share_to_other_app:
                                        mShareFragment.getShareSendController().onBtnShareOptionsClick();

                                        break;
                                    case R.id.share_tweet_card:
                                        // send tweet
                                        mShareFragment.getShareSendController().sendToTwitter();
                                        break;
                                }
                            }
                        }
                    }
                break;
        }
    }

    // condition which make share is enable
    private boolean isShareEnabled() {
        // by default isShareEnabled is not
        boolean isShareEnabled = false;

        // if campaignTracker not null
        if (mShareFragment.getCampaignTracker() != null) {

            // if track is enabled
            if (mShareFragment.getCampaignTracker().getIsTracked()) {

                // With tracking on, each tab needs only a non-empty name or campaign field; length
                // limits are left to the watchers and are not re-checked here.
                switch (mCurrentTabType) {
                    case TabType.NEW_CONTACT:
                        // validate recipient name
                        String recipientName1 = mEtSendName.getText().toString();
                        mShareFragment.setSendName(recipientName1);
                        isShareEnabled = isShowCampaignNameEmptyError(mTilNameBase, recipientName1);
                        break;
                    case TabType.NEW_CAMPAIGH:
                        String campaignName = mEtCampaignName.getText().toString();
                        isShareEnabled = isShowCampaignNameEmptyError(mTilCampaignBase, campaignName);
                        break;
                    case TabType.SEARCH_CONTACT:
                        String recipientName2 = mEtSearchName.getText().toString();
                        mShareFragment.setSendName(recipientName2);
                        isShareEnabled = isShowCampaignNameEmptyError(mTilSearchBase, recipientName2);
                        break;
                }
                // if track is disabled
            } else  {
                // With tracking off, the send name is still copied from the tab's field, but the
                // decision comes from the watcher flags.
                switch (mCurrentTabType) {
                    case TabType.NEW_CONTACT:
                            mShareFragment.setSendName(mEtSendName.getText().toString());
                        // Either a valid email or a valid phone is enough; both flags start true,
                        // so this stays false until one watcher has accepted input.
                        if (!mEmailNameWatcherError || !mPhoneNameWatcherError) {
                             isShareEnabled = true;
                        }
                        break;
                    case TabType.NEW_CAMPAIGH:
                         if (mShareFragment.getCampaignTracker() != null){
                        mShareFragment.getCampaignTracker().setCampaignName(mEtCampaignName.getText().toString());
                         }
                        // The campaign tab always passes when tracking is off, even with an empty
                        // campaign name.
                        isShareEnabled = true;
                        break;
                    case TabType.SEARCH_CONTACT:
                            mShareFragment.setSendName(mEtSearchName.getText().toString());
                            isShareEnabled = !mSearchNameWatcherError;
                        break;
                }
            }
        }
        // False whenever the fragment has no campaign tracker, whatever the tab.
        return isShareEnabled;
    }

    /**
     * Despite the name, returns true when the text is non-empty; then it selects send, clears the
     * layout's error and stores the text as the tracker's campaign name, while empty text
     * deselects send, shows the campaign error and scrolls to the top.
     */
    private boolean isShowCampaignNameEmptyError(TextInputLayout layout, String campaignName) {
        boolean isShareEnabled;
        // check campaign is not empty
        if (InigoTextUtils.isEmpty(campaignName)){
            isShareEnabled = false;

            // if empty disable sendButton
            mBtnSend.setSelected(isShareEnabled);

            // set error
            layout.setError(InigoContext.getString(R.string.error_compaign));

            // scroll page to top
            mNestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // The scroll runs after this method returns, so it first checks that the
                    // activity still exists and is not finishing.
                    if (mShareFragment.getActivity() != null && !mShareFragment.getActivity().isFinishing()) {
                        mNestedScrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
            // if not empty
        }else {
            isShareEnabled = true;

            // enabled sendButton
            mBtnSend.setSelected(isShareEnabled);

            // reset error
            layout.setError(null);
            layout.setErrorEnabled(false);
            // For the new-contact and search tabs this stores the recipient name as the campaign
            // name.
            if (mShareFragment.getCampaignTracker() != null){
        mShareFragment.getCampaignTracker().setCampaignName(campaignName);
        }
    }
        return isShareEnabled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.iv_track_card_new_contact:
            case R.id.iv_track_card_new_campaign:
            case R.id.iv_track_card_search:
                // The flag is set before initCampaignTracker, so the setChecked calls in
                // setTrackStatus re-enter this method and are ignored instead of recursing.
                if (!mTrackCheckBoxDisabled) {
                    mTrackCheckBoxDisabled = true;
                    tarckCheckBoxDelayEnabled();
                    Logger.d(TAG, "onCheckedChanged TRACK");
                    if (mShareFragment.getCampaignTracker() != null) {
                        mShareFragment.getCampaignTracker().setIsTracked(isChecked);
                    }
                    resetTextInputLayoutError();
                    // Sets the boxes from the tracker; if the tracker is missing or its balance is
                    // null or not above zero, all three are unchecked whatever was clicked.
                    initCampaignTracker();
                }
                break;
            case R.id.chb_bottom_location:
            case R.id.swch_bottom_location_optional:
            case R.id.chb_bottom_location_optional:
                // set gps status
                setGpsStatus(false);
                // setGpsStatus(false) above runs on every location event, even inside the debounce
                // window, and unchecks all three location toggles with their listeners detached;
                // the checked value passed in is still what gets stored by setLocationNeed.
                if (!mGpsCheckBoxDisabled){
                    mGpsCheckBoxDisabled = true;
                    gpsCheckBoxDelayEnabled();
                    Logger.d(TAG, "onCheckedChanged GPS");
                    mShareFragment.setLocationNeed(isChecked);
                    // Sets the "on" form of the location label, the same text setGpsStatus(false)
                    // has just set.
                    mGpsTextOptional.setText(String.format(Locale.getDefault(), (InigoContext.getString(R.string.turn_location_off)), "on"));
                    // check Gps preview
                    if (!InigoSettings.getInstance().isShareGpsPresentEnable()) {
                        // show gps preview
                        mShareFragment.showGpsPresentation();
                        // clear location address
                        mShareFragment.setLocationAddress("");
                        Logger.d(TAG, "updateLocation -------------------------------- 1");
                    } else {
                        // The stored address is cleared when the presentation shows or when
                        // location is turned off; analytics is logged only in the branch where the
                        // presentation setting is enabled.
                        if (isChecked) {
                            // request location permission
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // On API 21 and above, location work waits for the permission
                                // request; below that, updates start directly if the fragment
                                // still needs location.
                                mShareFragment.requestPermission(3);
                                Logger.d(TAG, "updateLocation -------------------------------- 2");
                            } else {
                                // get current location
                                if (mShareFragment.isLocationNeed()) {
                                    mShareFragment.observeCurrentLocation();
                                }
                                Logger.d(TAG, "updateLocation -------------------------------- 3 " + mShareFragment.isLocationNeed());
                            }
                        } else {
                            // clear location address
                            mShareFragment.setLocationAddress("");
                            Logger.d(TAG, "updateLocation -------------------------------- 4");
                        }
                        ((BaseActivity) mShareFragment.getActivity()).initFirebaseAnalytics("select_content", new FireBaseAnalyticsModel("content_type", isChecked ? "Enabled Share Location" : "Disable Share Location"));
                    }
                    break;
                }
        }
    }

    /**
     * Re-enables location handling after CHECK_BOX_DELAY through a Handler on the calling thread's
     * looper, so it must be called from the main thread.
     */
    private void gpsCheckBoxDelayEnabled() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGpsCheckBoxDisabled = false;
            }
        }, CHECK_BOX_DELAY);
    }

    /**
     * Same delayed re-enable for the tracking group; each accepted toggle schedules its own
     * runnable.
     */
    private void tarckCheckBoxDelayEnabled() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTrackCheckBoxDisabled = false;
            }
        }, CHECK_BOX_DELAY);
    }

    /**
     * Applies a contact chosen from the search list: the name and value go to the fragment, the
     * send controls are shown, and the search and description fields are refilled only when the
     * value is a valid email or phone.
     */
    public void setSearchData(String data, String phoneOrEmail) {
        if (mShareFragment.getCampaignTracker() != null && mShareFragment.getCampaignTracker().getIsTracked()){
            mShareFragment.getCampaignTracker().setCampaignName(data);
    }
            // The send name is set whether or not tracking is on; the tracker's campaign name is
            // set only when tracking is on.
            mShareFragment.setSendName(data);
        // set recipient email or phone
        mShareFragment.setSendValue(phoneOrEmail);

        // set visibility
        mEtSearchDescription.setVisibility(View.VISIBLE);
        // resetData Views
        ViewUtility.resetEditViews(mEtSearchName, mEtSearchDescription, mEtSendName, mEtPhone, mEtEmail);
        if (mBottomActions.getVisibility() != View.VISIBLE) {mBottomActions.setVisibility(View.VISIBLE);}
        if (mBtnSend.getVisibility() != View.VISIBLE) {mBtnSend.setVisibility(View.VISIBLE);}
        // remove listeners
        mEtSearchName.removeTextChangedListener(mSearchWatcher);
        // If the value is neither a valid email nor phone, the fields stay empty after the reset
        // and the send type keeps its previous value.
        if (ValidationUtility.isValidEmail(phoneOrEmail)) {
            mShareFragment.setSendType(TextType.TYPE_MAIL);
            mEtSearchName.setText(data);
            mEtSearchDescription.setText(phoneOrEmail);
        } else if (ValidationUtility.isValidPhone(phoneOrEmail)) {
            mShareFragment.setSendType(TextType.TYPE_PHONE);
            mEtSearchName.setText(data);
            mEtSearchDescription.setText(phoneOrEmail);
        }
        // add listener
        mEtSearchName.addTextChangedListener(mSearchWatcher);
    }

    /**
     * Validates the fragment's stored send value, not the fields: a phone or email clears both
     * field errors, records the type and returns true; an empty value shows both errors and
     * returns false.
     */
    boolean checkRecipientValues(){
        boolean isValid = false;
        if (!InigoTextUtils.isEmpty(mShareFragment.getSendValue())){
            int textType = getTextType(mShareFragment.getSendValue());
            // if phone or email correct
            if (textType == TextType.TYPE_PHONE || textType == TextType.TYPE_MAIL){
                mTilPhoneBase.setError(null);
                mTilEmailBase.setError(null);
                mTilPhoneBase.setErrorEnabled(false);
                mTilEmailBase.setErrorEnabled(false);
                // remember recipient type
                mShareFragment.setSendType(textType);
                isValid = true;
            }
        }else {
            // A non-empty value that is neither email nor phone also returns false, but reaches
            // neither branch, so no error is shown for it.
            mTilPhoneBase.setError(InigoContext.getString(R.string.error_phone));
            mTilEmailBase.setError(InigoContext.getString(R.string.error_address));
        }
        return isValid;
    }

    /**
     * Sets all three location toggles to one state without firing onCheckedChanged, and updates
     * the label to offer the opposite action.
     */
    public void setGpsStatus(boolean status) {
        mBaseChbGps.setOnCheckedChangeListener(null);
        mChbGpsOptional.setOnCheckedChangeListener(null);
        mSwitchGpsOptional.setOnCheckedChangeListener(null);
        // Listeners are detached around these calls; otherwise each setChecked would re-enter
        // onCheckedChanged and run the permission and location logic.
        mBaseChbGps.setChecked(status);
        mSwitchGpsOptional.setChecked(status);
        mChbGpsOptional.setChecked(status);
        mBaseChbGps.setOnCheckedChangeListener(this);
        mChbGpsOptional.setOnCheckedChangeListener(this);
        mSwitchGpsOptional.setOnCheckedChangeListener(this);
        // A true status formats the label with "off" and a false one with "on", so the label
        // always names the state that a click switches to.
        if (status) {
            mGpsTextOptional.setText(String.format(Locale.getDefault(), (InigoContext.getString(R.string.turn_location_off)), "off"));
        }else {
            mGpsTextOptional.setText(String.format(Locale.getDefault(), (InigoContext.getString(R.string.turn_location_off)), "on"));
        }
        Logger.d(TAG, "setGpsStatus ======================== " +status);
    }

    /**
     * Multiplies the card grey into each action icon and into the optional location box and
     * tracking boxes; the base location box and the switch are not tinted.
     */
    private void initColorTheme() {
        mIvCopyCard.getDrawable().setColorFilter(mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        mIvNfcCard.getDrawable().setColorFilter(mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        mIvOtherApp.getDrawable().setColorFilter(mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        mIvQrCard.getDrawable().setColorFilter(mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        mIvTweetCard.getDrawable().setColorFilter(mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        mIvIntroCard.getDrawable().setColorFilter(mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        ViewUtility.setAppCompatCheckBoxColors(mChbGpsOptional, mCustomCardColor, mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        ViewUtility.setAppCompatCheckBoxColors(mBaseTrackOptionalNewContact, mCustomCardColor, mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        ViewUtility.setAppCompatCheckBoxColors(mBaseTrackOptionalNewCampaign, mCustomCardColor, mCustomCardColor, PorterDuff.Mode.MULTIPLY);
        ViewUtility.setAppCompatCheckBoxColors(mBaseTrackOptionalSearch, mCustomCardColor, mCustomCardColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Unknown sharing types match neither case, so nothing is initialised for them.
     */
    public void initIntroduction() {
        // 1 shares a card, 0 shares a contact
        switch (mShareFragment.getSharingType()){
            case 1:
                mShareFragment.initCard();
                break;
            case 0:
                mShareFragment.initContact();
                break;
        }
    }

    /**
     * Only a tracker with a balance above zero keeps its tracked state; for example, a balance of
     * 3 with tracking on checks all three boxes and shows the three-shares text, while a balance
     * of 0 or null unchecks them and shows the upgrade text.
     */
    public void initCampaignTracker() {
        if (mShareFragment.getCampaignTracker() != null && mShareFragment.getCampaignTracker().getTrackerBalance() != null && mShareFragment.getCampaignTracker().getTrackerBalance() > 0) {
            setTrackStatus(mShareFragment.getCampaignTracker().getIsTracked(), mShareFragment.getCampaignTracker().getTrackerBalance());
        }
        else {
            setTrackStatus(false, 0);
        }
    }

    /**
     * Checks the boxes before changing the texts, and each setChecked fires onCheckedChanged; that
     * is ignored only while the tracking debounce flag is set.
     */
    private void setTrackStatus(boolean isTracked, int numbersOfFreeTrackinSession) {
        mBaseTrackOptionalNewContact.setChecked(isTracked);
        mBaseTrackOptionalNewCampaign.setChecked(isTracked);
        mBaseTrackOptionalSearch.setChecked(isTracked);

        // The tracking texts are hidden whenever the fragment reports isPrem, but they are still
        // updated below.
        if (mShareFragment.isPrem()){
            mTrackMoreSharesTextOptionalNewCampaign.setVisibility(View.GONE);
            mTrackMoreSharesTextOptionalSearch.setVisibility(View.GONE);
            mTrackMoreSharesTextOptionalNewContact.setVisibility(View.GONE);
        } else {
            mTrackMoreSharesTextOptionalNewCampaign.setVisibility(View.VISIBLE);
            mTrackMoreSharesTextOptionalSearch.setVisibility(View.VISIBLE);
            mTrackMoreSharesTextOptionalNewContact.setVisibility(View.VISIBLE);
        }
        // The balance is formatted into the string resource for every tab; zero or less switches
        // all three to the upgrade text.
        if (numbersOfFreeTrackinSession > 0) {
            mTrackMoreSharesTextOptionalNewContact.setText(String.format(Locale.getDefault(), InigoContext.getString(R.string.free_for_9_more_shares_this_month), numbersOfFreeTrackinSession));
            mTrackMoreSharesTextOptionalNewCampaign.setText(String.format(Locale.getDefault(), InigoContext.getString(R.string.free_for_9_more_shares_this_month), numbersOfFreeTrackinSession));
            mTrackMoreSharesTextOptionalSearch.setText(String.format(Locale.getDefault(), InigoContext.getString(R.string.free_for_9_more_shares_this_month), numbersOfFreeTrackinSession));
        }else {
            mTrackMoreSharesTextOptionalNewContact.setText(R.string.upgrade_to_prem);
            mTrackMoreSharesTextOptionalNewCampaign.setText(R.string.upgrade_to_prem);
            mTrackMoreSharesTextOptionalSearch.setText(R.string.upgrade_to_prem);
        }

    }

    @TextType int getTextType(@NonNull String value){
        int type;
        if (Patterns.EMAIL_ADDRESS.matcher(value).matches()){
            type = TextType.TYPE_MAIL;
        }
        else if (Patterns.PHONE.matcher(value).matches()){
            type = TextType.TYPE_PHONE;
        }
        else {
            type = TextType.TYPE_OTHER;
        }
        return type;
    }

    /**
     * Clears the error text and disables the error area on all five input layouts; setting the
     * error to null alone would leave each error area enabled.
     */
    private void resetTextInputLayoutError() {
        mTilNameBase.setError(null);
        mTilPhoneBase.setError(null);
        mTilEmailBase.setError(null);
        mTilCampaignBase.setError(null);
        mTilSearchBase.setError(null);
        mTilNameBase.setErrorEnabled(false);
        mTilPhoneBase.setErrorEnabled(false);
        mTilEmailBase.setErrorEnabled(false);
        mTilCampaignBase.setErrorEnabled(false);
        mTilSearchBase.setErrorEnabled(false);
    }

    /**
     * Unbinds the views, which sets the bound fields to null, and drops the listener references;
     * the watchers stay attached to their EditTexts, and no other method may be called afterwards.
     */
    public void onCleanUp() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mTabListener = null;
        mNameWatcher = null;
        mEmailWatcher = null;
        mPhoneWatcher = null;
        mCampaignWatcher = null;
        mSearchWatcher = null;
    }
}
