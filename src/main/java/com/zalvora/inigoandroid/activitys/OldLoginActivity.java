/*
 * Runs a login screen that gets the user's identity in one of two ways: through a Facebook, Google
 * or LinkedIn sign-in activity, or from an email address picked from the device accounts or typed
 * in. It then sends that identity to the backend as a LoginRequest through Retrofit. Each request
 * is handled by a LoginCallBack, which reports back through the listener methods here.
 * onNotValidatedDevice shows an email-validation dialog, onPinValidatedDevice shows a PIN dialog
 * whose buttons resend the request with a PIN or a skip flag, and onUpdateUi reacts to a result
 * code. mMailText is shared state: it holds the last address sent, and the validation and PIN
 * dialogs reuse it.
 */
package com.zalvora.inigoandroid.activitys;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.auth.FacebookAuthActivity;
import com.zalvora.inigoandroid.activitys.auth.LinkedInAuthActivity;
import com.zalvora.inigoandroid.activitys.auth.NewGoogleAuthActivity;
import com.zalvora.inigoandroid.application.InigoApplication;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.dialogs.PinDialogFragment;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.LoginCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.login.LoginDialogListener;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.login.LoginRequest;
import com.zalvora.inigoandroid.utilitys.ViewUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Retrofit;

public class OldLoginActivity extends PermissionActivity implements LoginDialogListener, PermissionListener, DialogFragmentListener {

    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on results that
     * carry one of these three codes.
     */
    public static final int FACEBOOK_ACTIVITY_FOR_RESULT = 1000;
    public static final int LINKED_IN_ACTIVITY_FOR_RESULT = 1001;
    public static final int GOOGLE_ACTIVITY_FOR_RESULT = 1003;

    // Discriminator for handling different API responses
    private static final String SOCIAL_API = "socialAPI";
    /**
     * Extra keys read from an auth activity's result. SOCIAL_API carries the provider name that
     * getSocialAccountDetails switches on, and RESPONSE_API carries the raw response it forwards.
     */
    private static final String RESPONSE_API = "APIResponse";

    /**
     * Discriminates from the pin dialogs, helps to generate TAGs for validation
     */
    private static final String PIN_DIALOG = "PIN_DIALOG";

    /**
     * Used as the analytics origin value, as the argument of showProgressBar and as the prefix of
     * the PIN dialog's fragment tag.
     */
    private static final String TAG = OldLoginActivity.class.getSimpleName();

    @BindView(R.id.circular_progress_bar)
    ProgressBar mProgressBar;

    private Unbinder mUnbinder;
    /**
     * The last address sent or typed. The validation and PIN dialogs read it again later, and both
     * do nothing while it is empty.
     */
    private String mMailText;
    private Intent mAuthenticationIntent;
    /**
     * Request code of the most recently launched auth activity. It is written and used only when
     * that activity is started.
     */
    private int mAuthenticationProvider;
    /**
     * Built on the first onNotValidatedDevice and reused after that. Dismissed in onCleanUp.
     */
    private AlertDialog mValidationDialog;
    /**
     * Replaced with a new fragment on every onPinValidatedDevice call. Dismissed in onCleanUp.
     */
    private PinDialogFragment mPinValidationDialog;
    /**
     * Taken from the application in onCreate. Every request method uses it, so none of them may
     * run before onCreate.
     */
    private Retrofit mRetrofit;

    /**
     * Intent for a plain login. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task
     * and finishes the activities above it.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, OldLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Same as the plain intent, but stores an address under "activation". onCreate then sends a
     * login request for that address at once.
     */
    public static Intent newInstance(Context context, String inviteIntent) {
        Intent intent = new Intent(context, OldLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        extras.putString("activation", inviteIntent);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LINKED_IN_ACTIVITY_FOR_RESULT || requestCode == GOOGLE_ACTIVITY_FOR_RESULT || requestCode == FACEBOOK_ACTIVITY_FOR_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                showProgressBar(TAG);
                getSocialAccountDetails(data.getStringExtra(SOCIAL_API), data.getStringExtra(RESPONSE_API));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views must be bound before the "activation" extra is read, so that getAccountDetails can
        // find mProgressBar.
        mUnbinder = ButterKnife.bind(this);

        ButterKnife.setDebug(true);

        mRetrofit = ((InigoApplication) getApplication()).getRetrofit();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("activation")) {
            mMailText = extras.getString("activation");
            getAccountDetails(mMailText);
        }

        initFirebaseAnalytics("login", new FireBaseAnalyticsModel("origin", TAG), new FireBaseAnalyticsModel("content_type", "Opened"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCleanUp() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (null != mValidationDialog) {
            mValidationDialog.dismiss();
        }

        if (null != mPinValidationDialog) {
            mPinValidationDialog.dismiss();
        }
        mUnbinder.unbind();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onUpdateUi(int resultCode) {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (resultCode == 4) {
            startActivity(SplashActivity.newInstance(this));
        }
    }

    @OnClick({
            R.id.buttonFacebookLogin,
            R.id.buttonGooglePlusLogin,
            R.id.buttonLinkedInLogin,
            R.id.buttonEmailLogin,
            R.id.textViewSecurityNotice
    })
    public void onClick(View view) {

        // The network is checked before the progress bar is shown, so an offline tap only shows a
        // snackbar.
        if (!InigoContext.isNetworkAvailable(getApplicationContext())) {
            ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
            return;
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Each branch first logs the chosen sign-in method to analytics and then starts that path.
        // The security notice branch logs nothing.
        switch (view.getId()) {
            case R.id.buttonFacebookLogin:
                setDefMethod(new FireBaseAnalyticsModel("sign_up_method", "Facebook"));
                getAccountDetailsByFacebook();
                break;
            case R.id.buttonGooglePlusLogin:
                setDefMethod(new FireBaseAnalyticsModel("sign_up_method", "Google+"));
                getAccountDetailsByGooglePlus();
                break;
            case R.id.buttonLinkedInLogin:
                setDefMethod(new FireBaseAnalyticsModel("sign_up_method", "Linkedin"));
                getAccountDetailsByLinkedIn();
                break;
            case R.id.buttonEmailLogin:
                setDefMethod(new FireBaseAnalyticsModel("sign_up_method", "Email"));
                // On API 21 and up, GET_ACCOUNTS is requested first and the dialog opens from
                // onPermissionResultReceived. On lower API levels it opens directly.
                if (Build.VERSION.SDK_INT >= 21) {
                    requestPermission(this, Manifest.permission.GET_ACCOUNTS);
                } else {
                    onEmailLoginClicked(getString(R.string.dialog_title_choose_email), getString(R.string.other_email_tint));
                }
                break;
            case R.id.textViewSecurityNotice:
                getSecurityNotice();
                break;
        }
    }

    /**
     * Logs a "Selected" event with the same origin pair as the "Opened" event in onCreate, plus
     * the sign-in method pair.
     */
    private void setDefMethod(FireBaseAnalyticsModel fireBaseAnalyticsModel) {
        initFirebaseAnalytics("login", new FireBaseAnalyticsModel("origin", TAG), new FireBaseAnalyticsModel("content_type", "Selected"), fireBaseAnalyticsModel);
    }

    /**
     * Each provider method stores the intent and request code, then starts the auth activity. Its
     * result comes back through onActivityResult.
     */
    private void getAccountDetailsByFacebook() {
        mAuthenticationIntent = new Intent(this, FacebookAuthActivity.class);
        mAuthenticationProvider = FACEBOOK_ACTIVITY_FOR_RESULT;

        startActivityForResult(mAuthenticationIntent, mAuthenticationProvider);
    }

    private void getAccountDetailsByGooglePlus() {
        mAuthenticationIntent = new Intent(this, NewGoogleAuthActivity.class);
        mAuthenticationProvider = GOOGLE_ACTIVITY_FOR_RESULT;

        startActivityForResult(mAuthenticationIntent, mAuthenticationProvider);
    }

    private void getAccountDetailsByLinkedIn() {
        mAuthenticationIntent = new Intent(this, LinkedInAuthActivity.class);
        mAuthenticationProvider = LINKED_IN_ACTIVITY_FOR_RESULT;

        startActivityForResult(mAuthenticationIntent, mAuthenticationProvider);
    }

    /**
     * Opens the privacy page in whichever app handles ACTION_VIEW for the URI.
     */
    private void getSecurityNotice() {
        Uri uri = Uri.parse("https://app.example/privacy.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Builds the chooser rows from device account names that match the email pattern. Each row is
     * a one-entry map read by SimpleAdapter through the "Email" key. The dialog combines this list
     * with a free-text field, and both paths send the address through getAccountDetails.
     */
    private void onEmailLoginClicked(String title, String hint) {
        final ArrayList<HashMap<String, String>> addresses = new ArrayList<>();
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+

        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                HashMap<String, String> addr = new HashMap<>();
                addr.put("Email", possibleEmail);
                if (!addresses.contains(addr)) {
                    addresses.add(addr);
                }
            }
        }
        String[] from = {"Email"};
        int[] to = {R.id.textView1};

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, addresses, R.layout.list_item_simple_text, from, to);

        View otherEmailView = this.getLayoutInflater().inflate(R.layout.login_other_imail_layout, null);
        // Kept final so the list and send-button listeners can dismiss it after sending.
        final Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(otherEmailView)
                .setAdapter(simpleAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        HashMap<String, String> selectedAddress = addresses.get(position);
                        mMailText = selectedAddress.get("Email");
                        getAccountDetails(mMailText);
                        dialog.dismiss();
                    }
                }).create();

        final EditText other_mail_edt = (EditText) otherEmailView.findViewById(R.id.other_email_text);
        other_mail_edt.setHint(hint);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMailText = other_mail_edt.getText().toString();
                // Empty input is ignored and the dialog stays open. Input that does not match gets
                // a snackbar with the typed text appended.
                if (TextUtils.isEmpty(mMailText)) {
                    return;
                } else if (emailPattern.matcher(mMailText).matches()) {
                    getAccountDetails(mMailText);
                    dialog.dismiss();
                } else {
                    ViewUtility.showSnackBar(OldLoginActivity.this, getString(R.string.mail_validation) + mMailText);
                }
            }
        };
        otherEmailView.findViewById(R.id.other_email_send).setOnClickListener(onClickListener);

        // The network is checked again because the permission prompt may have taken time.
        if (InigoContext.isNetworkAvailable(getApplicationContext())) {
            dialog.show();
            // The listener is attached after show. It hides the progress bar however the dialog
            // closes: a pick, a send or back.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
        }
    }

    @Override
    public void onNotValidatedDevice() {
        if (!TextUtils.isEmpty(mMailText)) {
            View contentView = getLayoutInflater().inflate(R.layout.dialog_email_validation, null);
            TextView tvDescription = (TextView) contentView.findViewById(R.id.tvEmailAddress);
            tvDescription.setText(String.format(Locale.getDefault(),
                    getString(R.string.message_validate_email), mMailText));
            try {
                // The dialog is built once and reused. Later calls update the shown address,
                // re-attach the dismiss listener and show it if hidden, so repeated responses do
                // not stack dialogs.
                if (mValidationDialog != null) {
                    // A reused dialog still shows the view inflated on its first call, so the new
                    // text is copied into that view rather than attaching contentView.
                    TextView shownDescription = (TextView) mValidationDialog.findViewById(R.id.tvEmailAddress);
                    if (shownDescription != null) {
                        shownDescription.setText(tvDescription.getText());
                    }
                }
                if (mValidationDialog == null) {
                    mValidationDialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.title_validation_required))
                            .setView(contentView)
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.got_it), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // "Got it" clears the stored settings through removeAll, then
                                    // closes without sending anything.
                                    InigoSettings.getInstance().removeAll(OldLoginActivity.this);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.button_log_in), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // "Log in" resends the login request for the same address,
                                    // presumably after the user has validated it.
                                    if (!TextUtils.isEmpty(OldLoginActivity.this.mMailText)) {
                                        OldLoginActivity.this.getAccountDetails(mMailText);
                                    }
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();
                }

                // Set again on every call, so the reused dialog always hides the progress bar when
                // it closes.
                mValidationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                if (!mValidationDialog.isShowing()) {
                    mValidationDialog.show();
                }

            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

    }

    /**
     * Builds a LoginRequest from the installation ID, the constant 248 and the address. 248 is
     * also passed as a separate request argument. The response goes to a LoginCallBack that gets
     * this activity for both of its first two arguments and the error key "AUTH_ERROR".
     */
    private void getAccountDetails(String accountName) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        LoginRequest loginRequest = new LoginRequest(
                InigoSettings.getInstance().getInstallationId(),
                248,
                accountName
        );

        mRetrofit.create(RetrofitRequests.class)
                .getLoginData("application/json", "Android", 248, loginRequest)
                .enqueue(new LoginCallBack(this, this, loginRequest, "AUTH_ERROR"));
    }

    /**
     * Always ends with a new PIN dialog for the current isRetry flag. If an old dialog exists, it
     * is dismissed (only when showing and added), cleared, and the method calls itself once; that
     * second call sees null and shows the new one. Nothing happens while finishing or without an
     * address.
     */
    public void onPinValidatedDevice(boolean isRetry) {
        if (!isFinishing() && !TextUtils.isEmpty(mMailText)) {
            if (null == mPinValidationDialog) {
                mPinValidationDialog = PinDialogFragment.newInstance(getString(R.string.pin_title), mMailText, isRetry);
                mPinValidationDialog.show(this, getSupportFragmentManager(), TAG + PIN_DIALOG);
            } else {
                if ((null != mPinValidationDialog.getDialog()) && mPinValidationDialog.getDialog().isShowing()) {
                    if (mPinValidationDialog.isAdded()) mPinValidationDialog.dismiss();
                }
                mPinValidationDialog = null;
                onPinValidatedDevice(isRetry);
            }
        }
    }

    @Override
    public void onPositiveButtonPressed(String pinNumber) {
        // The PIN from the dialog is sent together with the stored address.
        getRegistrationByPin(mMailText, pinNumber);
    }

    @Override
    public void onNegativeButtonPressed() {
        // Declining the PIN clears the stored settings first, then sends a request flagged as
        // skipping the PIN.
        InigoSettings.getInstance().removeAll(this);
        getSkipRegistrationByPin(mMailText, true);
    }

    /**
     * Differs from getAccountDetails only in passing isSkippingPin to the four-argument
     * LoginRequest constructor.
     */
    private void getSkipRegistrationByPin(String accountName, boolean isSkippingPin) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        LoginRequest loginRequest = new LoginRequest(
                InigoSettings.getInstance().getInstallationId(),
                248,
                accountName,
                isSkippingPin
        );

        mRetrofit.create(RetrofitRequests.class)
                .getLoginData("application/json", "Android", 248, loginRequest)
                .enqueue(new LoginCallBack(this, this, loginRequest, "AUTH_ERROR"));
    }

    /**
     * The parameter mMailText shadows the field. The PIN travels as its own argument to
     * getLoginDataByPin, not inside the request.
     */
    private void getRegistrationByPin(String mMailText, String pinNumber) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        LoginRequest loginRequest = new LoginRequest(
                InigoSettings.getInstance().getInstallationId(),
                248,
                mMailText
        );

        mRetrofit.create(RetrofitRequests.class)
                .getLoginDataByPin("application/json", "Android", 248, pinNumber, loginRequest)
                .enqueue(new LoginCallBack(this, this, loginRequest, "AUTH_ERROR"));
    }

    /**
     * The request carries no address. The provider name picks which setter receives the raw
     * response. A name other than "facebook", "google" or "linkedin" sends the request with none
     * of them set.
     */
    private void getSocialAccountDetails(String socialAPI, String APIResponse) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        LoginRequest loginRequest = new LoginRequest(InigoSettings.getInstance().getInstallationId(), 248);
        switch (socialAPI) {
            case "facebook":
                loginRequest.setFacebookAPIResponse(APIResponse);
                break;
            case "google":
                loginRequest.setGooglePlusAPIResponse(APIResponse);
                break;
            case "linkedin":
                loginRequest.setLinkedInAPIResponse(APIResponse);
                break;
        }

        mRetrofit.create(RetrofitRequests.class)
                .getLoginData("application/json", "Android", 248, loginRequest)
                .enqueue(new LoginCallBack(this, this, loginRequest, "AUTH_ERROR"));
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onPermissionResultReceived(int permissionState) {
        // Only permissionState 8 opens the email dialog. When isVisibilityPermitionAccountsError
        // is true, the dialog uses the enter-email title and the example hint instead of the
        // choose-email pair.
        if (permissionState == 8) {
            if (!isVisibilityPermitionAccountsError()) {
                onEmailLoginClicked(getString(R.string.dialog_title_choose_email), getString(R.string.other_email_tint));
            } else {
                onEmailLoginClicked(getString(R.string.dialog_title_enter_email), getString(R.string.hint_example_email));
            }
        }
    }
}
