// Stand-in for the inline-header section layout library, not the library: written from the app's calls.
package com.zalvora.inlineheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out in one vertical list that scrolls. Items are grouped in sections led by a header
 * item. An inline header takes a row of its own; an overlay header that is not inline takes no
 * room: it is drawn over the first item of its section, at the start.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    public static class LayoutParams extends RecyclerView.LayoutParams {

        private static final int HEADER_INLINE = 1;
        private static final int HEADER_OVERLAY = 8;

        /** How the section's header shows: inline and/or overlay flags. */
        public int headerDisplay = HEADER_INLINE;
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;
        private int mSlm = LinearLayoutManager.ID;
        private int mFirstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source.width, source.height);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
                setMarginStart(margins.getMarginStart());
                setMarginEnd(margins.getMarginEnd());
            }
            if (source instanceof LayoutParams) {
                LayoutParams section = (LayoutParams) source;
                headerDisplay = section.headerDisplay;
                headerStartMarginIsAuto = section.headerStartMarginIsAuto;
                headerEndMarginIsAuto = section.headerEndMarginIsAuto;
                mSlm = section.mSlm;
                mFirstPosition = section.mFirstPosition;
            }
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        /** The section layout this item's section uses. */
        public void setSlm(int slm) {
            mSlm = slm;
        }

        /** The adapter position of the header that leads this item's section. */
        public void setFirstPosition(int firstPosition) {
            mFirstPosition = firstPosition;
        }
    }

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        int anchor = 0;
        int anchorTop = getPaddingTop();
        if (getChildCount() > 0) {
            View first = edgeChild(false);
            anchor = Math.min(getPosition(first), count - 1);
            anchorTop = rowTop(first);
        }
        detachAndScrapAttachedViews(recycler);
        addRow(recycler, anchor, anchorTop, false);
        fillDown(recycler, getHeight() - getPaddingBottom());
        fillUp(recycler, getPaddingTop());
        // Closes a gap left under the last item, as far as the first item allows.
        View last = edgeChild(true);
        int gap = getHeight() - getPaddingBottom() - contentBottom();
        if (getPosition(last) == count - 1 && gap > 0) {
            scrollBy(-gap, recycler);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    /** The adapter position of the first item that shows, or RecyclerView.NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) > getPaddingTop() && getDecoratedTop(child) < getHeight() - getPaddingBottom()
                    && (first == RecyclerView.NO_POSITION || getPosition(child) < first)) {
                first = getPosition(child);
            }
        }
        return first;
    }

    private int scrollBy(int dy, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || dy == 0) return 0;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int scrolled;
        if (dy > 0) {
            fillDown(recycler, bottom + dy);
            scrolled = Math.min(dy, Math.max(0, contentBottom() - bottom));
        } else {
            fillUp(recycler, top + dy);
            scrolled = Math.max(dy, Math.min(0, contentTop() - top));
        }
        offsetChildrenVertical(-scrolled);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) <= top || getDecoratedTop(child) >= bottom) {
                removeAndRecycleView(child, recycler);
            }
        }
        return scrolled;
    }

    /** Adds items under the last one until the next row would start at limit or below. */
    private void fillDown(RecyclerView.Recycler recycler, int limit) {
        View last = edgeChild(true);
        int position = getPosition(last);
        int next = rowTop(last) + step(last);
        while (next < limit && position + 1 < getItemCount()) {
            position++;
            View view = addRow(recycler, position, next, step(last) == 0);
            next += step(view);
            last = view;
        }
    }

    /** Adds items above the first one until the content reaches limit or the first item. */
    private void fillUp(RecyclerView.Recycler recycler, int limit) {
        View first = edgeChild(false);
        int position = getPosition(first);
        while (contentTop() > limit && position > 0) {
            position--;
            View view = getRowView(recycler, position);
            int rowTop = rowTop(first) - step(view);
            placeRow(view, rowTop, step(view) == 0 ? -1 : 0);
            first = view;
        }
    }

    private View addRow(RecyclerView.Recycler recycler, int position, int rowTop, boolean underHeader) {
        View view = getRowView(recycler, position);
        placeRow(view, rowTop, underHeader ? getChildCount() - 1 : -1);
        return view;
    }

    private View getRowView(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        measureChildWithMargins(view, 0, 0);
        return view;
    }

    /** Adds the view at index (-1: on top of the others) with its top margin edge at rowTop. */
    private void placeRow(View view, int rowTop, int index) {
        addView(view, index);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = getPaddingLeft();
        int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        layoutDecoratedWithMargins(view, left, rowTop, left + width,
                rowTop + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
    }

    /** The room the item takes: none for an overlay header that is not inline. */
    private int step(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (lp instanceof LayoutParams && ((LayoutParams) lp).isHeaderOverlay() && !((LayoutParams) lp).isHeaderInline()) {
            return 0;
        }
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    private int rowTop(View view) {
        return getDecoratedTop(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
    }

    /** The child with the highest (last) or lowest adapter position. */
    private View edgeChild(boolean last) {
        View edge = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (edge == null || (getPosition(child) > getPosition(edge)) == last) edge = child;
        }
        return edge;
    }

    private int contentTop() {
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) top = Math.min(top, rowTop(getChildAt(i)));
        return top;
    }

    private int contentBottom() {
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            bottom = Math.max(bottom, getDecoratedBottom(child)
                    + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin);
        }
        return bottom;
    }
}
