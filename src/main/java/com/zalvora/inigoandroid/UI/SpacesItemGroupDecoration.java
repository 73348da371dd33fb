package com.zalvora.inigoandroid.UI;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid split into groups by full-width header rows. Headers get no spacing; the
 * cells of each group are spaced as in SpacesItemDecoration with edges, the first row of a group
 * starting one gap below its header.
 */
public class SpacesItemGroupDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;

    public SpacesItemGroupDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= mSpanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, mSpanCount);
        int rowStart = position - column;
        outRect.left = mSpacing - column * mSpacing / mSpanCount;
        outRect.right = (column + 1) * mSpacing / mSpanCount;
        outRect.top = rowStart == 0 || lookup.getSpanSize(rowStart - 1) >= mSpanCount ? mSpacing : 0;
        outRect.bottom = mSpacing;
    }
}
