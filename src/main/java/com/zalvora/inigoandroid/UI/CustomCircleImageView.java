/*
 * Clips an ImageView's drawing to the largest circle centred in its bounds, rebuilding the clip
 * path whenever the size changes.
 */
package com.zalvora.inigoandroid.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to the largest circle that fits its bounds.
 */
public class CustomCircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CustomCircleImageView(Context context) {
        super(context);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reused, so the old circle must be cleared first.
        mClipPath.reset();
        // Radius is half the shorter side, so a non-square view shows a centred circle.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count keeps the clip from affecting anything drawn afterwards.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
