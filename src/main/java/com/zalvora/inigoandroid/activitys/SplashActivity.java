/*
 * Shows the splash screen with a cover video while a SplashController decides where the app goes
 * next. onCreate binds the views with ButterKnife, builds the controller (with a profile id when
 * newInstance(Context, String) supplied one) and waits for the cover's media player to be prepared
 * before playing it and fading it in. onResume stores an activation token from the launching
 * intent's data URI. It then either sends an offline user straight to the login screen or asks the
 * controller to check user data. onUpdateUi turns a ScreenType into the next activity and finishes
 * the task affinity, and onDestroy stops and releases the cover player.
 */
package com.zalvora.inigoandroid.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.controllers.SplashController;
import com.zalvora.inigoandroid.models.notification.BaseInigoNotificationModel;
import com.zalvora.inigoandroid.models.notification.TextPlainModel;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Extras key under which newInstance(Context, String) stores the profile id that onCreate
     * hands to the SplashController.
     */
    private static final String DEFAULT_PROFILE_ID = "DEFAULT_PROFILE_ID";

    /**
     * Handle returned by ButterKnife.bind; onCleanUp uses it to null the three bound view fields.
     */
    private Unbinder mUnbinder;

    private SplashController mSplashController;

    /**
     * Bound fields are package-visible because SplashActivity_ViewBinding assigns them directly;
     * they become null after onCleanUp.
     */
    @BindView(R.id.vv_cover)
    MediaPlayerView mCoverView;

    @BindView(R.id.ll_progress_base)
    LinearLayout    mProgressBarBase;

    @BindView(R.id.tv_message_progress)
    TextView        mProgressMessage;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities above an existing SplashActivity
     * in the task rather than stacking a second copy.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent newInstance(Context context, String key) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT_PROFILE_ID, key);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mUnbinder = ButterKnife.bind(this);
        ButterKnife.setDebug(true);
        Logger.setDebug(true);

        Bundle bundle = getIntent().getExtras();
        // The profile-id constructor is used only when the extra is present; any other launch,
        // including one with no extras at all, uses the plain constructor.
        if (bundle != null && bundle.containsKey(DEFAULT_PROFILE_ID)) {
            mSplashController = new SplashController(this, bundle.getString(DEFAULT_PROFILE_ID));
            bundle.remove(DEFAULT_PROFILE_ID);
        } else {
            mSplashController = new SplashController(this);
        }

        // Playback and the progress layout wait for the prepared callback, so nothing is shown
        // before the video can start; the inner null checks cover the views being unbound by the
        // time the callback fires.
        if (mCoverView != null && mCoverView.getMediaPlayer() != null)
            mCoverView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();

                    if (mProgressBarBase != null && mCoverView != null) {
                        mProgressBarBase.setVisibility(View.VISIBLE);
                        AnimUtility.animateFadeIn(mCoverView);
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and releases the player, then detaches it from the view so the view no longer
        // holds a released player; mCoverView is null here if onCleanUp has already unbound it.
        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mCoverView.getMediaPlayer();
            mediaPlayer.stop();
            mediaPlayer.release();
            mCoverView.setMediaPlayer(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips all routing once the activity is finishing, for example after onUpdateUi has
        // called finishAffinity.
        if (!isFinishing()) {
            Uri data = getIntent().getData();
            initActivation(data);

            // When offline the controller is not consulted at all and the login screen is opened
            // directly.
            if (!InigoContext.isNetworkAvailable(getApplicationContext())) {
                ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
                startActivity(OldLoginActivity.newInstance(this));
            } else {
                mSplashController.checkUserData(this);
            }
        }
    }

    /**
     * Keeps the text after the last '/' as the token; e.g. a hierarchical URI whose path ends in
     * /activation/abc123 yields token abc123, and because the match is a case-insensitive
     * substring test on the whole URI, it is stored. A URI ending in '/' gives an empty token.
     */
    private void initActivation(Uri data) {
        if (data != null && data.isHierarchical()) {
            String dataStr = data.toString();
            String token = dataStr.substring(dataStr.lastIndexOf('/') + 1);

            if (dataStr.toLowerCase().contains("activation".toLowerCase())) {
                InigoSettings.getInstance().removeDataNewActivation(this);
                InigoSettings.getInstance().setTokenId(token);
            } else if (dataStr.toLowerCase().contains("launch".toLowerCase())) {
            } else if (dataStr.toLowerCase().contains("PIN".toLowerCase())) {
            }
        }
    }

    /**
     * Runs the ButterKnife unbinder; a second call throws IllegalStateException from the binding's
     * unbind.
     */
    @Override
    public void onCleanUp() {
        mUnbinder.unbind();
    }

    /**
     * Five of the seven ScreenType values have a case, which is why the SwitchIntDef lint check is
     * suppressed.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    public void onUpdateUi(@ScreenType int screenType) {

        if (!isFinishing()) {

            switch (screenType) {
                case ScreenType.LOGIN_SCR:
                    // TextUtils.isEmpty treats null as empty, so login gets the stored token only
                    // when one is actually set.
                    if (TextUtils.isEmpty(InigoSettings.getInstance().getToken())) {
                        startActivity(OldLoginActivity.newInstance(this));
                    } else {
                        startActivity(OldLoginActivity.newInstance(this, InigoSettings.getInstance().getToken()));
                    }
                    break;
                case ScreenType.MAIN_SCR_ACTION_SCENA:

                    Intent intent = getIntent();

                    // Q: вот тут я открываю основную активность
                    if (intent != null && intent.hasExtra("NOTIFICATION_OBJECT")) {

                        // A launch from a notification carries a parcelable under
                        // NOTIFICATION_OBJECT, and that parcelable takes priority over share
                        // handling and the user database check.
                        BaseInigoNotificationModel baseInigoNotificationModel = intent.getParcelableExtra(
                                "NOTIFICATION_OBJECT");

                        startActivity(MainActivity.newInstance(this, baseInigoNotificationModel));
                    } else {

                        if (InigoSettings.getInstance().isUserDbExist()) {

                            // Only an ACTION_SEND share intent is turned into a TextPlainModel;
                            // any other action opens the plain main screen.
                            if (intent != null &&
                                    !TextUtils.isEmpty(intent.getAction()) &&
                                    TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)) {

                                String subjst = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                                String text = intent.getStringExtra(Intent.EXTRA_TEXT);

                                // Either part is enough; e.g. subject "Hi" with no text gives
                                // TextPlainModel("Hi", "") because a null text is replaced by an
                                // empty string, while a null subject is passed on as null.
                                if (!InigoTextUtils.isEmpty(text) || !InigoTextUtils.isEmpty(subjst)) {
                                    startActivity(MainActivity.newInstance(this, new TextPlainModel(subjst, text != null ? text : "")));
                                } else {
                                    startActivity(MainActivity.newInstance(this));
                                }
                            } else {
                                startActivity(MainActivity.newInstance(this));
                            }
                        } else {
                            startActivity(OldLoginActivity.newInstance(this));
                        }
                    }
                    break;
                // Both values open the main screen without extra data.
                case ScreenType.MAIN_SCR_ACTION_PANEL:
                case ScreenType.MAIN_SCR_INIT_CARD:
                    startActivity(MainActivity.newInstance(this));
                    break;
                case ScreenType.ONBOARD_SCR:
                    startActivity(OnBoardActivity.newInstance(this));
                    break;
            }

            // Runs after whichever activity was started, for any screenType; it finishes this
            // activity and those below it in the task that share its affinity, so Back cannot
            // return to the splash.
            ActivityCompat.finishAffinity(this);
        }
    }

    /**
     * SOURCE retention means ScreenType exists only for lint checks; at runtime the values are
     * plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ScreenType.LOGIN_SCR,
             ScreenType.MAIN_SCR_ACTION_PANEL,
             ScreenType.MAIN_SCR_INIT_CARD,
             ScreenType.LOGIN_SCR_ACTIVATION,
             ScreenType.SPLASH_SCR_ACTIVATION,
             ScreenType.ONBOARD_SCR,
             ScreenType.MAIN_SCR_ACTION_SCENA})

    public @interface ScreenType {

        int LOGIN_SCR             = 0x0;

        int MAIN_SCR_ACTION_PANEL = 0x1;

        int MAIN_SCR_INIT_CARD    = 0x2;

        int LOGIN_SCR_ACTIVATION  = 0x3;

        int SPLASH_SCR_ACTIVATION = 0x4;

        int ONBOARD_SCR           = 0x5;

        int MAIN_SCR_ACTION_SCENA = 0x6;
    }
}
