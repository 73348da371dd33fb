/*
 * Signs in with the LinkedIn SDK as soon as the screen opens, while the looping cover video plays
 * behind a progress view. Without a network connection it shows a notice and finishes at once.
 * Success hands the profile back through setResult and finishes; an error shows a snackbar whose
 * retry action calls signIn again, so sign-in can repeat while the activity stays open. onDestroy
 * stops and releases the cover player.
 */
package com.zalvora.inigoandroid.activitys.auth;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.linkedin.platform.LISessionManager;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.interfaces.SnackBarActionListener;
import com.zalvora.inigoandroid.models.SnackBarActionModel;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.ViewUtility;

import org.json.JSONObject;

/**
 * LinkedIn sign-in. On success the caller receives SOCIAL_API = "linkedin" and, under
 * RESPONSE_API, the LinkedIn profile as a JSON string. A failed sign-in shows its error with a
 * retry action, and the result stays RESULT_CANCELED.
 */
public class LinkedInAuthActivity extends AppCompatActivity implements SnackBarActionListener {

    private static final String LINKEDIN = "linkedin";
    private static final String SOCIAL_API = "socialAPI";
    private static final String RESPONSE_API = "APIResponse";
    /**
     * Space-separated permissions asked of LinkedIn: the basic profile and the email address.
     */
    private static final String SCOPE = "r_liteprofile r_emailaddress";

    private Snackbar mSnackbar;
    private MediaPlayerView mCoverView;
    private LinearLayout mProgressBarBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);

        // Returning here leaves mCoverView null, so onDestroy skips the player cleanup.
        if (!InigoContext.isNetworkAvailable(getApplicationContext())) {
            ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
            finish();
            return;
        }

        // Kept in a field so that every error reuses the same snackbar.
        mSnackbar = ViewUtility.makeSnackBar(findViewById(R.id.baseOauthView));
        // Sign-in runs through the LinkedIn SDK, so the WebView stays hidden.
        findViewById(R.id.oauth_webview).setVisibility(View.INVISIBLE);
        mProgressBarBase = (LinearLayout) findViewById(R.id.ll_progress_base);
        mCoverView = (MediaPlayerView) findViewById(R.id.vv_cover);

        // The player is null when the cover resource is missing or failed to load; then the video,
        // the progress view and the fade-in are all skipped.
        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            mCoverView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // MediaPlayerView prepares the player asynchronously, so it can only be
                    // started here, once preparation has ended.
                    mediaPlayer.start();
                    mProgressBarBase.setVisibility(View.VISIBLE);
                    AnimUtility.animateFadeIn(mCoverView);
                }
            });
        }

        signIn();
    }

    private void signIn() {
        LISessionManager.signIn(this, SCOPE, new LISessionManager.AuthListener() {
            @Override
            public void onAuthSuccess(JSONObject profile) {
                Intent linkedInData = new Intent();
                linkedInData.putExtra(SOCIAL_API, LINKEDIN);
                // The profile travels as a string because an Intent extra cannot hold a
                // JSONObject; the caller parses it back.
                linkedInData.putExtra(RESPONSE_API, profile.toString());
                setResult(RESULT_OK, linkedInData);
                finish();
            }

            @Override
            public void onAuthError(String error) {
                ViewUtility.showSnackBar(LinkedInAuthActivity.this, mSnackbar,
                        LinkedInAuthActivity.this, error, getString(R.string.retry));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is cleared from the view after release, so a later surface callback does not
        // reach a released player.
        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mCoverView.getMediaPlayer();
            mediaPlayer.stop();
            mediaPlayer.release();
            mCoverView.setMediaPlayer(null);
        }
    }

    /**
     * Snackbar actions that carry a model are not used on this screen.
     */
    @Override
    public void onClickActionSnackBar(SnackBarActionModel snackBarActionModel) {

    }

    /**
     * Retry starts the sign-in again.
     */
    @Override
    public void onClickActionSnackBar() {
        signIn();
    }
}
