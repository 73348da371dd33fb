/*
 * Signs the user in through the Facebook SDK's Session API and returns their profile JSON to the
 * calling activity. onCreate picks, restores or creates the active Session, can suppress single
 * sign-on (SUPPRESS_SSO extra) or log out (LOG_OUT extra), and opens the session for reading. Each
 * session state change goes through callback to onSessionStateChange. Once the session is open,
 * makeMeRequest fetches /me, makeMePictureRequest fetches a 500x500 picture URL and swaps it into
 * the stored JSON, and completeResultAndFinilize returns RESULT_OK with the result.
 * UiLifecycleHelper receives the activity's lifecycle calls.
 */
package com.zalvora.inigoandroid.activitys.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.ViewUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthActivity extends AppCompatActivity {
    private ProgressDialog mConnectionProgressDialog;

    /**
     * Null when onCreate took the offline branch, which is why the lifecycle methods check it
     * first.
     */
    private UiLifecycleHelper uiHelper;

    /**
     * Profile JSON from /me as text, later edited by addPictureToResponseToServer and returned
     * under RESPONSE_API.
     */
    private String responseToServer;

    private static final String PICTURE = "picture";

    private static final String DATA = "data";

    /**
     * The concatenation gives a single comma-separated Graph fields list; "picture" must stay in
     * it because addPictureToResponseToServer looks up picture.data.url.
     */
    private static final String FIELDS_LIST = "id,picture,link,email,name," + "location,hometown,website," + "quotes,first_name,last_name,gender";

    private static final String FIELDS = "fields";

    private static final String SUPPRESS_SSO = "SUPPRESS_SSO";

    private static final String SOCIAL_API = "socialAPI";

    private static final String RESPONSE_API = "APIResponse";

    private static final String LOG_OUT = "LOG_OUT";

    private static final String REDIRECT = "redirect";

    private static final String HEIGHT = "height";

    private static final String WIDTH = "width";

    private static final String TYPE = "type";

    /**
     * Only results with this request code are forwarded to uiHelper.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;

    /**
     * Sent both as height and as width, so the requested picture is square.
     */
    private static final String PICTURE_SIZE = "500";

    private static final String PICTURE_TYPE = "normal";

    /**
     * Called with redirect=false, the Graph API answers with JSON holding the picture URL instead
     * of the image bytes.
     */
    private static final String GRAPH_PATH_PICTURE = "/me/picture";

    private static final String GRAPH_PATH = "/me";

    private static final String URL = "url";

    private static final String TAG = FacebookAuthActivity.class.getSimpleName();

    private LinearLayout mProgressBarBase;

    private MediaPlayerView mCoverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);

        if (!InigoContext.isNetworkAvailable(getApplicationContext())) {
            ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
            finish();
        } else {

            WebView webView = (WebView) findViewById(R.id.oauth_webview);
            webView.setVisibility(View.INVISIBLE);

            mCoverView = (MediaPlayerView) findViewById(R.id.vv_cover);

            mConnectionProgressDialog = new ProgressDialog(this);
            mConnectionProgressDialog.setCancelable(true);
            mConnectionProgressDialog.setMessage(getString(R.string.loading));

            uiHelper = new UiLifecycleHelper(this, callback);
            uiHelper.onCreate(savedInstanceState);

            Intent intent = getIntent();
            boolean suppressSso = intent.getBooleanExtra(SUPPRESS_SSO, false);

            if (suppressSso) {
                // With SUPPRESS_SSO a fresh, unopened session replaces any active one; it skips
                // the block below and is opened at the final check with SSO suppressed.
                Session.setActiveSession(new Session(this));
            }

            boolean logOut = intent.getBooleanExtra(LOG_OUT, false);
            Session session = Session.getActiveSession();

            // No active session: restore one from saved state if possible, otherwise create and
            // open a new one, suppressing SSO if either flag is set.
            if (session == null) {
                if (savedInstanceState != null) {
                    session = Session.restoreSession(this, null, callback, savedInstanceState);
                }

                if (session == null) {
                    session = new Session(this);
                    Session.OpenRequest openRequest = new Session.OpenRequest(this);

                    if (suppressSso | logOut) {
                        openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
                    }

                    session.openForRead(openRequest);
                }
                Session.setActiveSession(session);
            }

            // Logout ends here: the cached token is cleared and the activity finishes without
            // setResult, so the caller receives RESULT_CANCELED.
            if (logOut) {
                session.closeAndClearTokenInformation();
                finish();
                return;
            }


            // A closed Session cannot be reopened, so openActiveSession creates and opens a new
            // one, allowing the login UI.
            if (session.isClosed()) {
                Session.openActiveSession(this, true, callback);
                return;
            }

            // A session that is already open, or still opening, gets no new open request.
            if (!session.isOpened() && session.getState() != SessionState.OPENING) {
                Session.setActiveSession(session);
                Session.OpenRequest openRequest = new Session.OpenRequest(this).setCallback(callback);

                if (suppressSso) {
                    openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
                }
                session.openForRead(openRequest);
            }
        }

        // Also runs after the offline branch; there mCoverView was never looked up, so no prepared
        // listener is attached.
        mProgressBarBase = (LinearLayout) findViewById(R.id.ll_progress_base);

        if (mCoverView != null && mCoverView.getMediaPlayer() != null)
            mCoverView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();

                    mProgressBarBase.setVisibility(View.VISIBLE);
                    AnimUtility.animateFadeIn(mCoverView);
                }
            });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The dialog is shown on every start and dismissed in onStop; it is null when onCreate
        // took the offline branch.
        if (mConnectionProgressDialog != null && !mConnectionProgressDialog.isShowing())
            mConnectionProgressDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (uiHelper != null)
            uiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uiHelper != null)
            uiHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConnectionProgressDialog.isShowing())
            mConnectionProgressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 0 is the value of RESULT_CANCELED; a cancelled login returns an empty intent to the
        // caller.
        if (resultCode == RESULT_CANCELED) {
            setResult(0, new Intent());
            finish();
        }

        if (requestCode == REAUTH_ACTIVITY_CODE) {
            uiHelper.onActivityResult(requestCode, resultCode, intent);
        }

        // Every result goes to the active session so that a login started through the SDK can
        // complete.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The token is cleared on each destroy, so the next run must sign in again.
        if (uiHelper != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
            uiHelper.onDestroy();
        }

        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mCoverView.getMediaPlayer();

            mediaPlayer.stop();
            mediaPlayer.release();
            mCoverView.setMediaPlayer(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (uiHelper != null)
            uiHelper.onSaveInstanceState(outState);
    }

    /**
     * State and exception are ignored; every change just re-checks the session.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session);
        }
    };

    /**
     * Only an open session with network available starts the profile request.
     */
    private void onSessionStateChange(Session session) {
        if (InigoContext.isNetworkAvailable(getApplicationContext())) {
            if (session != null && session.isOpened()) {
                makeMeRequest(session);
            }
        } else {
            ViewUtility.showSnackBar(this, getString(R.string.notification_no_internet_connection));
        }
    }

    // Create the graph requests asynchronously
    private void makeMeRequest(final Session session) {
        Bundle bundleParametrs = new Bundle();
        // Limits the /me response to the fields in FIELDS_LIST.
        bundleParametrs.putString(FIELDS, FIELDS_LIST);

        Request requestProfile = new Request(session, GRAPH_PATH, bundleParametrs, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject resultGraphObject = response.getGraphObject();
                // A null graph object means the profile request failed; that case returns
                // RESULT_CANCELED.
                if (resultGraphObject != null) {

                    JSONObject responseJson = resultGraphObject.getInnerJSONObject();
                    responseToServer = responseJson.toString();

                    // The picture request starts only after the profile is stored, so the URL swap
                    // has JSON to edit.
                    makeMePictureRequest(session);
                } else {
                    ViewUtility.showSnackBar(FacebookAuthActivity.this, getString(R.string.notification_something_went_wrong));
                    mConnectionProgressDialog.dismiss();
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        });
        requestProfile.executeAsync();
    }

    private void makeMePictureRequest(final Session session) {
        Bundle params = new Bundle();
        params.putBoolean(REDIRECT, false);
        params.putString(HEIGHT, PICTURE_SIZE);
        params.putString(TYPE, PICTURE_TYPE);
        params.putString(WIDTH, PICTURE_SIZE);

        Request request = new Request(session, GRAPH_PATH_PICTURE, params, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response1) {
                GraphObject resultGraphObject = response1.getGraphObject();
                FacebookRequestError error = response1.getError();

                if (resultGraphObject != null) {
                    // The data property is turned into text and parsed again to read its url. A
                    // JSONException, or an error with no data, only shows a snackbar; a null graph
                    // object with an error also cancels and finishes.
                    if (resultGraphObject.getProperty(DATA) != null) {
                        try {
                            JSONObject resultJSON = new JSONObject(resultGraphObject.getProperty(DATA).toString());
                            String url = resultJSON.getString(URL);

                            addPictureToResponseToServer(url);
                            completeResultAndFinilize();
                        } catch (JSONException e) {
                            ViewUtility.showSnackBar(FacebookAuthActivity.this, getString(R.string.notification_something_went_wrong));
                        }
                    } else if (error != null) {
                        ViewUtility.showSnackBar(FacebookAuthActivity.this, getString(R.string.notification_something_went_wrong));
                    }
                } else if (error != null) {
                    ViewUtility.showSnackBar(FacebookAuthActivity.this, getString(R.string.notification_something_went_wrong));
                    mConnectionProgressDialog.dismiss();
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Reads the current picture.data.url from the stored JSON, quotes it as a JSON string and
     * replaces that literal in the text; e.g. old value "a.jpg" with new "b.jpg" turns "\"a.jpg\""
     * into "\"b.jpg\"". A null or empty URL, or a parse failure, leaves the text unchanged.
     */
    private void addPictureToResponseToServer(String url) {
        if (url != null && !url.isEmpty()) {
            try {
                JSONObject response = new JSONObject(responseToServer);
                JSONObject picture = response.getJSONObject(PICTURE);
                JSONObject data = picture.getJSONObject(DATA);

                String oldUrl = data.getString(URL);
                oldUrl = JSONObject.quote(oldUrl);
                String newUrl = "\"" + url + "\"";
                responseToServer = responseToServer.replace(oldUrl, newUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the provider name and the profile JSON to the caller as RESULT_OK.
     */
    private void completeResultAndFinilize() {
        mConnectionProgressDialog.dismiss();

        Intent callerIntent = new Intent();
        callerIntent.putExtra(SOCIAL_API, "facebook");
        callerIntent.putExtra(RESPONSE_API, responseToServer);

        setResult(RESULT_OK, callerIntent);
        finish();
    }
}
