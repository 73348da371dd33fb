/*
 * Loads images into ImageViews through Glide with shared cache and placeholder settings, crops a
 * bitmap to fill a fixed frame, and resolves map images in the background. Each load overload
 * caches both source and transformed results on disk and allows the memory cache. The overloads
 * differ in scaling, transformation or target size, and the preset overload switches on an
 * ImageLoaderPreset value. GoogleStaticImageMapTask resolves a map image URL off the main thread
 * through GoogleMapUtility, then passes that URL, or a default one, to the FIT_CENTER preset.
 * cleanUp empties Glide's memory cache, and loadAsBitmap fetches a bitmap synchronously.
 */
package com.zalvora.inigoandroid.utilitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.RoundedCornersTransformation;
import com.zalvora.inigoandroid.application.InigoContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class ImageUtility {

    /**
     * Together these give a 3:2 width-to-height ratio (1080 / 720 = 1.5).
     */
    public static final int ASPECT_X = 1080;
    public static final int ASPECT_Y = 720;
    /**
     * LOW and MID keep roughly the same 3:2 ratio (1600 / 1066 ≈ 1.5), and loadAsBitmap uses MID
     * as the width and LOW as the height.
     */
    public static final int LOW_IMAGE_SIZE = 1066;
    public static final int MID_IMAGE_SIZE = 1600;
    public static final int AVATAR_IMAGE_SIZE = 500;
    /**
     * Glide shows the error image when a load fails and the fallback image when the model passed
     * to load is null; both use the same placeholder resource.
     */
    private static final int ERROR_IMAGE = R.mipmap.ic_load_image_holder;
    private static final int FALLBACK_IMAGE = R.mipmap.ic_load_image_holder;
    public static final String TAG = "ImageUtility";

    /**
     * Fits the image inside the view and has Glide decode it at exactly the width and height in
     * layoutParams, so the decoded size follows those params rather than the view's measured size.
     */
    public static void load(Context context, String imageUrl, ImageView imageView, CoordinatorLayout.LayoutParams layoutParams) {
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .error(ERROR_IMAGE)
                .fallback(FALLBACK_IMAGE)
                .fitCenter()
                .override(layoutParams.width, layoutParams.height)
                .into(imageView);
    }

    /**
     * Applies the caller's bitmap transformation instead of a scale type; DiskCacheStrategy.ALL
     * keeps the transformed result on disk next to the source.
     */
    public static void load(Context context, String imageUrl, ImageView imageView, Transformation transformation) {
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .bitmapTransform(transformation)
                .error(ERROR_IMAGE)
                .fallback(FALLBACK_IMAGE)
                .into(imageView);
    }

    /**
     * Same recipe as the URL variant but loads a drawable resource; the error and fallback
     * placeholders still apply.
     */
    public static void load(@NonNull Context context, @DrawableRes int resId, @NonNull ImageView imageView, @NonNull Transformation transformation) {
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .bitmapTransform(transformation)
                .error(ERROR_IMAGE)
                .fallback(FALLBACK_IMAGE)
                .into(imageView);
    }

    /**
     * No explicit scaling, so the scale type is left to Glide's defaults for the target view.
     */
    public static void load(Context context, String imageUrl, ImageView imageView) {
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .error(ERROR_IMAGE)
                .fallback(FALLBACK_IMAGE)
                .into(imageView);
    }

    /**
     * Picks a loading recipe by preset; context and imageView are final because the anonymous
     * target in the CIRCLE branch uses them after the load completes.
     */
    public static void load(final Context context, final String imageUrl, final ImageView imageView, @ImageLoaderPreset int type) {
        RequestManager glide = Glide.with(context);
        switch (type) {
            case ImageLoaderPreset.CENTER_CROP:
                glide.load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(ERROR_IMAGE)
                        .fallback(FALLBACK_IMAGE)
                        .centerCrop()
                        .into(imageView);
                break;
            case ImageLoaderPreset.FIT_CENTER:
                glide.load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(ERROR_IMAGE)
                        .fallback(FALLBACK_IMAGE)
                        .fitCenter()
                        .into(imageView);
                break;
            // asBitmap makes Glide deliver a Bitmap, which the BitmapImageViewTarget below needs
            // so it can wrap it in a circular drawable; centerCrop first gives the circle a filled
            // image.
            case ImageLoaderPreset.CIRCLE:
                glide.load(imageUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .centerCrop()
                        .error(ERROR_IMAGE)
                        .fallback(FALLBACK_IMAGE)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap bitmap) {
                                // Overriding setResource replaces the default step of setting the
                                // bitmap directly, so the view shows the circular drawable
                                // instead.
                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedDrawable.setCircular(true);
                                imageView.setImageDrawable(roundedDrawable);
                            }
                        });
                break;
            // Loads at IMMEDIATE priority and rounds corners using card_corner_radius_x2 converted
            // by Utils.dpToPx; unlike the other presets it sets no error or fallback placeholder.
            case ImageLoaderPreset.TOP_CORNERS:
                glide.load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .priority(Priority.IMMEDIATE)
                        .bitmapTransform(
                                new RoundedCornersTransformation(
                                        context,
                                        (int) Utils.dpToPx(InigoContext.getDimen(R.dimen.card_corner_radius_x2)), 0, 5)
                        )
                        .into(imageView);
                break;
            // Reached only for an int outside the four annotated presets; it loads without scaling
            // or placeholders.
            default:
                Glide.with(context)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(imageView);
                break;
        }
    }

    /**
     * Clears only Glide's in-memory cache, and only on JELLY_BEAN or later; disk-cached images
     * stay.
     */
    public static void cleanUp(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * Blocks the calling thread until Glide returns a bitmap targeted at 1600 by 1066, so it
     * belongs off the main thread; a failed load surfaces as ExecutionException and an interrupt
     * while waiting as InterruptedException.
     */
    public static Bitmap loadAsBitmap(Context context, String url) throws ExecutionException, InterruptedException {
        return Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(MID_IMAGE_SIZE, LOW_IMAGE_SIZE)
                .get();
    }

    /**
     * Draws the bitmap onto a new ARGB_8888 canvas of the frame size, choosing the scale by source
     * orientation: a landscape source is scaled to the frame height and centred horizontally,
     * anything else to the frame width and centred vertically. Overflow is cut off and uncovered
     * areas stay transparent. Example: 200x100 into 100x100 gives scale 100 / 100 = 1.0 and
     * xTranslation (100 - 200) / 2 = -50, so 50 pixels are cut from each side.
     */
    public static Bitmap resizeBitmapFitXY(Bitmap bitmap, int frameEventPhotoWidth, int frameEventPhotoHeight) {
        Bitmap background = Bitmap.createBitmap(frameEventPhotoWidth, frameEventPhotoHeight, Bitmap.Config.ARGB_8888);
        float originalWidth = bitmap.getWidth(), originalHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(background);
        float scale, xTranslation, yTranslation;
        if (originalWidth > originalHeight) {
            scale = frameEventPhotoHeight / originalHeight;
            xTranslation = (frameEventPhotoWidth - originalWidth * scale) / 2.0f;
            yTranslation = 0.0f;
        } else {
            scale = frameEventPhotoWidth / originalWidth;
            xTranslation = 0.0f;
            yTranslation = (frameEventPhotoHeight - originalHeight * scale) / 2.0f;
        }
        Matrix transformation = new Matrix();
        // preScale runs before the translation, so each source point maps to point * scale +
        // translation, which places the scaled image centred in the frame.
        transformation.postTranslate(xTranslation, yTranslation);
        transformation.preScale(scale, scale);
        Paint paint = new Paint();
        // Filtering smooths the drawn pixels whenever the scale is not 1.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, transformation, paint);
        return background;
    }

    /**
     * Source-retained int constants for the preset load overload; lint checks that callers pass
     * one of these four.
     */
    @IntDef({ImageLoaderPreset.CENTER_CROP, ImageLoaderPreset.FIT_CENTER, ImageLoaderPreset.CIRCLE, ImageLoaderPreset.TOP_CORNERS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageLoaderPreset {
        int CENTER_CROP = 0;
        int FIT_CENTER = 1;
        int CIRCLE = 2;
        int TOP_CORNERS = 3;
    }

    /**
     * Weak references let the context and view be collected if they go away while the lookup runs;
     * both are checked again before loading.
     */
    public static class GoogleStaticImageMapTask extends AsyncTask<String, Void, String> {

        private final WeakReference<Context> mContextWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;
        private String mLocationName;
        private String mDefaultUrl;

        public GoogleStaticImageMapTask(Context context, ImageView imageView) {
            mContextWeakReference = new WeakReference<>(context);
            mImageViewWeakReference = new WeakReference<>(imageView);
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects the location name and then the default URL; params[1] is read
            // unconditionally, so fewer than two arguments raise ArrayIndexOutOfBoundsException.
            mLocationName = params[0];
            mDefaultUrl = params[1];
            Context context = mContextWeakReference.get();
            // Returns null when the context is gone or either argument is empty, and onPostExecute
            // treats null the same as an unresolved URL.
            return (context != null && !TextUtils.isEmpty(mLocationName) && !TextUtils.isEmpty(mDefaultUrl))
                    ? GoogleMapUtility.getGoogleMapImageUrl(context, mLocationName) : null;
        }

        @Override
        protected void onPostExecute(String url) {
            Context context = mContextWeakReference.get();
            ImageView mapImageView = mImageViewWeakReference.get();
            // Loading is skipped entirely if either the context or the view has been collected.
            if (context != null && mapImageView != null) {
                // Fall back to the default URL when no map image URL was resolved
                ImageUtility.load(context, TextUtils.isEmpty(url) ? mDefaultUrl : url, mapImageView, ImageUtility.ImageLoaderPreset.FIT_CENTER);
            }
        }
    }
}
