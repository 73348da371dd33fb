/*
 * Shows one contact's card: a header with avatar, title, description, logo and background, then
 * the contact's elements, latest comments, labels, first attached picture and click analytics. The
 * contact comes from a parcelable argument or is looked up by id, either through the local content
 * provider or straight from the server, and a missing id closes the screen. Once a contact is
 * known, onResume starts cursor loaders for each section plus an engagement request, and
 * onLoadFinished sends each cursor to the method that fills its section; onPause destroys those
 * loaders again. Element edits made on other screens arrive over EventBus and rebuild the element
 * list, which is also written back into the contact's public profile.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.CustomCircleImageView;
import com.zalvora.inigoandroid.UI.tag.OnTagDeleteListener;
import com.zalvora.inigoandroid.UI.tag.Tag;
import com.zalvora.inigoandroid.UI.tag.TagView;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.adapters.AnalyticsAdapter;
import com.zalvora.inigoandroid.adapters.CommentsAdapter;
import com.zalvora.inigoandroid.adapters.ElementsAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.common.action.ElementActionHelper;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.TitleDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.fragments.edit.ElementsFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.interfaces.OnElementChangedListener;
import com.zalvora.inigoandroid.interfaces.OnElementClickListener;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.interfaces.QuickElementToolbarListener;
import com.zalvora.inigoandroid.interfaces.ShowDialogCallBack;
import com.zalvora.inigoandroid.interfaces.request.GetContactEngagementRequestListener;
import com.zalvora.inigoandroid.interfaces.request.GetQuickElementRequestListener;
import com.zalvora.inigoandroid.models.ElementStateModel;
import com.zalvora.inigoandroid.models.SaveQuickElementModel;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ContactEngagementCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ContactRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ElementQuickAddCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.NewContactCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.UpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.ClickDto;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ClipboardUtility;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment passes itself as the listener to its loaders, adapters, dialog and network
 * callbacks, so most results come back to methods on this same instance.
 */
public class PreviewContactFragment extends BaseRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnTagDeleteListener, OnElementClickListener, PermissionListener, GetContactEngagementRequestListener, OnElementChangedListener, ShowDialogCallBack, SwipeRefreshLayout.OnRefreshListener, QuickElementToolbarListener, GetQuickElementRequestListener {
    /**
     * Used as the fragment-manager tag looked up by the back-stack listener, and as the key for
     * the theme and the progress bar.
     */
    public static final String TAG = "PreviewContactFragment";
    /**
     * Shared by the arguments bundle and onSaveInstanceState, so onViewCreated can read either
     * source with the same keys.
     */
    private static final String ITEM = "ITEM";
    private static final String ITEM_ID = "ITEM_ID";
    private static final String ITEM_NEED_LOAD_FROM_SERVER = "ITEM_NEED_LOAD_FROM_SERVER";
    private static final int RAW_ITEMS_LENGTH = 3;
    /**
     * The contact on screen; null until arguments, saved state, the local loader or a server
     * response supply it, and most handlers dereference it.
     */
    private Contact mItem;
    /**
     * Only needed when no full contact was passed; loader 3 and the server fetch both query by it.
     */
    private String mItemId;
    /**
     * When true, onViewCreated skips the local lookup and requests the contact from the server
     * right away.
     */
    private boolean isOnlyLoadFromServer;
    private Unbinder mUnbinder;
    private ElementsAdapter mAdapter;
    /**
     * Replaced as a whole by loader 5 and by element-state events; onAction and onLongAction index
     * it by adapter position, so it must be the same list the adapter shows.
     */
    private List<Element> mElements;
    private AnalyticsAdapter mAnalyticAdapter;
    /**
     * Raw click records from the engagement stats; the analytics list shows a deduplicated copy,
     * while the adapter also receives this full list.
     */
    private List<ClickDto> mClick;
    private CommentsAdapter mCommentAdapter;
    /**
     * Created once in onCreate with option id 0, which is the value the two option-button
     * callbacks check for.
     */
    private TitleDialogFragment mElementActionDialogFragment;
    /**
     * The element tapped last; the permission result and the dialog buttons act on it, so onAction
     * must set it before any of those callbacks fire.
     */
    private Element mSelectedElement;
    /**
     * Derived from the profile's picture size in initContact and handed to every adapter; it stays
     * null until a contact has been initialised.
     */
    private SizeModel mSizeModel;
    private List<Comment> mComments;
    /**
     * The first attached picture from loader 13; tapping the thumbnail opens its URL.
     */
    private Picture mAttachedPicture;
    private List<Label> mLabels;

    /**
     * Views bound by ButterKnife are valid only between bind in onViewCreated and unbind in
     * onCleanUp, which is why async callbacks below check them for null.
     */
    @BindView(R.id.fab_edit)
    FloatingActionButton mEdit;
    @BindView(R.id.ic_inigo)
    ImageView mIconInigo;
    @BindView(R.id.fab_avatar)
    CustomCircleImageView mAvatar;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_card_background)
    ImageView mCardBackground;
    @BindView(R.id.base_header_layout)
    CoordinatorLayout mImageBaseLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.ll_description)
    RelativeLayout mBaseDescription;
    @BindView(R.id.recycler_view_analytic)
    RecyclerView mRecyclerViewAnalytic;
    @BindView(R.id.base_analytic_layout)
    NestedScrollView mBaseAnalyticLayout;
    @BindView(R.id.ll_more_analitics)
    LinearLayout mMoreAnalitics;
    @BindView(R.id.tv_count_views)
    TextView mCountViews;
    @BindView(R.id.show_analytic_items)
    CheckedTextView mShowAnalytics;
    @BindView(R.id.iv_show_analytic)
    ImageView mShowAnalytic;
    @BindView(R.id.tv_analytics_message)
    TextView mIsTrackedMessage;
    @BindView(R.id.recycler_view_comments)
    RecyclerView mRecyclerViewComment;
    @BindView(R.id.show_comments)
    TextView mShowComments;
    @BindView(R.id.ll_home)
    LinearLayout mLLLeftAction;
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.tag_view)
    TagView mTagView;
    @BindView(R.id.iv_attached_pic)
    ImageView mIvAttachedPic;
    @BindView(R.id.base_attached_view)
    NestedScrollView mBaseAttachedPic;
    @BindView(R.id.base_label_layout)
    LinearLayout mBaseLabelLayout;
    @BindView(R.id.iv_action_card)
    ImageView mToolBarRightAction;
    @BindView(R.id.iv_action_share)
    ImageView mToolBarShareAction;
    @BindView(R.id.tv_action_card)
    TextView mToolBarRightActionSave;
    @BindView(R.id.ll_main_card)
    LinearLayout mMainCard;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Reapplies the card theme when a back-stack change leaves this fragment visible again.
     * Changes that arrive while it is not visible are ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (isVisible()) {
                PreviewContactFragment fragment = (PreviewContactFragment) getFragmentManager().findFragmentByTag(TAG);
                if (fragment != null) {
                    // The back stack can change before the contact has loaded, and the card colour
                    // is read from the contact's profile, so nothing is applied without it.
                    if (fragment.isVisible() && mItem != null) {
                        ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mItem.getPublicProfile()), initViewArray(mTitle), initViewArray(mAppBarLayout, mBaseDescription));
                    }
                }
            }
        }
    };

    /**
     * Skips the theme when the activity, its window, any of the three recoloured views or the
     * contact is missing, e.g. before the views are bound or before loader 3 has produced a
     * contact.
     */
    @Override
    public void changeTheme() {
        if (getActivity() != null && getActivity().getWindow() != null && mTitle != null && mAppBarLayout != null && mBaseDescription != null && mItem != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mItem.getPublicProfile()), initViewArray(mTitle), initViewArray(mAppBarLayout, mBaseDescription));
        }
    }

    /**
     * By-id entry point; needLoad true makes onViewCreated fetch from the server instead of
     * starting loader 3.
     */
    public static PreviewContactFragment newInstance(@NonNull String id, boolean needLoad) {
        Bundle bundle = new Bundle();
        PreviewContactFragment previewContactFragment = new PreviewContactFragment();
        bundle.putString(ITEM_ID, id);
        bundle.putBoolean(ITEM_NEED_LOAD_FROM_SERVER, needLoad);
        previewContactFragment.setArguments(bundle);
        return previewContactFragment;
    }

    /**
     * Full-contact entry point; no id is stored, so if the contact's profile lacks a picture size
     * onViewCreated has no id to fall back on and closes the screen.
     */
    public static PreviewContactFragment newInstance(@NonNull Contact item) {
        Bundle bundle = new Bundle();
        PreviewContactFragment previewContactFragment = new PreviewContactFragment();
        bundle.putParcelable(ITEM, item);
        previewContactFragment.setArguments(bundle);
        return previewContactFragment;
    }

    /**
     * Reuses an existing instance by placing a new contact in its argument bundle; the instance
     * must already have arguments, and the value is read only on its next onViewCreated.
     */
    public static PreviewContactFragment getInstance(PreviewContactFragment instance, @NonNull Contact item) {
        instance.getArguments().putParcelable(ITEM, item);

        return instance;
    }

    /**
     * Registration lets onElementStateChanged receive events; the isRegistered check avoids
     * registering the same subscriber twice when the fragment is attached again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    /**
     * Unregistered only on detach, so events still arrive while the view is gone, which is why
     * onElementStateChanged checks isAdded.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onCleanUp; the adapters created below also outlive any single
        // view and are cleared there.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        mElementActionDialogFragment = TitleDialogFragment.newInstance(0, getString(R.string.dialog_text_or_call_title), getString(R.string.send_a_text_message), getString(R.string.make_a_phone_call), true);
        mAdapter = new ElementsAdapter();
        mAnalyticAdapter = new AnalyticsAdapter();
        mCommentAdapter = new CommentsAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any bound view is touched, including the swipe listener on the next
        // lines.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Each key is removed once read, so a later pass through here works from the fields or
        // saved state instead of reading the same arguments again.
        if (getArguments() != null) {
            if (getArguments().containsKey(ITEM)) {
                mItem = getArguments().getParcelable(ITEM);
                getArguments().remove(ITEM);
            }
            if (getArguments().containsKey(ITEM_ID)) {
                mItemId = getArguments().getString(ITEM_ID);
                getArguments().remove(ITEM_ID);
            }
            if (getArguments().containsKey(ITEM_NEED_LOAD_FROM_SERVER)) {
                isOnlyLoadFromServer = getArguments().getBoolean(ITEM_NEED_LOAD_FROM_SERVER);
                getArguments().remove(ITEM_NEED_LOAD_FROM_SERVER);
            }
        }

        // Saved state only fills values the arguments did not supply; the flag is read under the
        // same condition as the id so both come from the same source.
        if (mItem == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey(ITEM)) {
                mItem = savedInstanceState.getParcelable(ITEM);
            }
            savedInstanceState.remove(ITEM);
        }

        if (mItemId == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey(ITEM_NEED_LOAD_FROM_SERVER)) {
                isOnlyLoadFromServer = savedInstanceState.getBoolean(ITEM_NEED_LOAD_FROM_SERVER);
            }
            savedInstanceState.remove(ITEM_NEED_LOAD_FROM_SERVER);
        }

        if (mItemId == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey(ITEM_ID)) {
                mItemId = savedInstanceState.getString(ITEM_ID);
            }
            savedInstanceState.remove(ITEM_ID);
        }

        // The full-contact path needs a picture size because initContact builds mSizeModel from
        // it; otherwise the contact is looked up by id.
        if (mItem != null && mItem.getPublicProfile() != null && mItem.getPublicProfile().getPictureSize() != null) {
            initContact();
        } else {
            if (InigoTextUtils.isEmpty(mItemId)) {
                getActivity().onBackPressed();
            } else if (isOnlyLoadFromServer) {
                // Server path; the response reaches this fragment through NewContactCallBack, with
                // the given error tag for failures.
                mRetrofit.create(RetrofitRequests.class).getContact("application/json", InigoSettings.getInstance().getToken(), "Android", 248, mItemId)
                        .enqueue(new NewContactCallBack(this, getContext(), mFragmentManager, this, "GET_CONTACT_ERROR"));

            } else {
                // Local path; loader 3's result either builds the contact or, when the row is
                // missing, falls back to the same server request.
                getLoaderManager().initLoader(3, null, this);
            }
        }
    }

    /**
     * Pull-to-refresh fetches the contact again by its own id; when no contact is loaded yet,
     * nothing is requested.
     */
    @Override
    public void onRefresh() {
        if (mItem != null && !InigoTextUtils.isEmpty(mItem.getId())) {
            mRetrofit.create(RetrofitRequests.class).getContact("application/json", InigoSettings.getInstance().getToken(), "Android", 248, mItem.getId())
                    .enqueue(new NewContactCallBack(this, getContext(), mFragmentManager, this, "GET_CONTACT_ERROR"));
        }
    }

    /**
     * Null-checked because it can run after the views are unbound.
     */
    public void hideRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    private void initContact() {
        // A contact fresh from the server carries no local contact id on its profile; elements
        // added from here are stored under that id, so the profile takes it from its contact.
        mItem.getPublicProfile().setContactId(mItem.getId());
        // The size model holds the pixel and text sizes every later layout step uses, so it is
        // kept in a field rather than passed only to initProfile.
        mSizeModel = PublicProfile.initCustomSize(mItem.getPublicProfile().getPictureSize());
        initProfile(mSizeModel);
    }

    /**
     * Public hooks that reload the avatar or background with the same parameters initProfile uses.
     */
    public void updateAvatar(String url) {
        ImageUtility.load(getActivity(), url, mAvatar, 2);
    }

    public void updateBackground(String url) {
        ImageUtility.load(getActivity(), url, mCardBackground, mPreviewImageLayoutParams);
    }

    private void initProfile(SizeModel sizeModel) {
        mToolBar.setTitle(mItem.getPublicProfile().getTitle());

        //set timestamp subtitle
        try {
            // A createdOn value in the yyyy-MM-dd'T'HH:mm:ss.S pattern is shown as day, short
            // month, year and 24-hour time; on ParseException the subtitle is left unset and the
            // rest of the header is still built.
            Date date = InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", mItem.getPublicProfile().getCreatedOn());
            SimpleDateFormat dateFormatter = new SimpleDateFormat("d MMM, yyyy HH:mm", Locale.ENGLISH);
            mToolBar.setSubtitle(dateFormatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mLLLeftAction.setLayoutParams(mIconContainerLayoutParams);
        mTitle.setText(mItem.getPublicProfile().getPersonDisplayName());
        mDescription.setText(mItem.getPublicProfile().getDescription());

        // The card opens in the normal toolbar mode, with close and share; quick-add mode is
        // switched on later through the same method.
        quickElementToolbar(false);

        mCardBackground.setLayoutParams(mPreviewImageLayoutParams);
        // Top padding equals the background image height, so the card content starts below the
        // image.
        mMainCard.setPadding(0, mPreviewImageLayoutParams.height, 0, 0);

        String mapUrl = mItem.getPublicProfile().getBackgroundPictureURL();
        // For a background URL with the built-in contact-background prefix and a known location
        // name, the location and URL go to the static-map task; in every other case the URL is
        // loaded as an image.
        if (!TextUtils.isEmpty(mapUrl) && mapUrl.contains("https://cdn.example/images/bg-contact-")) {
            if (TextUtils.isEmpty(mItem.getLocationName())) {
                ImageUtility.load(getActivity(), mItem.getPublicProfile().getBackgroundPictureURL(), mCardBackground, mPreviewImageLayoutParams);
            } else {
                new ImageUtility.GoogleStaticImageMapTask(getContext(), mCardBackground).execute(mItem.getLocationName(), mItem.getPublicProfile().getBackgroundPictureURL());
            }
        } else {
            ImageUtility.load(getActivity(), mItem.getPublicProfile().getBackgroundPictureURL(), mCardBackground, mPreviewImageLayoutParams);
        }

        //avatar
        if (!TextUtils.isEmpty(mItem.getPublicProfile().getPictureURL()) && sizeModel != null) {
            setViewsParams(sizeModel);
        } else {
            int smallMargin = InigoContext.getDimen(R.dimen.padding);
            mTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mTitle.setPadding(0, smallMargin, 0, smallMargin);
            mDescription.setGravity(Gravity.CENTER);
            mAvatar.setVisibility(View.GONE);
            mIconInigo.setVisibility(View.GONE);
        }
        //icon

        if (!TextUtils.isEmpty(mItem.getPublicProfile() == null ? "" : mItem.getPublicProfile().getLogoURL()) && sizeModel != null) {
            mIconInigo.setVisibility(View.VISIBLE);
            mIconInigo.setLayoutParams(new RelativeLayout.LayoutParams(sizeModel.getListItemAvatarSizePx(), RelativeLayout.LayoutParams.WRAP_CONTENT));
            ImageUtility.load(getActivity(), mItem.getPublicProfile().getLogoURL(), mIconInigo, 1);
        } else {
            mIconInigo.setVisibility(View.GONE);
            mDescription.setGravity(Gravity.CENTER);
        }
        // The description block is hidden only when there is no description text and no logo to
        // show.
        if (mDescription.getText().length() == 0 && mIconInigo.getVisibility() != View.VISIBLE) {
            mBaseDescription.setVisibility(View.GONE);
        }
    }

    private void setViewsParams(final SizeModel sizeModel) {
        // The title's height is the text area plus padding, and its left padding of one
        // list-avatar width leaves room for the avatar, which is anchored to the title.
        mTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sizeModel.getTextAreaSizePx() + (int) Utils.dpToPx(InigoContext.getDimen(R.dimen.padding))));
        mTitle.setPadding(sizeModel.getListItemAvatarSizePx(), 0, 0, 0);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeModel.getTextSizeSp());
        mTitle.setMaxLines(2);
        mTitle.setLines(2);

        // Posted so it runs after the current layout pass; by then the fragment may be gone, hence
        // the checks at the top of run.
        mAvatar.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || mTitle == null || mAvatar == null || mImageBaseLayout == null || mItem == null || mItem.getPublicProfile() == null) {
                    return;
                }
                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(sizeModel.getAvatarSizePx(), sizeModel.getAvatarSizePx());
                layoutParams.setAnchorId(mTitle.getId());
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                // Centres the avatar inside the list-avatar slot: with a 96 px slot and an 80 px
                // avatar, the margin is (96 - 80) / 2 = 8 px on each side.
                int margin = (sizeModel.getListItemAvatarSizePx() - sizeModel.getAvatarSizePx()) / 2;
                layoutParams.setMargins(margin, 0, margin, 0);
                mAvatar.setLayoutParams(layoutParams);
                mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageBaseLayout.updateViewLayout(mAvatar, layoutParams);
                ImageUtility.load(getActivity(), mItem.getPublicProfile().getPictureURL(), mAvatar, 2);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mItem != null) {
            // Init Elements from Local Storage
            Loader<Cursor> maybeLoaderElements = getLoaderManager().getLoader(5);
            if (maybeLoaderElements != null && !maybeLoaderElements.isStarted()) {
                getLoaderManager().initLoader(5, null, this);
            } else {
                getLoaderManager().restartLoader(5, null, this);
            }
            // Init Comments from Local Storage
            Loader<Cursor> maybeLoaderComments = getLoaderManager().getLoader(12);
            if (maybeLoaderComments != null && !maybeLoaderComments.isStarted()) {
                getLoaderManager().initLoader(12, null, this);
            } else {
                getLoaderManager().restartLoader(12, null, this);
            }
            // Init labels from Local Storage
            Loader<Cursor> maybeLoaderLabels = getLoaderManager().getLoader(10);
            if (maybeLoaderLabels != null && !maybeLoaderLabels.isStarted()) {
                getLoaderManager().initLoader(10, null, this);
            } else {
                getLoaderManager().restartLoader(10, null, this);
            }
            // Init attached pictures from Local Storage
            Loader<Cursor> maybeLoaderPictures = getLoaderManager().getLoader(13);
            if (maybeLoaderPictures != null && !maybeLoaderPictures.isStarted()) {
                getLoaderManager().initLoader(13, null, this);
            } else {
                getLoaderManager().restartLoader(13, null, this);
            }
            //engagement
            mRetrofit.create(RetrofitRequests.class).getContactEngagementStats("application/json", InigoSettings.getInstance().getToken(), "Android", 248, mItem.getId())
                    .enqueue(new ContactEngagementCallBack(this, this, getContext(), "GET_CONTACT_ENGAGEMENT_ERROR"));
        } else if (!InigoTextUtils.isEmpty(mItemId) && !isOnlyLoadFromServer) {
            // No contact yet but an id to look up: the same local path as onViewCreated.
            getLoaderManager().initLoader(3, null, this);
        }
    }

    @Override
    public void setContactEngagementData(@NonNull HistoryExchange historyExchange) {
        // The network callback can land after the fragment is detached, so nothing is touched
        // then; the views are also null-checked because they may be unbound.
        if (!isAdded()) {
            return;
        }
        if (historyExchange.getIsTracked()) {
            mClick = historyExchange.getClicks();
            Integer totalViews = historyExchange.getTotalViews();
            if (mCountViews != null) {
                // The view count shows only for a positive total, so a null or zero total hides
                // it.
                if (totalViews != null && totalViews > 0) {
                    mCountViews.setVisibility(View.VISIBLE);
                    mCountViews.setText(String.format(Locale.getDefault(), getString(R.string.analitics_views), historyExchange.getTotalViews()));
                } else {
                    mCountViews.setVisibility(View.GONE);
                }
            }
            // The analytics list is built only while the fragment is visible; the stored clicks
            // are still used if the toggle is pressed later.
            if (isVisible()) {
                initAnalytic(ShowState.SHOW_START);
            }
        } else if (mIsTrackedMessage != null && mCountViews != null) {
            mIsTrackedMessage.setText(getString(R.string.untracked));
            mCountViews.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // All five loaders, including the contact loader, are destroyed so none delivers a cursor
        // while paused; onResume starts them again.
        getLoaderManager().destroyLoader(3);
        getLoaderManager().destroyLoader(5);
        getLoaderManager().destroyLoader(12);
        getLoaderManager().destroyLoader(10);
        getLoaderManager().destroyLoader(13);
        hideRefresh();
        super.onPause();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onPermissionResultReceived(int permission) {
        // For permission codes 1 and 6 the element action is retried on mSelectedElement, unless
        // the activity reports an error state.
        if (permission == 1 || permission == 6) {
            if (!((PermissionActivity) getActivity()).isVisibilityPermitionCallError()) {
                ElementActionHelper.startElementAction(mSelectedElement, this);
            }
        }
    }

    @OnClick({R.id.ll_home, R.id.tv_action_card, R.id.fab_edit, R.id.iv_action_card, R.id.iv_action_share, R.id.tv_add_element, R.id.show_comments, R.id.iv_attached_pic, R.id.show_analytic_items})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                getActivity().onBackPressed();
                break;
            case R.id.tv_action_card:
                PublicProfile item = mItem.getPublicProfile();
                // Each quick-add model with a non-empty value and its save state set sends its own
                // addElement request, so several can be in flight at once; each callback gets this
                // fragment as its listener.
                for (SaveQuickElementModel model : mAdapter.getQuickElementsModels()) {
                    if (item != null && !InigoTextUtils.isEmpty(model.getValue()) && model.isSaveState()) {
                        UpdateElementRequest updateElementRequest = new UpdateElementRequest("", model.getType(), model.getText(), model.getValue());
                        mRetrofit.create(RetrofitRequests.class).addElement("application/json", InigoSettings.getInstance().getToken(), "Android", 248, item.getId(), updateElementRequest)
                                .enqueue(new ElementQuickAddCallback((BaseActivity) getActivity(), getContext(), item, model, this, "ADD_ELEMENT_ERROR"));
                    }
                }
                break;
            case R.id.fab_edit:
                FragmentRouter.startFragment(mFragmentManager, MenuEditContactFragment.newInstance(mItem), 3, true);
                break;
            case R.id.iv_action_card:
                getActivity().onBackPressed();
                break;
            case R.id.iv_action_share:
                FragmentRouter.startFragment(mFragmentManager, ShareFragment.newInstance(0, mItem.getPublicProfile(), false));
                break;
            case R.id.tv_add_element:
                FragmentRouter.startFragment(mFragmentManager, ElementsFragment.newInstance(mItem.getPublicProfile(), 1));
                break;
            case R.id.show_comments:
                FragmentRouter.startFragment(mFragmentManager, CommentFragment.newInstance(mItem));
                break;
            case R.id.iv_attached_pic:
                if (mAttachedPicture != null) {
                    Utils.showImageUrl(mAttachedPicture.getUrl(), getContext());
                }
                break;
            case R.id.show_analytic_items:
                // The checked text view toggles between the short and the full analytics list.
                initAnalytic(ShowState.SHOW_TOGGLE);
                break;
        }
    }

    @Override
    public void initErrorElement(SaveQuickElementModel saveQuickElementModel) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mAdapter.setErrorData(saveQuickElementModel);
        }
    }

    @Override
    public void onPositiveButtonPressed() {
        super.onPositiveButtonPressed();
        // Runs after the base class handles the button; the server removal result is handled by
        // ContactRemoveCallback with the current contact.
        mRetrofit.create(RetrofitRequests.class).removeContact("application/json", InigoSettings.getInstance().getToken(), "Android",
                248, mItem.getId())
                .enqueue(new ContactRemoveCallback(this, (BaseActivity) getActivity(), getContext(), mItem, "REMOVE_CONTACT_ERROR"));
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onOptionPositiveButtonPressed(int option) {
        // Option 0 is the id given to mElementActionDialogFragment in onCreate, so these two
        // callbacks answer that dialog: the positive button calls sendText and the negative button
        // calls actionFax.
        if (option == 0) {
            ElementActionHelper.sendText(mSelectedElement, this);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onOptionNegativeButtonPressed(int option) {
        if (option == 0) {
            ElementActionHelper.actionFax(mSelectedElement, this);
        }
    }

    @Override
    public void showDialog() {
        // Reuses the single dialog built in onCreate, and skips showing it while the activity is
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mElementActionDialogFragment.show(this, mFragmentManager, TitleDialogFragment.TAG);
        }
    }

    @Override
    public void onAction(View view, int position) {
        // Stores the tapped element before starting the action, because a permission result or
        // dialog button may resume that action later.
        mSelectedElement = mElements.get(position);
        ElementActionHelper.startElementAction(mSelectedElement, this);
    }

    @Override
    public void onLongAction(View aView, int aPosition) {
        // A long press copies the element's value and confirms it with a snackbar.
        ClipboardUtility.copyToClipboard(InigoContext.getApplicationContext(), mElements.get(aPosition).getValue());
        ViewUtility.showSnackBar(getActivity(), getString(R.string.copy_share_response));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All three values are saved, so onViewCreated can restore whichever of them its arguments
        // no longer carry.
        outState.putParcelable(ITEM, mItem);
        outState.putString(ITEM_ID, mItemId);
        outState.putBoolean(ITEM_NEED_LOAD_FROM_SERVER, isOnlyLoadFromServer);
    }

    @Override
    public void onCleanUp() {
        // Undoes onCreate's listener registration and clears the adapters; unbind comes last
        // because the cleanup calls before it still use bound views.
        Utils.cleanUp(mRecyclerView);
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mAdapter.clearData();
        mAnalyticAdapter.clearData();
        mCommentAdapter.clearData();
        Utils.cleanUp(mIvAttachedPic);
        mUnbinder.unbind();
    }

    private void setElements(@NonNull List<Element> elements) {
        // Requires the contact, adapter and recycler view; the profile gets the same elements as
        // an array, so it stays in step with what the list shows.
        if (mItem != null && mAdapter != null && mRecyclerView != null) {
            mItem.getPublicProfile().setElements(elements.toArray(new Element[elements.size()]));
            initList(mAdapter, mRecyclerView);
            mAdapter.setData(getContext(), this, mSizeModel, elements, this, 1);
            mRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void quickElementToolbar(boolean isQuickAdd) {
        // In quick-add mode the close icon is hidden, a back arrow appears on the left, and the
        // save button starts disabled until quickElementSaveState enables it; otherwise back and
        // save are hidden and close is shown on the right. Share is shown in both modes.
        int smallMargin = InigoContext.getDimen(R.dimen.padding_x2);
        if (isQuickAdd) {
            mToolBarRightAction.setVisibility(View.GONE);
            //set container layout params
            mLLLeftAction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mHome.setVisibility(View.VISIBLE);
            mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
            mHome.setLayoutParams(getToolbarIconLayoutParams());
            mHome.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
            mToolBarRightActionSave.setVisibility(View.VISIBLE);
            mToolBarRightActionSave.setText(getString(R.string.button_save));
            mToolBarRightActionSave.setEnabled(false);
            mToolBarRightActionSave.setLayoutParams(mToolbarIconTextLayoutParams);
        } else {
            mHome.setVisibility(View.GONE);
            mToolBarRightActionSave.setVisibility(View.GONE);
            //left
            mLLLeftAction.setLayoutParams(mIconContainerLayoutParams);
            mToolBarRightAction.setVisibility(View.VISIBLE);
            mToolBarRightAction.setImageResource(R.mipmap.ic_close_white_48dp);
            mToolBarRightAction.setLayoutParams(getToolbarIconLayoutParams());
            mToolBarRightAction.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);

        }
        mToolBarShareAction.setVisibility(View.VISIBLE);
        mToolBarShareAction.setImageResource(R.mipmap.ic_share);
        mToolBarShareAction.setLayoutParams(getToolbarIconLayoutParams());
        mToolBarShareAction.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
    }

    @Override
    public void quickElementSaveState(boolean isSaveState) {
        // Turns the quick-add save button on or off with the state reported by the adapter.
        mToolBarRightActionSave.setEnabled(isSaveState);
    }

    private void initAnalytic(@PreviewContactFragment.ShowState int state) {
        switch (state) {
            // Duplicates are dropped from the clicks before display; up to three rows are shown,
            // and beyond that the first three are shown with a "view more" count, e.g. 7 unique
            // clicks give 3 rows and a count of 4.
            case ShowState.SHOW_START:
                if (mClick != null && mClick.size() > 0) {
                    List<ClickDto> raw = Utils.addUniqueToList(new ArrayList<ClickDto>(), mClick);
                    mRecyclerViewAnalytic.setVisibility(View.VISIBLE);
                    mBaseAnalyticLayout.setVisibility(View.VISIBLE);
                    initList(mAnalyticAdapter, mRecyclerViewAnalytic, this);
                    mRecyclerViewAnalytic.setNestedScrollingEnabled(false);
                    if (raw.size() > 3) {
                        mAnalyticAdapter.setData(mSizeModel, raw.subList(0, 3), mClick);
                        mMoreAnalitics.setVisibility(View.VISIBLE);
                        mShowAnalytics.setVisibility(View.VISIBLE);
                        mShowAnalytic.setVisibility(View.VISIBLE);
                        mShowAnalytics.setText(getString(R.string.view_more, raw.size() - 3));
                        mShowAnalytic.setImageResource(R.mipmap.ic_arrow_down_gray);
                    } else if (raw.size() <= 3) {
                        mAnalyticAdapter.setData(mSizeModel, raw, mClick);
                        mMoreAnalitics.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerViewAnalytic.setVisibility(View.GONE);
                    mMoreAnalitics.setVisibility(View.GONE);
                }
                break;
            case ShowState.SHOW_TOGGLE:
                // Flips the checked state first; when it is now checked and clicks exist, every
                // unique click is listed with a "view less" label, and otherwise the short list is
                // rebuilt through SHOW_START.
                mShowAnalytics.setChecked(!mShowAnalytics.isChecked());
                if (mClick != null && mClick.size() > 0 && mShowAnalytics.isChecked()) {
                    List<ClickDto> listClick = Utils.addUniqueToList(new ArrayList<ClickDto>(), mClick);
                    mShowAnalytics.setText(getString(R.string.view_less));
                    mShowAnalytic.setImageResource(R.mipmap.ic_arrow_up_gray);
                    mAnalyticAdapter.setData(mSizeModel, listClick, mClick);
                } else {
                    initAnalytic(ShowState.SHOW_START);
                }
                break;
        }
    }

    private void initComments() {
        if (mComments != null) {
            initList(mCommentAdapter, mRecyclerViewComment, this);
            mRecyclerViewComment.setNestedScrollingEnabled(false);
            // Only the newest three comments are listed: with 5 comments, subList(2, 5) shows
            // those at indexes 2, 3 and 4.
            if (mComments.size() > 3) {
                mCommentAdapter.setData(mSizeModel, mComments.subList(mComments.size() - 3, mComments.size()));
            } else {
                mCommentAdapter.setData(mSizeModel, mComments);
            }
        }
    }

    private void initLabels() {
        // The delete listener is attached only while labels are shown and cleared when the section
        // is hidden.
        if (mLabels != null && mLabels.size() > 0) {
            mTagView.setOnTagDeleteListener(this);
            mBaseLabelLayout.setVisibility(View.VISIBLE);
            TagView.setLabels(getContext(), mTagView, mLabels);
        } else {
            mTagView.setOnTagDeleteListener(null);
            mBaseLabelLayout.setVisibility(View.GONE);
        }
    }

    private void initAttachedPicture(ArrayList<Picture> attachedPictures) {
        // Only the first picture is used; if it has no URL, the section's visibility is left as it
        // was.
        if (attachedPictures.size() > 0) {
            mAttachedPicture = attachedPictures.get(0);
            if (mAttachedPicture != null && !InigoTextUtils.isEmpty(mAttachedPicture.getUrl())) {
                mBaseAttachedPic.setVisibility(View.VISIBLE);
                ImageUtility.load(getActivity(), mAttachedPicture.getUrl(), mIvAttachedPic);
            }
        } else {
            mBaseAttachedPic.setVisibility(View.GONE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Each loader shows the progress bar, and every onLoadFinished hides it again.
        mUiController.showProgressBar(TAG);
        CursorLoader loader = null;
        switch (loaderId) {
            case 3:
                // Loader 3 queries by mItemId, while loaders 5, 12, 10 and 13 use mItem's id and
                // therefore need a contact already set.
                String contactId = mItemId;
                loader = new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_CONTACT, null, "_id=?", new String[]{contactId}, null);
                break;
            case 5:
                String id = mItem.getId();
                loader = new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_ELEMENTS, null, "ContactId=?", new String[]{id}, null);
                break;
            case 12:
                String commentId = mItem.getId();
                loader = new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_COMMENTS, null, "CommentContactId=?", new String[]{commentId}, null);
                break;
            case 10:
                String labelsId = mItem.getId();
                loader = new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_LABELS, null, "ContactId=?", new String[]{labelsId}, null);
                break;
            case 13:
                String attachedPictureId = mItem.getId();
                // The picture query filters by contact and by accessory value 4, passed as a
                // string because selection arguments are strings.
                String element = String.valueOf(4);
                loader = new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_PICTURE, null, "ContactId=? AND PictureAccessory=?", new String[]{attachedPictureId, element}, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 3:
                // A missing row yields null, which triggers the same server fetch as the server
                // path; a found contact is initialised and themed, and then its four section
                // loaders are started.
                Contact fullContactFromCursor = Contact.getFullContactFromCursor(cursor);
                if (fullContactFromCursor != null) {
                    mItem = fullContactFromCursor;
                    initContact();
                    changeTheme();
                    getLoaderManager().initLoader(5, null, this);
                    getLoaderManager().initLoader(12, null, this);
                    getLoaderManager().initLoader(10, null, this);
                    getLoaderManager().initLoader(13, null, this);
                } else {
                    mRetrofit.create(RetrofitRequests.class).getContact("application/json", InigoSettings.getInstance().getToken(), "Android", 248, mItemId)
                            .enqueue(new NewContactCallBack(this, getContext(), mFragmentManager, this, "GET_CONTACT_ERROR"));
                }
                break;
            case 5:
                // Each section loader replaces its field with a fresh list from the cursor and
                // then redraws that section.
                mElements = Element.getElementsFromCursor(cursor);
                setElements(mElements);
                mItem.getPublicProfile().setElements(mElements.toArray(new Element[mElements.size()]));
                break;
            case 12:
                mComments = Comment.getCommentFromCursor(cursor);
                mItem.setComments(mComments.toArray(new Comment[mComments.size()]));
                initComments();
                break;
            case 10:
                mLabels = Label.getLabelFromCursor(cursor);
                initLabels();
                break;
            case 13:
                ArrayList<Picture> attachedPictureFromCursor = Picture.getPicturesFromCursor(cursor);
                initAttachedPicture(attachedPictureFromCursor);
                break;
        }
        mUiController.hideProgressBar(TAG);
    }

    @Override
    @Subscribe
    public void onElementStateChanged(ElementStateModel model) {
        if (model == null) {
            return;
        }
        List<Element> elements = new ArrayList<>();
        // State 1 removes an equal element and appends the new one, so an updated element moves to
        // the end of the list; state 0 removes it; state 2 replaces the list with the event's; any
        // other state leaves the new list empty.
        switch (model.getElementState()) {
            case 1:
                elements = Utils.addUniqueToList(elements, mElements);
                Element singleElement = model.getElement();
                if (singleElement != null) {
                    elements.remove(singleElement);
                    elements.add(singleElement);
                }
                break;
            case 0:
                elements = Utils.addUniqueToList(elements, mElements);
                Element deletedElement = model.getElement();
                if (deletedElement != null) {
                    elements.remove(deletedElement);
                }
                break;
            case 2:
                List<Element> list = model.getElements();
                if (list != null) {
                    elements = Utils.addUniqueToList(elements, list);
                }
                break;
        }
        // The field and profile are updated at once, even when the view is not attached, so the
        // next setElements or loader pass starts from this list.
        mElements = elements;

        mItem.getPublicProfile().setElements(elements.toArray(new Element[elements.size()]));
        if (isAdded()) {
            final List<Element> finalData = elements;
            // EventBus calls a default subscriber on the posting thread, so the adapter update is
            // moved to the UI thread, and isAdded is checked again there because the fragment may
            // detach in between.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        setElements(finalData);
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onTagDeleted(int position, Tag tag) {
    }

    /**
     * Source-only int definition that limits the argument initAnalytic accepts to these two modes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ShowState {
        int SHOW_START = 0;
        int SHOW_TOGGLE = 1;
    }
}
