/*
 * Shows the back camera's preview and takes a JPEG with an optional flash. Opening the camera in
 * onResume and the SurfaceHolder callbacks both call startPreview, which only starts once the
 * camera and a live surface both exist, so the preview starts after whichever of the two arrives
 * last. The flash toggle and onResume push settings through applyParameters. A finished picture
 * goes to the hosting MediaActivity's SaveImageTask with this fragment as its SaveFileCallBack,
 * and doPostSaveEvent then moves the pager to the preview page.
 */
package com.example.ok.komcamerasample.media.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.example.ok.komcamerasample.media.base.MediaActivity;
import com.example.ok.komcamerasample.media.base.MediaPagerAdapter;
import com.example.ok.komcamerasample.media.listener.SaveFileCallBack;

import java.io.IOException;
import java.util.List;

/**
 * Camera page: shows the back camera's preview and takes a picture. The JPEG bytes go to
 * MediaActivity.SaveImageTask, which writes the card file through FileUtility; once it is saved
 * the preview page is opened. The camera is held from onResume to onPause.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, SaveFileCallBack {

    private static final String TAG = "CameraFragment";

    /**
     * Null while paused or when opening failed; every method that uses it checks for null first.
     */
    private Camera mCamera;
    /**
     * Set from surfaceCreated until surfaceDestroyed; null means there is no surface to show the
     * preview on.
     */
    private SurfaceHolder mHolder;
    private ImageButton mCaptureBtn;
    private ToggleButton mFlashBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code: a full-screen preview, the capture button at bottom centre
        // and the flash toggle at bottom end.
        FrameLayout root = new FrameLayout(inflater.getContext());
        SurfaceView preview = new SurfaceView(inflater.getContext());
        // Registering this fragment is what fills mHolder, without which startPreview does
        // nothing.
        preview.getHolder().addCallback(this);
        root.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mCaptureBtn = new ImageButton(inflater.getContext());
        mCaptureBtn.setImageResource(android.R.drawable.ic_menu_camera);
        mCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        root.addView(mCaptureBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Checked means the flash fires with the picture.
        mFlashBtn = new ToggleButton(inflater.getContext());
        mFlashBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyParameters();
            }
        });
        root.addView(mFlashBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening and the settings happen only when no camera is held, so a repeated onResume does
        // not open it twice.
        if (mCamera == null) {
            try {
                // On failure mCamera stays null and the page shows no preview until the next
                // onResume.
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                // The camera is in use by another app or cannot be reached.
                Log.e(TAG, "Camera.open", e);
            }
            if (mCamera != null) {
                applyParameters();
                startPreview();
                // Re-enables capture in case the page was paused while a picture was pending and
                // the button was left disabled.
                mCaptureBtn.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        if (mCamera != null) {
            // The camera is released before super.onPause and nulled, so the next onResume opens
            // it again and other apps can use it meanwhile.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    /**
     * Turns the flash off, as each visit to the camera page starts without it.
     */
    public void resetFlash() {
        if (mFlashBtn != null) {
            // When the toggle was checked, its change listener runs applyParameters, so an open
            // camera loses the flash at once.
            mFlashBtn.setChecked(false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A new size or format needs the preview stopped and started again on the same holder.
        mHolder = holder;
        if (mCamera != null) {
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that no later startPreview binds the camera to a surface that is gone.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            // Any failure is only logged, leaving the page without a preview.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    /**
     * Sets the flash from the toggle and turns preview and picture to the screen's rotation.
     */
    private void applyParameters() {
        // Returns when the camera is closed, since onResume applies the settings again once it is
        // open.
        if (mCamera == null || getActivity() == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        String flash = mFlashBtn != null && mFlashBtn.isChecked()
                ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = params.getSupportedFlashModes();
        // A mode the camera does not list is skipped and the camera's current flash mode stays.
        if (flashModes != null && flashModes.contains(flash)) {
            params.setFlashMode(flash);
        }
        if (Camera.getNumberOfCameras() > 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Reads the sensor orientation of camera id 0.
            Camera.getCameraInfo(0, info);
            // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270 degrees.
            int screen = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
            // Adding 360 keeps the result non-negative, e.g. sensor 90 with the screen at 270
            // gives (90 - 270 + 360) % 360 = 180; sensor 90 in portrait (0) gives 90.
            int rotation = (info.orientation - screen + 360) % 360;
            mCamera.setDisplayOrientation(rotation);
            // setDisplayOrientation turns only the preview; setRotation makes the JPEG carry the
            // same turn.
            params.setRotation(rotation);
        }
        mCamera.setParameters(params);
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Disabled until the picture arrives, as a second takePicture meanwhile would throw.
        mCaptureBtn.setEnabled(false);
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mCaptureBtn.setEnabled(true);
                // Taking a picture stops the preview; it runs again for the next visit.
                startPreview();
                // A detached fragment has no activity, so the picture is then dropped and not
                // saved.
                if (getActivity() instanceof MediaActivity) {
                    ((MediaActivity) getActivity()).new SaveImageTask(CameraFragment.this).execute(data);
                }
            }
        });
    }

    @Override
    public void doPostSaveEvent() {
        // Does nothing once the fragment is no longer attached to a MediaActivity.
        if (getActivity() instanceof MediaActivity) {
            ((MediaActivity) getActivity()).startMediaPage(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
        }
    }
}
