/*
 * Shows a QR code built from a content string and lets the user save it as a JPEG in the public
 * Downloads folder. The content and campaign name reach the fields in onCreate, from the arguments
 * on first creation or from saved state after recreation. onViewCreated then encodes the content
 * into mBitmap and displays it. The save button either asks MainActivity for write permission,
 * with the answer coming back through onPermissionResultReceived, or starts a DownloadTask
 * directly. The task writes the bytes off the main thread, then shows a snackbar and a
 * notification that opens the file, and removes the fragment.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class QRFragment extends BaseFragment implements PermissionListener {


    /**
     * Used both to find this fragment among the back stack's fragments and as the key for the
     * window theme calls.
     */
    public static final String TAG = QRFragment.class.getSimpleName();

    /**
     * Keys shared by the arguments bundle and the saved-state bundle, so onCreate reads both the
     * same way.
     */
    private static final String QR_CONTENT = "QR_CONTENT";
    private static final String QR_DOWNLOAD = "QR_DOWNLOAD";
    private static final String QR_CAMPAIGN_NAME = "QR_CAMPAIGN_NAME";

    /**
     * Text encoded into the QR image; when null or empty, no image is generated and mBitmap stays
     * null.
     */
    private String mContent;
    private String mCampaignName;
    /**
     * Created in GenerateQR, turned into bytes for each save, and recycled and nulled in
     * onCleanUp.
     */
    private Bitmap mBitmap;

    private Unbinder mUnbinder;

    /**
     * Registered in onCreate and removed either here, once the fragment is no longer visible, or
     * in onCleanUp.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {

            // After this fragment is hidden, the listener unregisters itself, so later back stack
            // changes no longer touch the theme.
            if (!isVisible()) {
                mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
            } else {
                FragmentManager manager = getFragmentManager();
                // Looks the fragment up by TAG, so the theme is only reapplied when the fragment
                // under that tag is the one showing.
                QRFragment fragment = (QRFragment) manager.findFragmentByTag(TAG);

                if (null != fragment && fragment.isVisible()) {
                    changeTheme();
                }
            }
        }
    };

    @Override
    public void changeTheme() {
        // The listener can fire while the fragment is detached, so a missing activity or window
        // skips the theme change.
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Casts the host to MainActivity, so the fragment must be hosted by that activity.
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getDefaultCardColor(), null, null);
        }
    }

    /**
     * Stores both values in the arguments so they reach onCreate even when the system recreates
     * the fragment.
     */
    public static QRFragment newInstance(String content, String campaignName) {

        QRFragment fragment = new QRFragment();
        Bundle bundle = new Bundle();
        bundle.putString(QR_CONTENT, content);
        bundle.putString(QR_CAMPAIGN_NAME, campaignName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null state means first creation, so values come from the arguments; otherwise they
        // come from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(QR_CONTENT)) {
                    mContent = (String) getArguments().getSerializable(QR_CONTENT);
                }
                if (getArguments().containsKey(QR_CAMPAIGN_NAME)) {
                    mCampaignName = (String) getArguments().getSerializable(QR_CAMPAIGN_NAME);
                }
                // The arguments are emptied after reading, so a later recreation depends only on
                // the saved state.
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(QR_CONTENT)) {
                mContent = (String) savedInstanceState.getSerializable(QR_CONTENT);
            }
            if (savedInstanceState.containsKey(QR_CAMPAIGN_NAME)) {
                mCampaignName = (String) savedInstanceState.getSerializable(QR_CAMPAIGN_NAME);
            }
            savedInstanceState.clear();
        }

        // Registered here so that returning to this fragment through the back stack reapplies its
        // theme.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_preview_qr, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds both button clicks to onClick; the unbinder is kept so onCleanUp can release the
        // bindings.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewQR);
        // Encoding here fills mBitmap before the save button can be tapped.
        GenerateQR(imageView, mContent);
    }

    @Override
    public void onResume() {
        super.onResume();

        KeyboardUtils.hideKeyboard(getActivity());
        // Resets the window theme under this fragment's TAG each time it comes to the front.
        ColorHelper.resetTheme(TAG, getActivity().getWindow(), getDefaultCardColor());
    }

    @OnClick({R.id.btn_qr_finish, R.id.btn_qr_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_qr_finish:
                FragmentRouter.removeFragmentFromStack(mFragmentManager, this);
                break;
            case R.id.btn_qr_save:
                // If Is above sdk 21, then request permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // While the activity reports a write-permission problem, the save is handed to
                    // the permission request and resumes in onPermissionResultReceived.
                    if (((PermissionActivity) getActivity()).isVisibilityPermitionWriteError()) {
                        ((MainActivity) getActivity()).requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                }

                // The bitmap is turned into bytes on the main thread; the campaign name is the
                // task's single parameter and sets the file name.
                DownloadTask task = new DownloadTask(getContext(), FileUtility.toByteArray(mBitmap));
                task.execute(mCampaignName);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys onCreate reads when the fragment is recreated.
        outState.putString(QR_CAMPAIGN_NAME, mCampaignName);
        outState.putString(QR_CONTENT, mContent);
    }

    @Override
    public void onCleanUp() {

        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);

        try {
            // Recycling frees the bitmap's pixel memory; nulling it makes a repeated cleanup skip
            // this step.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        } catch (Exception ex) {
        }

        // Releases the ButterKnife bindings; a second unbind on the same binding throws
        // IllegalStateException.
        mUnbinder.unbind();
    }

    private void GenerateQR(@NonNull ImageView imageView, @Nullable String data) {
        try {

            // With null or empty data the image view stays empty and mBitmap keeps its previous
            // value.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            // Requested width and height in pixels; the bitmap takes the size of the matrix the
            // writer returns.
            int size = 300;

            mBitmap = encodeAsBitmap(data, BarcodeFormat.QR_CODE, size, size);
            imageView.setImageBitmap(mBitmap);

        } catch (WriterException e) {
            // A failed encode is only logged, leaving the image view empty.
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input or when the writer rejects its arguments with
     * IllegalArgumentException; WriterException passes on to the caller.
     */
    public static Bitmap encodeAsBitmap(String str, BarcodeFormat format, int width, int height) throws WriterException {

        if (str == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is added only when the text needs one; otherwise hints stays null
        // and the writer uses its default.
        String encoding = guessAppropriateEncoding(str);

        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(str, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int imageWidth = result.getWidth();
        int imageHeight = result.getHeight();
        // One ARGB int per pixel in row-major order, so pixel (x, y) sits at y * width + x; in a
        // 300-wide image, (5, 2) is index 605.
        int[] pixels = new int[imageWidth * imageHeight];

        for (int y = 0; y < imageHeight; y++) {
            int offset = y * imageWidth;
            for (int x = 0; x < imageWidth; x++) {
                // opaque black for set modules, opaque white otherwise
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        // ARGB_8888 keeps the fully opaque black and white values exactly as written.
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        return bitmap;
    }

    /**
     * Returns "UTF-8" at the first character above 0xFF and null otherwise; "café" stays null,
     * while text containing "€" (0x20AC) gets UTF-8.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPermissionResultReceived(int requestCode) {
        // Request codes 1 and 2 both lead to the same permission recheck; any other code is
        // ignored.
        switch (requestCode) {
            case 1:
            case 2:
                // Saves only if the activity no longer reports a write-permission problem;
                // otherwise it asks the user to check permissions.
                if (!((PermissionActivity) getActivity()).isVisibilityPermitionWriteError()) {
                    DownloadTask task = new DownloadTask(getContext(), FileUtility.toByteArray(mBitmap));
                    task.execute(mCampaignName);
                } else {
                    ViewUtility.showSnackBar(getActivity(), getString(R.string.check_permissions));
                }
                break;
        }
    }

    /**
     * Inner, non-static class, so it can use the fragment's getActivity and mFragmentManager after
     * the background work ends.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        private Context mContext;
        private NotificationManager notificationManager;
        private File mImageFile;
        /**
         * Image bytes written to the file exactly as received.
         */
        byte[] mBytes;

        DownloadTask(Context context, byte[] _bytes) {
            mContext = context;
            mBytes = _bytes;
        }

        @Override
        protected void onPreExecute() {
            // The notification manager is fetched on the main thread before the background work
            // begins.
            notificationManager = (NotificationManager)
                    mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Default name for an empty campaign name; a campaign named "Spring" gives
            // "SpringQR.jpg".
            String fileName = "InigoCardQR.jpg";
            String campaignName = strings[0];

            if (!InigoTextUtils.isEmpty(campaignName)) {
                fileName = campaignName + "QR.jpg";
            }

            // The file sits directly in the public Downloads folder; FileOutputStream truncates an
            // existing file with the same name.
            mImageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + fileName);

            FileOutputStream fos = null;
            // After an IOException, null is returned, so onPostExecute reports the failure.
            try {
                fos = new FileOutputStream(mImageFile);
                fos.write(mBytes);
                fos.flush();
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }

            // Returns only the file name, which onPostExecute uses as the notification title; the
            // full path stays in mImageFile.
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);

            // Strings come from mContext, because the fragment may be detached by now.
            if (fileName == null) {
                ViewUtility.showSnackBar(getActivity(), mContext.getString(R.string.notification_something_went_wrong));
                return;
            }

            ViewUtility.showSnackBar(getActivity(), mContext.getString(R.string.dowload_qr_finish));

            // Shown only after a successful write, since the null case returned above.
            showNotification(fileName);

            // back press
            FragmentRouter.removeFragmentFromStack(mFragmentManager, QRFragment.this);
        }

        /**
         * Builds a VIEW intent for the saved file through a FileProvider URI with read permission
         * granted, so the app chosen to open it can read it.
         */
        private void showNotification(String fileName) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Relies on mImageFile, which doInBackground set before this runs on the main thread.
            Uri finalUri = FileProvider.getUriForFile(mContext, "com.zalvora.inigoandroid.provider", mImageFile);
            intent.setDataAndType(finalUri, "image/*");

            // Create an Intent for the activity you want to start
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, R.id.qr_notification_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(mContext)
                            .setSmallIcon(R.mipmap.ic_qr_download_complete)
                            .setContentTitle(fileName)
                            .setContentText(mContext.getString(R.string.dowload_qr_finish))
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setContentIntent(pendingIntent);

            // The same id serves as the notification id and the pending intent's request code, so
            // a later save replaces the earlier notification and, through FLAG_CANCEL_CURRENT, its
            // intent.
            notificationManager.notify(R.id.qr_notification_id, builder.build());
        }
    }
}
