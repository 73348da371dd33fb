/*
 * Runs the app's main screen: a navigation drawer with the account header and settings switches,
 * around a container where fragments are routed. onCreate sizes the drawer, loads the stored
 * account, works out the premium flags and picks a first fragment from the intent extras; with no
 * stored account it closes the task instead. Drawer clicks, dialog answers and EventBus events
 * send Retrofit requests with the stored token, and this activity is passed to each callback. The
 * call and contact switches start, bind or stop two local services; from Lollipop on, each change
 * first goes through requestPermission and continues in onPermissionResultReceived. mOrder carries
 * the pending contact action across that wait.
 */
package com.zalvora.inigoandroid.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoApplication;
import com.zalvora.inigoandroid.application.InigoAuthenticator;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.ContactMenuVisibilityListener;
import com.zalvora.inigoandroid.common.DrawerVisibilityListener;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.common.InigoNotificationScena;
import com.zalvora.inigoandroid.common.InterfaceHolder;
import com.zalvora.inigoandroid.common.PanelVisibilityListener;
import com.zalvora.inigoandroid.common.SearchVisibilityListener;
import com.zalvora.inigoandroid.dialogs.ChangeTextDialogFragment;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.dialogs.ProgressDialogFragment;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.edit.BackGroundFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.AnimSendFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;
import com.zalvora.inigoandroid.fragments.unspecified.TwitterLookupFragment;
import com.zalvora.inigoandroid.interfaces.CloudMessagingListener;
import com.zalvora.inigoandroid.interfaces.DrawerController;
import com.zalvora.inigoandroid.interfaces.OpenDialog;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.interfaces.UpdateController;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.models.notification.BaseInigoNotificationModel;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.models.notification.TextPlainModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.InitFcmCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.NotificationElementAddCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.TeamStatsCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateAccountNameCallback;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.UpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.DeviceDto;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Feature;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.services.CallService;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

/**
 * The implemented interfaces let dialogs, fragments and the Retrofit callbacks below, which all
 * receive MainActivity.this, drive the drawer, the progress UI, dialogs and name or avatar updates
 * in this activity.
 */
public class MainActivity extends PermissionActivity implements DrawerController, CloudMessagingListener, OpenDialog, DialogFragmentListener, UpdateController, PermissionListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Starts false. initPremFeature sets it to true when any stored feature has not yet expired.
     * The five per-feature flags below start false and are only ever set to true, by the same
     * single call in onCreate.
     */
    private boolean isPremAccount = false;
    private boolean isLogoChosePrem;
    private boolean isIntroMessagePrem;
    private boolean isUrlPrem;
    private boolean isScanCardPrem;
    private boolean isExportHistoryPrem;
    /**
     * Used as a divisor, not a percentage. The drawer width is the screen width minus one fifth of
     * it; for example 1080 - 1080 / 5 = 864 px.
     */
    private static final int SCREEN_TWENTY_PERCENT = 5;
    /**
     * The delay, in milliseconds, that startModifiyPhoneContacts waits before it binds and starts
     * SaveContactService.
     */
    private static final long START_CONTACT_SERVICE_DELAY = 1000;

    /**
     * ButterKnife fills these fields in onCreate. They stay usable until onCleanUp calls
     * mUnbinder.unbind().
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.fragment_container)
    FrameLayout mFrameLayout;
    @BindView(R.id.iv_drawer_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_email)
    TextView mAddress;
    @BindView(R.id.ll_rate_us)
    View mRateUs;
    @BindView(R.id.tv_get_free_account_upgrade)
    TextView mGetFree;
    @BindView(R.id.tv_version)
    TextView mVersion;
    @BindView(R.id.ll_progress_base)
    LinearLayout mProgressBarBase;
    @BindView(R.id.circular_progress_bar)
    ProgressBar mProgressBar;

    /**
     * Only the contact switch uses this activity as its OnCheckedChangeListener. The other two
     * switches are handled as clicks in onClick.
     */
    @BindView(R.id.swc_contact_save)
    Switch mSwitchContactSave;
    @BindView(R.id.swc_notifications)
    Switch mSwitchNotification;
    @BindView(R.id.swc_call_notifications)
    Switch mSwitchCallNotification;

    private Unbinder mUnbinder;
    /**
     * The pending contact action: 0 saves all contacts, 1 deletes all, and -1 does nothing. It is
     * set before a permission request and read by contactOrderCheck once the permission result
     * arrives.
     */
    private int mOrder;
    /**
     * Created in onCreate and set to null in onCleanUp. After that, showProgressDialog and
     * hideProgressDialog do nothing.
     */
    protected ProgressDialogFragment mProgressDialog;
    /**
     * Set through the onBackPressed*Listener setters. onBackPressed asks them in the order contact
     * menu, drawer (pager), panel, search.
     */
    private PanelVisibilityListener mPanelVisibilityListener;
    private DrawerVisibilityListener mDrawerVisibilityListener;
    private SearchVisibilityListener mSearchVisibilityListener;
    private ContactMenuVisibilityListener mContactMenuVisibilityListener;
    /**
     * Holds the name typed in the rename dialog (request 4) until the confirm dialog (request 5)
     * is answered.
     */
    private String mNewAccountFirstName = "";
    private String mNewAccountLastName = "";
    /**
     * A new instance is made for each bind, and onDestroy unbinds the latest one.
     */
    private ContactServiceConnection mContactServiceConnection;

    // call listener
    private Intent mCallServiceIntent;
    /**
     * The intent last used to start the contact service. The restart paths reuse it to stop that
     * service before starting a new one.
     */
    private Intent mSaveContactServiceIntent;
    /**
     * Tracks the CallService binding. The connection callbacks set it, and initCallService and
     * onDestroy clear it on explicit unbinds.
     */
    private boolean mServiceBound;
    CallService mCallService;

    /**
     * Filled by ContactServiceConnection once binding completes. mContactServiceBound decides
     * whether a start method binds directly or first tears down the running service.
     */
    SaveContactService mContactService;
    boolean mContactServiceBound;
    /**
     * Holds the pending delayed start of the contact service. Each startModifiyPhoneContacts call
     * and onDestroy clear it, so only the latest request can run.
     */
    private Handler mServiceHandler;

    /**
     * Binding is asynchronous, so mCallService stays null until onServiceConnected runs.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds only for the LocalBinder that CallService returns when bound in this
            // process.
            CallService.LocalBinder binder = (CallService.LocalBinder) service;
            mCallService = binder.getService();
            mServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this only when the connection is lost unexpectedly, not on
            // unbindService. Explicit unbinds therefore clear mServiceBound themselves.
            mServiceBound = false;
        }
    };

    /**
     * Reads the account from the settings singleton on every call, so changes saved there show up
     * at once. The result can be null, which onCreate checks for.
     */
    public AccountDetails getBaseAccountDetail() {
        return InigoSettings.getInstance().getBaseAccountDetail();
    }

    /**
     * These getters return flags computed once by initPremFeature in onCreate.
     */
    public boolean isPremAccount() {
        return isPremAccount;
    }

    public boolean isLogoChosePrem() {
        return isLogoChosePrem;
    }

    public boolean isIntroMessagePrem() {
        return isIntroMessagePrem;
    }

    public boolean isUrlPrem() {
        return isUrlPrem;
    }

    public boolean isScanCardPrem() {
        return isScanCardPrem;
    }

    public boolean isExportHistoryPrem() {
        return isExportHistoryPrem;
    }

    @Override
    public Retrofit getRetrofit() {
        // Every request in this activity goes through the one Retrofit instance held by the
        // application.
        return ((InigoApplication) getApplication()).getRetrofit();
    }

    public int getDefaultCardColor() {
        return ContextCompat.getColor(this, R.color.colorPrimaryDark);
    }

    /**
     * Wrap-content and vertically centred, with the item icon padding as both left and right
     * margin.
     */
    public LinearLayout.LayoutParams getToolbarIconTextLayoutParams() {
        int margins = InigoContext.getDimen(R.dimen.item_icon_padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(margins, 0, margins, 0);
        return params;
    }

    /**
     * A square of new_toolbar_action_icon_size, vertically centred.
     */
    public LinearLayout.LayoutParams getToolbarActionIconLayoutParams() {
        int width = InigoContext.getDimen(R.dimen.new_toolbar_action_icon_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    /**
     * Full screen width, with height at 66% of the width. On a 1080 px wide screen: 1080 / 100 *
     * 66 = 712.8, truncated to 712.
     */
    public CoordinatorLayout.LayoutParams getPreviewImageLayoutParams() {
        Point mScreenSize = InigoContext.getScreenSize();
        int proportionalHeight = (int) ((((float) mScreenSize.x) / 100) * 66);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(mScreenSize.x, proportionalHeight);
        return params;
    }

    /**
     * A square whose side is the drawer_item_icon_left_padding dimension.
     */
    public LinearLayout.LayoutParams getContainerImageLayoutParams() {
        int size = InigoContext.getDimen(R.dimen.drawer_item_icon_left_padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        return params;
    }

    /**
     * With a profile, its colour code is used, or colorPrimaryDark when the code is empty. With a
     * null profile, the stored account's default profile is used the same way. A non-empty code
     * that Color.parseColor cannot read throws IllegalArgumentException.
     */
    public int getCustomCardColor(PublicProfile profile) {
        int colorIt;
        if (profile != null) {
            if (profile.getColorCode().isEmpty()) {
                colorIt = ContextCompat.getColor(this, R.color.colorPrimaryDark);
            } else {
                colorIt = Color.parseColor(profile.getColorCode());
            }
        } else {
            AccountDetails mAccountDetails = getBaseAccountDetail();
            if (mAccountDetails == null) {
                // Returned when no account is stored. As a colour int, -1 is 0xFFFFFFFF, opaque
                // white.
                colorIt = -1;
            } else if (mAccountDetails.getDefaultPublicProfile() != null && !mAccountDetails.getDefaultPublicProfile().getColorCode().isEmpty()) {
                colorIt = Color.parseColor(mAccountDetails.getDefaultPublicProfile().getColorCode());
            } else {
                colorIt = ContextCompat.getColor(this, R.color.colorPrimaryDark);
            }
        }
        return colorIt;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task.
     * startFragment then reads the extras set by the overloads below.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * startFragment checks this extra first, so it wins over a share extra if both are present.
     */
    public static Intent newInstance(Context context, BaseInigoNotificationModel notificationModel) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NOTIFICATION_OBJECT", notificationModel);
        return intent;
    }

    /**
     * startFragment acts on this extra only when no notification extra is present and the activity
     * is not being recreated.
     */
    public static Intent newInstance(Context context, TextPlainModel shareNotificationModel) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SHARE_NOTIFICATION_OBJECT", shareNotificationModel);
        return intent;
    }

    /**
     * EventBus delivers this because onCreate registers the activity. It runs only when both the
     * posted token and FirebaseInstanceId's current token are non-null, and the posted one is also
     * non-empty.
     */
    @Subscribe
    @Override
    public void onCloudMessageGetTokenResult(String currentToken) {
        if (!InigoTextUtils.isEmpty(currentToken) && FirebaseInstanceId.getInstance().getToken() != null) {
            // As at start-up: the server gives the device its id, and the sign-in token authorises
            // the call that registers the new push token.
            DeviceDto deviceDto = new DeviceDto(null, 248, currentToken);
            getRetrofit().create(RetrofitRequests.class)
                    .getInitFcm("application/json", InigoSettings.getInstance().getToken(),
                            "Android", 248, deviceDto)
                    .enqueue(new InitFcmCallBack(MainActivity.this, MainActivity.this,
                            "POST_FCM_ERROR"));
        }
    }

    /**
     * setContentView must come before ButterKnife.bind, because bind looks up the views in the
     * inflated layout. The isRegistered guard is there because EventBus throws when the same
     * subscriber registers twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUnbinder = ButterKnife.bind(this);
        Logger.setDebug(true);

        ViewGroup.LayoutParams params = mNavigationView.getLayoutParams();
        params.width = InigoContext.getScreenSize().x - InigoContext.getScreenSize().x / SCREEN_TWENTY_PERCENT;
        mNavigationView.setLayoutParams(params);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Removes any progress dialog fragment that the fragment manager restored from an earlier
        // instance, so the only one left is the new one that mProgressDialog refers to.
        FragmentRouter.removeFragmentFromStack(fragmentManager,
                FragmentRouter.getInstance(fragmentManager, ProgressDialogFragment.TAG));
        mProgressDialog = new ProgressDialogFragment();

        AccountDetails userDb = getBaseAccountDetail();
        // Must run before initFooterPremIdentity, which reads isPremAccount.
        initPremFeature();

        // With no stored user, finishAffinity closes this activity and the ones below it in the
        // task. An IllegalStateException from that call is swallowed.
        if (InigoSettings.getInstance().isUserDbExist() && userDb != null) {
            ImageUtility.load(this, userDb.getPictureURL(), mAvatar, 2);
            mName.setText(userDb.getFirstName() + " " + userDb.getLastName());
            mAddress.setText(userDb.getUserName());
            initFooterPremIdentity();
            initRateUs(userDb);
            // Builds the label as the version word, a space, the version number, a space and a
            // suffix string.
            StringBuilder v = new StringBuilder();
            v.append(getString(R.string.version))
                    .append(' ')
                    .append("4.29")
                    .append(' ')
                    .append(getString(R.string.version_e_knee_go));
            mVersion.setText(v);
            // Runs only in the signed-in branch, so a signed-out start never routes to a fragment.
            startFragment(savedInstanceState);
        } else {
            try {
                ActivityCompat.finishAffinity(MainActivity.this);
            } catch (IllegalStateException ignore) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switches are re-synced from settings on every resume, so changes made elsewhere show
        // up here.
        mSwitchNotification.setChecked(InigoSettings.getInstance().isNotificationEnable());
        boolean isCallNotification = InigoSettings.getInstance().isNotificationCallEnable();
        mSwitchCallNotification.setChecked(isCallNotification);
        // From Lollipop on, the call service starts only after the permission result reaches
        // onPermissionResultReceived. On older versions it starts directly.
        if (isCallNotification) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestPermission(this, Manifest.permission.READ_PHONE_STATE);
            } else {
                initCallService();
            }
        }
        boolean isSaveContact = InigoSettings.getInstance().isContactSaveEnable();
        // The listener is detached while the state is set from code. Otherwise onCheckedChanged
        // would fire, overwrite mOrder and request the permission again.
        mSwitchContactSave.setOnCheckedChangeListener(null);
        mSwitchContactSave.setChecked(isSaveContact);
        mSwitchContactSave.setOnCheckedChangeListener(this);
        if (isSaveContact) {
            // The need-sync flag, set at logout, makes the first resume afterwards do one full
            // save (0) and then clears itself. Otherwise mOrder is -1, and contactOrderCheck
            // ignores that value after the permission step.
            if (InigoSettings.getInstance().isNeedContactSync()) {
                mOrder = 0;
                InigoSettings.getInstance().setNeedContactSync(false);
            } else {
                mOrder = -1;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestPermission(this, Manifest.permission.WRITE_CONTACTS);
            } else {
                contactOrderCheck(mOrder);
            }
        }
    }

    /**
     * The row is hidden when getRatedOn() is empty or the rate button is disabled. It stays
     * visible only when both a rated-on value exists and rating is enabled. The single | evaluates
     * both sides.
     */
    private void initRateUs(AccountDetails mAccountDetails) {
        if (mAccountDetails == null) {
            return;
        }

        boolean isRate = mAccountDetails.isRateButtonEnabled();
        boolean isRatedOn = mAccountDetails.getRatedOn().isEmpty();

        if (isRatedOn | !isRate) {
            mRateUs.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the footer text for a premium or free account, colours the matching substring, and
     * records the account type as a Firebase Analytics user property.
     */
    private void initFooterPremIdentity() {
        if (isPremAccount()) {
            String dynamicString = getString(R.string.is_account_prem);
            setColor(mGetFree, dynamicString, getString(R.string.is_account_prem_substr), InigoContext.getColor(R.color.colorAccent));
            setFirebaseAnalyticsProperty(getString(R.string.analyticsCodeName), "TeamAccount");
        } else {
            String dynamicString = getString(R.string.free_account_upgrade);
            setColor(mGetFree, dynamicString, getString(R.string.free_account_upgrade_substr), InigoContext.getColor(R.color.red));
            setFirebaseAnalyticsProperty(getString(R.string.analyticsCodeName), "FreeAccount");
        }
    }

    /**
     * The three branches are exclusive, and a notification extra wins over a share extra. The
     * notification branch does not check savedInstanceState, so it runs again whenever the
     * activity is recreated with the same intent.
     */
    private void startFragment(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (getIntent() != null && getIntent().hasExtra("NOTIFICATION_OBJECT")) {
            // A null or empty scene leaves the container as it is. There is no fallback to
            // BaseCardFragment in this branch.
            FragmentScenaModel[] scena = InigoNotificationScena.getScena((BaseInigoNotificationModel) intent.getParcelableExtra("NOTIFICATION_OBJECT"));
            if (scena != null && scena.length > 0) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The stack is cleared first, so the scene's fragments end up as the whole back
                // stack.
                FragmentRouter.clearFragmentsStack(fragmentManager);
                FragmentRouter.startAddStackFragments(fragmentManager, scena);
            }
        } else if (getIntent() != null && getIntent().hasExtra("SHARE_NOTIFICATION_OBJECT") && savedInstanceState == null) {
            TextPlainModel shareModel = (TextPlainModel) intent.getParcelableExtra("SHARE_NOTIFICATION_OBJECT");
            String elementName = shareModel.getExtraTitle();
            String elementValue = shareModel.getExtraValue();
            String elementType = null;
            // Any other extra type leaves elementType null, and the request is still sent with a
            // null type.
            switch (shareModel.getExtraType()) {
                case "Url":
                    elementType = "URL";
                    break;
                case "Note":
                    elementType = "Note";
                    break;
                case "Youtube":
                    elementType = "YouTubeURL";
                    break;
            }
            // Assumes a stored account, which onCreate has already checked before calling this
            // method.
            PublicProfile profile = getBaseAccountDetail().getDefaultPublicProfile();

            if (profile != null) {
                UpdateElementRequest updateElementRequest = new UpdateElementRequest("", elementType, elementName, elementValue);

                getRetrofit().create(RetrofitRequests.class)
                        .addElement("application/json",
                                InigoSettings.getInstance().getToken(),
                                "Android",
                                248,
                                profile.getId(), updateElementRequest)
                        .enqueue(new NotificationElementAddCallback(MainActivity.this, MainActivity.this,
                                getSupportFragmentManager(), profile, "ADD_ELEMENT_ERROR"));
            }
        } else if (savedInstanceState == null) {
            // Only on a fresh start. On recreation the fragment manager restores the previous
            // fragments itself.
            FragmentRouter.startFragment(getSupportFragmentManager(), BaseCardFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops a pending delayed start so it cannot bind the contact service after the activity
        // is destroyed.
        if (mServiceHandler != null) {
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler = null;
        }
        // unbindService throws IllegalArgumentException when the connection is not registered, for
        // example if binding never completed, so that case is swallowed.
        if (mContactServiceConnection != null) {
            try {
                unbindService(mContactServiceConnection);
            } catch (IllegalArgumentException ignore) {
            }
            mContactServiceConnection = null;
            mContactServiceBound = false;
        }
        // A non-null mCallServiceIntent means the call service was started at some point. Only the
        // binding is released here. The started service keeps running until stopService is called.
        if (mCallServiceIntent != null) {
            try {
                unbindService(mServiceConnection);
            } catch (IllegalArgumentException ignore) {
            }
            mServiceBound = false;
        }
    }

    @Override
    public void onBackPressed() {
        // When the card fragment is on top, Back first closes an open drawer. Otherwise it goes to
        // the first registered listener in priority order. Any other top fragment gets the default
        // handling.
        Fragment fragment = getActiveFragment();
        if (fragment != null && TextUtils.equals(fragment.getTag(), BaseCardFragment.TAG)) {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else if (mContactMenuVisibilityListener != null) {
                mContactMenuVisibilityListener.onBackPressed();
            } else if (mDrawerVisibilityListener != null) {
                mDrawerVisibilityListener.onBackPressed();
            } else if (mPanelVisibilityListener != null) {
                mPanelVisibilityListener.onBackPressed();
            } else if (mSearchVisibilityListener != null) {
                mSearchVisibilityListener.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Works in two modes. With isDeleteAllCards it removes the stored data for the default profile
     * id, or for "" when there is no default profile, and needs a network connection. Otherwise
     * fullName holds first and last name separated by '^'.
     */
    @Override
    public void updateName(String fullName, boolean isDeleteAllCards) {
        if (!isFinishing()) {
            if (isDeleteAllCards) {
                if (! InigoContext.isNetworkAvailable(this)) {
                    ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
                } else {
                    InigoSettings.getInstance().removeData(this, (getBaseAccountDetail().getDefaultPublicProfile() == null) ? "" : getBaseAccountDetail().getDefaultPublicProfile().getId());
                }
            } else if (!isFinishing() && !InigoTextUtils.isEmpty(fullName)) {
                // "Ann^Lee" gives "Ann" and "Lee". "A^B^C" gives "A" and "B", and the rest is
                // ignored. A name with no second token makes the second nextToken throw
                // NoSuchElementException.
                StringTokenizer stringTokenizer = new StringTokenizer(fullName, "^");
                String first = stringTokenizer.nextToken();
                String last = stringTokenizer.nextToken();
                getBaseAccountDetail().setFirstName(first);
                getBaseAccountDetail().setLastName(last);
                // The new names are saved to settings before the drawer header is updated.
                InigoSettings.getInstance().saveBaseAccount(getBaseAccountDetail());
                if (mName != null) {
                    mName.setText(first + " " + last);
                }
            }
        }
    }

    /**
     * The cast means only a ChangeTextDialogFragment may be passed in; any other DialogFragment
     * throws ClassCastException.
     */
    @Override
    public void showDialog(DialogFragment dialog) {
        if (!isFinishing()) {
            ((ChangeTextDialogFragment) dialog).show(this, getSupportFragmentManager(), TAG + " dialog ");
        }
    }

    /**
     * Request 4 is the rename dialog opened from tv_name. Request 5 is the confirm dialog it
     * opens. Other codes are ignored.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onOptionPositiveButtonPressed(int typeReq, Object[] args) {
        switch (typeReq) {
            case 4:
                // Only args[0] is type-checked. args[1] is assumed to be the last-name String.
                if (args[0] instanceof String) {
                    mNewAccountFirstName = ((String) args[0]);
                    mNewAccountLastName = ((String) args[1]);
                    if (!InigoTextUtils.isEmpty(mNewAccountFirstName)
                            && !InigoTextUtils.isEmpty(mNewAccountLastName)) {
                        // The confirm dialog opens only when both names are non-empty. Either of
                        // its buttons then sends the rename.
                        showDialog(ChangeTextDialogFragment.newInstance(
                                5,
                                getString(R.string.update_all_cards),
                                getString(R.string.do_you_want_to),
                                getString(R.string.msg_btn_yes),
                                getString(R.string.msg_btn_no),
                                0,
                                true));
                    }
                }
                break;
            case 5:
                if (!InigoTextUtils.isEmpty(mNewAccountFirstName) && !InigoTextUtils.isEmpty(mNewAccountLastName)) {
                    // The Yes button sends changeAccountName with true. The negative handler below
                    // sends the same names with false.
                    getRetrofit().create(RetrofitRequests.class)
                            .changeAccountName("application/json",
                                    InigoSettings.getInstance().getToken(),
                                    "Android",
                                    248,
                                    mNewAccountFirstName, mNewAccountLastName, true)
                            .enqueue(new UpdateAccountNameCallback(MainActivity.this, MainActivity.this, MainActivity.this,
                                    true, "UPDATE_ACCOUNT_ERROR"));
                }
                break;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onOptionNegativeButtonPressed(int typeReq, Object[] args) {
        switch (typeReq) {
            case 5:
                if (!InigoTextUtils.isEmpty(mNewAccountFirstName) && !InigoTextUtils.isEmpty(mNewAccountLastName)) {
                    getRetrofit().create(RetrofitRequests.class)
                            .changeAccountName("application/json",
                                    InigoSettings.getInstance().getToken(),
                                    "Android",
                                    248,
                                    mNewAccountFirstName, mNewAccountLastName, false)
                            .enqueue(new UpdateAccountNameCallback(MainActivity.this, MainActivity.this, MainActivity.this,
                                    false, "UPDATE_ACCOUNT_ERROR"));
                }
                break;
        }
    }

    /**
     * Only user toggles get here, because resume and permission code detach the listener while
     * they set the state. Checking queues a full save (0) and unchecking a full delete (1).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mOrder = isChecked ? 0 : 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestPermission(this, Manifest.permission.WRITE_CONTACTS);
        } else {
            contactOrderCheck(mOrder);
        }
    }

    /**
     * Every handled click ends by closing the drawer, including logout, where the activity is
     * already finishing.
     */
    @OnClick({R.id.tv_get_free_account_upgrade, R.id.ll_menu_team, R.id.ll_logout, R.id.iv_drawer_avatar,
            R.id.tv_name, R.id.ll_help_support, R.id.ll_twitter_lookup,
            R.id.swc_notifications, R.id.ll_rate_us, R.id.swc_call_notifications})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_free_account_upgrade:
                // For a premium account this click only closes the drawer.
                if (!isPremAccount()) {
                    initFirebaseAnalytics(FirebaseAnalytics.Event.PRESENT_OFFER, new FireBaseAnalyticsModel(FirebaseAnalytics.Param.ORIGIN, "Free Account Upgrade"));
                    FragmentRouter.startFragment(getSupportFragmentManager(), PaidFragment.newInstance("https://company.example/app-features.html"));
                }
                break;
            case R.id.ll_menu_team:
                getRetrofit().create(RetrofitRequests.class)
                        .getAccountTeamStats("application/json",
                                InigoSettings.getInstance().getToken(),
                                "Android",
                                248)
                        .enqueue(new TeamStatsCallback(MainActivity.this, MainActivity.this, getSupportFragmentManager(), "GET_ACCOUNT_TEAM_STATS_ERROR"));
                break;
            case R.id.ll_logout:
                try {
                    // The need-sync flag is written before removeAll. onResume reads it after the
                    // next sign-in to schedule a full contact save.
                    if (InigoSettings.getInstance().isContactSaveEnable()) {
                        InigoSettings.getInstance().setNeedContactSync(true);
                    }
                    InigoSettings.getInstance().removeAll(MainActivity.this);
                    ActivityCompat.finishAffinity(MainActivity.this);
                } catch (IllegalStateException ignore) {
                }
                break;
            case R.id.iv_drawer_avatar:
                FragmentRouter.startFragment(getSupportFragmentManager(), BackGroundFragment.newInstance(1, 15));
                break;
            case R.id.tv_name:
                InterfaceHolder.set(this);
                // Opens the rename dialog with request code 4, prefilled with the current first
                // and last names.
                showDialog(ChangeTextDialogFragment.newInstance(
                        4,
                        getBaseAccountDetail().getFirstName(),
                        getBaseAccountDetail().getLastName(),
                        getString(R.string.change_account_name),
                        getString(R.string.your_first_and_last),
                        getString(R.string.button_save),
                        getString(R.string.button_cancel),
                        50,
                        true
                ));
                break;
            case R.id.ll_help_support:
                Utils.showPageUrl("http://support.company.example", this);
                break;
            case R.id.ll_rate_us:
                initFirebaseAnalytics(FirebaseAnalytics.Event.VIEW_ITEM,
                        new FireBaseAnalyticsModel(FirebaseAnalytics.Param.ORIGIN, TAG),
                        new FireBaseAnalyticsModel(FirebaseAnalytics.Param.ITEM_NAME, "Rate Us"));
                Utils.showPageUrl("https://play.google.com/store/apps/details?id=com.zalvora.inigoandroid", this);
                break;
            case R.id.ll_twitter_lookup:
                FragmentRouter.startFragment(getSupportFragmentManager(), TwitterLookupFragment.newInstance());
                break;
            // A Switch toggles itself before its click listener runs, so isChecked() already holds
            // the new state.
            case R.id.swc_notifications:
                InigoSettings.getInstance().setNotificationEnable(mSwitchNotification.isChecked());
                break;
            // initCallService reads the switch's new state and starts or stops the service to
            // match.
            case R.id.swc_call_notifications:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestPermission(this, Manifest.permission.READ_PHONE_STATE);
                } else {
                    initCallService();
                }
                break;
        }
        mDrawer.closeDrawer(GravityCompat.START);
    }

    /**
     * After this the ButterKnife view fields are cleared, so methods that touch views must not run
     * again. A null mProgressDialog turns the progress-dialog methods into no-ops.
     */
    @Override
    public void onCleanUp() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mUnbinder.unbind();
    }

    @Override
    public void actionDrawer() {
        // isDrawerVisible is true even while the drawer is only partly open, so a half-open drawer
        // gets closed.
        if (mDrawer.isDrawerVisible(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            mDrawer.openDrawer(GravityCompat.START);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onUpdateUi(int nActivityCallerCode) {
        // Code 1 toggles the card fragment's panel and posts Integer 0 to EventBus subscribers.
        // Code 2 only posts. Both do nothing unless the card fragment exists.
        switch (nActivityCallerCode) {
            case 1:
                Fragment fragment = FragmentRouter.getInstance(getSupportFragmentManager(), BaseCardFragment.TAG);
                if (fragment != null) {
                    ((BaseCardFragment) fragment).actionPanel();
                    EventBus.getDefault().post(0);
                }
                break;
            case 2:
                if (FragmentRouter.getInstance(getSupportFragmentManager(), BaseCardFragment.TAG) != null) {
                    EventBus.getDefault().post(0);
                }
                break;
        }
    }

    @Subscribe
    @Override
    public void updateAvatar(Picture picture) {
        if (picture != null) {
            ImageUtility.load(this, picture.getUrl(), mAvatar, 2);
        }
    }

    @Override
    public void setDrawerEnabled(boolean isDrawerEnabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer closed and stops the swipe gesture from opening
        // it.
        mDrawer.setDrawerLockMode(isDrawerEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showProgressBar(@NonNull String progressBarTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // While AnimSendFragment is visible, the bar is kept hidden so it does not cover that
        // screen.
        Fragment fragment = fragmentManager.findFragmentByTag(AnimSendFragment.TAG);
        if (fragment != null && fragment.isVisible()) {
            mProgressBarBase.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBarBase.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hideProgressBar(@NonNull String progressBarTag) {
        mProgressBarBase.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Acts as a toggle. A dialog that is already showing or added is dismissed, not shown again.
     * An IllegalStateException, for example from a fragment transaction after state was saved, is
     * swallowed.
     */
    @Override
    public void showProgressDialog(@NonNull String progressDialogTag, boolean isCancelable) {
        try {
            if (!isFinishing() && mProgressDialog != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(AnimSendFragment.TAG);
                if (fragment != null && fragment.isVisible()) {
                    mProgressDialog.dismiss();
                } else if (mProgressDialog.getDialog() != null
                        && (mProgressDialog.getDialog().isShowing() || mProgressDialog.isAdded())) {
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.show(fragmentManager);
                    mProgressDialog.setCancelable(isCancelable);
                }
            }
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public void hideProgressDialog(@NonNull String progressDialogTag) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A feature counts only if its end time in milliseconds is still in the future. Ids 5 to 8 set
     * all five flags, 4 sets two, 2 sets one, and any other unexpired id sets only isPremAccount.
     * Example: one feature with id 4 ending tomorrow makes isPremAccount, isIntroMessagePrem and
     * isScanCardPrem true, and the rest stay false.
     */
    private void initPremFeature() {
        Feature[] premFeatures = InigoSettings.getInstance().getPremFeature();
        if (premFeatures != null) {
            for (Feature feature : premFeatures) {
                long premDiff = feature.getEndPremDate() - System.currentTimeMillis();
                if (premDiff > 0) {
                    if (feature.getId() == 5
                            || feature.getId() == 6
                            || feature.getId() == 7
                            || feature.getId() == 8) {
                        isLogoChosePrem = true;
                        isIntroMessagePrem = true;
                        isUrlPrem = true;
                        isScanCardPrem = true;
                        isExportHistoryPrem = true;
                    } else if (feature.getId() == 4) {
                        isIntroMessagePrem = true;
                        isScanCardPrem = true;
                    } else if (feature.getId() == 2) {
                        isExportHistoryPrem = true;
                    }
                    isPremAccount = true;
                }
            }
        } else {
            // A null array and an array of only expired features both leave the account as free.
            isPremAccount = false;
        }
    }

    /**
     * BufferType.SPANNABLE makes getText() return a Spannable, which is what makes the cast below
     * work. Example: "Upgrade now" with subtext "now" gives index 8 and colours characters 8 to
     * 11. When the subtext is not found, indexOf returns -1 and no span is set.
     */
    private void setColor(TextView view, String fulltext, String subtext, int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        int endIndex = fulltext.indexOf(subtext);
        Spannable str = (Spannable) view.getText();
        if (endIndex >= 0 && endIndex <= str.length()) {
            if (subtext.length() + endIndex <= str.length()) {
                str.setSpan(new ForegroundColorSpan(color), endIndex, subtext.length() + endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * These setters replace any earlier listener. Passing null removes one from the onBackPressed
     * chain.
     */
    public void onBackPressedPagerListener(DrawerVisibilityListener mDrawerVisibilityListener) {
        this.mDrawerVisibilityListener = mDrawerVisibilityListener;
    }

    public void onBackPressedPanelListener(PanelVisibilityListener mPanelVisibilityListener) {
        this.mPanelVisibilityListener = mPanelVisibilityListener;
    }

    public void onBackPressedSearchListener(SearchVisibilityListener mSearchVisibilityListener) {
        this.mSearchVisibilityListener = mSearchVisibilityListener;
    }

    public void onBackPressedContactMenuListener(ContactMenuVisibilityListener contactMenuVisibilityListener) {
        this.mContactMenuVisibilityListener = contactMenuVisibilityListener;
    }

    /**
     * Order 0 turns saving on, creates the app's account through InigoAuthenticator and queues a
     * full save. Order 1 turns saving off and queues a full delete. Any other value, such as -1,
     * does nothing.
     */
    @SuppressLint("SwitchIntDef")
    private void contactOrderCheck(int order) {

        switch (order) {
            case 0:
                InigoSettings.getInstance().setContactSaveEnable(true);
                InigoAuthenticator.createAccountInigo(this, "ACCOUNT_PASSWORD_PLACEHOLDER");
                startModifiyPhoneContacts(this, SaveContactService.ContactOrder.ALL_SAVE);
                break;
            case 1:
                InigoSettings.getInstance().setContactSaveEnable(false);
                startModifiyPhoneContacts(this, SaveContactService.ContactOrder.ALL_DELETE);
                break;
        }
    }

    /**
     * When a contact service is already bound, its threads are stopped, it is unbound and stopped,
     * and the method calls itself. Once unbinding succeeds, mContactServiceBound is false, so the
     * second call takes the bind branch.
     */
    public void deleteContactFromPhone(@NonNull Context context, String accountName, int order) {
        if (!isFinishing()) {
            if (!mContactServiceBound) {
                mSaveContactServiceIntent = new Intent(context, SaveContactService.class).putExtra("ORDER_SERVICE_TASK", order).putExtra("NAME_CONTACT", accountName);
                mContactServiceConnection = new ContactServiceConnection();
                // The service is both bound and started, so it keeps running after unbinding until
                // stopService is called.
                bindService(mSaveContactServiceIntent, mContactServiceConnection, Context.BIND_AUTO_CREATE);
                startService(mSaveContactServiceIntent);
            } else {
                mContactService.stopThreads();
                MainActivity.this.unBindContactService();
                stopService(mSaveContactServiceIntent);
                deleteContactFromPhone(context, accountName, order);
            }
        }
    }

    /**
     * Follows the same restart pattern as deleteContactFromPhone, but passes a single profile
     * under SAVE_CONTACT.
     */
    public void startModifiyPhoneContact(@NonNull Context context, PublicProfile publicProfile, int order) {
        if (!isFinishing()) {
            if (!mContactServiceBound) {
                mSaveContactServiceIntent = new Intent(context, SaveContactService.class).putExtra("ORDER_SERVICE_TASK", order).putExtra("SAVE_CONTACT", publicProfile);
                mContactServiceConnection = new ContactServiceConnection();
                bindService(mSaveContactServiceIntent, mContactServiceConnection, Context.BIND_AUTO_CREATE);
                startService(mSaveContactServiceIntent);
            } else {
                mContactService.stopThreads();
                MainActivity.this.unBindContactService();
                stopService(mSaveContactServiceIntent);
                startModifiyPhoneContact(context, publicProfile, order);
            }
        }
    }

    public void startModifiyPhoneContacts(@NonNull Context context, int order) {
        if (!isFinishing()) {
            // A pending start is cancelled first. For example, switching on and then off within
            // one second runs only the ALL_DELETE start.
            if (mServiceHandler != null) {
                mServiceHandler.removeCallbacksAndMessages(null);
                mServiceHandler = null;
            }
            if (!mContactServiceBound) {
                mServiceHandler = new Handler();
                mServiceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the Runnable, because the activity may start
                        // finishing during the delay.
                        if (!isFinishing()) {
                            mSaveContactServiceIntent = new Intent(context, SaveContactService.class).putExtra("ORDER_SERVICE_TASK", order);
                            mContactServiceConnection = new ContactServiceConnection();
                            MainActivity.this.bindService(mSaveContactServiceIntent, mContactServiceConnection, Context.BIND_AUTO_CREATE);
                            MainActivity.this.startService(mSaveContactServiceIntent);
                        }
                    }
                }, START_CONTACT_SERVICE_DELAY);
            } else {
                // mContactServiceBound becomes true only after onServiceConnected. While a bind is
                // in progress this branch is not taken.
                mContactService.stopThreads();
                MainActivity.this.unBindContactService();
                stopService(mSaveContactServiceIntent);
                startModifiyPhoneContacts(context, order);
            }
        }
    }

    /**
     * Besides unbinding, cancels every notification this app is showing. The bound flag is cleared
     * only when unbindService succeeds.
     */
    private void unBindContactService() {
        if (mContactServiceBound && mContactServiceConnection != null) {
            try {
                unbindService(mContactServiceConnection);
                NotificationManager nMgr = (NotificationManager) MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                mContactServiceBound = false;
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    private void initCallService() {
        // The switch state is the source of truth: it is saved to settings, and the service is
        // then started or stopped to match.
        boolean isCallNotification = mSwitchCallNotification.isChecked();
        InigoSettings.getInstance().setNotificationCallEnable(isCallNotification);
        if (isCallNotification) {
            mCallServiceIntent = new Intent(this, CallService.class);
            if (!mServiceBound) {
                // Started before binding, so the service keeps running when the activity unbinds
                // in onDestroy. The !mServiceBound check avoids a second bind once one has
                // connected.
                startService(mCallServiceIntent);
                bindService(mCallServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // Unbinding alone would leave the started service running, so stopService follows.
            if (mServiceBound) {
                unbindService(mServiceConnection);
                mServiceBound = false;
            }
            if (mCallServiceIntent != null) {
                stopService(mCallServiceIntent);
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onPermissionResultReceived(int typeReq) {
        // Case 9 follows the phone-state check and case 10 the write-contacts check.
        switch (typeReq) {
            case 9:
                if (!isVisibilityPermitionPhoneStateError()) {
                    initCallService();
                } else {
                    // Setting the call switch from code does not trigger onClick, so the setting
                    // is also cleared here by hand.
                    mSwitchCallNotification.setChecked(false);
                    InigoSettings.getInstance().setNotificationCallEnable(false);
                    ViewUtility.showSnackBar(this, getString(R.string.permition_is_not_valid_phone_state));
                }
                break;
            case 10:
                if (!isVisibilityPermitionWriteContactError()) {
                    contactOrderCheck(mOrder);
                } else {
                    InigoSettings.getInstance().setContactSaveEnable(false);
                    ViewUtility.showSnackBar(this, getString(R.string.permition_is_not_valid_write_contact));
                    // The service is stopped, and the switch is reset with its listener detached,
                    // so onCheckedChanged does not ask for the permission again.
                    stopService(new Intent(this, SaveContactService.class));
                    mSwitchContactSave.setOnCheckedChangeListener(null);
                    mSwitchContactSave.setChecked(false);
                    mSwitchContactSave.setOnCheckedChangeListener(this);
                }
                break;
        }
    }

    /**
     * The restart paths call stopThreads on mContactService before unbinding, pairing with the
     * startThreads call made here on connect.
     */
    private class ContactServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SaveContactService.LocalBinder localServiceBinder = (SaveContactService.LocalBinder) service;
            mContactService = localServiceBinder.getService();
            // Work begins only once the binding is live. Until then mContactServiceBound stays
            // false, and the start methods bind afresh.
            mContactService.startThreads();
            mContactServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mContactServiceBound = false;
        }
    }
}
