/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. onInterceptTouchEvent
 * stores the child view under each event and its adapter position in shared fields, then feeds the
 * event to a GestureDetector. When the detector's listener reports a tap or long press, it reads
 * those fields.
 */
package com.zalvora.inigoandroid.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalvora.inigoandroid.interfaces.OnItemClickListener;

public class RecyclerItemClickHelper implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;
    @Nullable
    private View mChildView;
    private int mChildViewPosition;


    public RecyclerItemClickHelper(Context context, OnItemClickListener mListener) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
        this.mListener = mListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Both fields are overwritten on every intercepted event, so callbacks use the child under
        // the most recent event; over empty space mChildView is null and no callback fires.
        mChildView = view.findChildViewUnder(e.getX(), e.getY());
        mChildViewPosition = view.getChildAdapterPosition(mChildView);
        // The detector sees the event only when a child is under it, because the &&
        // short-circuits.
        return mChildView != null && mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mChildView != null) {
                mListener.onItemClick(mChildView, mChildViewPosition);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mChildView != null) {
                mListener.onItemLongClick(mChildView, mChildViewPosition);
            }
        }
    }
}
