package com.example.ok.komcamerasample.media.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @Test
    public void cropRectIsTheLargestCentredFrameOfTheRatio() {
        assertEquals(new Rect(0, 0, 1200, 800), CropImage.getCropRect(1200, 800, 0, 0));
        assertEquals(new Rect(0, 0, 1200, 800), CropImage.getCropRect(1200, 800, -1, 2));
        assertEquals(new Rect(200, 0, 1000, 800), CropImage.getCropRect(1200, 800, 1, 1));
        assertEquals(new Rect(0, 62, 1200, 737), CropImage.getCropRect(1200, 800, 16, 9));
        assertEquals(new Rect(200, 0, 600, 800), CropImage.getCropRect(800, 800, 1, 2));
    }
}
