/*
 * Rounds a Glide bitmap's corners by painting the source through a BitmapShader onto a new bitmap
 * of the same size, so only the area inside the rounded rectangle keeps pixels and everything
 * outside it stays transparent. getId gives Glide a key built from all three settings, so each
 * distinct combination of radius, margin and corner type is cached apart.
 */
package com.zalvora.inigoandroid.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of a bitmap, inset by margin. Corner type 5 rounds only the top corners;
 * any other type rounds all four.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final int CORNER_TOP = 5;

    private final int mRadius;
    private final int mMargin;
    private final int mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, int cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Reuses a pooled ARGB_8888 bitmap of the source's size when one exists; outWidth and
        // outHeight are not used, so the result always keeps the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With a width of 100 and a margin of 10, the rounded rectangle spans 10 to 90, leaving a
        // 10-pixel transparent border on each side.
        float right = width - mMargin;
        float bottom = height - mMargin;
        canvas.drawRoundRect(new RectF(mMargin, mMargin, right, bottom), mRadius, mRadius, paint);
        if (mCornerType == CORNER_TOP) {
            // Squares off the bottom corners again.
            canvas.drawRect(new RectF(mMargin, Math.min(mMargin + mRadius, bottom), right, bottom), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin
                + ", cornerType=" + mCornerType + ")";
    }
}
