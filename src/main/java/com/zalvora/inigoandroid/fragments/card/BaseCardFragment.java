/*
 * Runs the main card screen. It owns a main pager whose positions 0, 1 and 2 are treated as the
 * cards, history and contacts fragments, and a bottom-sheet pager for choosing cards. Toolbar
 * icons open popup menus, and a floating action menu adds a contact either through a form or
 * through a camera scan. Arguments from the newInstance factories pick a tab, start a share, or
 * set a history row to scroll to. A pending FragmentEvent can arrive from arguments, saved state,
 * EventBus or a scan result, and doEvent turns it into an add-contact request. onCreate builds the
 * adapters, onViewCreated binds views and wires the pagers, menus and bottom sheet, and onCleanUp
 * releases views and unbinds them.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.ok.komcamerasample.media.base.MediaActivity;
import com.example.ok.komcamerasample.utilitys.ABBYYLanguagesUtility;
import com.example.ok.komcamerasample.utilitys.FileUtility;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.fab.FloatingActionsMenu;
import com.zalvora.inigoandroid.abstracts.OnTabSelectedListener;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.CardChooserPagerAdapter;
import com.zalvora.inigoandroid.adapters.MainPagerAdapter;
import com.zalvora.inigoandroid.adapters.NonSwipeableViewPager;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.ContactMenuVisibilityListener;
import com.zalvora.inigoandroid.common.DrawerVisibilityListener;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.common.PanelVisibilityListener;
import com.zalvora.inigoandroid.common.SearchVisibilityListener;
import com.zalvora.inigoandroid.common.event.FragmentEvent;
import com.zalvora.inigoandroid.common.event.models.SendImage;
import com.zalvora.inigoandroid.fragments.base.BaseTabFragment;
import com.zalvora.inigoandroid.fragments.contact.NewContactFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuEditCardFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;
import com.zalvora.inigoandroid.interfaces.BaseCardController;
import com.zalvora.inigoandroid.interfaces.DrawerController;
import com.zalvora.inigoandroid.interfaces.GetEventListener;
import com.zalvora.inigoandroid.interfaces.SnackBarActionListener;
import com.zalvora.inigoandroid.interfaces.UiSearch;
import com.zalvora.inigoandroid.interfaces.UpdateController;
import com.zalvora.inigoandroid.interfaces.request.GetOsrRequestListener;
import com.zalvora.inigoandroid.interfaces.ui.EventBusCardUpdateController;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.models.LogerMonthSharedCardModel;
import com.zalvora.inigoandroid.models.SnackBarActionModel;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.AddSnapCardCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.OcrBalanceCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;
import com.zalvora.vpbs.BottomSheetUtils;
import com.zalvora.vpbs.ViewPagerBottomSheetBehavior;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the controller for the whole screen. It is the click target for toolbar icons and bound
 * buttons, an EventBus subscriber, the snackbar action handler, and the receiver of the
 * scan-balance response.
 */
public class BaseCardFragment extends BaseTabFragment implements BaseCardController, EventBusCardUpdateController,
        View.OnClickListener, UiSearch, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener, GetOsrRequestListener,
        SnackBarActionListener, GetEventListener, UpdateController {

    /**
     * Used as the theme key in ColorHelper.resetTheme, as the analytics origin, and as the tag
     * that the back-stack listener looks this fragment up by.
     */
    public static final String TAG = BaseCardFragment.class.getSimpleName();
    /**
     * Monthly share count at which initNetWorkerAnalytics starts setting the analytics user
     * property: 24 earlier shares plus the current one reaches it.
     */
    private static final int MAX_SHARE_CHANGE_ANALYTICS = 25;
    /**
     * onSlide compares the slide offset exactly against this value and PANNEL_OPEN, so only the
     * fully closed and fully open positions toggle stats updates.
     */
    private static final float PANNEL_CLOSE = 0f;
    private static final float PANNEL_OPEN = 1F;
    /**
     * Keys used in the argument Bundle. initNotificationArgs removes each one after reading it, so
     * a rebuilt view does not act on it twice.
     */
    private static final String NOTIFICATION_TAB_CHOSE = "NOTIFICATION_TAB_CHOSE";
    private static final String NOTIFICATION_AUTO_START_SHARE = "NOTIFICATION_AUTO_START_SHARE";
    private static final String NOTIFICATION_PHONE_SHARE = "NOTIFICATION_PHONE_SHARE";
    private static final String NOTIFICATION_URL_RATE = "NOTIFICATION_URL_RATE";
    /**
     * Key used both in arguments and in saved state to carry the pending FragmentEvent across
     * recreation.
     */
    private static final String EVENT_CODE = "EVENT_CODE";
    private static final String NOTIFICATION_HISTORY_ID_SCROLL = "NOTIFICATION_HISTORY_ID_SCROLL";
    /**
     * Serves as the share increment in initNetWorkerAnalytics and as the first value passed to
     * SnackBarActionModel.
     */
    private static final int ONE_SHARE = 1;
    /**
     * Last scan balance reported to initOsrBalance. Starting at 0 makes the first snap click ask
     * the server for the balance instead of opening the camera straight away.
     */
    private Integer mOsrBalanse = 0;

    @BindView(R.id.pager_card_chooser)
    NonSwipeableViewPager mChooserViewPager;
    @BindView(R.id.tab_layout_choose_card)
    TabLayout mChooseCardTabLayout;
    @BindView(R.id.pager_fragment)
    NonSwipeableViewPager mMainViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.base_layout)
    RelativeLayout mFabMenuBaseLayout;
    @BindView(R.id.fab_multiple_actions)
    FloatingActionsMenu mMenuFabAction;

    /**
     * Popups built once in onViewCreated. onClick shows the filter or sort popup depending on the
     * current tab, and the sync popup from the overflow icon.
     */
    private ListPopupWindow mPWFilter;
    private ListPopupWindow mPWSort;
    private ListPopupWindow mPWSync;


    /**
     * Created in code by getMenuImage rather than bound. initMenuContainer moves the same
     * instances in and out of the action container on each tab change.
     */
    private ImageView mSendMenuBtn;
    private ImageView mSortMenuBtn;
    private ImageView mSearchMenuBtn;
    private ImageView mSyncMenuBtn;

    @BindView(R.id.actionbar_search_container)
    RelativeLayout mSearchLayout;
    @BindView(R.id.search_view_custom)
    SearchView mSearchView;

    /**
     * Created in onCreate. Helpers fetch item 0 as CardsFragment and item 1 as HistoryFragment,
     * and each helper checks the type before casting.
     */
    private MainPagerAdapter mMainPagerAdapter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private Snackbar mSnackbar;
    /**
     * Set in onViewCreated and nulled in onCleanUp. actionPanel reads its state to decide whether
     * to expand or collapse.
     */
    private ViewPagerBottomSheetBehavior<View> mBehavior;

    @BindView(R.id.ll_base_cards)
    LinearLayout mLlBaseView;
    @BindView(R.id.bottom_sheet)
    LinearLayout mBehaviorView;

    private CardChooserPagerAdapter mCardChooserPagerAdapter;
    @BindView(R.id.iv_home)
    ImageView mDrawerAvatar;

    @BindView(R.id.action_container)
    LinearLayout mLlActionMenuContainer;

    /**
     * Cached in onViewCreated so the tab listener can change its scroll flags. It is nulled in
     * onCleanUp, which makes the tab listener's guard return early afterwards.
     */
    private AppBarLayout.LayoutParams mLlHidebleBarParams;

    @BindView(R.id.ll_action_bar)
    LinearLayout mLlHidebleBarLayout;
    /**
     * Pending share request taken from the notification arguments. It is cleared only after it has
     * been passed to CardsFragment.
     */
    private boolean mNotificationStartShare;
    private String mPhoneToShare;
    /**
     * Event waiting to be sent by doEvent. It is filled from arguments, saved state, EventBus or a
     * scan result, and doEvent sets it back to null after use.
     */
    private FragmentEvent mEvent;
    private Unbinder mUnbinder;
    /**
     * Id of the history row to scroll to. The value -1 means there is no target, and scrollHistory
     * restores -1 after passing the id on.
     */
    private int mNotificationHistoryToScroll = -1;

    /**
     * Registers the pager back handler only when the main pager is away from position 0. The tab
     * listener likewise passes null for tab 0, so Back on the cards tab is left to the activity.
     */
    public void setBackPresListener() {
        if (mMainViewPager != null && mMainViewPager.getCurrentItem() != 0) {
            ((MainActivity) getActivity()).onBackPressedPagerListener(
                    new DrawerVisibilityListener(getActivity(), mMainViewPager));
        }
    }

    /**
     * Passes the stored share flag and phone to the cards fragment. The pending values are reset
     * only when item 0 really is a CardsFragment, so they stay set otherwise.
     */
    private void startShareFragment() {
        final Fragment fragment = mMainPagerAdapter.getItem(0);
        if (fragment instanceof CardsFragment) {
            ((CardsFragment) fragment).startShareFragment(mNotificationStartShare, mPhoneToShare);
            mNotificationStartShare = false;
            mPhoneToShare = "";
        }
    }

    /**
     * Called every time the history tab is selected, so it passes -1 when no notification target
     * is pending.
     */
    private void scrollHistory() {
        final Fragment fragment = mMainPagerAdapter.getItem(1);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).scrollToExchange(mNotificationHistoryToScroll);
            mNotificationHistoryToScroll = -1;
        }
    }

    /**
     * Sets the history order to -1 and clears the settings flag that requested the update. The
     * flag is cleared only when a HistoryFragment is present, so it survives until one is.
     */
    private void resetHistory() {
        final Fragment fragment = mMainPagerAdapter.getItem(1);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).setOrder(-1);
            InigoSettings.getInstance().setHistoryNeedUpdate(false);
        }
    }

    /**
     * Starts or stops stats updates in the cards fragment. The tab listener calls it (running only
     * on tab 0), and so does the bottom-sheet slide callback (stopped when the sheet is fully
     * open).
     */
    private void setUpdateStats(boolean isRun) {
        final Fragment fragment = mMainPagerAdapter.getItem(0);
        if (fragment instanceof CardsFragment) {
            ((CardsFragment) fragment).startUpdateStats(isRun);
        }
    }

    /**
     * Enables history only while its tab is selected. The tab listener passes true for tab 1 and
     * false for tabs 0 and 2.
     */
    private void setEnableHistory(boolean isEnable) {
        final Fragment fragment = mMainPagerAdapter.getItem(1);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).setEnableHistory(isEnable);
        }
    }

    /**
     * Stores only the tab index, which initNotificationArgs later selects in the tab layout.
     */
    public static BaseCardFragment newInstance(int tabChose) {
        Bundle args = new Bundle();
        BaseCardFragment fragment = new BaseCardFragment();
        args.putInt(NOTIFICATION_TAB_CHOSE, tabChose);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a tab together with a share request. The share is started only when isStartShare is
     * true, but the phone is stored either way.
     */
    public static BaseCardFragment newInstance(int tabChose, boolean isStartShare, String phoneToShare) {
        Bundle args = new Bundle();
        BaseCardFragment fragment = new BaseCardFragment();
        args.putInt(NOTIFICATION_TAB_CHOSE, tabChose);
        args.putBoolean(NOTIFICATION_AUTO_START_SHARE, isStartShare);
        args.putString(NOTIFICATION_PHONE_SHARE, phoneToShare);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a tab together with the history row id that scrollHistory later hands to the history
     * list.
     */
    public static BaseCardFragment newInstance(int tabChose, int historyId) {
        Bundle args = new Bundle();
        BaseCardFragment fragment = new BaseCardFragment();
        args.putInt(NOTIFICATION_TAB_CHOSE, tabChose);
        args.putInt(NOTIFICATION_HISTORY_ID_SCROLL, historyId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the rate URL. With no tab key in the arguments, initNotificationArgs selects no
     * tab.
     */
    public static BaseCardFragment newInstance(String rateUrl) {
        Bundle args = new Bundle();
        BaseCardFragment fragment = new BaseCardFragment();
        args.putString(NOTIFICATION_URL_RATE, rateUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has no arguments, so initNotificationArgs and the event lookup in onCreate find nothing to
     * do.
     */
    public static BaseCardFragment newInstance() {
        return new BaseCardFragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the pending event comes from the arguments, and on recreation from
        // saved state. The key is removed after reading so later recreations do not send the same
        // event again.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(EVENT_CODE)) {
                    // onAttach registers with EventBus before onCreate runs, so onFragmentResult
                    // may already have set mEvent. The null check keeps that newer event rather
                    // than overwriting it.
                    if (mEvent == null) {
                        mEvent = getArguments().getParcelable(EVENT_CODE);
                    }
                }
                getArguments().remove(EVENT_CODE);
            }
        } else {
            if (savedInstanceState.containsKey(EVENT_CODE)) {
                if (mEvent == null) {
                    mEvent = savedInstanceState.getParcelable(EVENT_CODE);
                }
            }
            savedInstanceState.remove(EVENT_CODE);
        }

        // Both adapters must exist before onViewCreated passes them to initViewPager and before
        // any helper calls getItem.
        mMainPagerAdapter = new MainPagerAdapter(this);
        mCardChooserPagerAdapter = new CardChooserPagerAdapter(this);
        // Registered here and removed in onCleanUp. Without that removal the fragment manager
        // would keep calling a listener whose views are unbound.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cards_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before every use of the @BindView fields below. The unbinder is kept
        // for onCleanUp.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        mToolbar.setTitle(R.string.title_cards);
        mMenuFabAction.setOnFloatingActionsMenuUpdateListener(this);

        // The icons are created before the popups because initMenuBtn anchors each popup to one of
        // these views.
        mSyncMenuBtn = getMenuImage(R.mipmap.ic_dots_vertical_white_48dp, R.id.menu_btn);
        mSortMenuBtn = getMenuImage(R.mipmap.ic_sort_white_48dp, R.id.menu_btn_sort);
        mSendMenuBtn = getMenuImage(R.mipmap.ic_file_export_white_48dp, R.id.menu_btn_send);
        mSearchMenuBtn = getMenuImage(R.mipmap.ic_magnify_white_48dp, R.id.menu_btn_search);

        String[] from8 = getResources().getStringArray(R.array.from_three_elements);
        String[] from4 = getResources().getStringArray(R.array.from_two_elements);

        // Every target id is the same text view, so whichever listed key an item map holds fills
        // that one label.
        int[] to8 = new int[]{R.id.shoe_select_text, R.id.shoe_select_text, R.id.shoe_select_text};
        int[] to4 = new int[]{R.id.shoe_select_text, R.id.shoe_select_text};

        final String[] items8Sort = getResources().getStringArray(R.array.sort_contacts_methods);
        // The sort and filter popups are both anchored on the sort icon. onClick chooses which one
        // to show from the fragment under the current tab.
        mPWSort = initMenuBtn(mSortMenuBtn, initMenuBtnItems(items8Sort), from4, to4);

        final String[] items8Filter = getResources().getStringArray(R.array.filter_history_methods);
        mPWFilter = initMenuBtn(mSortMenuBtn, initMenuBtnItems(items8Filter), from4, to4);

        final String[] items8Sync = getResources().getStringArray(R.array.main_menu_methods);
        mPWSync = initMenuBtn(mSyncMenuBtn, initMenuBtnItems(items8Sync), from8, to8);

        // Starts with the cards menu, matching the pager's initial position 0.
        initMenuContainer(MenuType.CARD_MENU);

        // Shows the avatar at once. The argument is ignored by onInitCardDefault.
        onInitCardDefault(0);

        // The params must be cached before initViewPager, because the tab listener's guard returns
        // early while they are null.
        mLlHidebleBarParams = (AppBarLayout.LayoutParams) mLlHidebleBarLayout.getLayoutParams();
        initViewPager(mMainTabLayoutListener, mMainViewPager, mMainPagerAdapter, mTabLayout, 0);
        initViewPager(null, mChooserViewPager, mCardChooserPagerAdapter, mChooseCardTabLayout, Color.CYAN);

        BottomSheetUtils.setupViewPager(mChooserViewPager);
        mBehavior = ViewPagerBottomSheetBehavior.from(BottomSheetUtils.findBottomSheetParent(mChooserViewPager));
        mBehavior.setBottomSheetCallback(mBottomSheetCallBack);
        mBehavior.setSwipeEnable(false);
        mSnackbar = ViewUtility.makeSnackBar(mLlBaseView);
        // Runs after the tab layout is wired, because it selects a tab. doEvent comes last so that
        // a restored event is sent once views and the snackbar exist.
        initNotificationArgs();
        doEvent();
    }

    /**
     * Applies each key that is present, then removes it. For newInstance(1, 42), tab 1 is selected
     * first (its listener runs scrollHistory, passing -1) and only then is 42 stored, so the next
     * selection of tab 1 passes 42.
     */
    private void initNotificationArgs() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(NOTIFICATION_TAB_CHOSE)) {
                final int notificationTab = args.getInt(NOTIFICATION_TAB_CHOSE);
                final TabLayout.Tab tabAt = mTabLayout.getTabAt(notificationTab);
                if (tabAt != null) {
                    tabAt.select();
                }
                args.remove(NOTIFICATION_TAB_CHOSE);
            }
            if (args.containsKey(NOTIFICATION_AUTO_START_SHARE)) {
                mNotificationStartShare = args.getBoolean(NOTIFICATION_AUTO_START_SHARE);
                mPhoneToShare = args.getString(NOTIFICATION_PHONE_SHARE);
                args.remove(NOTIFICATION_AUTO_START_SHARE);
                args.remove(NOTIFICATION_PHONE_SHARE);
                // Only a true flag starts the share. The phone string is stored even when the flag
                // is false.
                if (mNotificationStartShare) {
                    startShareFragment();
                }
            }

            if (args.containsKey(NOTIFICATION_HISTORY_ID_SCROLL)) {
                mNotificationHistoryToScroll = args.getInt(NOTIFICATION_HISTORY_ID_SCROLL);
                args.remove(NOTIFICATION_HISTORY_ID_SCROLL);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check avoids registering twice, which EventBus rejects with an exception, if
        // onAttach runs again without a detach in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters here so that no posted event reaches a detached fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * As an EventBus subscriber taking Integer, it runs for any Integer posted to the default bus.
     * It loads the account picture URL into the avatar, or falls back to the app icon when there
     * is no URL.
     */
    @Subscribe
    @Override
    public void onInitCardDefault(Integer defOsr) {
        if (mDrawerAvatar != null && mBaseAccountDetail.getPictureURL() != null) {
            ImageUtility.load(getContext(), mBaseAccountDetail.getPictureURL(), mDrawerAvatar, 2);
        } else if (mDrawerAvatar != null) {
            mDrawerAvatar.setImageResource(R.mipmap.ic_inigo_official);
        }
    }

    /**
     * Runs when a Picture is posted and shows its URL. A null picture restores the default icon,
     * and nothing happens before the view is bound.
     */
    @Subscribe
    @Override
    public void updateAvatar(Picture picture) {
        if (mDrawerAvatar != null && picture != null) {
            ImageUtility.load(getContext(), picture.getUrl(), mDrawerAvatar, 2);
        } else if (mDrawerAvatar != null) {
            mDrawerAvatar.setImageResource(R.mipmap.ic_inigo_official);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the card color each time the fragment resumes, since other screens may have
        // changed the window theme.
        ColorHelper.resetTheme(TAG, getActivity().getWindow(), getDefaultCardColor());
    }

    /**
     * Keeps only events whose data is a SendImage, and only stores them. They are sent by the next
     * doEvent call, not here.
     */
    @Subscribe
    @Override
    public void onFragmentResult(FragmentEvent event) {
        if (event != null && event.getData() != null && event.getData() instanceof SendImage) {
            mEvent = event;
        }
    }

    @Override
    public void updateName(String name, boolean isAddName) {

    }

    /**
     * Builds a contact from the pending event and posts it only if it has a public profile. mEvent
     * is cleared in both cases, so a contact without a profile is dropped rather than retried.
     */
    @Override
    public void doEvent() {
        if (mEvent != null) {
            final Contact newContact = getNewContact(mEvent);
            if (newContact.getPublicProfile() != null) {
                mRetrofit.create(RetrofitRequests.class).addContact("application/json",
                        InigoSettings.getInstance().getToken(), "Android", 248, newContact)
                        .enqueue(new AddSnapCardCallBack(this, getContext(), mFragmentManager, "ADD_SNAP_CARD_ERROR"));
            }
            mEvent = null;
        }
    }

    /**
     * Combines two helpers named FileUtility: the imported camera-module one supplies the bitmap,
     * and the app's own one encodes it as the image string paired with the event.
     */
    private Contact getNewContact(FragmentEvent event) {
        String encodeFileToSend = com.zalvora.inigoandroid.utilitys.FileUtility.encodeBitmap(
                FileUtility.getDecodeEndDeleteSource(1));
        return new Contact(event, encodeFileToSend);
    }

    /**
     * Saves the pending event so that onCreate can restore it from savedInstanceState after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mEvent != null) {
            outState.putParcelable(EVENT_CODE, mEvent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20001 is the request code this class passes to startActivityForResult when opening the
        // scanner. The extra carries the language chosen for the scan.
        if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            final ABBYYLanguagesUtility.LanguageModel languageModel = data.getParcelableExtra("LANGUAGE_MODEL");
            if (languageModel != null) {
                // Wraps the scan into a SendImage event and sends it at once through doEvent. The
                // card image file is then deleted, and a deletion failure is only printed.
                mEvent = new FragmentEvent(1, 0, new SendImage("ScanToShare", languageModel.getLanguageCode(), ""));
                doEvent();
                try {
                    com.zalvora.inigoandroid.utilitys.FileUtility.forceDelete(FileUtility.getInigoCardImageFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Counts card shares per month, using the English month name. Example: a saved "March" with 10
     * shares during March stores 11; a saved "February" during March resets the count to 1; a
     * count of 24 during the same month becomes 25, reaches the limit, and marks the user as
     * "Networker". Every later share that month sets the property again.
     */
    private void initNetWorkerAnalytics() {
        final LogerMonthSharedCardModel statSharedCards = InigoSettings.getInstance().getSharedCardStats();
        final String currentMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        final String saveMonth = statSharedCards.getMonth();
        final int currentCounter = statSharedCards.getCounterCardShared();
        int newCounter = currentCounter;
        String month = currentMonth;
        if (InigoTextUtils.isEmpty(saveMonth) || !TextUtils.equals(saveMonth, currentMonth)) {
            newCounter = ONE_SHARE;
        } else if (currentCounter + ONE_SHARE >= MAX_SHARE_CHANGE_ANALYTICS) {
            month = currentMonth;
            newCounter = currentCounter + ONE_SHARE;
            ((BaseActivity) getActivity()).setFirebaseAnalyticsProperty(getString(R.string.analyticsCodeName), "Networker");
        } else {
            month = saveMonth;
            newCounter = currentCounter + ONE_SHARE;
        }
        statSharedCards.setMonth(month);
        statSharedCards.setCounterCardShared(newCounter);
        InigoSettings.getInstance().putSharedCardStats(statSharedCards);
    }

    /**
     * Receives the scan balance fetched through OcrBalanceCallBack. The balance is stored even
     * when the activity is gone, so the next snap click can use it.
     */
    @Override
    public void initOsrBalance(@Nullable Integer osrBalance) {
        this.mOsrBalanse = osrBalance;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A positive balance logs the open, counts a share and launches the scanner with request
        // code 20001. A zero balance shows the upsell snackbar instead.
        if (mOsrBalanse > 0) {
            ((BaseActivity) getActivity()).initFirebaseAnalytics("view_item",
                    new FireBaseAnalyticsModel("origin", TAG),
                    new FireBaseAnalyticsModel("item_name", "New Contact"),
                    new FireBaseAnalyticsModel("content_type", "Opened"));
            initNetWorkerAnalytics();
            startActivityForResult(MediaActivity.newInstance(getContext(), 1), 20001);
        } else {
            ViewUtility.showSnackBar(getActivity(), mSnackbar, this, new SnackBarActionModel(ONE_SHARE, "https://cards.example/features.html#scan",
                    "Free Account Scan"), getString(R.string.get_more_card_scan), getString(R.string.get_more_btn));
        }
    }


    /**
     * ButterKnife binds the avatar and both FAB actions. The toolbar icons reach this method
     * through setOnClickListener in getMenuImage, and their ids distinguish them in the switch.
     */
    @OnClick({R.id.iv_home, R.id.action_new_contact, R.id.action_snap_contact})
    @Override
    public void onClick(View v) {
        // The fragment under the current tab decides what the sort and export icons act on.
        int currentPosition = mMainViewPager.getCurrentItem();
        Fragment fragment = mMainPagerAdapter.getItem(currentPosition);

        switch (v.getId()) {
            case R.id.iv_home:
                ((DrawerController) getActivity()).actionDrawer();
                break;
            case R.id.menu_btn:
                mPWSync.show();
                break;
            case R.id.menu_btn_sort:
                if (fragment instanceof HistoryFragment) {
                    mPWFilter.show();
                } else if (fragment instanceof ContactsFragment) {
                    mPWSort.show();
                }
                break;
            case R.id.menu_btn_send:
                if (fragment instanceof HistoryFragment) {
                    // Export is offered only on the history tab. Without the export permission, a
                    // snackbar links to the paid features instead.
                    if (isExportHistoryPrem()) {
                        ((HistoryFragment) fragment).getHistoryReportURL();
                    } else {
                        ViewUtility.showSnackBar(getActivity(), mSnackbar, this, new SnackBarActionModel(ONE_SHARE, "https://cards.example/features.html#export",
                                "Free Account Export"), getString(R.string.get_more_text_prem), getString(R.string.get_more_btn));
                    }
                }
                break;
            case R.id.menu_btn_search:
                // initSearch casts the activity to MainActivity, so search opens only under that
                // host.
                if (getActivity() instanceof MainActivity) {
                    initSearch();
                }
                break;
            case R.id.action_snap_contact: {
                // A cached positive balance opens the scanner directly. Otherwise the server is
                // asked, and initOsrBalance checks the fresh balance again. The FAB menu is
                // toggled closed in both cases.
                if (mOsrBalanse > 0) {
                    ((BaseActivity) getActivity()).initFirebaseAnalytics("view_item",
                            new FireBaseAnalyticsModel("origin", TAG),
                            new FireBaseAnalyticsModel("item_name", "New Contact"),
                            new FireBaseAnalyticsModel("content_type", "Opened"));
                    initNetWorkerAnalytics();
                    startActivityForResult(MediaActivity.newInstance(getContext(), 1), 20001);
                } else {
                    mRetrofit.create(RetrofitRequests.class).getOcrBalance("application/json",
                            InigoSettings.getInstance().getToken(), "Android", 248)
                            .enqueue(new OcrBalanceCallBack(this, getContext(), this, "GET_SHARE_OCR_ERROR"));
                }
                mMenuFabAction.toggle();
            }
            break;
            case R.id.action_new_contact: {
                ((BaseActivity) getActivity()).initFirebaseAnalytics("view_item",
                        new FireBaseAnalyticsModel("origin", TAG),
                        new FireBaseAnalyticsModel("item_name", "New Contact"),
                        new FireBaseAnalyticsModel("content_type", "Opened"));
                FragmentRouter.startFragment(mFragmentManager, NewContactFragment.newInstance());
                mMenuFabAction.toggle();
            }
            break;
        }

    }

    /**
     * Opens the paid-features screen with the general features page.
     */
    @Override
    public void onClickActionSnackBar() {
        FragmentRouter.startFragment(mFragmentManager, PaidFragment.newInstance("https://cards.example/features.html"));
    }

    /**
     * Logs the offer under the model's analytics action, then opens the paid screen at the URL the
     * model carries.
     */
    @Override
    public void onClickActionSnackBar(SnackBarActionModel model) {
        ((BaseActivity) getActivity()).initFirebaseAnalytics("present_offer",
                new FireBaseAnalyticsModel("origin", model.getAnalyticsAction()));
        FragmentRouter.startFragment(mFragmentManager, PaidFragment.newInstance(model.getActionUrl()));
    }

    /**
     * Dims the screen and makes the overlay clickable while the FAB menu is open, so touches
     * behind it are caught. It also hands MainActivity a back handler that closes the menu, and
     * clears that handler when the menu closes.
     */
    @Override
    public void changeBaseLayoutColor(boolean visible) {
        if (visible) {
            mFabMenuBaseLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_semi_transparent));
            mFabMenuBaseLayout.setClickable(true);
            ((MainActivity) getActivity()).onBackPressedContactMenuListener(
                    new ContactMenuVisibilityListener(getActivity(), this, mMenuFabAction));
        } else {
            mFabMenuBaseLayout.setBackgroundColor(Color.TRANSPARENT);
            mFabMenuBaseLayout.setClickable(false);
            ((MainActivity) getActivity()).onBackPressedContactMenuListener(null);
        }
    }

    @Override
    public void onMenuExpanded() {
    }

    @Override
    public void onMenuCollapsed() {
    }

    /**
     * Releases images, the listener and views. unbind runs last because the cleanup calls before
     * it still use bound views.
     */
    @Override
    public void onCleanUp() {
        ImageUtility.cleanUp(getContext());
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mBehavior = null;
        mLlHidebleBarParams = null;
        Utils.cleanUp(mSendMenuBtn);
        Utils.cleanUp(mSortMenuBtn);
        Utils.cleanUp(mSearchMenuBtn);
        Utils.cleanUp(mSyncMenuBtn);
        Utils.cleanUp(mLlActionMenuContainer);
        Utils.cleanUp(mDrawerAvatar);
        Utils.cleanUp(mMainViewPager);
        Utils.cleanUp(mChooserViewPager);
        mUnbinder.unbind();
    }

    /**
     * Registers a back handler that hides search, then shows and expands the SearchView. Both
     * submit and every text change call startSearch, so the list filters as the user types.
     */
    @Override
    public void initSearch() {
        ((MainActivity) getActivity()).onBackPressedSearchListener(
                new SearchVisibilityListener(getActivity(), mSearchLayout, this));
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchView.setIconified(false);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startSearch(query);
                // Returning false leaves the SearchView to perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                startSearch(newText);
                return false;
            }
        });

        ImageView mCloseSearchField = (ImageView) mSearchLayout.findViewById(R.id.iv_clear_search);
        mCloseSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs an empty search first, which restores the full list before the
                // field is hidden.
                startSearch("");
                hideSearch(mSearchLayout);
            }
        });
    }

    /**
     * Only position 2 forwards the query, to the contacts fragment. The cards and history tabs
     * ignore it.
     */
    @Override
    public void startSearch(String query) {
        int currentPosition = mMainViewPager.getCurrentItem();
        Fragment fragment = mMainPagerAdapter.getItem(currentPosition);
        switch (currentPosition) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                if (fragment instanceof ContactsFragment) {
                    ((ContactsFragment) fragment).onSearchQuerySubmit(query);
                }
                break;
        }
    }

    /**
     * Empties the query without submitting it, hides the layout and keyboard, and drops the search
     * back handler from MainActivity. Each step checks for null so it can run from the tab
     * listener before search was ever opened.
     */
    @Override
    public void hideSearch(View searchLayout) {
        if (mSearchView != null) {
            mSearchView.setQuery("", false);
        }
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
        }
        KeyboardUtils.hideKeyboard(getActivity());
        ((MainActivity) getActivity()).onBackPressedSearchListener(null);
    }

    @OnClick(R.id.action_expand)
    @Override
    public void actionPanel() {
        // A settling or collapsed sheet is expanded, the drawer is disabled, and Back is given a
        // handler that closes the panel. Any other state collapses the sheet and re-enables the
        // drawer.
        if (mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_SETTLING || mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
            mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
            ((DrawerController) getActivity()).setDrawerEnabled(false);
            ((MainActivity) getActivity()).onBackPressedPanelListener(
                    new PanelVisibilityListener(getActivity(), mBehavior));
        } else {
            mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            ((DrawerController) getActivity()).setDrawerEnabled(true);
        }
    }

    /**
     * The container is emptied first because the icon instances are reused: the sort icon sits in
     * both the history and contacts menus, and adding a view that still has a parent throws.
     */
    private void initMenuContainer(@MenuType int menuType) {
        if (mLlActionMenuContainer.getChildCount() > 0) {
            mLlActionMenuContainer.removeAllViews();
        }
        switch (menuType) {
            case MenuType.CARD_MENU: {
                fillMenu(mSyncMenuBtn);
            }
            break;
            case MenuType.HISTORY_MENU: {
                fillMenu(mSortMenuBtn, mSendMenuBtn);
            }
            break;
            case MenuType.CONTACT_MENU: {
                fillMenu(mSearchMenuBtn, mSortMenuBtn);
            }
            break;
        }
    }

    /**
     * Gives each icon the theme's selectableItemBackground as its touch feedback. The TypedArray
     * is recycled straight after it is read.
     */
    private void fillMenu(@NonNull View... views) {
        for (View view : views) {
            TypedArray outValue = getContext().obtainStyledAttributes(new int[]{
                    R.attr.selectableItemBackground});
            view.setBackgroundResource(outValue.getResourceId(0, 0));
            outValue.recycle();
            mLlActionMenuContainer.addView(view);
        }
    }

    /**
     * The id set here is what onClick switches on. A click listener is attached to every icon.
     */
    @NonNull
    protected ImageView getMenuImage(@DrawableRes int res, @IdRes int id) {
        ImageView imageView = new ImageView(getActivity());
        int imagePadding = InigoContext.getDimen(R.dimen.padding_x2);
        imageView.setId(id);
        imageView.setOnClickListener(this);
        imageView.setImageResource(res);
        imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        imageView.setLayoutParams(getToolbarIconLayoutParams());
        return imageView;
    }

    @NonNull
    private ListPopupWindow initMenuBtn(@NonNull View view, List<HashMap<String, Object>> items,
                                        String[] from, int[] to) {
        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        ListAdapter adapter = new CustomSimpleAdapter(getActivity(), items,
                R.layout.menu_item, from, to);
        popupWindow.setAnchorView(view);
        popupWindow.setOnItemClickListener(new MenuItemClickListener(popupWindow));
        popupWindow.setAdapter(adapter);
        // Sizes the popup to its widest item rather than the default width.
        int contentWidth = measureContentWidth(adapter);
        popupWindow.setContentWidth(contentWidth);
        // The offset works out to -(contentWidth - h) - 1, because ~x equals -x - 1 and h is the
        // action button height divided by 1.5. Example: contentWidth 300 and height 96 give h 64
        // and ~236, which is -237, so the popup moves 237 px to the left of the icon.
        double horizontalOffset = (double) (InigoContext.getDimen(R.dimen.dialog_action_btn_height)) / 1.5D;
        popupWindow.setHorizontalOffset(~(contentWidth - (int) horizontalOffset));
        popupWindow.setVerticalOffset(InigoContext.getDimen(R.dimen.tool_bar_action_icon_margin));
        return popupWindow;
    }

    /**
     * Wraps each string in a one-entry map keyed by the menu_item string, which is the shape
     * SimpleAdapter expects. An empty array gives an empty list.
     */
    @NonNull
    private List<HashMap<String, Object>> initMenuBtnItems(@ArrayRes @SuppressLint("SupportAnnotationUsage") String[] items) {
        final List<HashMap<String, Object>> fillMaps = new ArrayList<>(items.length);
        HashMap<String, Object> map;
        final String itemString = getResources().getString(R.string.menu_item);
        for (String item : items) {
            map = new HashMap<>();
            map.put(itemString, item);
            fillMaps.add(map);
        }
        return fillMaps;
    }

    /**
     * Measures every item with unconstrained specs and keeps the largest width, so an empty
     * adapter gives 0. A row view is reused while the view type stays the same and dropped when it
     * changes. One FrameLayout, created on first use, serves as the parent for inflation.
     */
    private int measureContentWidth(ListAdapter adapter) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        View itemView = null;
        FrameLayout mMeasureParent = null;
        int maxWidth = 0;
        int itemType = 0;
        final int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

    /**
     * Every override calls straight through to SimpleAdapter, so it binds rows exactly as
     * SimpleAdapter does.
     */
    private class CustomSimpleAdapter extends SimpleAdapter {

        CustomSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                            @LayoutRes int resource, String[] from, @IdRes int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MenuType {
        int CARD_MENU = 0;
        int HISTORY_MENU = 1;
        int CONTACT_MENU = 2;
    }

    /**
     * The same listener type serves every popup, so the action depends on both the current main
     * tab and the clicked row. The popup is dismissed after any row.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener {

        private final ListPopupWindow popupWindow;

        MenuItemClickListener(ListPopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int currentPosition = mMainViewPager.getCurrentItem();
            Fragment fragment = mMainPagerAdapter.getItem(currentPosition);
            switch (currentPosition) {
                case 0:
                    switch (position) {
                        case 0:
                            // Without a network, row 0 shows a notice and breaks out of the row
                            // switch, so no data is removed.
                            if (!InigoContext.isNetworkAvailable(getContext())) {
                                ViewUtility.showSnackBar(getActivity(), getString(R.string.notification_no_internet_connection));
                                break;
                            }
                            // When contact saving is on, a contact sync is flagged before the data
                            // is removed.
                            if (InigoSettings.getInstance().isContactSaveEnable()) {
                                InigoSettings.getInstance().setNeedContactSync(true);
                            }
                            // Passes the default public profile id, or an empty string when the
                            // account has no default profile.
                            InigoSettings.getInstance().removeData(getContext(),
                                    mBaseAccountDetail.getDefaultPublicProfile() == null
                                            ? "" : mBaseAccountDetail.getDefaultPublicProfile().getId());
                            break;
                        case 1:
                            FragmentRouter.startFragment(mFragmentManager, NewCardFragment.newInstance());
                            break;
                        case 2:
                            // Pushes the preview screen and then the edit screen as one stack.
                            // With no default profile there is nothing to preview, and a snackbar
                            // reports that.
                            if (mBaseAccountDetail.getDefaultPublicProfile() != null) {
                                FragmentScenaModel[] models = new FragmentScenaModel[]{
                                        new FragmentScenaModel(PreviewCardFragment.newInstance(), PreviewCardFragment.TAG),
                                        new FragmentScenaModel(MenuEditCardFragment.newInstance(), MenuEditCardFragment.TAG)
                                };
                                FragmentRouter.startAddStackFragments(mFragmentManager, models);
                            } else {
                                ViewUtility.showSnackBar(getActivity(), mSnackbar, getString(R.string.empty_cards));
                            }
                            break;
                    }
                    break;
                case 1:
                    if (fragment instanceof HistoryFragment) {
                        switch (position) {
                            // Rows 0 and 1 clear the loaded history before setting order 0 or 1.
                            case 0:
                                ((HistoryFragment) fragment).resetData();
                                ((HistoryFragment) fragment).setOrder(0);
                                break;
                            case 1:
                                ((HistoryFragment) fragment).resetData();
                                ((HistoryFragment) fragment).setOrder(1);
                                break;
                        }
                    }
                    break;
                case 2:
                    if (fragment instanceof ContactsFragment) {
                        switch (position) {
                            // Rows 0 and 1 clear the loaded contacts before setting order 0 or 1.
                            case 0:
                                ((ContactsFragment) fragment).resetData();
                                ((ContactsFragment) fragment).setOrder(0);
                                break;
                            case 1:
                                ((ContactsFragment) fragment).resetData();
                                ((ContactsFragment) fragment).setOrder(1);
                                break;
                        }
                    }
                    break;
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Only onSlide acts. State changes are ignored.
     */
    private ViewPagerBottomSheetBehavior.BottomSheetCallback mBottomSheetCallBack =
            new ViewPagerBottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View view, int newState) {

                }

                @Override
                public void onSlide(@NonNull View view, float slideOffset) {

                    if (mLlBaseView != null) {
                        // Moves the card view up as the sheet opens: an offset of 0.5 shifts it by
                        // -250 px, and a full opening by -500 px.
                        mLlBaseView.setTranslationY(-slideOffset * 500);
                    }

                    // The exact float matches mean stats pause only when the sheet is fully open
                    // and resume only when it is fully closed. In-between offsets change nothing.
                    if (slideOffset == PANNEL_OPEN) {
                        setUpdateStats(false);
                    } else if (slideOffset == PANNEL_CLOSE) {
                        setUpdateStats(true);
                    }
                }
            };

    /**
     * Drives the whole screen from the selected tab, because the main pager itself is a
     * NonSwipeableViewPager.
     */
    private TabLayout.OnTabSelectedListener mMainTabLayoutListener = new OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Returns while views are unbound or after onCleanUp, which nulls the cached bar
            // params.
            if (getActivity() == null || mMainViewPager == null || mMainPagerAdapter == null ||
                    mMenuFabAction == null || mToolbar == null || mSearchLayout == null ||
                    mLlHidebleBarParams == null || mLlHidebleBarLayout == null) {
                return;
            }
            final int currentPosition = tab.getPosition();
            switch (currentPosition) {
                case 0:
                    // Flag 0 keeps the bar fixed on the cards tab. Other tabs let it scroll away
                    // and return on any downward scroll. setLayoutParams is needed for the change
                    // to take effect.
                    mLlHidebleBarParams.setScrollFlags(0);
                    break;
                default:
                    mLlHidebleBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    break;
            }
            mLlHidebleBarLayout.setLayoutParams(mLlHidebleBarParams);

            switch (currentPosition) {
                case 0: {
                    // On the cards tab, history is off, there is no pager back handler, the FAB is
                    // hidden, and stats updates run.
                    setEnableHistory(false);
                    ((MainActivity) getActivity()).onBackPressedPagerListener(null);
                    mMenuFabAction.setVisibility(View.GONE);
                    mToolbar.setTitle(mMainPagerAdapter.getPageTitle(currentPosition));
                    initMenuContainer(MenuType.CARD_MENU);
                    setUpdateStats(true);
                    break;
                }
                case 1: {
                    // Runs checkHistoryState before scrolling, so a pending reset of the order
                    // happens before the list moves to the notification row.
                    setEnableHistory(true);
                    ((MainActivity) getActivity()).onBackPressedPagerListener(
                            new DrawerVisibilityListener(getActivity(), mMainViewPager));
                    mMenuFabAction.setVisibility(View.GONE);
                    mToolbar.setTitle(mMainPagerAdapter.getPageTitle(currentPosition));
                    initMenuContainer(MenuType.HISTORY_MENU);
                    setUpdateStats(false);
                    checkHistoryState();
                    // The scroll target is cleared once handed to the history list, so it is only
                    // scrolled to once.
                    scrollHistory();
                    break;
                }
                case 2: {
                    // Only the contacts tab shows the FAB menu and the search icon.
                    setEnableHistory(false);
                    ((MainActivity) getActivity()).onBackPressedPagerListener(
                            new DrawerVisibilityListener(getActivity(), mMainViewPager));
                    mMenuFabAction.setVisibility(View.VISIBLE);
                    mToolbar.setTitle(mMainPagerAdapter.getPageTitle(currentPosition));
                    initMenuContainer(MenuType.CONTACT_MENU);
                    setUpdateStats(false);
                    break;
                }
            }
            // Any open search is closed on every tab change, then the pager is moved to match the
            // tab.
            hideSearch(mSearchLayout);
            mMainViewPager.setCurrentItem(currentPosition);
        }
    };

    /**
     * Resets history only when settings flag that it needs an update. resetHistory clears the flag
     * once it is done.
     */
    private void checkHistoryState() {
        if (InigoSettings.getInstance().isHistoryNeedUpdate()) {
            resetHistory();
        }
    }


    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Re-apply the card theme when this fragment is on screen again
                    if (isVisible()) {
                        // Looks up the fragment stored under TAG in this fragment manager. A null
                        // result or a hidden fragment skips the theme reset.
                        BaseCardFragment allCardsFragment = ((BaseCardFragment) getFragmentManager().
                                findFragmentByTag(TAG));

                        if (allCardsFragment != null && allCardsFragment.isVisible()) {
                            ColorHelper.resetTheme(TAG, getActivity().getWindow(), getDefaultCardColor());
                        }
                    }
                }
            };

}
