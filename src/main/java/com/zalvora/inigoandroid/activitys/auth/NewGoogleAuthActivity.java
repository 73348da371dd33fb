/*
 * Runs the Google sign-in flow and returns the signed-in account to the calling activity as JSON.
 * onCreate checks the network, builds sign-in options that request email and profile, and builds a
 * GoogleApiClient auto-managed by this activity. It then launches the Google sign-in intent under
 * RC_SIGN_IN. onActivityResult hands the returned intent to handleSignInResult, which copies the
 * account into a Persona, puts it and the provider name into a result intent, and finishes. Each
 * failure path shows a snackbar whose no-argument action callback launches the sign-in intent
 * again. A looping cover video plays behind the flow and is released in onDestroy.
 */
package com.zalvora.inigoandroid.activitys.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.interfaces.SnackBarActionListener;
import com.zalvora.inigoandroid.models.Persona;
import com.zalvora.inigoandroid.models.SnackBarActionModel;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.ViewUtility;

/**
 * Activity to handle OAuth2
 */

public class NewGoogleAuthActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, SnackBarActionListener {

    private static final String TAG = NewGoogleAuthActivity.class.getSimpleName();
    /**
     * Request code for the sign-in intent; onActivityResult ignores results carrying any other
     * code, and the snackbar retry reuses it.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String GOOGLE = "google";
    /**
     * Result-intent extra keys: SOCIAL_API carries GOOGLE, and RESPONSE_API carries the Persona
     * serialized as JSON.
     */
    private static final String RESPONSE_API = "APIResponse";
    private static final String SOCIAL_API = "socialAPI";
    /**
     * Built only on the online branch of onCreate; enableAutoManage ties its connection to this
     * activity's lifecycle and routes failures to onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mConnectionProgressDialog;
    private Snackbar mSnackbar;
    private MediaPlayerView mCoverView;
    private LinearLayout mProgressBarBase;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oauth);

        // When offline, shows a notice and calls finish(), but onCreate keeps running, so the
        // client, snackbar, cover view and progress dialog stay null.
        if (!InigoContext.isNetworkAvailable(getApplicationContext())) {
            ViewUtility.showSnackBar(this,
                    getString(R.string.notification_no_internet_connection));
            finish();
        } else {
            mSnackbar = ViewUtility.makeSnackBar(findViewById(R.id.baseOauthView));
            mCoverView = (MediaPlayerView) findViewById(R.id.vv_cover);

            // Check if Google Play Services is installed on device
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            // Any result other than SUCCESS shows the Play Services error dialog, with 10 as its
            // request code, before the client is built.
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder
                    (GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();

            if (result != ConnectionResult.SUCCESS) {
                try {
                    // Any exception while getting or showing the dialog is only logged, and the
                    // sign-in flow still continues.
                    final Dialog dialog = googleAPI.getErrorDialog(this, result, 10);
                    dialog.show();
                } catch (Exception exception) {
                    Log.e(TAG, "" + exception);
                }
            }

            // Build Google API Client with requested permissions
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // The WebView from the shared layout is hidden because sign-in goes through the Google
            // intent instead.
            WebView webView = (WebView) findViewById(R.id.oauth_webview);
            webView.setVisibility(View.INVISIBLE);

            // Dismissed in onConnectionFailed if it is showing.
            mConnectionProgressDialog = new ProgressDialog(this);
            mConnectionProgressDialog.setMessage(getString(R.string.loading));
        }

        // Looked up on both branches because the prepared listener below makes it visible.
        mProgressBarBase = (LinearLayout) findViewById(R.id.ll_progress_base);

        // Once the cover's player is prepared, playback starts, the progress area appears and the
        // cover fades in; this is skipped if the view or its player is missing.
        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            mCoverView.getMediaPlayer()
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            mProgressBarBase.setVisibility(View.VISIBLE);
                            AnimUtility.animateFadeIn(mCoverView);
                        }
                    });
        }

        // launch the sign in flow.
        if (!InigoContext.isNetworkAvailable(getApplicationContext())) {
            ViewUtility.showSnackBar(this,
                    getString(R.string.notification_no_internet_connection));
        } else {
            // Network is checked again; only when online is the sign-in picker started, and its
            // result comes back through onActivityResult.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient),
                    RC_SIGN_IN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the cover's player, then clears the view's reference so the released
        // player is not reached through it again.
        if (mCoverView != null) {
            MediaPlayer mediaPlayer = mCoverView.getMediaPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mCoverView.setMediaPlayer(null);
            }
        }
    }

    @Override
    protected void onStop() {
        // When connected, clears the account this client had selected as default, then
        // disconnects.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...)
        if (requestCode == RC_SIGN_IN) {
            // Any non-OK result code, such as a cancel, shows the failure snackbar with a retry
            // action instead of parsing data.
            if (resultCode == RESULT_OK) {
                final GoogleSignInResult result =
                        Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                ViewUtility.showSnackBar(NewGoogleAuthActivity.this, mSnackbar,
                        NewGoogleAuthActivity.this,
                        getString(R.string.google_api_faild),
                        getString(R.string.retry));
            }
        }
    }

    /**
     * Google `SignIn` result handling.
     *
     * @param result sign in result
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        // Three outcomes: success with an account returns RESULT_OK and finishes; success without
        // an account shows an error with an OK action; failure shows a retry snackbar.
        if (result.isSuccess()) {
            GoogleSignInAccount valueAccount = result.getSignInAccount();
            if (valueAccount != null && valueAccount.getAccount() != null) {
                Intent googleData = new Intent();
                googleData.putExtra(SOCIAL_API, GOOGLE);

                Log.d(TAG, "handleSignInResult:" +
                        result.isSuccess() + valueAccount.getAccount());

                // Parse google account to Persona model
                Persona persona = new Persona();
                persona.setId(valueAccount.getId());
                persona.setEmail(valueAccount.getEmail());
                persona.setDisplayName(valueAccount.getDisplayName());
                persona.setFamily_name(valueAccount.getFamilyName());
                persona.setGiven_name(valueAccount.getGivenName());
                // The picture is set only when a photo URL exists; otherwise Persona keeps its
                // default value.
                if (valueAccount.getPhotoUrl() != null) {
                    persona.setPicture(valueAccount.getPhotoUrl().toString());
                }

                // Gson turns the Persona into a JSON string, which the caller reads under the
                // RESPONSE_API key.
                googleData.putExtra(NewGoogleAuthActivity.RESPONSE_API, new Gson().toJson(persona));
                setResult(RESULT_OK, googleData);
                finish();
            } else {
                ViewUtility.showSnackBar(NewGoogleAuthActivity.this, mSnackbar,
                        NewGoogleAuthActivity.this,
                        getString(R.string.google_account_error),
                        getString(android.R.string.ok));
            }
        } else {
            ViewUtility.showSnackBar(NewGoogleAuthActivity.this, mSnackbar,
                    NewGoogleAuthActivity.this,
                    getString(R.string.google_api_faild),
                    getString(R.string.retry));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        // Called by the auto-managed client when it cannot connect; the progress dialog is closed
        // before the retry snackbar is shown.
        if (mConnectionProgressDialog.isShowing()) {
            mConnectionProgressDialog.dismiss();
        }
        ViewUtility.showSnackBar(NewGoogleAuthActivity.this, mSnackbar,
                NewGoogleAuthActivity.this,
                getString(R.string.google_api_faild), getString(R.string.retry));
    }

    /**
     * The model-based variant does nothing here; only the no-argument callback below handles
     * retry.
     */
    @Override
    public void onClickActionSnackBar(SnackBarActionModel snackBarActionModel) {

    }

    @Override
    public void onClickActionSnackBar() {
        // Relaunches sign-in under the same request code, so the new result flows through
        // onActivityResult again.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }
}
