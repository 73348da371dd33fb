package com.example.ok.komcamerasample.media.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts CropImageActivity for a picture and reads its result, and holds the crop helpers that
 * CropFragment shares.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_ASPECT_X = "CROP_IMAGE_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_ASPECT_Y";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_RESULT_URI";

    private static final String TAG = "CropImage";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result of CropImageActivity, or null for a null intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    /**
     * The largest rectangle of ratio aspectX:aspectY centred in a width x height image. A ratio
     * with a value of 0 or less gives the whole image.
     */
    public static Rect getCropRect(int width, int height, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /**
     * Writes the part of the bitmap inside rect as a JPEG to outputUri. False when nothing was written.
     */
    static boolean writeCroppedImage(ContentResolver resolver, Bitmap bitmap, Rect rect, Uri outputUri, int quality) {
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        try (OutputStream out = resolver.openOutputStream(outputUri)) {
            return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "writeCroppedImage", e);
            return false;
        } finally {
            if (cropped != bitmap) {
                cropped.recycle();
            }
        }
    }

    /**
     * Collects the crop settings. A set aspect ratio is fixed; a fixed ratio that was never set is 1:1.
     */
    public static final class ActivityBuilder {
        private final Uri mSource;
        private int mAspectX = 1;
        private int mAspectY = 1;
        private boolean mFixAspectRatio;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            mFixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        /**
         * The result comes back to the fragment's onActivityResult with
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .setData(mSource)
                    .putExtra(EXTRA_ASPECT_X, mFixAspectRatio ? mAspectX : 0)
                    .putExtra(EXTRA_ASPECT_Y, mFixAspectRatio ? mAspectY : 0);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        /**
         * The cropped JPEG file.
         */
        public Uri getUri() {
            return mUri;
        }
    }
}
