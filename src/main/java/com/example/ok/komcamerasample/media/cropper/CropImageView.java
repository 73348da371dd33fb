/*
 * Draws a bitmap scaled to fit and centred, dims everything outside a crop frame, and lets touches
 * move or resize that frame. onDraw computes the scale and offsets that onTouchEvent uses to turn
 * touch points into bitmap pixels, so touches are ignored until the first draw. ACTION_DOWN
 * decides whether the gesture moves the whole frame or some edges, and each ACTION_MOVE passes
 * whole-pixel steps to moveFrame, which keeps the frame inside the bitmap.
 */
package com.example.ok.komcamerasample.media.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. The frame is kept in bitmap
 * pixels. Dragging inside it moves it; with a free ratio, dragging near an edge moves that edge.
 */
public class CropImageView extends View {

    /**
     * Bit flags, so a press near a corner can hold two edges at once.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final float mDensity;
    private Bitmap mBitmap;
    private Rect mCrop = new Rect();
    private boolean mFixedRatio;
    /**
     * mScale, mLeft and mTop are rewritten on each draw; mLastX and mLastY are in bitmap pixels.
     */
    private float mScale, mLeft, mTop, mLastX, mLastY;
    /**
     * 0 means the whole frame moves; otherwise the set bits name the edges being dragged.
     */
    private int mEdges;

    public CropImageView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mDimPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A ratio of 0 leaves the frame free and starts it on the whole image; otherwise it starts
     * as CropImage.getCropRect.
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        mBitmap = bitmap;
        // A fixed ratio turns off edge dragging, so the frame can only be moved and its ratio is
        // kept.
        mFixedRatio = aspectX > 0 && aspectY > 0;
        // With a null bitmap the previous frame is kept and onDraw draws nothing.
        if (bitmap != null) {
            mCrop = CropImage.getCropRect(bitmap.getWidth(), bitmap.getHeight(), aspectX, aspectY);
        }
        invalidate();
    }

    public Rect getCropRect() {
        // A copy, so callers cannot change the frame.
        return new Rect(mCrop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        int width = mBitmap.getWidth(), height = mBitmap.getHeight();
        // E.g. a 1080 x 1920 view and a 2000 x 1000 bitmap give scale min(0.54, 1.92) = 0.54, a
        // 1080 x 540 image and mTop = (1920 - 540) / 2 = 690.
        mScale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        mLeft = (getWidth() - width * mScale) / 2;
        mTop = (getHeight() - height * mScale) / 2;
        canvas.save();
        canvas.translate(mLeft, mTop);
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // Four bands: full-width above and below the frame, then left and right of it between its
        // top and bottom.
        canvas.drawRect(0, 0, width, mCrop.top, mDimPaint);
        canvas.drawRect(0, mCrop.bottom, width, height, mDimPaint);
        canvas.drawRect(0, mCrop.top, mCrop.left, mCrop.bottom, mDimPaint);
        canvas.drawRect(mCrop.right, mCrop.top, width, mCrop.bottom, mDimPaint);
        // Divided by the canvas scale so the line is 2 dp wide on screen.
        mFramePaint.setStrokeWidth(2 * mDensity / mScale);
        canvas.drawRect(mCrop, mFramePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mScale == 0) {
            return false;
        }
        float x = (event.getX() - mLeft) / mScale, y = (event.getY() - mTop) / mScale;
        // The 24 dp grab distance turned into bitmap pixels.
        float slop = 24 * mDensity / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mEdges = 0;
                if (!mFixedRatio) {
                    // When a narrow frame puts both edges within reach, left wins over right, and
                    // below, top wins over bottom. A press away from every edge, inside or outside
                    // the frame, leaves mEdges at 0 and drags the whole frame.
                    mEdges |= Math.abs(x - mCrop.left) < slop ? LEFT : Math.abs(x - mCrop.right) < slop ? RIGHT : 0;
                    mEdges |= Math.abs(y - mCrop.top) < slop ? TOP : Math.abs(y - mCrop.bottom) < slop ? BOTTOM : 0;
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. a drift of 0.4 px rounds to 0 and leaves mLastX unchanged, so it counts
                // toward the next event.
                int dx = Math.round(x - mLastX), dy = Math.round(y - mLastY);
                // Only whole pixels are taken, so slow drags still add up.
                mLastX += dx;
                mLastY += dy;
                // The smallest frame side is the grab distance in pixels, never below 1.
                moveFrame(dx, dy, Math.max(1, (int) slop));
                invalidate();
                break;
        }
        // Claiming every event keeps the MOVE events of the gesture coming.
        return true;
    }

    private void moveFrame(int dx, int dy, int minSize) {
        int width = mBitmap.getWidth(), height = mBitmap.getHeight();
        if (mEdges == 0) {
            // The shift is clamped to the room on each side, e.g. left 10 with dx -30 moves only
            // by -10.
            mCrop.offset(clamp(dx, -mCrop.left, width - mCrop.right), clamp(dy, -mCrop.top, height - mCrop.bottom));
            return;
        }
        if ((mEdges & LEFT) != 0) {
            // Each edge stays inside the bitmap and at least minSize away from its opposite edge.
            mCrop.left = clamp(mCrop.left + dx, 0, mCrop.right - minSize);
        }
        if ((mEdges & RIGHT) != 0) {
            mCrop.right = clamp(mCrop.right + dx, mCrop.left + minSize, width);
        }
        if ((mEdges & TOP) != 0) {
            mCrop.top = clamp(mCrop.top + dy, 0, mCrop.bottom - minSize);
        }
        if ((mEdges & BOTTOM) != 0) {
            mCrop.bottom = clamp(mCrop.bottom + dy, mCrop.top + minSize, height);
        }
    }

    /**
     * When min exceeds max, min is returned.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
