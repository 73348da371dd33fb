package com.zalvora.inigoandroid.UI.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging a row, for example when its drag handle is touched.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
