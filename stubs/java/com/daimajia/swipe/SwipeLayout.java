// Stand-in for the daimajia swipe layout, not the library: written from the app's calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row with two layers: the first child (the actions) sits at the end, under the last child (the
 * surface). Opening slides the surface towards the start by the actions' width, by open() or by
 * dragging it sideways; closing slides it back.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the row opens or closes. */
    public interface OnOpenChangeListener {
        void onOpenChanged(SwipeLayout layout, boolean open);
    }

    private final int mTouchSlop;
    private boolean mOpen;
    private OnOpenChangeListener mListener;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnOpenChangeListener(OnOpenChangeListener listener) {
        mListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        setOpen(true, true);
    }

    public void close() {
        setOpen(false, true);
    }

    public void setOpen(boolean open, boolean smooth) {
        float target = open ? -actions().getWidth() : 0;
        surface().animate().cancel();
        if (smooth) {
            surface().animate().translationX(target).setDuration(200).start();
        } else {
            surface().setTranslationX(target);
        }
        if (mOpen != open) {
            mOpen = open;
            if (mListener != null) mListener.onOpenChanged(this, open);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = actions();
        actions.offsetLeftAndRight(getWidth() - getPaddingRight() - actions.getRight());
        // A row opened before it had a size slides open now.
        if (mOpen && surface().getTranslationX() == 0) surface().setTranslationX(-actions.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTranslation = surface().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!checkDrag(event)) return true;
                float translation = mDownTranslation + event.getX() - mDownX;
                surface().setTranslationX(Math.max(-actions().getWidth(), Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) setOpen(surface().getTranslationX() < -actions().getWidth() / 2f, true);
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** A move wider than the touch slop and more sideways than up or down starts a drag. */
    private boolean checkDrag(MotionEvent event) {
        float dx = event.getX() - mDownX;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    private View actions() {
        return getChildAt(0);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }
}
