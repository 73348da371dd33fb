/*
 * Shows a paid-plan web page in a WebView, with a video cover and a progress overlay while it
 * loads, and two plan buttons that send a monthly or annual payment request. The URL arrives
 * through the newInstance arguments and onCreate moves it into mUrl. onSaveInstanceState keeps it,
 * onViewCreated loads it, and with no URL the fragment backs out at once. A plan click enqueues
 * getPaid with a PaidCallBack that also gets this fragment as its PaidUrlListener, and
 * startNewPage hides the buttons and loads a new URL in the same WebView. Card colours reach the
 * buttons through changeTheme and mBackStackChangedListener, which onCreate registers and
 * onCleanUp removes along with the view bindings.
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
import android.support.annotation.StringDef;
import android.support.v4.app.FragmentManager;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.MediaPlayerView;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.interfaces.PaidUrlListener;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.PaidCallBack;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaidFragment extends BaseFragment implements PaidUrlListener {

    /**
     * TAG is both the tag the back-stack listener looks the fragment up by and the first argument
     * passed to ColorHelper.applyTheme.
     */
    private static final String TAG = "PaidFragment";
    /**
     * The same key serves the arguments bundle and the saved-state bundle for the page URL.
     */
    private static final String SHOW_URL = "SHOW_URL";
    @BindView(R.id.ll_progress_base)
    LinearLayout mProgressBase;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.vv_cover)
    MediaPlayerView mCoverView;
    @BindView(R.id.paidBtns)
    LinearLayout mPaidBtnsBaseLayout;

    private Unbinder mUnbinder;
    /**
     * Set once in onCreate from the arguments or the saved state and loaded in onViewCreated;
     * startNewPage loads other URLs without changing it.
     */
    private String mUrl;

    /**
     * Re-applies the card theme to the plan buttons when the back stack returns to this fragment.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            // The listener runs on every back-stack change, so theming happens only when this
            // instance and the fragment registered under TAG are both visible.
            if (isVisible()) {
                PaidFragment fragment =
                        (PaidFragment) getFragmentManager()
                                .findFragmentByTag(TAG);
                if (fragment != null && fragment.isVisible()) {
                    // The field is null after unbind, so this check skips theming once the views
                    // are released.
                    if (mPaidBtnsBaseLayout != null) {
                        ColorHelper.applyTheme(
                                TAG,
                                getActivity().getWindow(),
                                ((MainActivity) getActivity()).getDefaultCardColor(),
                                null,
                                initViewArray(mPaidBtnsBaseLayout)
                        );
                    }
                }
            }
        }

    };

    /**
     * This is the same theming the back-stack listener does, but guarded against having no
     * activity, no window or no bound button layout.
     */
    @Override
    public void changeTheme() {
        if (getActivity() != null && getActivity().getWindow() != null && mPaidBtnsBaseLayout != null) {
            ColorHelper.applyTheme(
                    TAG,
                    getActivity().getWindow(),
                    ((MainActivity) getActivity()).getDefaultCardColor(),
                    null,
                    initViewArray(mPaidBtnsBaseLayout)
            );
        }
    }

    /**
     * The URL travels in the arguments; onCreate moves it into mUrl, and onSaveInstanceState keeps
     * it for re-creation.
     */
    public static PaidFragment newInstance(String url) {
        Bundle args = new Bundle();
        PaidFragment fragment = new PaidFragment();
        args.putString(SHOW_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first start the URL comes from the arguments, which are then cleared. On
        // re-creation it comes only from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(SHOW_URL)) {
                    mUrl = getArguments().getString(SHOW_URL);
                }
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(SHOW_URL)) {
                mUrl = savedInstanceState.getString(SHOW_URL);
            }
            savedInstanceState.clear();
        }
        // Only Lollipop and later get the stable-layout flag on the decor view; older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // With a null or empty URL there is nothing to load, so the fragment leaves through the
        // activity's back handling.
        if (InigoTextUtils.isEmpty(mUrl)) getActivity().onBackPressed();

        // This registration is paired with removeOnBackStackChangedListener in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is written even when null, and onCreate reads it back under the same key.
        outState.putString(SHOW_URL, mUrl);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paid, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before every use of the view fields below; onCleanUp releases
        // mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // JavaScript, wide viewport and overview mode let the page lay itself out at its own width
        // and scale down to fit the view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Every callback of this client hides the cover and progress overlay, so the first
        // navigation, the finished load or an error ends the loading state.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                coverVisibility(View.GONE);
                if (!InigoTextUtils.isEmpty(url) && url.startsWith("zalvora://activation")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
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

            // On Marshmallow and later, errors arrive through this overload, which unpacks the
            // request and the error and forwards them to the older overload so both paths hide the
            // overlay.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        // The overlay is shown before loadUrl, so it covers the page until one of the client
        // callbacks above hides it.
        coverVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);

        // Playback starts and the cover fades in only after the media player is prepared, and only
        // if the cover is still bound then.
        if (mCoverView != null && mCoverView.getMediaPlayer() != null) {
            mCoverView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (mCoverView != null) {
                        mediaPlayer.start();
                        AnimUtility.animateFadeIn(mCoverView);
                    }
                }
            });
        }

    }


    /**
     * Both plan buttons share this handler and send the same request except for the PaidType
     * value. The callback gets this fragment both as its owner and as the PaidUrlListener it
     * implements.
     */
    @OnClick({
            R.id.month_paid,
            R.id.year_paid
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.month_paid:
                mRetrofit.create(RetrofitRequests.class)
                        .getPaid("application/json",
                                InigoSettings.getInstance().getToken(),
                                "Android",
                                248,
                                PaidType.MONTHLY
                        )
                        .enqueue(new PaidCallBack(
                                PaidFragment.this,
                                getContext(),
                                this,
                                "POST_PAID_ERROR"));
                break;
            case R.id.year_paid:
                mRetrofit.create(RetrofitRequests.class)
                        .getPaid("application/json",
                                InigoSettings.getInstance().getToken(),
                                "Android",
                                248,
                                PaidType.ANNUALLY
                        )
                        .enqueue(new PaidCallBack(
                                PaidFragment.this,
                                getContext(),
                                this,
                                "POST_PAID_ERROR"));
                break;
        }
    }

    /**
     * Nothing happens once the activity is gone or finishing. Otherwise it hides the plan buttons
     * and loads url in place, leaving mUrl unchanged.
     */
    @Override
    public void startNewPage(String url) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mPaidBtnsBaseLayout.setVisibility(View.GONE);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }

    /**
     * The cover and the progress layout always change together, and nothing changes if either one
     * is unbound.
     */
    private void coverVisibility(int status) {
        if (mCoverView != null && mProgressBase != null) {
            mCoverView.setVisibility(status);
            mProgressBase.setVisibility(status);
        }
    }

    /**
     * A source-retained string set that limits the plan-type argument to these two values for
     * annotation checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            PaidType.MONTHLY,
            PaidType.ANNUALLY
    })
    @interface PaidType {
        String MONTHLY = "monthly";
        String ANNUALLY = "annually";
    }
}
