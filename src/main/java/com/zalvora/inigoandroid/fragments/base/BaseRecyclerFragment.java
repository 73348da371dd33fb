/*
 * Sets up RecyclerViews for fragment subclasses in one call. Each initList overload gives the list
 * a layout manager, fixed size, an optional item-click touch listener and the adapter, and does
 * nothing to a null RecyclerView. Overloads that take a background colour or decoration apply
 * those first and then delegate to a narrower overload. initStickyList does the same setup and
 * then passes the list to initStickyHeader. initStickyHeader keeps one sticky-header decoration in
 * a field, so a later call replaces it instead of adding a second.
 */
package com.zalvora.inigoandroid.fragments.base;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.zalvora.inigoandroid.adapters.BaseHeaderAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.common.RecyclerItemClickHelper;
import com.zalvora.inigoandroid.interfaces.OnItemClickListener;

import java.util.List;

public abstract class BaseRecyclerFragment extends BaseFragment {

    private static final String TAG = "BaseRecyclerFragment";

    /**
     * One decoration per fragment: if two RecyclerViews in the same fragment get sticky headers,
     * this field points only at the later one, and the earlier one's decoration is no longer
     * tracked.
     */
    private StickyHeadersItemDecoration mStickyHeadersItemDecoration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The only overload that lets the caller choose setHasFixedSize; every other path passes true.
     * Pass false when the RecyclerView's own size should follow changes in the adapter's content.
     */
    public void initList(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, boolean fixed) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(fixed);
            recyclerView.setAdapter(adapter);
        }
    }

    public void initList(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Defaults to a vertical, non-reversed LinearLayoutManager built on the application context
     * rather than the fragment's.
     */
    public void initList(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(InigoContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }

    public void initList(RecyclerView.Adapter adapter, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(InigoContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            // Clicks are detected by a touch listener, not by the adapter, and
            // addOnItemTouchListener adds to a list. Calling this twice on the same RecyclerView
            // therefore stacks two listeners.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(InigoContext.getApplicationContext(), onItemClickListener));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The colour resource is resolved through InigoContext.getColor and applied as the whole
     * RecyclerView's background. A null decoration is skipped. A null RecyclerView skips both
     * steps, and the delegated overload then skips the rest.
     */
    public void initList(@ColorRes int itemBackgroundColorRes, RecyclerView.ItemDecoration decoration, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        if (recyclerView != null) {
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setBackgroundColor(InigoContext.getColor(itemBackgroundColorRes));
        }

        // Finishes with the four-argument overload, which always sets a fixed size and adds a
        // click listener.
        initList(adapter, layoutManager, recyclerView, onItemClickListener);
    }

    public void initList(@ColorRes int itemBackgroundColorRes, RecyclerView.ItemDecoration decoration, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setBackgroundColor(InigoContext.getColor(itemBackgroundColorRes));
        }

        // Delegates to the three-argument overload, which also fixes the size to true but adds no
        // click listener.
        initList(adapter, layoutManager, recyclerView);
    }

    public void initList(RecyclerView.ItemDecoration decoration, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        // No background colour here; the decoration is added only when both the RecyclerView and
        // the decoration are non-null.
        if (recyclerView != null && decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }

        initList(adapter, layoutManager, recyclerView, onItemClickListener);
    }

    public void initList(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(InigoContext.getApplicationContext(), onItemClickListener));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Requires a LinearLayoutManager rather than any LayoutManager. Sticky headers are added only
     * when headerAdapter is non-null; otherwise this behaves like a plain initList.
     */
    public void initStickyList(RecyclerView.Adapter adapter, BaseHeaderAdapter headerAdapter, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            if (headerAdapter != null) {
                // Runs after setAdapter, so the header decoration is built once the RecyclerView
                // already has its data adapter.
                initStickyHeader(headerAdapter, adapter, recyclerView);
            }
        }
    }

    public void initStickyList(RecyclerView.Adapter adapter, BaseHeaderAdapter headerAdapter, RecyclerView recyclerView, LinearLayoutManager layoutManager, OnItemClickListener onItemClickListener) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(InigoContext.getApplicationContext(), onItemClickListener));
            recyclerView.setAdapter(adapter);
            if (headerAdapter != null) {
                initStickyHeader(headerAdapter, adapter, recyclerView);
            }
        }
    }

    public void initStickyList(RecyclerView.Adapter adapter, BaseHeaderAdapter headerAdapter, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        if (recyclerView != null) {
            // Same vertical default as the two-argument initList, plus the click listener and
            // optional sticky headers.
            recyclerView.setLayoutManager(new LinearLayoutManager(InigoContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(InigoContext.getApplicationContext(), onItemClickListener));
            recyclerView.setAdapter(adapter);
            if (headerAdapter != null) {
                initStickyHeader(headerAdapter, adapter, recyclerView);
            }
        }
    }
    
    /**
     * Rebuilds the sticky-header decoration from three parts: the data adapter for the rows, the
     * header adapter that supplies the headers, and the RecyclerView.
     */
    protected <T extends BaseHeaderAdapter> void initStickyHeader(
            @NonNull T headerAdapter,
            @NonNull RecyclerView.Adapter dataAdapter,
            @NonNull RecyclerView recyclerView) {

        // replace any previously attached sticky header decoration
        if (mStickyHeadersItemDecoration != null) {
            // Without this removal, calling initStickyHeader again on the same list would attach a
            // second decoration and draw the headers twice.
            recyclerView.removeItemDecoration(mStickyHeadersItemDecoration);
        }

        StickyHeadersBuilder builder = new StickyHeadersBuilder();
        builder.setAdapter(dataAdapter)
                .setRecyclerView(recyclerView)
                .setStickyHeadersAdapter(headerAdapter);

        // Stored so the next call can find and remove it.
        mStickyHeadersItemDecoration = builder.build();

        recyclerView.addItemDecoration(mStickyHeadersItemDecoration);
    }

    /**
     * Empty default that subclasses override.
     */
    @Override
    public void onCleanUp() {
    }

    /**
     * No-op default. The wildcard list lets subclasses accept any element type, but it gives them
     * no compile-time check of that type.
     */
    public void setData(List<?> data) {
    }
}
