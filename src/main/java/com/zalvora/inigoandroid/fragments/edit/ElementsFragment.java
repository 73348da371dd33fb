/*
 * Shows one public profile's elements in a list that can be dragged into a new order, and lets the
 * user save that order, delete or edit an element, or pick a phantom to open a PhantomFragment.
 * The profile comes from the newInstance arguments or from saved state, and on each resume a
 * CursorLoader reads that profile's elements from the content provider into the adapter. The
 * elementsChanged callback sets a pending-change flag that enables the save button; pressing save,
 * or confirming the dialog the back key raises, sends the whole current order to the server.
 * Between onAttach and onDetach, element add, replace and remove events arrive over EventBus and
 * rebuild the cached list and the profile's element array.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.drag.OnStartDragListener;
import com.zalvora.inigoandroid.UI.drag.SimpleItemTouchHelperCallback;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.SwipeElementsAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.interfaces.ElementModificationListener;
import com.zalvora.inigoandroid.interfaces.ItemSwipeActionListener;
import com.zalvora.inigoandroid.interfaces.OnElementChangedListener;
import com.zalvora.inigoandroid.interfaces.OnItemClickListener;
import com.zalvora.inigoandroid.models.ElementStateModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ElementRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ElementsOrderUpdateCallback;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.BaseUpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.log.Logger;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment implements all these listener interfaces itself, so the adapter, the touch helper,
 * the dialog and the request callbacks all report back to this one instance.
 */
public class ElementsFragment extends BaseRecyclerFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, ItemSwipeActionListener,
        OnStartDragListener, DialogFragmentListener, OnItemClickListener, ElementModificationListener,
        OnElementChangedListener {

    /**
     * TAG serves as the fragment-manager tag for the back-stack lookup and as the key passed to
     * ColorHelper and to the progress bar calls.
     */
    public static final String TAG = ElementsFragment.class.getSimpleName();

    /**
     * The same key is used in the arguments bundle and in saved state, as is the "STARTED_FROM"
     * literal.
     */
    private static final String PUBLIC_PROFILE_ITEM = "PUBLIC_PROFILE_ITEM";

    /**
     * These views are assigned by ButterKnife.bind in onViewCreated and are nulled again when
     * mUnbinder.unbind runs in onCleanUp.
     */
    @BindView(R.id.toolbar)             Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)      AppBarLayout mAppBarLayout;

    @BindView(R.id.base_layout)         NestedScrollView mNestedScrollView;
    @BindView(R.id.ll_phantom_container)LinearLayout mPhantomContainer;
    @BindView(R.id.tv_action_card)      TextView mSave;
    @BindView(R.id.iv_home)             ImageView mHome;
    @BindView(R.id.recycler_view)       RecyclerView mRecyclerView;
    @BindView(R.id.fab_recycler_action) FloatingActionButton mFab;
    @BindView(R.id.tv_recycler_empty_elems) TextView mEmptyRecyclerView;
    private SwipeElementsAdapter mAdapter;

    /**
     * True while the list has unsaved changes. It is set by elementsChanged and reset to false on
     * every onResume and on the dialog's negative button. It drives both the save button's enabled
     * state and the back-key dialog.
     */
    private boolean mModifications;

    private ItemTouchHelper mItemTouchHelper;

    private List<Phantom> mPhantomItems;
    /**
     * Holds the last list read from the provider, or the list rebuilt by onElementStateChanged.
     * Event updates start from this list.
     */
    private List<Element> mElementsFromCursor;
    private PublicProfile mPublicProfileItem;

    /**
     * Holds the value returned by the last rotate call and is passed back into rotateFab to choose
     * the direction. It starts false, so the first toggle rotates forward.
     */
    private boolean mFabRotateStatus;
    /**
     * Only 0 and 1 lead anywhere in editItem and PhantomClicker; any other value makes those
     * clicks do nothing.
     */
    private int mStartedFrom;
    private Unbinder mUnbinder;

    /**
     * Reapplies the profile's card colour when this fragment comes back to the top. Changes that
     * arrive while it is hidden are ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                // Runs on every back-stack change but recolours only when both this fragment and
                // the one registered under TAG are visible.
                public void onBackStackChanged() {
                    if (isVisible()) {
                        final ElementsFragment fragment = (ElementsFragment) getFragmentManager()
                                .findFragmentByTag(TAG);

                        if (null != fragment && fragment.isVisible()) {
                            ColorHelper.applyTheme(TAG, getActivity().getWindow(),
                                    ((MainActivity) getActivity()).getCustomCardColor(mPublicProfileItem),
                                    null, initViewArray(mAppBarLayout));
                        }
                    }
                }
            };

    /**
     * Returns early before the activity, window, profile or app bar exist; mAppBarLayout is null
     * until binding and again after unbind. The host must be a MainActivity because of the cast.
     */
    @Override
    public void changeTheme() {
        if (getActivity() == null || getActivity().getWindow() == null ||
                mPublicProfileItem == null || mAppBarLayout == null)
            return;

        ColorHelper.applyTheme(TAG, getActivity().getWindow(),
                ((MainActivity) getActivity()).getCustomCardColor(mPublicProfileItem),
                null, initViewArray(mAppBarLayout));
    }

    /**
     * The profile and start mode are stored as arguments, which onCreate reads on first creation.
     */
    public static ElementsFragment newInstance(PublicProfile profile, int startedFrom) {
        Bundle args = new Bundle();
        ElementsFragment fragment = new ElementsFragment();

        args.putParcelable(PUBLIC_PROFILE_ITEM, profile);
        args.putInt("STARTED_FROM", startedFrom);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation and then cleared; a recreated fragment gets
        // the same two values back from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(PUBLIC_PROFILE_ITEM))
                    mPublicProfileItem = getArguments().getParcelable(PUBLIC_PROFILE_ITEM);
                if (getArguments().containsKey("STARTED_FROM"))
                    mStartedFrom = getArguments().getInt("STARTED_FROM");
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(PUBLIC_PROFILE_ITEM))
                mPublicProfileItem = savedInstanceState.getParcelable(PUBLIC_PROFILE_ITEM);
            if (savedInstanceState.containsKey("STARTED_FROM"))
                mStartedFrom = savedInstanceState.getInt("STARTED_FROM");
            savedInstanceState.clear();
        }

        // This is added on every onCreate and removed in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);

        // The adapter is created here, not in onViewCreated, so a rebuilt view is given this same
        // adapter instance.
        mAdapter = new SwipeElementsAdapter();

        // Getting phantom items.
        mPhantomItems = InigoSettings.getInstance().getPhantoms();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_nested_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // Without a profile, the views are bound but left unconfigured: no list, touch helper or
        // save setup. onResume also skips the loader in this case, and mItemTouchHelper stays
        // null.
        if (mPublicProfileItem == null)
            return;

        // Assumes getPhantoms returned a non-null list. When the list is empty, the FAB keeps its
        // layout visibility.
        if (mPhantomItems.size() > 0) {
            mFab.setVisibility(View.VISIBLE);
        }

        // Turning off nested scrolling lets the list scroll together with the enclosing
        // NestedScrollView.
        mRecyclerView.setNestedScrollingEnabled(false);

        mToolbar.setTitle(R.string.title_elements);

        mSave.setVisibility(View.VISIBLE);
        mSave.setText(getString(R.string.button_save));
        // Save starts disabled and is enabled only through elementsChanged reporting a change.
        mSave.setEnabled(false);
        mSave.setLayoutParams(mToolbarIconTextLayoutParams);

        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        int p = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(p, p, p, p);

        // Set adapter, callbacks imp, layout manager.
        initList(mAdapter, new LinearLayoutManager(getContext()), mRecyclerView);

        SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelperCallback(mAdapter, false, true);
        // Kept in a field because onStartDrag uses it to begin the drags that the adapter
        // requests.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Copies mModifications onto the save button's enabled state.
     */
    private void setSaveBtnState() {
        if (mModifications) {
            mSave.setEnabled(true);
        } else {
            mSave.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards the pending-change flag, so order edits from before a pause no
        // longer count as unsaved, and the loader reloads the list from the provider.
        mModifications = false;
        setSaveBtnState();
        // Loader id 5 is the only id that onCreateLoader and onLoadFinished handle, and onPause
        // destroys it, so each resume starts a fresh query.
        if (mPublicProfileItem != null)
            getLoaderManager().initLoader(5, null, this);

        // init keyBackListener
        View view = getView();

        if (view != null) {
            // The root view takes focus so its key listener receives the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Only the release of the back key is intercepted, and only while changes
                        // are pending.
                        if (keyCode == KeyEvent.KEYCODE_BACK && mModifications) {
                            if (mModifications) {
                                showChangeOrderDialog();
                            }
                            // This is reached only with pending changes, so the key is consumed
                            // and the dialog decides whether to leave. In every other case false
                            // lets normal back handling run.
                            return mModifications;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Destroying the loader before the superclass pause stops cursor updates while paused and
        // makes the next initLoader create a new one.
        getLoaderManager().destroyLoader(5);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same two keys that onCreate restores from saved state.
        outState.putParcelable(PUBLIC_PROFILE_ITEM, mPublicProfileItem);
        outState.putInt("STARTED_FROM", mStartedFrom);
    }

    @OnClick({R.id.fab_recycler_action, R.id.iv_home, R.id.tv_action_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_recycler_action:
                // The FAB does nothing when no phantoms were loaded.
                if (mPhantomItems == null || mPhantomItems.size() <= 0) {
                    return;
                }

                // An empty container means the phantom rows are hidden, so one row is inflated per
                // phantom and animated in, offset by the action bar height. When rows are present
                // they are passed to animateRemoveArrayViews, and this branch runs again on the
                // next click only if the container has been emptied.
                if (mPhantomContainer.getChildCount() == 0) {
                    for (int i = 0; i < mPhantomItems.size(); ++i) {

                        LinearLayout phantomView = (LinearLayout) InigoContext
                                .getInflateView(R.layout.layout_row_phantom, null);
                        initPhantomModel(mPhantomItems.get(i), phantomView);
                        mPhantomContainer.addView(phantomView);
                    }
                    AnimUtility.animateShowArrayViews(mNestedScrollView, mPhantomContainer,
                            InigoContext.getActionBarHeight());
                } else {
                    AnimUtility.animateRemoveArrayViews(mNestedScrollView, mPhantomContainer);
                }
                // Flips the FAB using the status stored by the previous rotation.
                rotateFab(mFabRotateStatus);
                break;

            case R.id.iv_home:
                getActivity().onBackPressed();
                break;

            case R.id.tv_action_card:
                // With pending changes, save sends a copy of the adapter's current order, and the
                // callback receives that same list. Without changes, save behaves like back.
                if (mModifications) {
                    ArrayList<Element> items = new ArrayList<>(mAdapter.getData());

                    RetrofitRequests request = mRetrofit.create(RetrofitRequests.class);
                    request.changeElementOrders(
                            "application/json",
                            InigoSettings.getInstance().getToken(),
                            "Android",
                            248,
                            mPublicProfileItem.getId(),
                            items
                    ).enqueue(new ElementsOrderUpdateCallback
                            (
                                    this,
                                    (BaseActivity) getActivity(),
                                    getContext(),
                                    mPublicProfileItem,
                                    items,
                                    "UPDATE_ORDER_ELEMENTS_ERROR"
                            ));
                } else {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With true the FAB rotates back to 0, and with false it rotates forward to 45, both at 300
     * and 10. The helper's return value becomes the new status. For example, from the initial
     * false it goes forward to 45, and the next call uses whatever rotateFabForward returned.
     */
    private void rotateFab(boolean orientation) {
        if (orientation) {
            mFabRotateStatus = AnimUtility.rotateFabBackward(mFab, 0, 300, 10);
        } else {
            mFabRotateStatus = AnimUtility.rotateFabForward(mFab, 45, 300, 10);
        }
    }

    /**
     * Fills one inflated row with the phantom's icon and description and gives it a click handler
     * bound to that phantom.
     */
    private void initPhantomModel(Phantom phantom, LinearLayout phantomView) {
        TextView title = ButterKnife.findById(phantomView, R.id.phantom_title);
        ImageView image = ButterKnife.findById(phantomView, R.id.phantom_image);

        ImageUtility.load(getActivity() ,phantom.getIconURL(), image, 1);
        title.setText(phantom.getDescription());

        phantomView.setOnClickListener(new PhantomClicker(phantom));
    }

    /**
     * Removes the back-stack listener added in onCreate, empties the adapter and releases the view
     * bindings, after which the bound view fields are null.
     */
    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mAdapter.clearData();
        mUnbinder.unbind();
    }

    /**
     * Shows the progress bar under TAG, which onLoadFinished hides. Id 5 queries URI_ELEMENTS for
     * rows whose PublicProfileId equals the profile's id; any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mUiController.showProgressBar(TAG);

        CursorLoader loader = null;

        switch (id) {
            case 5:
                // The profile id is bound to the ? placeholder through selection args rather than
                // being concatenated into the selection string.
                String[] vars = new String[]{mPublicProfileItem.getId()};
                loader = new CursorLoader(getActivity().getApplicationContext(),
                        InigoContentProvider.URI_ELEMENTS,
                        null,
                        "PublicProfileId=?",
                        vars,
                        null);

                break;

            default:
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Only loader 5 updates the list, but the progress bar is hidden for any loader that
        // finishes.
        if (loader.getId() == 5) {
            // The result is cached so later EventBus updates can build on it.
            mElementsFromCursor = Element.getElementsFromCursor(data);
            setElements(mElementsFromCursor);
        }

        mUiController.hideProgressBar(TAG);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Passes the list to the adapter along with this fragment as its listener, and switches the
     * empty-state text on or off by list size.
     */
    private void setElements(List<Element> elements) {
        mAdapter.setData(this, elements);

        if (elements.size() > 0) {
            mEmptyRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyRecyclerView.setVisibility(View.VISIBLE);
            mEmptyRecyclerView.setText(getString(R.string.recycler_empty_content_elements));
        }
    }

    @Override
    public void showDialogDeleteItem(Object item) {
    }

    /**
     * Items that are not Elements are ignored. The request carries the element's id and type, and
     * the local list is not changed here; the element and profile go to ElementRemoveCallback.
     */
    @Override
    public void deleteItem(Object item) {
        if (item instanceof Element) {

            Element element = (Element) item;

            final BaseUpdateElementRequest request = new BaseUpdateElementRequest
                    (
                    element.getId(),
                    element.getType()
            );

            RetrofitRequests requests = mRetrofit.create(RetrofitRequests.class);
            requests.removeCardElement(
                    "application/json",
                    InigoSettings.getInstance().getToken(),
                    "Android",
                    248,
                    mPublicProfileItem.getId(),
                    request
            ).enqueue(new ElementRemoveCallback(
                    (BaseActivity) getActivity(),
                    getContext(),
                    element,
                    mPublicProfileItem,
                    "REMOVE_ELEMENT_ERROR"
            ));
        }
    }

    /**
     * For start modes 0 and 1, opens a PhantomFragment for the chosen element with false and 2;
     * other modes ignore the click.
     */
    @Override
    public void editItem(Object item) {
        if (item instanceof Element) {

            Element element = (Element) item;

            switch (mStartedFrom) {
                case 0:
                    FragmentRouter.startFragment(
                            mFragmentManager,
                            PhantomFragment.newInstance(mPublicProfileItem, element,
                                    false, 2)
                    );
                    break;
                case 1:
                    FragmentRouter.startFragment(
                            mFragmentManager,
                            PhantomFragment.newInstance(
                                    mPublicProfileItem, element,
                                    false, 2)
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each phantom row gets its own instance holding that row's phantom. A click hides the rows,
     * flips the FAB, and opens PhantomFragment with true when mStartedFrom is 0 and false when it
     * is 1.
     */
    private class PhantomClicker implements View.OnClickListener {
        Phantom mPhantomItem;

        PhantomClicker(Phantom phantom) {
            mPhantomItem = phantom;
        }

        @Override
        public void onClick(View v) {

            AnimUtility.animateRemoveArrayViews(mNestedScrollView, mPhantomContainer);
            rotateFab(mFabRotateStatus);

            switch (mStartedFrom) {
                case 0:
                    FragmentRouter.startFragment(
                            mFragmentManager,
                            PhantomFragment.newInstance(mPublicProfileItem, mPhantomItem, true)
                    );
                    break;
                case 1:
                    FragmentRouter.startFragment(
                            mFragmentManager,
                            PhantomFragment.newInstance(mPublicProfileItem, mPhantomItem, false)
                    );
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Relies on onViewCreated having created the touch helper, which happens only when a
        // profile was present.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onPositiveButtonPressed() {
        // Saving the changed order was confirmed.
        ArrayList<Element> items = new ArrayList<>(mAdapter.getData());

        // This is the same request the save button sends, built from a fresh copy of the adapter's
        // order.
        RetrofitRequests request = mRetrofit.create(RetrofitRequests.class);
        request.changeElementOrders(
                "application/json",
                InigoSettings.getInstance().getToken(),
                "Android",
                248,
                mPublicProfileItem.getId(),
                items
        ).enqueue(new ElementsOrderUpdateCallback
                (
                        this,
                        (BaseActivity) getActivity(),
                        getContext(),
                        mPublicProfileItem,
                        items,
                        "UPDATE_ORDER_ELEMENTS_ERROR"
                ));
    }

    /**
     * Clears the pending-change flag, then leaves through the activity's normal back handling.
     */
    @Override
    public void onNegativeButtonPressed() {
        mModifications = false;
        getActivity().onBackPressed();
    }

    /**
     * Records whether the list now differs and updates the save button to match.
     */
    @Override
    public void elementsChanged(boolean condition) {
        mModifications = condition;
        setSaveBtnState();
    }

    /**
     * Nothing is shown without an activity or while it is finishing. The fragment passes itself to
     * show, and its onPositiveButtonPressed and onNegativeButtonPressed handle the two answers.
     */
    private void showChangeOrderDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ConfirmOrCancelDialogFragment dialog = ConfirmOrCancelDialogFragment.newInstance(
                getString(R.string.dialog_save_changes_title),
                getString(R.string.dialog_save_changes_message),
                getString(android.R.string.ok),
                getString(android.R.string.cancel),
                true
        );
        dialog.show(this, mFragmentManager, ConfirmOrCancelDialogFragment.TAG);
    }

    /**
     * An EventBus subscriber that builds a new list from the event. In state 1 it copies the
     * cache, removes the event's element by equals and appends it at the end; for example, cache
     * [A, B, C] with an event B equal to B gives [A, C, B]. In state 2 it keeps only the event's
     * own list, merged through Utils.addUniqueToList. In state 0 it copies the cache and removes
     * the element.
     */
    @Override
    @Subscribe
    public void onElementStateChanged(ElementStateModel stateTransfer) {
        if (stateTransfer == null)
            return;

        Logger.e("TEST", TAG + "onElementStateChanged: " + stateTransfer.getElementState() + " " + isAdded());

        List<Element> elements = new ArrayList<>();
        switch (stateTransfer.getElementState()) {
            case 1:
                elements = Utils.addUniqueToList(elements, mElementsFromCursor);
                Element element = stateTransfer.getElement();

                if (element != null) {
                    // Remove item if exist and add new one
                    elements.remove(element);
                    elements.add(element);
                }
                break;
            case 2:
                List<Element> elementAddList = stateTransfer.getElements();
                if (elementAddList != null)
                    elements = Utils.addUniqueToList(elements, elementAddList);
                break;
            case 0:
                elements = Utils.addUniqueToList(elements, mElementsFromCursor);
                element = stateTransfer.getElement();

                if (element != null)
                    elements.remove(element);
                break;
        }

        mElementsFromCursor = elements;

        // The profile's element array is updated even when the fragment is not added, so the
        // profile object carries the change.
        mPublicProfileItem.setElements(elements.toArray(new Element[elements.size()]));

        if (isAdded()) {
            final List<Element> finalData = elements;
            // The list is applied on the UI thread, since the subscriber may run on the posting
            // thread. isAdded is checked again inside because the fragment can detach before the
            // runnable executes.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        setElements(finalData);
                }
            });

        }
    }
}
