package com.example.ok.komcamerasample.media.cropper;

import android.net.Uri;

/**
 * Where CropFragment writes the cropped JPEG, and at which quality.
 */
public class CropImageOptions {

    public Uri outputUri;

    /**
     * JPEG quality, 0 to 100.
     */
    public int outputCompressQuality = 90;

    /**
     * Throws IllegalArgumentException when there is nowhere to write or the quality is out of range.
     */
    public void validate() {
        if (outputUri == null) {
            throw new IllegalArgumentException("outputUri must be set");
        }
        if (outputCompressQuality < 0 || outputCompressQuality > 100) {
            throw new IllegalArgumentException("outputCompressQuality must be 0 to 100");
        }
    }
}
