/*
 * Crops a picture in its own activity and returns the output file's Uri to the caller. onCreate
 * sets the result to canceled, decodes the picture downsampled and builds a crop view over a row
 * of cancel and confirm buttons. crop writes the frame through CropImage.writeCroppedImage and
 * sets RESULT_OK only when that succeeds, then finishes either way. The activity owns the decoded
 * bitmap and recycles it in onDestroy.
 */
package com.example.ok.komcamerasample.media.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture given as intent data. The frame starts centred at the ratio CropImage's
 * extras ask for; on confirm the cropped JPEG is written to the cache dir and its file Uri
 * returned with RESULT_OK. Cancel, or a picture that can't be read or written, returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";
    /**
     * Longest side the picture is decoded at.
     */
    private static final int MAX_SIZE = 2048;
    /**
     * JPEG quality, 0 to 100, for the cropped file.
     */
    private static final int OUTPUT_QUALITY = 90;

    private Bitmap mBitmap;
    private CropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so every finish without a successful crop, including back, cancel and a failed
        // decode, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // Null data makes decode return null, which ends the activity here.
        mBitmap = decode(getIntent().getData());
        if (mBitmap == null) {
            Toast.makeText(this, "Could not read the selected image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCropView = new CropImageView(this);
        // Missing extras default to 0, giving a free frame over the whole picture.
        mCropView.setImage(mBitmap, getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));

        ImageButton cancel = new ImageButton(this);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton confirm = new ImageButton(this);
        confirm.setImageResource(android.R.drawable.ic_menu_crop);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        // Width 0 with weight 1 on both buttons splits the row in half.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the crop view fill the space above the buttons.
        root.addView(mCropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }

    private void crop() {
        // The timestamp gives each crop its own file in the cache dir.
        Uri output = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        // On a failed write the result stays RESULT_CANCELED from onCreate.
        if (CropImage.writeCroppedImage(getContentResolver(), mBitmap, mCropView.getCropRect(), output, OUTPUT_QUALITY)) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, output));
        }
        finish();
    }

    /**
     * Decodes the picture halved as often as needed to keep its longest side within MAX_SIZE.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated yet.
        options.inJustDecodeBounds = true;
        try {
            // The stream is opened twice because the first pass consumes it.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // For a 5000 x 3000 picture: 5000 / 1 and 5000 / 2 exceed 2048, 5000 / 4 = 1250 does
            // not, so it decodes at about 1250 x 750. An unreadable picture reports a size of -1,
            // the loop does not run, and the second pass returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "decode " + uri, e);
            return null;
        }
    }
}
