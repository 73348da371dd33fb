/*
 * Shows the account's default public profile as a card: a header with avatar, name, description
 * and logo, a list of the profile's elements, and an optional footer. initCard reads the profile
 * from the stored account, sizes and fills the header, and starts three cursor loaders keyed by
 * the profile id. onLoadFinished feeds their rows into the list, the toolbar title and the footer.
 * onResume restarts the loaders and onPause destroys them. Swipe-to-refresh fetches the card from
 * the server, EventBus events rebuild the element list or reload the card, and the toolbar
 * switches between a view mode and a quick-edit mode whose Save button posts each changed quick
 * element.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.transition.TransitionSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.adapters.ElementsAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.common.action.ElementActionHelper;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.TitleDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseAnimationFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuEditCardFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.interfaces.OnElementChangedListener;
import com.zalvora.inigoandroid.interfaces.OnElementClickListener;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.interfaces.QuickElementToolbarListener;
import com.zalvora.inigoandroid.interfaces.RefreshListener;
import com.zalvora.inigoandroid.interfaces.ShowDialogCallBack;
import com.zalvora.inigoandroid.interfaces.request.GetQuickElementRequestListener;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.models.ElementStateModel;
import com.zalvora.inigoandroid.models.SaveQuickElementModel;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ElementQuickAddCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.GetDefaultCardCallback;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.UpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Footer;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.ClipboardUtility;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own loader callback, element click and change listener, dialog callback and
 * refresh listener, so the adapter, dialog and network callbacks all report back to this instance.
 */
public class PreviewCardFragment extends BaseAnimationFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        OnElementClickListener, PermissionListener,
        OnElementChangedListener, ShowDialogCallBack,
        RefreshListener, QuickElementToolbarListener,
        GetQuickElementRequestListener,
        SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Used as the fragment-manager tag looked up in the back-stack listener, as the theme key and
     * as the key for showing and hiding the progress bar.
     */
    public static final String TAG = "PreviewCardFragment";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.base_header_layout)
    CoordinatorLayout mImageBaseLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.fab_avatar)
    CustomCircleImageView mAvatar;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.iv_action_share)
    ImageView mToolBarShareAction;

    @BindView(R.id.iv_action_card)
    ImageView mToolBarRightAction;

    @BindView(R.id.tv_action_card)
    TextView mToolBarRightActionSave;

    @BindView(R.id.fab_edit)
    FloatingActionButton mEdit;

    @BindView(R.id.ic_inigo)
    ImageView mIconInigo;

    @BindView(R.id.tv_description)
    TextView mDescription;

    @BindView(R.id.main_card_background)
    ImageView mCardBackground;

    @BindView(R.id.footer_left_image)
    ImageView mFooterLeftImage;

    @BindView(R.id.footer_space)
    Space mFooterSpace;

    @BindView(R.id.footer_right_image)
    ImageView mFooterRightImage;

    @BindView(R.id.tv_footer_text_top)
    TextView mFooterTextTop;

    @BindView(R.id.tv_footer_text_bot)
    TextView mFooterTextBot;

    @BindView(R.id.iv_home)
    ImageView mHome;

    @BindView(R.id.ll_home)
    LinearLayout mLLLeftAction;

    @BindView(R.id.ll_description)
    RelativeLayout mBaseDescription;

    @BindView(R.id.base_layout)
    NestedScrollView mBaseLayout;

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.ll_empty_elements)
    LinearLayout mEmptyElementView;

    @BindView(R.id.ll_main_card)
    LinearLayout mMainCard;

    @BindView(R.id.card_footer)
    LinearLayout mCardFooter;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Footer from the latest footer-loader result, or null when no row has loaded or matched. The
     * footer image click handlers read their link URLs from it.
     */
    private Footer mObjFooter;

    /**
     * Built once in onCreate with request code 0, which is the code the option-button handlers
     * below switch on.
     */
    private TitleDialogFragment mElementActionDialogFragment;
    /**
     * Element from the last tap in the list. The permission-result and dialog-button handlers act
     * on it later, so it must stay set between the tap and those callbacks.
     */
    private Element mSelectedElement;

    /**
     * Current element list, replaced by each elements-loader result and by onElementStateChanged.
     * List positions reported by the adapter index into it, so it must be the same list last
     * passed to setElements.
     */
    private List<Element> mElementsFromCursor;

    private Unbinder mUnbinder;
    private ElementsAdapter mAdapter;
    /**
     * Derived in initCard from the profile's picture size. When it is null, initDefaultProfile
     * hides the avatar and logo instead of sizing them.
     */
    private SizeModel mSizeModel;

    /**
     * Source of the id used in every loader selection and server request. When the account has
     * none, initCard backs out of the screen.
     */
    private PublicProfile mDefaultPublicProfile;

    /**
     * Re-applies the card colours to the window whenever this fragment is visible after a
     * back-stack change. Changes that find it hidden are ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            if (isVisible()) {
                PreviewCardFragment fragment = (PreviewCardFragment) getFragmentManager().findFragmentByTag(PreviewCardFragment.TAG);
                if (fragment != null && fragment.isVisible()){
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(), initViewArray(mTitle), initViewArray(mAppBarLayout, mBaseDescription));
                }
            }
        }
    };

    /**
     * Applies the same theme as the back-stack listener, on demand. The null checks make it do
     * nothing before the views are bound or after the activity is gone.
     */
    public void changeTheme() {
        if (getActivity() != null && getActivity().getWindow() != null && mTitle != null && mAppBarLayout != null && mBaseDescription != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(), initViewArray(mTitle), initViewArray(mAppBarLayout, mBaseDescription));
        }
    }

    /**
     * Creates the fragment with no arguments, so onViewCreated plays no entry animation.
     */
    public static PreviewCardFragment newInstance() {
        return new PreviewCardFragment();
    }

    /**
     * Sets ANIMATE_VIEWS so onViewCreated plays the slide-in once. The same transition set serves
     * as both the shared-element enter and return transition, and flowType is passed to
     * FragmentRouter together with the source fragment.
     */
    @TargetApi(21)
    public static PreviewCardFragment newInstance(Fragment fromFragment, TransitionSet transitionSet, int flowType) {
        Bundle args = new Bundle();
        args.putBoolean("ANIMATE_VIEWS", true);

        PreviewCardFragment fragment = new PreviewCardFragment();
        fragment.setSharedElementEnterTransition(transitionSet);
        FragmentRouter.setLolipopAnim(flowType, fragment, fromFragment);
        fragment.setSharedElementReturnTransition(transitionSet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the coordinates as X and Y arguments. No ANIMATE_VIEWS key is set, so onViewCreated
     * skips startAnimateScena for this overload.
     */
    public static PreviewCardFragment newInstance(int x, int y) {
        Bundle args = new Bundle();
        args.putInt("X", x);
        args.putInt("Y", y);

        PreviewCardFragment fragment = new PreviewCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint ("SwitchIntDef")
    public void onPermissionResultReceived(int requestCode) {
        // Only request code 6 is handled. After the permission result, the element action for
        // mSelectedElement is run again unless the permission activity reports a callback error.
        switch (requestCode) {
            case 6:
                if (!((PermissionActivity) getActivity()).isVisibilityPermitionCallError()) {
                    ElementActionHelper.startElementAction(mSelectedElement, this);
                }
                break;
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checks registration first because EventBus throws if the same subscriber registers
        // twice. This can happen when the fragment is attached again without a matching detach.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request code 0 ties the positive button to sendText and the negative button to actionFax
        // in the option handlers.
        mElementActionDialogFragment = TitleDialogFragment.newInstance(
                0,
                getString(R.string.dialog_text_or_call_title),
                getString(R.string.send_a_text_message),
                getString(R.string.make_a_phone_call),
                true);

        // Removed again in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        // Created once per fragment instance, so it outlives view re-creation and is bound to each
        // new RecyclerView in onViewCreated.
        mAdapter = new ElementsAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any bound view is used. The returned Unbinder is released last in
        // onCleanUp.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        initList(mAdapter, mRecyclerView);

        // The list sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // the outer view scrolls the whole card.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);

       // On a fresh start the animation flag comes from the arguments, and on a restore it comes
       // from the saved state. In both cases the bundle is cleared after it is read, so that
       // bundle cannot replay the animation.
       if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey("ANIMATE_VIEWS")) {
                if (getArguments().getBoolean("ANIMATE_VIEWS")) {
                    startAnimateScena();
                    getArguments().remove("ANIMATE_VIEWS");
                }

                getArguments().clear();
            }
        } else {
           if (savedInstanceState.containsKey("ANIMATE_VIEWS") && savedInstanceState.getBoolean("ANIMATE_VIEWS")) {
                startAnimateScena();
                savedInstanceState.remove("ANIMATE_VIEWS");
            }

            savedInstanceState.clear();
        }

        // Runs last so every bound view exists before the header is filled.
        initCard();
    }

    /**
     * Called from onViewCreated and after a card-list change event. With a profile it computes
     * sizes and fills the views. Without one it triggers onBackPressed, and only when an activity
     * is attached.
     */
    private void initCard() {
        mDefaultPublicProfile = mBaseAccountDetail.getDefaultPublicProfile();

        if (mDefaultPublicProfile != null) {
            mSizeModel = PublicProfile.initCustomSize(mDefaultPublicProfile.getPictureSize());
            initDefaultProfile(mSizeModel);
        } else if (getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Sends the request only when the profile has a non-empty id. GetDefaultCardCallback
        // receives this fragment as the refresh listener, so hideRefresh can stop the spinner when
        // the request ends.
        if (mDefaultPublicProfile != null && !InigoTextUtils.isEmpty(mDefaultPublicProfile.getId())) {
            mRetrofit.create(RetrofitRequests.class)
                    .getCard(
                            "application/json",
                            InigoSettings.getInstance().getToken(),
                            "Android",
                            248,
                            mDefaultPublicProfile.getId())
                    .enqueue(new GetDefaultCardCallback(this, getContext(), this, mBaseAccountDetail, "GET_CARD_ERROR"));
        }
    }

    @Override
    public void hideRefresh() {
        // ButterKnife's unbind sets bound fields to null, so a response that arrives after
        // onCleanUp finds a null layout here.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Gives the title a height of the text area plus the padding dimen, and indents it by the
     * width of the list-item avatar column so the avatar can sit in that column. The title is
     * fixed at two lines.
     */
    private void setViewsParams(final SizeModel sizeModel) {
        mTitle.setLayoutParams(new LinearLayout.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT,
                sizeModel.getTextAreaSizePx() + (int) Utils.dpToPx(InigoContext.getDimen(R.dimen.padding))));

        mTitle.setPadding(sizeModel.getListItemAvatarSizePx(), 0, 0, 0);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeModel.getTextSizeSp());
        mTitle.setMaxLines(2);
        mTitle.setLines(2);

        // Posted so the avatar is resized after the current layout pass. The guard covers the
        // fragment being detached, unbound or left without a profile before the runnable runs.
        mAvatar.post(new Runnable() {
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || mTitle == null || mAvatar == null || mImageBaseLayout == null || mDefaultPublicProfile == null) {
                    return;
                }

                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams (sizeModel.getAvatarSizePx(), sizeModel.getAvatarSizePx());
                params.setAnchorId(mTitle.getId());
                params.gravity = Gravity.CENTER;

                // Centers the avatar in the avatar column. For example, a 72 px column and a 56 px
                // avatar give (72 - 56) / 2 = 8 px on each side.
                int margin = (sizeModel.getListItemAvatarSizePx() - sizeModel.getAvatarSizePx()) / 2;
                params.setMargins(margin, 0, margin, 0);

                mAvatar.setLayoutParams(params);
                mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The new params must be applied through the parent, because the avatar is already
                // a child of the CoordinatorLayout.
                mImageBaseLayout.updateViewLayout(mAvatar, params);

                ImageUtility.load(getActivity(), mDefaultPublicProfile.getPictureURL(), mAvatar, 2);
            }
        });
    }

    public void updateAvatar(String url) {
        ImageUtility.load(getActivity(), url, mAvatar, 2);
    }

    /**
     * Uses the same params as the first background load in initDefaultProfile, so a replaced image
     * keeps the card's background size.
     */
    public void updateBackground(String url) {
        ImageUtility.load(getActivity(), url, mCardBackground, mPreviewImageLayoutParams);
    }

    /**
     * Restarting the loaders drops any earlier results, so a new default profile's rows replace
     * the old ones. The toolbar subtitle shows the first label's name only for a team card whose
     * first label is a team label. Every other case shows the personal-card text.
     */
    private void initDefaultProfile(SizeModel sizeModel) {
        // Loader ids: 5 - elements, 7 - public profile, 11 - footer
        getLoaderManager().restartLoader(5, null, this);
        getLoaderManager().restartLoader(7, null, this);
        getLoaderManager().restartLoader(11, null, this);

        mToolBar.setTitle(mDefaultPublicProfile.getTitle());

        if (mDefaultPublicProfile.isTeamCard()) {
            Label[] labels = mDefaultPublicProfile.getLabels();
            if (labels != null && labels.length > 0 && labels[0].getTeam()) {
                mToolBar.setSubtitle(labels[0].getName());
            } else {
                mToolBar.setSubtitle(getString(R.string.personal_card));
            }
        } else {
            mToolBar.setSubtitle(getString(R.string.personal_card));
        }

        mTitle.setText(mDefaultPublicProfile.getPersonDisplayName());
        mDescription.setText(mDefaultPublicProfile.getDescription());

        // Without a picture URL or a size model, the avatar is removed and the title is centered,
        // with vertical padding in place of the avatar column.
        if (TextUtils.isEmpty(mDefaultPublicProfile.getPictureURL()) || sizeModel == null) {
            mAvatar.setVisibility(View.GONE);
            int padding = InigoContext.getDimen(R.dimen.padding);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setPadding(0, padding, 0, padding);
        } else {
            setViewsParams(sizeModel);
        }

        String logoURL = mDefaultPublicProfile.getLogoURL();

        // The logo follows the same rule as the avatar. When the logo is shown, the description is
        // indented by the avatar-column width. Otherwise the description is centered with 8 px
        // side padding, because setPadding takes pixels.
        if (TextUtils.isEmpty(logoURL) || sizeModel == null) {
            mIconInigo.setVisibility(View.GONE);
            mDescription.setGravity(Gravity.CENTER);
            mDescription.setPadding(8, 0, 8, 0);
        } else {
            mIconInigo.setVisibility(View.VISIBLE);
            mIconInigo.setLayoutParams(new RelativeLayout.LayoutParams(sizeModel.getListItemAvatarSizePx(), ViewGroup.LayoutParams.MATCH_PARENT));
            mDescription.setPadding(sizeModel.getListItemAvatarSizePx(), 0, 8, 0);
            ImageUtility.load(getActivity(), logoURL, mIconInigo, 1);
        }

        // The description block is hidden only when both its text is empty and the logo is not
        // shown.
        if (mDescription.getText().length() == 0 && mIconInigo.getVisibility() != View.VISIBLE) {
            mBaseDescription.setVisibility(View.GONE);
        }

        // Left icon
        mLLLeftAction.setLayoutParams(mIconContainerLayoutParams);

        // Right icons
        quickElementToolbar(false);

        mCardBackground.setLayoutParams(mPreviewImageLayoutParams);
        // Top padding equals the background image height, so the card content starts below the
        // background image.
        mMainCard.setPadding(0, mPreviewImageLayoutParams.height, 0, 0);
        ImageUtility.load(getActivity(), mDefaultPublicProfile.getBackgroundPictureURL(), mCardBackground, mPreviewImageLayoutParams);
    }

    /**
     * Moves the scroll content and the app bar with opposite offsets, 50 and -50, with the same
     * 500 argument for both.
     */
    private void startAnimateScena() {
        AnimUtility.animateMove(mBaseLayout, 500, 50.0f);
        AnimUtility.animateMove(mAppBarLayout, 500, -50.0f);
    }

    /**
     * onPause destroys all three loaders, so on a normal resume getLoader returns null and each
     * loader is restarted. initLoader reuses a loader only when one exists but is not started. A
     * loader that is already started is restarted so its query runs again.
     */
    @Override
    public void onResume() {
        super.onResume();

        Loader<Cursor> elementsLoader = getLoaderManager().getLoader(5);
        if(elementsLoader != null && !elementsLoader.isStarted()) {
            getLoaderManager().initLoader(5, null, this);
        } else {
            getLoaderManager().restartLoader(5, null, this);
        }

        Loader<Cursor> publicProfileLoader = getLoaderManager().getLoader(7);
        if(publicProfileLoader != null && !publicProfileLoader.isStarted()) {
            getLoaderManager().initLoader(7, null, this);
        } else {
            getLoaderManager().restartLoader(7, null, this);
        }

        Loader<Cursor> footerLoader = getLoaderManager().getLoader(11);
        if(footerLoader != null && !footerLoader.isStarted()) {
            getLoaderManager().initLoader(11, null, this);
        } else {
            getLoaderManager().restartLoader(11, null, this);
        }
    }

    @Override
    public void onPause() {
        // Loaders are destroyed before super.onPause, and onResume creates them again.
        getLoaderManager().destroyLoader(5);
        getLoaderManager().destroyLoader(7);
        getLoaderManager().destroyLoader(11);
        super.onPause();
    }

    /**
     * Home and the close icon both go back. The footer images open their link only when it passes
     * URL validation. The edit button opens the edit menu, using the button's position as the
     * origin.
     */
    @OnClick({R.id.fab_edit, R.id.iv_action_share, R.id.footer_left_image, R.id.footer_right_image, R.id.iv_action_card, R.id.ll_home, R.id.tv_action_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_edit:
                startAnimateFragment(getView(), view, MenuEditCardFragment.class.getSimpleName(), MenuEditCardFragment.newInstance((int) view.getX(), (int) view.getY()));
                break;
            case R.id.iv_action_share:
                FragmentRouter.startFragment(mFragmentManager, ShareFragment.newInstance(1, mDefaultPublicProfile, false));
                break;
            case R.id.footer_left_image:
                if (ValidationUtility.isValidUrl(mObjFooter.getPicture1LinkURL())){
                    Utils.showPageUrl(mObjFooter.getPicture1LinkURL(), getContext());
                }
                break;
            case R.id.footer_right_image:
                if (ValidationUtility.isValidUrl(mObjFooter.getPicture2LinkURL())){
                    Utils.showPageUrl(mObjFooter.getPicture2LinkURL(), getContext());
                }
                break;
            case R.id.ll_home:
            case R.id.iv_action_card:
                getActivity().onBackPressed();
                break;
            case R.id.tv_action_card:
                // Each quick element with a non-empty value and a set save state gets its own
                // addElement request. Failures come back per element through initErrorElement.
                List<SaveQuickElementModel> save = mAdapter.getQuickElementsModels();

                for (SaveQuickElementModel element : save) {
                    if (mDefaultPublicProfile != null && !InigoTextUtils.isEmpty(element.getValue()) && element.isSaveState()) {
                        mRetrofit.create(RetrofitRequests.class)
                                .addElement(
                                        "application/json",
                                        InigoSettings.getInstance().getToken(),
                                        "Android",
                                        248,
                                        mDefaultPublicProfile.getId(),
                                        new UpdateElementRequest("", element.getType(), element.getText(), element.getValue()))
                                .enqueue(new ElementQuickAddCallback((BaseActivity) getActivity(), getContext(), mDefaultPublicProfile, element, this, "ADD_ELEMENT_ERROR"));
                    }
                }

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
    @SuppressLint ("SwitchIntDef")
    public void onOptionPositiveButtonPressed(int requestCode) {
        // Request code 0 comes from the dialog built in onCreate. The positive button sends a text
        // for mSelectedElement.
        switch (requestCode) {
            case 0:
                ElementActionHelper.sendText(mSelectedElement, this);
                break;
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onOptionNegativeButtonPressed(int requestCode) {
        // The negative button of the same dialog passes mSelectedElement to
        // ElementActionHelper.actionFax.
        switch (requestCode) {
            case 0:
                ElementActionHelper.actionFax(mSelectedElement, this);
                break;
        }
    }

    @Override
    public void showDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mElementActionDialogFragment.show(PreviewCardFragment.this, mFragmentManager, TitleDialogFragment.TAG);
        }
    }

    @Override
    public void onAction(View view, int position) {
        mSelectedElement = mElementsFromCursor.get(position);
        ElementActionHelper.startElementAction(mSelectedElement, this);
    }

    @Override
    public void onLongAction(View view, int position) {
        ClipboardUtility.copyToClipboard(InigoContext.getApplicationContext(), mElementsFromCursor.get(position).getValue());
        ViewUtility.showSnackBar(getActivity(), getString(R.string.copy_share_response));
    }

    @Override
    public void onCleanUp() {
        ImageUtility.cleanUp(getContext());

        Utils.cleanUp(mFooterRightImage);
        Utils.cleanUp(mFooterLeftImage);
        Utils.cleanUp(mIconInigo);
        Utils.cleanUp(mCardBackground);
        Utils.cleanUp(mHome);
        Utils.cleanUp(mRecyclerView);

        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);

        mAdapter.clearData();

        mUnbinder.unbind();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (mDefaultPublicProfile != null){
            mUiController.showProgressBar(TAG);
            if (id == 5) {
                return new CursorLoader(
                        getActivity().getApplicationContext(),
                        InigoContentProvider.URI_ELEMENTS,
                        null,
                        "PublicProfileId=?",
                        new String[]{mDefaultPublicProfile.getId()},
                        null);
            } else if (id == 7) {
                return new CursorLoader(
                        getActivity().getApplicationContext(),
                        InigoContentProvider.URI_PUBLIC_PROFILE,
                        null,
                        "PublicProfileId=?",
                        new String[]{mDefaultPublicProfile.getId()},
                        null);
            } else if (id == 11) {
                return new CursorLoader(
                        getActivity().getApplicationContext(),
                        InigoContentProvider.URI_FOOTER,
                        null,
                        "FooterPublicProfileId=?",
                        new String[]{mDefaultPublicProfile.getId()},
                        null);
            }
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 5:
                mElementsFromCursor = Element.getElementsFromCursor(data);
                setElements(mElementsFromCursor);
                saveBaseAccountElems(mElementsFromCursor.toArray(new Element[mElementsFromCursor.size()]));
                break;
            case 7:
                PublicProfile publicProfile = PublicProfile.getPublicProfileFromCursor(data);

                if (publicProfile != null) {
                    if (!TextUtils.equals(publicProfile.getTitle(), mToolBar.getTitle())) {
                        mToolBar.setTitle(publicProfile.getTitle());
                    }
                }

                break;
            case 11:
                mObjFooter = Footer.getFooterFromCursor(data);

                // Each footer image is shown only when it has a URL, and the spacer only together
                // with the right image. The top text is optional. The bottom line is always shown,
                // filled with the current calendar year at load time.
                if (mObjFooter != null) {
                    mCardFooter.setVisibility(View.VISIBLE);

                    String leftImage = mObjFooter.getPicture1URL();
                    String rightImage = mObjFooter.getPicture2URL();
                    if (!TextUtils.isEmpty(leftImage)) {
                        mFooterLeftImage.setVisibility(View.VISIBLE);
                        ImageUtility.load(getActivity(), mObjFooter.getPicture1URL(), mFooterLeftImage, 1);
                    }

                    if (!TextUtils.isEmpty(rightImage)) {
                        mFooterSpace.setVisibility(View.VISIBLE);
                        mFooterRightImage.setVisibility(View.VISIBLE);
                        ImageUtility.load(getActivity(), mObjFooter.getPicture2URL(), mFooterRightImage, 1);
                    }

                    String topText = mObjFooter.getText1();
                    if (!TextUtils.isEmpty(topText)) {
                        mFooterTextTop.setVisibility(View.VISIBLE);
                        mFooterTextTop.setText(topText);
                    }

                    mFooterTextBot.setVisibility(View.VISIBLE);
                    mFooterTextBot.setText(String.format(getString(R.string.powered_by_inigo), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
                }

                break;
        }
        // Runs for every loader id, matching the showProgressBar call in onCreateLoader.
        mUiController.hideProgressBar(TAG);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Passes the list and sizes to the adapter, then shows either the list or the empty view. The
     * null checks cover calls made after the views were unbound.
     */
    private void setElements(List<Element> elements) {
        if (mAdapter != null) {
            mAdapter.setData(getContext(), this, mSizeModel, elements, this, 0);
        }

        if (mEmptyElementView != null && mRecyclerView != null) {
            if (elements.size() > 0) {
                mEmptyElementView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyElementView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void quickElementToolbar(boolean isEditType) {
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        if (isEditType) {
            mToolBarRightAction.setVisibility(View.GONE);
            mLLLeftAction.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mHome.setVisibility(View.VISIBLE);
            mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
            mHome.setLayoutParams(getToolbarIconLayoutParams());
            mHome.setPadding(padding, padding, padding, padding);
            mToolBarRightActionSave.setVisibility(View.VISIBLE);
            mToolBarRightActionSave.setText(getString(R.string.button_save));
            mToolBarRightActionSave.setEnabled(false);
            mToolBarRightActionSave.setLayoutParams(mToolbarIconTextLayoutParams);
        } else {
            mHome.setVisibility(View.GONE);
            mToolBarRightActionSave.setVisibility(View.GONE);
            mLLLeftAction.setLayoutParams(mIconContainerLayoutParams);
            mToolBarRightAction.setVisibility(View.VISIBLE);
            mToolBarRightAction.setImageResource(R.mipmap.ic_close_white_48dp);
            mToolBarRightAction.setLayoutParams(getToolbarIconLayoutParams());
            mToolBarRightAction.setPadding(padding, padding, padding, padding);
        }

        mToolBarShareAction.setVisibility(View.VISIBLE);
        mToolBarShareAction.setImageResource(R.mipmap.ic_share);
        mToolBarShareAction.setLayoutParams(getToolbarIconLayoutParams());
        mToolBarShareAction.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void quickElementSaveState(boolean saveState) {
        mToolBarRightActionSave.setEnabled(saveState);
    }

    @Override
    @Subscribe
    public void onElementStateChanged(ElementStateModel elementStateModel) {
        if (elementStateModel == null) {
            return;
        }

        List<Element> newListOfElements = new ArrayList<>();

        switch (elementStateModel.getElementState()) {
            case 0:
                newListOfElements = Utils.addUniqueToList(newListOfElements, mElementsFromCursor);
                Element elementDELETE = elementStateModel.getElement();
                if (elementDELETE != null){
                    newListOfElements.remove(elementDELETE);
                }
                break;
            case 1:
                newListOfElements = Utils.addUniqueToList(newListOfElements, mElementsFromCursor);
                Element elementEDIT = elementStateModel.getElement();
                if (elementEDIT != null){
                    newListOfElements.remove(elementEDIT);
                    newListOfElements.add(elementEDIT);
                }
                break;
            case 2:
                List<Element> elements = elementStateModel.getElements();
                if (elements != null){
                    newListOfElements = Utils.addUniqueToList(newListOfElements, elements);
                }
                break;
            default:
                break;
        }

        // The new list is stored in the account at once, on the posting thread. Only the view
        // update is moved to the UI thread.
        mElementsFromCursor = newListOfElements;
        saveBaseAccountElems(mElementsFromCursor.toArray(new Element[mElementsFromCursor.size()]));

        // Plain @Subscribe delivers on the posting thread, so the view update is posted to the UI
        // thread. isAdded is checked again inside the runnable because the fragment may detach
        // before it runs.
        if (isAdded()) {
            final List<Element> finalData = newListOfElements;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (isAdded()) {
                        setElements(finalData);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onCardsStateChanged(final CardsChangeModel cardsChangeModel) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                @SuppressLint ("SwitchIntDef")
                public void run() {
                    if (isAdded() && cardsChangeModel != null) {
                        if (cardsChangeModel.getCardState() == 2) {
                            List<PublicProfile> list = cardsChangeModel.getCards();

                            mBaseAccountDetail.setPublicProfiles(list.toArray(new PublicProfile[list.size()]));
                            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
                            initCard();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Writes the elements into the default profile, sets that profile back on the account and
     * persists the account. It is skipped when the fragment is not added or when the profile or
     * account is missing.
     */
    private void saveBaseAccountElems(Element [] elements) {
        if (isAdded() && mDefaultPublicProfile != null && mBaseAccountDetail != null) {
            mDefaultPublicProfile.setElements(elements);
            mBaseAccountDetail.setDefaultPublicProfile(mDefaultPublicProfile);
            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
        }
    }
}
