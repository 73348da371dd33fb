/*
 * Runs a three-page capture flow (camera, preview and crop) in a non-swipeable pager and finishes
 * with a result holding an image path, a description and a language. onResume asks the base class
 * for camera and storage permissions. onPermissionResultReceived collects the answers in flags
 * and, once both are granted, builds the pager and, for LANGUAGE_ON, the language spinner. The
 * close button and the back key both step from camera or crop back to preview, and leave from
 * preview. startMediaPage, SaveImageTask and saveCard are the public ways to switch pages, store a
 * picture in the background and finish with a result.
 */
package com.example.ok.komcamerasample.media.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.example.ok.komcamerasample.R;
import com.example.ok.komcamerasample.media.camera.CameraFragment;
import com.example.ok.komcamerasample.media.cropper.CropFragment;
import com.example.ok.komcamerasample.media.cropper.CropImageOptions;
import com.example.ok.komcamerasample.media.listener.SaveFileCallBack;
import com.example.ok.komcamerasample.media.preview.PreviewFragment;
import com.example.ok.komcamerasample.utilitys.ABBYYLanguagesUtility;
import com.example.ok.komcamerasample.utilitys.FileUtility;
import com.zalvora.inigoandroid.adapters.NonSwipeableViewPager;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.example.ok.komcamerasample.utilitys.SpinnerArrayAdapter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends PermissionActivity implements PermissionListener {

    private static final String TAG = "CamTestActivity";
    private static final String DEFAULT_LANGUAGE = "English";
    private Spinner mSpinnerView;
    private RelativeLayout mBaseView;

    /**
     * Result Parameters
     */
    public static final String IMAGE = "IMAGE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LANGUAGE_MODEL = "LANGUAGE_MODEL";

    /**
     * Read in onCreate; when the extra is missing mLanguageState stays LANGUAGE_ON, and with
     * LANGUAGE_OFF the spinner is never filled.
     */
    public static final String LANGUAGE_STATE = "LANGUAGE_STATE";
    public static final int MEDIA_CALLBACK_REQUEST = 0x00004E21;

    @SuppressLint("ShowToast")
    private Snackbar mSnackbar;
    private int mLanguageState = MediaActivityAction.LANGUAGE_ON;
    private NonSwipeableViewPager mMediaPager;
    private MediaPagerAdapter mMediaPagerAdapter;
    /**
     * isDataInit turns true once initData runs and stops it running twice. The isSendRequest flags
     * allow one repeat request per permission after a refusal, and the isRequest flags record
     * grants. isResumeRequestPermission stops onResume from asking again until the snackbar action
     * clears it.
     */
    private boolean isDataInit, isSendRequestCameraPermission, isSendRequestStoragePermission,
            isRequestCameraPermission, isRequestStoragePermission,
            isResumeRequestPermission;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MediaActivityAction.LANGUAGE_OFF,
            MediaActivityAction.LANGUAGE_ON
    })

    public @interface MediaActivityAction {
        int LANGUAGE_OFF = 0;
        int LANGUAGE_ON = 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(LANGUAGE_STATE)) {
                mLanguageState = extras.getInt(LANGUAGE_STATE);
            }
        }

        mBaseView = findViewById(R.id.base_view);
        mMediaPager = findViewById(R.id.media_pager);
        mSpinnerView = findViewById(R.id.spinner_languages);

        ImageButton mCloseBtn = findViewById(R.id.close);
        PreviewFragment.tintButton(mCloseBtn);
        // Uses the same page rules as onBackPressed, except that leaving from preview calls
        // finish() directly.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDataInit) {
                    int position = mMediaPager.getCurrentItem();
                    switch (position) {
                        case MediaPagerAdapter.TabType.CAMERA_FRAGMENT:
                            if (mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.CAMERA_FRAGMENT)
                                    instanceof CameraFragment) {
                                startMediaPage(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
                            }
                            break;
                        case MediaPagerAdapter.TabType.PREVIEW_FARGMENT:
                            if (mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.PREVIEW_FARGMENT)
                                    instanceof PreviewFragment) {
                                // FileUtility.deleteFile runs before closing here, whereas
                                // saveCard finishes without it.
                                FileUtility.deleteFile();
                                finish();
                            }
                            break;
                        case MediaPagerAdapter.TabType.CROP_FRAGMENT:
                            if (mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.CROP_FRAGMENT)
                                    instanceof CropFragment) {
                                startMediaPage(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
                            }
                            break;
                    }

                } else {
                    // Before initData the pager has no adapter, so there is no page to step back
                    // to and the activity just closes.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only after initData, so a destroy before permissions were granted
        // skips this.
        if (mMediaPagerAdapter != null) {
            mMediaPagerAdapter.clearFragments();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving from preview deletes the file and then uses the default back handling.
        if (isDataInit) {
            int position = mMediaPager.getCurrentItem();
            switch (position) {
                case MediaPagerAdapter.TabType.CAMERA_FRAGMENT:
                    if (mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.CAMERA_FRAGMENT)
                            instanceof CameraFragment) {
                        startMediaPage(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
                    }
                    break;
                case MediaPagerAdapter.TabType.PREVIEW_FARGMENT:
                    if (mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.PREVIEW_FARGMENT)
                            instanceof PreviewFragment) {
                        FileUtility.deleteFile();
                        super.onBackPressed();
                    }
                    break;
                case MediaPagerAdapter.TabType.CROP_FRAGMENT:
                    if (mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.CROP_FRAGMENT)
                            instanceof CropFragment) {
                        startMediaPage(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
                    }
                    break;
            }
        } else {
            finish();
        }
    }

    public int getLanguageState() {
        return mLanguageState;
    }

    /**
     * Reached once, either from onResume below Lollipop or from onPermissionResultReceived when
     * both grants are in.
     */
    private void initData() {
        isDataInit = true;
        initPages();
        if (mLanguageState == MediaActivityAction.LANGUAGE_ON) {
            initLanguageSpinner();
        }
    }

    private void initPages() {
        // The new adapter creates its own three fragments; its instantiateItem later swaps in the
        // instances the fragment manager really attaches.
        mMediaPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mMediaPager.setAdapter(mMediaPagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Lollipop nothing is requested, and initData runs on the first resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag keeps later resumes, such as the one after the permission dialog closes,
            // from asking again. The snackbar action clears it so that returning from the settings
            // screen asks once more.
            if (!isResumeRequestPermission) {
                requestPermission(this, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                isResumeRequestPermission = true;
            }
        } else if (!isDataInit) {
            initData();
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onPermissionResultReceived(int permissionId) {
        // Each branch rechecks the live status rather than trusting the id, because
        // PermissionActivity reports the id whatever the user chose.
        switch (permissionId) {
            case PermissionRequestStatus.ID_STORAGE:
                if (!isVisibilityPermitionWriteError()) {
                    isRequestStoragePermission = true;
                    // Asking for an already granted camera permission makes requestPermission
                    // report ID_CAMERA straight back (unless a request is pending), which is how
                    // the camera flag gets set from this branch.
                    if (!isVisibilityPermitionCameraError()) {
                        requestPermission(this, Manifest.permission.CAMERA);
                    }
                } else {
                    // A refused permission is asked again only once; after that only the
                    // snackbar's settings action leads on.
                    if (!isSendRequestStoragePermission) {
                        isSendRequestStoragePermission = true;
                        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case PermissionRequestStatus.ID_CAMERA:
                if (!isVisibilityPermitionCameraError()) {
                    isRequestCameraPermission = true;
                    // Unlike the denied branches, this storage request is repeated every time
                    // camera is confirmed while storage is still missing.
                    if (isVisibilityPermitionWriteError()) {
                        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    if (!isSendRequestCameraPermission) {
                        isSendRequestCameraPermission = true;
                        requestPermission(this, Manifest.permission.CAMERA);
                    }
                }
                break;
        }

        // Example: camera is granted first, so the camera flag is set and the storage message
        // shows. The later storage grant sets the second flag, and its nested camera report
        // reaches initData. The outer call then dismisses the snackbar.
        if (isRequestCameraPermission
                && isRequestStoragePermission) {

            if (mSnackbar != null) {
                if (mSnackbar.isShown()) {
                    mSnackbar.dismiss();
                }
            }
            if (!isDataInit) {
                initData();
            }
        } else {
            // With both flags missing one combined message is shown; otherwise only the missing
            // permission is named.
            if (!isRequestCameraPermission && !isRequestStoragePermission) {
                permissionSnackBar(getResources().getString(R.string.permission_storage) + ", " +
                        getResources().getString(R.string.permission_camera));
            } else {
                if (!isRequestCameraPermission) {
                    permissionSnackBar(getResources().getString(R.string.permission_camera));
                }
                if (!isRequestStoragePermission) {
                    permissionSnackBar(getResources().getString(R.string.permission_storage));
                }
            }
        }
    }

    /**
     * Creates a single indefinite snackbar and afterwards only rewrites its text while it is
     * visible. Once it has been dismissed, later calls change nothing because the field stays
     * non-null.
     */
    private void permissionSnackBar(@NonNull String message) {
        if (mSnackbar == null) {
            mSnackbar = Snackbar
                    .make(mBaseView,
                            getResources().getString(R.string.message_no_permission_snackbar) + message,
                            Snackbar.LENGTH_INDEFINITE);
            // Clearing isResumeRequestPermission before opening this app's system details page
            // makes the next onResume request both permissions again.
            mSnackbar.setAction(getResources().getString(R.string.show), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isResumeRequestPermission = false;
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(i);
                }
            });
            mSnackbar.show();
        } else {
            if (mSnackbar.isShown()) {
                mSnackbar.setText(getResources().getString(R.string.message_no_permission_snackbar) + message);
            }
        }
    }

    /**
     * Hands the captured bytes to FileUtility off the main thread and asks the media scanner to
     * index the written file. It calls doPostSaveEvent on the main thread only when a file came
     * back.
     */
    public class SaveImageTask extends AsyncTask<byte[], Void, Boolean> {
        private final SaveFileCallBack mListener;

        public SaveImageTask(SaveFileCallBack listener) {
            this.mListener = listener;
        }

        @Override
        protected Boolean doInBackground(byte[]... data) {
            boolean result = false;
            // The number passed along with the bitmap falls with the data size, using integer
            // division. Up to 2 MiB minus one byte it stays 100. At 3.5 MiB it is 100 / 3 = 33,
            // and from 101 MiB upward it is 0.
            final int cameraImageByte = 1048576;
            int bytes = data[0].length;
            int percentValue = 100;
            if (bytes > cameraImageByte) {
                int value = (bytes / cameraImageByte);
                percentValue = percentValue / value;
            }

            File imageFile = FileUtility.saveFileIfExist(
                    FileUtility.decodeSampledBitmapFromByteArray(data[0], 800, 600),
                    percentValue);
            data[0] = null;
            if (imageFile != null) {
                refreshGallery(imageFile);
                result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            // doInBackground always returns a non-null Boolean, so unboxing cannot fail; on false
            // the listener is not called.
            if (value) {
                mListener.doPostSaveEvent();
            }
        }
    }

    /**
     * Switches the pager first, then prepares the fragment held by the adapter. Preview gets
     * setImage(1), camera gets resetFlash, and crop gets options that write to
     * FileUtility.getInigoCardImageFile at quality 100. This needs initData to have run, since the
     * adapter is null before it.
     */
    public void startMediaPage(int pagePosition) {
        mMediaPager.setCurrentItem(pagePosition);
        Fragment fragment;
        switch (pagePosition) {
            case MediaPagerAdapter.TabType.PREVIEW_FARGMENT:
                fragment = mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.PREVIEW_FARGMENT);
                if (fragment instanceof PreviewFragment) {
                    final int inigoCardPagePosition = 1;
                    ((PreviewFragment) fragment).setImage(inigoCardPagePosition);
                }
                break;
            case MediaPagerAdapter.TabType.CAMERA_FRAGMENT:
                fragment = mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.CAMERA_FRAGMENT);
                if (fragment instanceof CameraFragment) {
                    ((CameraFragment) fragment).resetFlash();
                }
                break;
            case MediaPagerAdapter.TabType.CROP_FRAGMENT:
                fragment = mMediaPagerAdapter.getItem(MediaPagerAdapter.TabType.CROP_FRAGMENT);
                if (fragment instanceof CropFragment) {
                    CropImageOptions options = new CropImageOptions();
                    options.outputUri = Uri.fromFile(FileUtility.getInigoCardImageFile());
                    options.outputCompressQuality = 100;
                    options.validate();
                    ((CropFragment) fragment).setImage(options);
                }
                break;
        }


    }

    /**
     * The adapter is built from the activity alone, while the default index comes from a separate
     * getLanguages() list. Both must order languages the same way for the preselection to match
     * DEFAULT_LANGUAGE; without that entry the adapter's own initial selection stays.
     */
    private void initLanguageSpinner() {
        List<String> availableLanguages = new ArrayList<>();
        availableLanguages.addAll(new ABBYYLanguagesUtility().getLanguages());
        SpinnerArrayAdapter spinnerAdapter = new SpinnerArrayAdapter(MediaActivity.this);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerView.setAdapter(spinnerAdapter);

        if (availableLanguages.contains(DEFAULT_LANGUAGE)) {
            int index = availableLanguages.indexOf(DEFAULT_LANGUAGE);
            mSpinnerView.setSelection(index);
        }

        mSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void refreshGallery(@NonNull File imageFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        MediaActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns the image path, the description and the selected language under the IMAGE,
     * DESCRIPTION and LANGUAGE_MODEL keys, then closes. With LANGUAGE_OFF the spinner never gets
     * an adapter, so getSelectedItem gives null and the language extra is null.
     */
    public void saveCard(String description) {
        Intent intent = new Intent();
        intent.putExtra(IMAGE, FileUtility.getInigoCardImageFile().getAbsolutePath());
        intent.putExtra(DESCRIPTION, description);
        intent.putExtra(LANGUAGE_MODEL, (ABBYYLanguagesUtility.LanguageModel) mSpinnerView.getSelectedItem());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this activity in
     * the task, instead of stacking another copy on top.
     */
    public static Intent newInstance(@NonNull Context context,
                                     @MediaActivityAction int language) {
        Intent intent = new Intent(context, MediaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(LANGUAGE_STATE, language);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void showFromCropper(Uri uri, Exception error, int sampleSize) {
        System.out.println();
    }
}
