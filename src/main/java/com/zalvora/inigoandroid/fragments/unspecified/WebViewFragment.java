/*
 * Shows a web page inside a WebView behind a media cover and progress overlay, and hands links
 * with the app's activation scheme to an external activity. The URL arrives through newInstance
 * arguments, is read once in onCreate and is then carried across recreation in saved state.
 * onViewCreated binds views, configures the WebView, shows the overlay and starts loading; the
 * client hides the overlay on the first navigation, finish or error. onDestroy stops and releases
 * the cover's player before unbinding, because unbinding nulls the view fields that cleanup reads.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

public class WebViewFragment extends Fragment {

    public static final String TAG = "WebViewFragment";

    /**
     * Bundle key used both for the creation argument and for the saved-state entry.
     */
    private static final String SHOW_URL = "SHOW_URL";

    private Unbinder mUnbinder;

    private String mUrl;

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.vv_cover)
    MediaPlayerView mCoverView;

    @BindView(R.id.ll_progress_base)
    LinearLayout mProgressBase;

    /**
     * A null url is stored as-is; onViewCreated then falls back to the built-in page, as it does
     * for an empty one.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        WebViewFragment fragment = new WebViewFragment();
        args.putString(SHOW_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(SHOW_URL)) {
                    mUrl = getArguments().getString(SHOW_URL);
                }
                // Arguments are cleared after reading, so later restores rely on the value written
                // in onSaveInstanceState, not on the arguments.
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(SHOW_URL)) {
                mUrl = savedInstanceState.getString(SHOW_URL);
            }
            savedInstanceState.clear();
        }
        // On Lollipop and newer, asks the window to keep a stable layout as system bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Each callback below hides the overlay, so whichever of navigation, finish or error comes
        // first removes it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                coverVisibility(View.GONE);
                if (!InigoTextUtils.isEmpty(url)) {
                    // Activation links are handed to whatever activity handles the intent and
                    // never load in the WebView; returning false lets the WebView load every other
                    // URL itself, including null or empty ones.
                    if (url.startsWith("zalvora://activation")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                coverVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                coverVisibility(View.GONE);
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // On newer platforms errors arrive through this overload, which the platform also
                // uses for sub-resource failures; it forwards to the older one so both paths share
                // one handler.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        coverVisibility(View.VISIBLE);
        // For example, a null or empty mUrl loads the fixed feature page; otherwise mUrl itself is
        // loaded.
        mWebView.loadUrl(InigoTextUtils.isEmpty(mUrl) ? "https://app.example/app-features.html" : mUrl);
        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            // Playback starts only once the player is prepared, and the cover fades in at that
            // point.
            mCoverView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    AnimUtility.animateFadeIn(mCoverView);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network the screen shows a notice and leaves through the activity's back
        // handling, checked on every resume.
        if (!InigoContext.isNetworkAvailable(InigoContext.getApplicationContext())) {
            ViewUtility.showSnackBar(getActivity(), getString(R.string.notification_no_internet_connection));
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SHOW_URL, mUrl);
    }

    private void coverVisibility(int state) {
        // Guards against calls after unbind has nulled the fields, such as late WebView callbacks.
        if (mCoverView != null && mProgressBase != null) {
            mCoverView.setVisibility(state);
            mProgressBase.setVisibility(state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCoverView != null) {
            MediaPlayer mediaPlayer = mCoverView.getMediaPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Dropping the reference keeps the view from holding a released player.
                mCoverView.setMediaPlayer(null);
            }
        }
        FragmentActivity fragmentActivity = getActivity();
        // The theme is reset only when hosted by MainActivity.
        if (fragmentActivity != null && fragmentActivity instanceof MainActivity) {
            ColorHelper.resetTheme(TAG, fragmentActivity.getWindow(),
                    ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
