/*
 * Shows the user's default public profile as a card, with this month's share, view and click
 * totals above it, and opens the preview, share and create-card screens. onInitCardDefault fills
 * one face of a FlipCardView and flips to it, or shows the empty view when there is no default
 * profile. timeUpdaterRunnable fetches stats through Retrofit every ten minutes while the card
 * screen is the active fragment, and the callback hands the result to sendStatsData. The time of
 * the next fetch is stored in InigoSettings so that a pause and resume keep the same ten-minute
 * rhythm. The share button is blocked while its reveal animation runs, and EventBus subscriptions
 * refresh the card when profiles change.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.interfaces.BaseCardController;
import com.zalvora.inigoandroid.interfaces.request.GetStatsRequestListener;
import com.zalvora.inigoandroid.interfaces.ui.EventBusCardUpdateController;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.CardStatsCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.CardStats;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.animations.pulsAnimation.RippleBackground;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kom.dv.zp.animatefragement.FragmentAnimationUtils;
import kom.dv.zp.animatefragement.RevealAnimationSetting;
import kom.dv.zp.cardfliper.FlipCardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CardsFragment extends BaseFragment implements EventBusCardUpdateController, GetStatsRequestListener, SwipeRefreshLayout.OnRefreshListener, FragmentAnimationUtils.TransitionEndListener {

    private static final String TAG = "CardsFragment";
    /**
     * Bundle key for the last CardStats; it is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATS_ITEM = "STATS_ITEM";
    private static final float LETTER_SPACING = 0.14f;
    /**
     * Polling interval in minutes: 10 * 60 * 1000 = 600000 ms between stats requests.
     */
    private static final int DELAY_MINUTE = 10;
    private static final int FLIP_CARD_DURATION = 1000;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.top_panel)
    LinearLayout mTopheader;
    @BindView(R.id.baseCard)
    RelativeLayout mBaseContainer;
    @BindView(R.id.easyFlipView)
    FlipCardView mFlipCardView;
    @BindView(R.id.first_card)
    FrameLayout mFirstCardContainer;
    @BindView(R.id.second_card)
    FrameLayout mSecondCardContainer;

    @BindView(R.id.btn_show_cards)
    TextView mMoreCards;
    @BindView(R.id.tv_clicks_label)
    TextView mClicksLabel;
    @BindView(R.id.tv_views_label)
    TextView mViewsLabel;
    @BindView(R.id.tv_shares_label)
    TextView mSharesLabel;

    @BindView(R.id.tv_clicks)
    TextView mClicks;
    @BindView(R.id.tv_month)
    TextView mMonth;
    @BindView(R.id.tv_shared)
    TextView mShared;
    @BindView(R.id.tv_views)
    TextView mViews;

    @BindView(R.id.tv_empty_card_view)
    LinearLayout mEmptyView;

    /**
     * This field and the card view fields below it point into whichever card container
     * addCardLayout filled last.
     */
    private FloatingActionButton mShare;

    private CardView mCardView;
    private RippleBackground mPulsatorLayout;
    private BaseCardController mBaseCardListener;
    private ImageView mCardBackground;
    private TextView mCardName, mCardDescription;
    private LinearLayout mPreviewCard;
    private CardStats mCardStats;
    /**
     * Created with the fragment, so it posts to the thread that built the fragment;
     * timeUpdaterRunnable runs here.
     */
    private Handler mHandler = new Handler();
    private Unbinder mUnbinder;
    private FragmentAnimationUtils mFragmentAnimationUtils;
    /**
     * Set while the Lollipop share reveal animation runs; every click handler in the fragment
     * returns early until endFragmentAnimation clears it.
     */
    private boolean isShareBtnBlock;

    /**
     * Set by startShareFragment and read once in onResume, which opens ShareFragment with
     * mPhoneToShare and then clears it.
     */
    private boolean mAutoStartShareFragment;
    private String mPhoneToShare;

    /**
     * Absolute wall-clock time in ms of the next scheduled stats request; onPause saves it so a
     * later resume can schedule the remaining delay.
     */
    private long mShowTime;


    public static CardsFragment newInstance() {
        return new CardsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores stats cached by onSaveInstanceState so onResume can show them again without an
        // immediate request. The bundle is then emptied, so later callbacks that receive the same
        // Bundle find no entries.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATS_ITEM))
                mCardStats = savedInstanceState.getParcelable(STATS_ITEM);
            savedInstanceState.clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cards, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMonth.setLetterSpacing(LETTER_SPACING);
            mSharesLabel.setLetterSpacing(LETTER_SPACING);
            mViewsLabel.setLetterSpacing(LETTER_SPACING);
            mClicksLabel.setLetterSpacing(LETTER_SPACING);
            mMoreCards.setLetterSpacing(LETTER_SPACING);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Builds the card, or the empty state, at once, before any EventBus event arrives.
        onInitCardDefault(0);
        mBaseCardListener = (BaseCardController) mFragmentManager.findFragmentByTag(BaseCardFragment.TAG);
        mFlipCardView.setFlipDuration(FLIP_CARD_DURATION);
        mFlipCardView.setFlipEnabled(true);
        // The stats header starts transparent and only becomes visible when sendStatsData fades it
        // in.
        mTopheader.setAlpha(0.0f);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATS_ITEM, mCardStats);
    }

    @Override
    public void onRefresh() {
        // Without a default profile there is nothing to fetch, so the spinner is stopped at once.
        // Otherwise it keeps spinning until the stats callback ends the refresh.
        if (mBaseAccountDetail.getDefaultPublicProfile() != null)
            resetCardStatsImmediately();
        else
            hideRefresh();
    }

    @Override
    public void hideRefresh() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chooses between three cases. If the stats-changed flag is set, it fetches now and clears
        // the flag. If stats are cached, it redraws them and waits out the rest of the stored
        // interval. With nothing cached, it fetches now. For example, if the next request was
        // stored for 10:10:00 and the fragment resumes at 10:06:00, the delay is 240000 ms. If the
        // time has already passed, the negative delay makes the Handler run the request at once.
        if (mBaseAccountDetail.getDefaultPublicProfile() != null) {
            if (InigoSettings.getInstance().isStatsChanged()) {
                resetCardStatsImmediately();
                InigoSettings.getInstance().setStatsChanged(false);
            } else if (mHandler != null && timeUpdaterRunnable != null) {
                if (mCardStats != null) {
                    sendStatsData(mCardStats);
                    mHandler.postDelayed(timeUpdaterRunnable, InigoSettings.getInstance().getNextRequestTime() - System.currentTimeMillis());
                } else {
                    resetCardStatsImmediately();
                }
            }
        }
        // Rebuilt on every resume because onCleanUp releases it and sets it to null.
        mFragmentAnimationUtils = new FragmentAnimationUtils(getContext(), ContextCompat.getColor(getContext(), R.color.colorAccent),
                null, InigoContext.getDimen(R.dimen.big_avatar_size_x16));

        // The flag is cleared before the fragment is started, so the pending share request opens
        // at most once.
        if (mAutoStartShareFragment) {
            mAutoStartShareFragment = false;
            FragmentRouter.startFragment(mFragmentManager, ShareFragment.newInstance(1, getBaseAccountDetail().getDefaultPublicProfile(), false, mPhoneToShare));
        }
    }

    @Override
    public void onPause() {
        // Stops polling while the fragment is not visible and saves the next due time so that
        // onResume or onInitCardDefault can continue the schedule.
        mHandler.removeCallbacks(timeUpdaterRunnable);
        InigoSettings.getInstance().setNextRequestTime(mShowTime);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check avoids EventBus rejecting a second registration of the same
        // subscriber when the fragment is attached again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void addCardLayout(FrameLayout cardLayout) {
        // Old card views are removed first so that each container holds one inflated card.
        cardLayout.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_card, cardLayout, false);
        cardLayout.addView(view);
        view.setVisibility(View.VISIBLE);
        mCardView = cardLayout.findViewById(R.id.card_header);
        mCardBackground = cardLayout.findViewById(R.id.main_card_background);
        mCardDescription = cardLayout.findViewById(R.id.tv_card_description);
        mCardName = cardLayout.findViewById(R.id.tv_card_name);
        mPulsatorLayout = cardLayout.findViewById(R.id.content);
        mShare = cardLayout.findViewById(R.id.iv_share);
        mPreviewCard = cardLayout.findViewById(R.id.ll_preview_card_layout);
        mPulsatorLayout.startRippleAnimation();
        // The preview and share listeners are attached to the new card each time it is inflated.
        // Both respect isShareBtnBlock.
        mPreviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShareBtnBlock) {
                    startPreviewFragment();
                }
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShareBtnBlock) {
                    // From API 21 a circular reveal runs first and ShareFragment opens in
                    // endFragmentAnimation. Older devices open it at once, with false as the third
                    // argument.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        isShareBtnBlock = true;
                        initFragmentAnimation();
                    } else {
                        FragmentRouter.startFragment(mFragmentManager, ShareFragment.newInstance(1, getBaseAccountDetail().getDefaultPublicProfile(), false));
                    }
                }
            }
        });

    }

    /**
     * Also an EventBus subscriber for Integer events, so other screens can post an event to
     * rebuild the card.
     */
    @Subscribe
    @Override
    public void onInitCardDefault(Integer position) {
        PublicProfile profile = mBaseAccountDetail.getDefaultPublicProfile();
        // The views are checked for null because ButterKnife's unbind sets bound fields to null,
        // and an EventBus event can arrive after onCleanUp.
        if (mHandler != null && mFlipCardView != null && mEmptyView != null && mTopheader != null && mMonth != null) {
            if (profile != null) {
                // Fills the container for the side currently shown and then flips. initEducation
                // and initFragmentAnimation use the opposite isFrontSide test to find that same
                // container after the flip.
                if (mFlipCardView.isFrontSide())
                    addCardLayout(mFirstCardContainer);
                else
                    addCardLayout(mSecondCardContainer);
                mFlipCardView.flipTheView();

                // Keeps the stored polling schedule unless stats are flagged as changed, in which
                // case it fetches at once.
                if (!InigoSettings.getInstance().isStatsChanged()) {
                    mHandler.postDelayed(timeUpdaterRunnable, InigoSettings.getInstance().getNextRequestTime() - System.currentTimeMillis());
                } else {
                    resetCardStatsImmediately();
                }


                mEmptyView.setVisibility(View.INVISIBLE);
                mTopheader.setVisibility(View.VISIBLE);
                if (mShare != null && mCardName != null && mCardDescription != null && mCardBackground != null) {
                    mShare.show();
                    ImageUtility.load(getActivity(), profile.getBackgroundPictureURL(), mCardBackground, 3);
                    mCardName.setText(profile.getTitle());
                    mCardDescription.setText(profile.getDescription());

                    if (InigoSettings.getInstance().isEdCardEnable())
                        initEducation();
                }
            } else {
                // Without a default profile, the counters are zeroed, the empty view replaces the
                // stats header and both card faces are cleared.
                resetStats();
                if (mEmptyView != null && mTopheader != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mTopheader.setVisibility(View.INVISIBLE);
                }
                if (mFirstCardContainer != null)
                    Utils.cleanUp(mFirstCardContainer);
                if (mSecondCardContainer != null)
                    Utils.cleanUp(mSecondCardContainer);
            }
        }
    }

    private void resetCardStatsImmediately() {
        // Hides the header until the new stats arrive. The zero delay puts the request on the
        // Handler's queue instead of running it inline.
        mTopheader.setAlpha(0.0f);
        mHandler.postDelayed(timeUpdaterRunnable, 0);
    }

    @OnClick({R.id.bottom_panel, R.id.btn_create_card})
    public void onClick(View view) {
        // All panel clicks are ignored while the share animation is in progress.
        if (!isShareBtnBlock) {
            switch (view.getId()) {
                case R.id.bottom_panel:
                    if (mBaseCardListener != null) {
                        mBaseCardListener.actionPanel();
                    }
                    break;
                case R.id.btn_create_card:
                    FragmentRouter.startFragment(mFragmentManager, NewCardFragment.newInstance());
                    break;
            }
        }
    }

    private void startPreviewFragment() {
        FragmentRouter.startFragment(mFragmentManager, PreviewCardFragment.newInstance());
    }

    @Override
    public void onItemClick(Object mObject) {
        // Only a PublicProfile becomes the new default and is saved. Any other object just
        // triggers the UI update.
        if (mObject instanceof PublicProfile) {
            mBaseAccountDetail.setDefaultPublicProfile(((PublicProfile) mObject));
            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
        }
        mUiController.onUpdateUi(2);
    }

    @Override
    public void onCleanUp() {
        // Releases the card views and the animation helper. The final unbind sets the ButterKnife
        // fields to null, which the null checks elsewhere rely on.
        mBaseCardListener = null;
        ImageUtility.cleanUp(getContext());

        if (mCardView != null && mCardBackground != null) {
            Utils.cleanUp(mCardView);
            Utils.cleanUp(mCardBackground);
        }

        if (mFragmentAnimationUtils != null) {
            mFragmentAnimationUtils.onCleanUp();
            mFragmentAnimationUtils = null;
        }

        mUnbinder.unbind();
    }

    @Override
    public void sendStatsData(@NonNull CardStats cardStats) {
        // The result may arrive after the activity is finishing or the views are unbound, in which
        // case it is dropped and not cached.
        if (getActivity() != null && !getActivity().isFinishing() && mShared != null && mViews != null && mClicks != null && mMonth != null
                && mTopheader != null) {
            AnimUtility.animateFadeIn(mTopheader);
            // Cached so that onSaveInstanceState and onResume can show it again without a request.
            this.mCardStats = cardStats;
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            // Shows the current month name in English, upper-cased; in March, for example, the
            // label reads "MARCH".
            mMonth.setText(new SimpleDateFormat("MMMM", Locale.ENGLISH)
                    .format(currentTime.getTime()).toUpperCase(Locale.ENGLISH));

            mShared.setText(cardStats.getTotalShares());
            mViews.setText(cardStats.getTotalViews());
            mClicks.setText(cardStats.getTotalClicks());
        }

    }

    /**
     * Shows placeholder zeros and a blank month while no stats are shown. The views are checked
     * for null since this can run after unbind.
     */
    private void resetStats() {
        if (mShared != null && mViews != null && mClicks != null && mMonth != null) {
            mMonth.setText("");
            mShared.setText("0");
            mViews.setText("0");
            mClicks.setText("0");
        }
    }

    /**
     * Handler callbacks for get card info for interval 10 minute if not changes
     */
    private Runnable timeUpdaterRunnable = new Runnable() {
        @Override
        public void run() {
            // A request is made only when the card screen is the active fragment. When another
            // screen is on top, the counters are still zeroed and the timer still re-arms, so
            // polling resumes once the card screen is back.
            if (mFragmentManager != null) {
                final String backStatTag = FragmentRouter.getActiveFragment(mFragmentManager);
                if (backStatTag != null && TextUtils.equals(backStatTag, BaseCardFragment.TAG))
                    startHandler(true);
                else
                    startHandler(false);
            }
        }

        private void startHandler(boolean isMainScreenShow) {
            if (mHandler != null && mRetrofit != null) {
                resetStats();

                Calendar currentTime = Calendar.getInstance();
                currentTime.setTimeInMillis(System.currentTimeMillis());
                // The day of the month is sent as a plain number string, for example "7" on the
                // seventh, not a full date.
                String formattedDate = String.valueOf(currentTime.get(Calendar.DAY_OF_MONTH));

                if (isMainScreenShow) {

                    // Uses an empty id when no default profile is set. The fragment is passed for
                    // both listener parameters of CardStatsCallback, and the callback reports back
                    // through sendStatsData.
                    Call<CardStats> serviceCall = mRetrofit.create(RetrofitRequests.class)
                            .getCardStats("application/json", InigoSettings.getInstance().getToken(), "Android", 248,
                                    mBaseAccountDetail.getDefaultPublicProfile() == null ? "" : mBaseAccountDetail.getDefaultPublicProfile().getId(), formattedDate);


                    serviceCall.enqueue(new CardStatsCallback(CardsFragment.this, CardsFragment.this
                            , getContext(), "GET_STATS_ERROR"));
                }
                // Several paths post this runnable (onInitCardDefault, onResume, startUpdateStats,
                // resetCardStatsImmediately). Removing every pending copy before re-posting leaves
                // exactly one scheduled run.
                mHandler.removeCallbacks(CardsFragment.this.timeUpdaterRunnable);

                // Stores the next due time, now plus 600000 ms, both in memory and in settings, so
                // that any later scheduling computes its delay from it.
                mShowTime = System.currentTimeMillis() + (DELAY_MINUTE * 60 * 1000);
                InigoSettings.getInstance().setNextRequestTime(mShowTime);
                mHandler.postDelayed(this, DELAY_MINUTE * 60 * 1000);
            }
        }
    };

    /**
     * Lets code outside the fragment resume polling at the stored due time or stop it. Nothing
     * happens without a default profile.
     */
    public void startUpdateStats(boolean isStartUpdate) {
        if (mBaseAccountDetail != null && mBaseAccountDetail.getDefaultPublicProfile() != null) {
            if (isStartUpdate) {
                mHandler.postDelayed(timeUpdaterRunnable, InigoSettings.getInstance().getNextRequestTime() - System.currentTimeMillis());
            } else {
                mHandler.removeCallbacks(timeUpdaterRunnable);
            }
        }
    }

    @Subscribe
    public void onCardsStateChanged(final CardsChangeModel elementStateModel) {
        // EventBus may deliver on a background thread, so UI work is moved to the main thread.
        // isAdded is checked again inside because the fragment may detach before the Runnable
        // runs.
        if (isAdded())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && elementStateModel != null) {
                        int mCardState = elementStateModel.getCardState();
                        // Only these three card states cause a UI update; any other state is
                        // ignored.
                        if (mCardState == 0 ||
                                mCardState == 1 ||
                                mCardState == 2)
                            mUiController.onUpdateUi(2);
                    }
                }
            });
    }

    private void initEducation() {
        // Looks up the share button in both containers, then picks one after the flip.
        final View firstCardContainer = mFirstCardContainer.findViewById(R.id.iv_share);
        final View secondCardContainer = mSecondCardContainer.findViewById(R.id.iv_share);
        if (mFlipCardView != null) {
            // Waits one flip duration (1000 ms) so that the flip can finish before it chooses the
            // face to use.
            mFlipCardView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFlipCardView != null && firstCardContainer != null && secondCardContainer != null) {
                        if (!mFlipCardView.isFrontSide()) {
                            // One-shot pre-draw listener: it removes itself and then calls
                            // startEducation once, when the view is about to draw.
                            firstCardContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    firstCardContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                                    startEducation(firstCardContainer);
                                    return true;
                                }
                            });
                        } else {
                            secondCardContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    secondCardContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                                    startEducation(secondCardContainer);
                                    return true;
                                }
                            });
                        }
                    }
                }
            }, mFlipCardView.getFlipDuration());

        }
    }

    /**
     * Only clears the education flag in settings, so initEducation's check in onInitCardDefault
     * fails from then on.
     */
    private void startEducation(View... views) {

        InigoSettings.getInstance().setEdCardEnable(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initFragmentAnimation() {
        // The ripple layout on the visible card face is the starting point for the reveal
        // animation.
        RippleBackground finalPulsatorLayout = null;

        if (mFlipCardView != null) {
            if (!mFlipCardView.isFrontSide())
                finalPulsatorLayout = mFirstCardContainer.findViewById(R.id.content);
            else
                finalPulsatorLayout = mSecondCardContainer.findViewById(R.id.content);
        }

        if (finalPulsatorLayout != null) {
            final RippleBackground finalPulsatorLayout1 = finalPulsatorLayout;
            // Waits for the next pre-draw pass so that the ripple view is laid out before the
            // animation starts. The listener removes itself and only acts while the fragment is
            // still added.
            finalPulsatorLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (isAdded() && finalPulsatorLayout1 != null) {
                        finalPulsatorLayout1.getViewTreeObserver().removeOnPreDrawListener(this);
                        RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.main_card);
                        if (mFragmentAnimationUtils != null && rl != null)
                            mFragmentAnimationUtils.animateStartFragment(CardsFragment.this, getContext(), rl, finalPulsatorLayout1, 400);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startFragmentAnimation() {
        if (mFragmentAnimationUtils != null) {
            mFragmentAnimationUtils.registerCircularRevealInAnimation(this, 0, 400,
                    (int) getResources().getDimension(R.dimen.fab_normal), getActivity().getWindow(), ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }

    @Override
    public void endFragmentAnimation(RevealAnimationSetting revealAnimationSetting) {
        isShareBtnBlock = false;
        FragmentRouter.startFragment(mFragmentManager, ShareFragment.newInstance(1, getBaseAccountDetail().getDefaultPublicProfile(), true));
    }

    /**
     * Only records the request. onResume opens ShareFragment when userInstalledInigo was true,
     * passing phoneToSms along.
     */
    public void startShareFragment(boolean userInstalledInigo, String phoneToSms) {
        mAutoStartShareFragment = userInstalledInigo;
        mPhoneToShare = phoneToSms;
    }

}
