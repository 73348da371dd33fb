package com.zalvora.inigoandroid.UI.drag;

/**
 * Implemented by an adapter whose rows can be moved by dragging and removed by swiping.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Returns true when the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
