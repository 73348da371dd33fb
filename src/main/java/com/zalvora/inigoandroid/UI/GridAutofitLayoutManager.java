package com.zalvora.inigoandroid.UI;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid with as many columns of the given width as fit across the screen. The width left over is
 * shared out as equal gaps between and around the columns; getItemSpace gives one gap, for a
 * spacing decoration that includes the edges.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private final int mItemSpace;

    public GridAutofitLayoutManager(Context context, int columnWidthPx) {
        super(context, 1);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int spanCount = Math.max(1, width / Math.max(1, columnWidthPx));
        setSpanCount(spanCount);
        mItemSpace = Math.max(0, (width - spanCount * columnWidthPx) / (spanCount + 1));
    }

    public int getItemSpace() {
        return mItemSpace;
    }
}
