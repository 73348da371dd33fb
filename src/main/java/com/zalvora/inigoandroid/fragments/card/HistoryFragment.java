/*
 * Shows a paged history timeline fetched with Retrofit, merges the pages into one date-sorted list
 * held in mHistoryExchange, and hands that list to both the item adapter and the sticky date
 * header adapter. Requests start from onResume when no restored list exists, from pull-to-refresh,
 * from scroll-driven load more and from setOrder, and each one passes a HistoryCallBack built with
 * this fragment as its listener. The history mode string kept in InigoSettings is read back by
 * every request, so onResume and setOrder write it before they ask, and onPause and onCleanUp
 * reset it to ALL. The page counter is shared by all request paths and decides whether
 * setHistoryData replaces or merges. Tapping an item runs a cursor loader for the saved contact
 * and opens its preview, while deletes and report sends go through confirm dialogs.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.DateHeaderAdapter;
import com.zalvora.inigoandroid.adapters.HistorysAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.ChangeValidTextDialogFragment;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.interfaces.EmptyListListener;
import com.zalvora.inigoandroid.interfaces.ItemActionListener;
import com.zalvora.inigoandroid.interfaces.ItemImportantActionListener;
import com.zalvora.inigoandroid.interfaces.OnLoadMoreListener;
import com.zalvora.inigoandroid.interfaces.request.GetHistoryRequestListener;
import com.zalvora.inigoandroid.models.DialogModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.HistoryCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.HistoryItemRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.HistorySendReportCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Displays the user's history timeline in a <code>RecyclerView</code>.
 * If an exchange id is set through {@link #scrollToExchange(int)}, the list scrolls to that entry
 * once the data is loaded.
 */
public class HistoryFragment extends BaseRecyclerFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OnLoadMoreListener,
        GetHistoryRequestListener, SwipeRefreshLayout.OnRefreshListener, DialogFragmentListener,
        EmptyListListener, ItemActionListener, ItemImportantActionListener {

    private static final String TAG = HistoryFragment.class.getSimpleName();

    /**
     * Bundle key that carries the saved contact id from showItem to onCreateLoader.
     */
    private static final String CONTACT_ID = "CONTACT_ID";

    /**
     * Saved-state keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String HISTORY_PAGE = "HISTORY_PAGE";

    private static final String HISTORY_ITEMS = "HISTORY_ITEMS";

    /**
     * Page number as a string: onRefresh sends it directly, and it is parsed to reset
     * mPageCounter; setHistoryData replaces the list only while the counter still equals it.
     */
    private static final String FIRST_PAGE = "0";

    /**
     * Page size sent with every timeline request.
     */
    private static final String MAX_HISTORY = "100";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.pb_load_data)
    ProgressBar mProgressBarLoad;

    @BindView(R.id.tv_recycler_empty_elems)
    TextView mEmptyRecyclerView;

    private DateHeaderAdapter mStickyAdapter;

    private HistorysAdapter mAdapter;

    /**
     * Kept so that onNegativeButtonPressed can cancel a report request that is still pending.
     */
    private Call<Boolean> mSendTimeLineReport;

    /**
     * Accumulated, sorted history shared by both adapters; it is saved across recreation, and
     * onResume reuses it instead of fetching when it is non-empty.
     */
    private ArrayList<HistoryExchange> mHistoryExchange = new ArrayList<>();

    /**
     * Next page to request, post-incremented as it is sent: onResume sends "0" and leaves 1, then
     * a scroll load sends "1" and leaves 2.
     */
    private int mPageCounter = Integer.valueOf(FIRST_PAGE);

    /**
     * Gates onLoadMore; it is false until setEnableHistory turns it on, so scrolling requests
     * nothing before that.
     */
    private boolean mEnableHistory = false;

    /**
     * -1 means no entry to scroll to. Only scrollToExchange sets it, and it is cleared once a page
     * load has scrolled to that entry.
     */
    private int mNotificationHistoryToScrollExchangeId = -1;

    /**
     * Result of ButterKnife.bind in onViewCreated; onCleanUp releases it.
     */
    private Unbinder mUnbinder;

    // 0 - all history, 1 - team only
    private int mOrder = getHistoryMode();

    public HistoryFragment() {
    }

    /**
     * Takes effect only on the next page that arrives with items, in setHistoryData.
     */
    public void scrollToExchange(int exchangeId) {
        mNotificationHistoryToScrollExchangeId = exchangeId;
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the list and counter before the adapters are built, so onResume can reuse them
        // without a request.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(HISTORY_ITEMS))
                mHistoryExchange = savedInstanceState.getParcelableArrayList(HISTORY_ITEMS);

            if (savedInstanceState.containsKey(HISTORY_PAGE))
                mPageCounter = savedInstanceState.getInt(HISTORY_PAGE);

            savedInstanceState.clear();
        }

        // The adapter receives this fragment as its item listener, which routes taps and deletes
        // to showItem, showDialogDeleteItem and deleteItem.
        mAdapter = new HistorysAdapter(getContext(), this);
        mStickyAdapter = new DateHeaderAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View fields are null until this bind runs; every later view access depends on it.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(InigoContext.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        initStickyList(mAdapter, mStickyAdapter, mRecyclerView, llm);
        // The scroll listener uses the same layout manager to detect the list end and calls
        // onLoadMore.
        mAdapter.setLoadMoreScrollListener(this, mRecyclerView, llm);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(HISTORY_ITEMS, mHistoryExchange);
        outState.putInt(HISTORY_PAGE, mPageCounter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request below reads the mode back from settings, so mOrder has to be written there
        // first.
        InigoSettings.getInstance().setHistoryMode(mOrder == 1 ? HistoryType.TEAM : HistoryType.ALL);

        // A restored or already loaded list is shown again without any network call.
        if (mHistoryExchange != null && mHistoryExchange.size() != 0) {
            setHistoryData(mHistoryExchange);
        } else {
            mRetrofit.create(RetrofitRequests.class).getHistoryTimeLine(
                    "application/json",
                    InigoSettings.getInstance().getToken(),
                    "Android", 248,
                    String.valueOf(mPageCounter++),
                    MAX_HISTORY,
                    InigoSettings.getInstance().getHistoryMode()
            ).enqueue(new HistoryCallBack(this, this,
                    getContext(), "GET_HISTORY_ERROR"));
        }
    }

    @Override
    public void onPause() {
        // Drops the contact lookup loader while paused; showItem recreates it on the next tap.
        getLoaderManager().destroyLoader(3);
        // Resets the shared mode to ALL on leaving; onResume restores it from mOrder.
        InigoSettings.getInstance().setHistoryMode(HistoryType.ALL);
        super.onPause();
    }

    @Override
    public void onCleanUp() {
        InigoSettings.getInstance().setHistoryMode(HistoryType.ALL);
        Utils.cleanUp(mRecyclerView);
        mAdapter.clearData();
        mUnbinder.unbind();
    }

    public void setEnableHistory(boolean hasEnable) {
        mEnableHistory = hasEnable;
    }

    @Override
    public void onRefresh() {
        // Sends FIRST_PAGE without advancing the counter, so the counter is still 0 when the page
        // arrives and setHistoryData takes the replace branch.
        mPageCounter = Integer.valueOf(FIRST_PAGE);

        mRetrofit.create(RetrofitRequests.class).getHistoryTimeLine(
                "application/json",
                InigoSettings.getInstance().getToken(),
                "Android", 248,
                FIRST_PAGE,
                MAX_HISTORY,
                InigoSettings.getInstance().getHistoryMode()
        ).enqueue(new HistoryCallBack(this, this,
                getContext(), "GET_HISTORY_ERROR"));
    }

    @Override
    public void onImportantChange(HistoryExchange item) {
        Logger.d(TAG, "mImportant: " + item.getImportant());
    }

    @Override
    public void showDialogDeleteItem(Object data) {
        // The item is passed as dialog data so that onPositiveButtonPressed gets it back; other
        // data types show nothing.
        if (data instanceof HistoryExchange)
            ConfirmOrCancelDialogFragment.newInstance(getString(R.string.dialog_delete_title), getString(R.string.delete_history_description),
                    getString(R.string.delete_action), getString(android.R.string.cancel), true
            ).show(this, data, mFragmentManager, ConfirmOrCancelDialogFragment.TAG);
    }

    @Override
    public void deleteItem(Object data) {
        // Removes the item from the local list and asks the server to remove it by id; the adapter
        // is updated separately in onPositiveButtonPressed.
        if (data instanceof HistoryExchange) {
            HistoryExchange historysAdapter = (HistoryExchange) data;
            Logger.d(TAG, "deleteItem: " + historysAdapter);
            mHistoryExchange.remove(historysAdapter);

            mRetrofit.create(RetrofitRequests.class).removeContactExchange(
                    "application/json",
                    InigoSettings.getInstance().getToken(),
                    "Android", 248,
                    Integer.toString(historysAdapter.getId()))
                    .enqueue(new HistoryItemRemoveCallback((BaseActivity) getActivity(), getContext(), "DELETE_HISTORY_ITEM_ERROR"));
        }
    }

    @Override
    public void showItem(int position) {
        // Items without a saved contact id do nothing when tapped.
        if (mAdapter != null && mAdapter.getItemCount() >= position) {
            HistoryExchange historysAdapter = (HistoryExchange) mAdapter.getItem(position);
            if (historysAdapter != null && historysAdapter.getSavedContactID() != null) {
                Bundle args = new Bundle();
                args.putInt(CONTACT_ID, historysAdapter.getSavedContactID());

                // initLoader reuses an existing loader and ignores new args, so restartLoader is
                // used when there is no loader or it has already started, which makes each tap
                // query its own contact id.
                Loader<Cursor> loader = getLoaderManager().getLoader(3);
                if (loader == null || loader.isStarted())
                    getLoaderManager().restartLoader(3, args, this);
                else
                    getLoaderManager().initLoader(3, args, this);
            }
        }
    }

    @Override
    public void setListVisibilityState(boolean hasVisible) {
        if (mEmptyRecyclerView != null) {
            if (hasVisible) {
                mEmptyRecyclerView.setVisibility(View.GONE);
            } else {
                mEmptyRecyclerView.setVisibility(View.VISIBLE);

                // Only orders 0 and 1 set a message; any other value keeps the previous text.
                switch (mOrder) {
                    case 0:
                        mEmptyRecyclerView.setText(getString(R.string.recycler_empty_history_all));
                        break;
                    case 1:
                        mEmptyRecyclerView.setText(getString(R.string.recycler_empty_history_team));
                        break;
                }
            }
        }
    }

    @Override
    public void editItem(Object data) {
        // do nothing for history card
    }

    /**
     * Maps the stored mode string to mOrder (TEAM to 1, ALL to 0, anything else to 0); it runs
     * from a field initializer, so the settings must be readable at construction, and a null mode
     * would throw from the String switch.
     */
    private int getHistoryMode() {
        String type = InigoSettings.getInstance().getHistoryMode();

        switch (type) {
            case HistoryType.TEAM:
                return 1;
            case HistoryType.ALL:
                return 0;
        }

        return 0;
    }

    @Override
    public void onLoadMore() {
        if (mRecyclerView == null)
            return;

        // Posting defers the request to the view's message queue, so the activity and flag checks
        // run at the moment the request is made.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null || getActivity().isFinishing())
                    return;

                if (mAdapter == null || !mEnableHistory)
                    return;

                // Marks the adapter as loading before the request; setHistoryData clears the flag
                // when a non-empty page arrives.
                mAdapter.setMoreLoading(true);
                mRetrofit.create(RetrofitRequests.class).getHistoryTimeLine(
                        "application/json",
                        InigoSettings.getInstance().getToken(),
                        "Android", 248,
                        String.valueOf(mPageCounter++),
                        MAX_HISTORY,
                        InigoSettings.getInstance().getHistoryMode()
                ).enqueue(new HistoryCallBack(HistoryFragment.this, HistoryFragment.this,
                        getContext(), "GET_HISTORY_ERROR"));
            }
        });
    }

    @Override
    public void hideRefresh() {
        // Null after onCleanUp has unbound the views.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setHistoryData(@NonNull List<HistoryExchange> historyItems) {
        // Responses that arrive after the activity is gone are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Counter 0 means a fresh first page, which replaces the list and moves the counter to 1;
        // any other value merges the page through Utils.addUniqueToList.
        if (mPageCounter != Integer.valueOf(FIRST_PAGE))
            Utils.addUniqueToList(mHistoryExchange, historyItems);
        else {
            mHistoryExchange = new ArrayList<>(historyItems);
            mPageCounter = Integer.valueOf(FIRST_PAGE) + 1;
        }

        // An empty page leaves the list as it is unless the whole list is empty, which is handled
        // below.
        if (historyItems.size() > 0) {
            // The whole merged list is sorted before both adapters get it, so headers and items
            // share one order.
            Collections.sort(mHistoryExchange, new HistoryExchange.ByHistoryDateComparatorAC());

            mAdapter.setMoreLoading(false);
            mAdapter.addAll(mHistoryExchange);
            mStickyAdapter.setData(getContext(), mHistoryExchange);

            if (mRecyclerView != null) {
                // A pending scroll target wins once and is then cleared; otherwise the scroll goes
                // to size minus page size, for example 50 held plus 100 new gives 150 - 100 =
                // position 50.
                if (mNotificationHistoryToScrollExchangeId != -1) {
                    mRecyclerView.scrollToPosition(
                            findExchangePositionById(mHistoryExchange, mNotificationHistoryToScrollExchangeId)
                    );
                    mNotificationHistoryToScrollExchangeId = -1;
                } else
                    mRecyclerView.scrollToPosition(mHistoryExchange.size() - historyItems.size());
            }
        } else if (mHistoryExchange.size() == 0) {
            // Both adapters are emptied and the empty-list text for the current order is shown.
            mAdapter.clearData();
            mStickyAdapter.setData(getContext(), mHistoryExchange);
            setListVisibilityState(false);
        }
    }

    /**
     * Returns the index of the first entry with the id, or 0 when none matches, which scrolls to
     * the top.
     */
    private int findExchangePositionById(ArrayList<HistoryExchange> historyItems, int historyId) {
        int position = 0;

        for(int index = 0; index < historyItems.size(); index++)
            if(historyItems.get(index).getId() == historyId) {
                position = index;
                break;
            }

        return position;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shown for the lookup and hidden again at the end of onLoadFinished.
        mProgressBarLoad.setVisibility(View.VISIBLE);

        switch (id) {
            case 3:
                // Selects the single contact row whose _id equals the id that showItem put in the
                // args.
                String selection = "_id=?";
                return new CursorLoader(
                        getActivity().getApplicationContext(),
                        InigoContentProvider.URI_CONTACT, null, selection,
                        new String[]{String.valueOf(args.getInt(CONTACT_ID))}, null
                );
        }
        // Any loader id other than 3 gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 3:
                // A cursor that yields no contact opens nothing.
                final Contact contact = Contact.getFullContactFromCursor(cursor);

                if (contact != null) {
                    // Posting moves the fragment transaction out of the loader callback, and the
                    // activity check runs again when the task runs.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing())
                                return;

                            ((MainActivity) getActivity()).onBackPressedPagerListener(null);
                            ((MainActivity) getActivity()).onBackPressedSearchListener(null);

                            FragmentRouter.startFragment(
                                    mFragmentManager,
                                    PreviewContactFragment.newInstance(contact)
                            );
                        }
                    });
                }
                break;
        }

        mProgressBarLoad.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPositiveButtonPressed(Object data) {
        // A null dialog payload or a missing Retrofit instance does nothing.
        if (data == null || mRetrofit == null)
            return;

        // The report dialog returns a DialogModel; its message is sent, and the call is stored so
        // that it can be cancelled.
        if (data instanceof DialogModel) {
            mSendTimeLineReport = mRetrofit.create(RetrofitRequests.class).getSendTimeLineReport(
                    "application/json",
                    InigoSettings.getInstance().getToken(),
                    "Android", 248,
                    ((DialogModel) data).getMessage()
            );

            mSendTimeLineReport.enqueue(
                    new HistorySendReportCallback(this, getContext(),
                            ((DialogModel) data).getDialogResponceListener(), "GET_HISTORY_SEND_REPORT_ERROR"
                    ));
        } else if (data instanceof HistoryExchange) {
            // Confirming the delete dialog removes the item from the adapter.
            if (mAdapter != null)
                mAdapter.deleteItem((HistoryExchange) data);
        }
    }

    @Override
    public void onNegativeButtonPressed() {
        // Does nothing if no report has been sent yet.
        if(mSendTimeLineReport != null)
            mSendTimeLineReport.cancel();
    }

    public void getHistoryReportURL() {
        // Uses 50 when the integer resource lookup returns null; the user name is prefilled as the
        // dialog text.
        Integer userEmailHistoryError = InigoContext.getInteger(R.integer.user_email_history_error);

        ChangeValidTextDialogFragment emailReportDialog = ChangeValidTextDialogFragment.newInstance(
                getString(R.string.dialog_time_line_send_error_title),
                getString(R.string.dialog_time_line_send_error_description),
                mBaseAccountDetail.getUserName(),
                getString(R.string.dialog_user_hint_time_line_error),
                getString(R.string.button_save),
                getString(R.string.button_cancel),
                userEmailHistoryError != null ? userEmailHistoryError : 50, true);

        // The dialog is shown only when the activity is alive and the dialog is not already added.
        if (getActivity() != null && !getActivity().isFinishing() && !emailReportDialog.isAdded())
            emailReportDialog.show(this, mFragmentManager, "time_line_send_report");
    }

    /**
     * The counter is left as it is, so the next page merges into the empty list unless the counter
     * is 0.
     */
    public void resetData() {
        mHistoryExchange.clear();
        mAdapter.clearData();
    }

    public void setOrder(int order) {
        // Values other than 0 and 1 change mOrder but leave the settings mode unchanged.
        mOrder = order;

        switch (order) {
            case 0:
                InigoSettings.getInstance().setHistoryMode(HistoryType.ALL);
                break;
            case 1:
                InigoSettings.getInstance().setHistoryMode(HistoryType.TEAM);
                break;
        }

        // Without a view, only the order and mode are stored; onResume later writes the mode again
        // from mOrder.
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    if (mAdapter == null)
                        return;

                    mAdapter.setMoreLoading(true);
                    // The request reads the mode from settings, so the switch above must run
                    // before this posted request. It asks for page "0" and, as onResume does,
                    // leaves the counter at 1 so the next scroll asks for page 1.
                    mPageCounter = Integer.valueOf(FIRST_PAGE);
                    mRetrofit.create(RetrofitRequests.class).getHistoryTimeLine(
                            "application/json",
                            InigoSettings.getInstance().getToken(),
                            "Android", 248,
                            String.valueOf(mPageCounter++),
                            MAX_HISTORY,
                            InigoSettings.getInstance().getHistoryMode()
                    ).enqueue(new HistoryCallBack(HistoryFragment.this, HistoryFragment.this,
                            getContext(), "GET_HISTORY_ERROR"));
                }
            });
        }
    }

    /**
     * Mode strings stored in InigoSettings and sent with each timeline request; with SOURCE
     * retention the annotation is not kept past compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HistoryType {
        String ALL = "All";
        String TEAM = "TeamOnly";
    }
}
