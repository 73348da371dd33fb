/*
 * Shows the latest card image under a free crop frame and writes the framed part on confirm.
 * Options come from setImage, and the image loads in setImage or onViewCreated, whichever finds
 * both the view and the options present. The fragment owns the decoded bitmap: it recycles the old
 * one on each reload and the current one when the view is destroyed. A successful write switches
 * the pager to the preview page, and a failed one shows a toast and keeps the crop page.
 */
package com.example.ok.komcamerasample.media.cropper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.ok.komcamerasample.media.base.MediaActivity;
import com.example.ok.komcamerasample.media.base.MediaPagerAdapter;
import com.example.ok.komcamerasample.utilitys.FileUtility;

/**
 * Crop page: shows the saved card image with a free crop frame. Confirm writes the framed part to
 * options.outputUri at options.outputCompressQuality and returns to the preview page.
 */
public class CropFragment extends Fragment {

    private CropImageView mCropView;
    private CropImageOptions mOptions;
    /**
     * Owned here and recycled here; the crop view only draws it.
     */
    private Bitmap mBitmap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mCropView = new CropImageView(inflater.getContext());
        root.addView(mCropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageButton confirm = new ImageButton(inflater.getContext());
        confirm.setImageResource(android.R.drawable.ic_menu_crop);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(confirm, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers setImage having been called before the view existed.
        if (mOptions != null) {
            loadImage();
        }
    }

    @Override
    public void onDestroyView() {
        if (mCropView != null) {
            // Detaches the bitmap from the view before it is recycled, so the view never draws a
            // recycled bitmap.
            mCropView.setImage(null, 0, 0);
        }
        recycleBitmap();
        super.onDestroyView();
    }

    /**
     * Loads the card image again, so the frame covers the latest picture. Before the view exists
     * the options are kept and the image is loaded in onViewCreated.
     */
    public void setImage(CropImageOptions options) {
        mOptions = options;
        if (mCropView != null) {
            loadImage();
        }
    }

    private void loadImage() {
        Bitmap old = mBitmap;
        // Decodes the card image through FileUtility; if this returns null, crop does nothing.
        mBitmap = FileUtility.getDecodeImage(1);
        // A ratio of 0:0 gives a free frame that starts on the whole image.
        mCropView.setImage(mBitmap, 0, 0);
        // The old bitmap is recycled only after the view holds the new one.
        if (old != null) {
            old.recycle();
        }
    }

    private void recycleBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void crop() {
        // Needs a decoded image, the options naming the output and an attached activity.
        if (mBitmap == null || mOptions == null || getActivity() == null) {
            return;
        }
        // The frame comes back in bitmap pixels, so it indexes mBitmap directly.
        if (!CropImage.writeCroppedImage(getActivity().getContentResolver(), mBitmap, mCropView.getCropRect(),
                mOptions.outputUri, mOptions.outputCompressQuality)) {
            Toast.makeText(getActivity(), "Crop failed", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getActivity() instanceof MediaActivity) {
            ((MediaActivity) getActivity()).startMediaPage(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
        }
    }
}
