/*
 * Checks Android runtime permissions, asks for missing ones through the system dialog, and reports
 * each outcome to one PermissionListener as a PermissionRequestStatus code. requestPermission
 * takes the permissions one after another: granted ones are reported at once, and the first
 * missing one goes through its initPermission method, which records its code in
 * mRequestCodeInFlight and opens the dialog. Any later permissions wait in mQueuedPermissions.
 * onRequestPermissionsResult clears the in-flight code, forwards the code to the listener and
 * feeds the rest of the queue back into requestPermission, so requests made that way open one
 * dialog at a time.
 */
package com.zalvora.inigoandroid.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalvora.inigoandroid.interfaces.PermissionListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class PermissionActivity extends BaseActivity {
    private static final String TAG = "PermissionActivity";

    /**
     * Result of getPermissionStatus. Source retention makes these plain ints checked only by lint.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PermissionStatus.GRANTED, PermissionStatus.DENIED, PermissionStatus.BLOCKED})
    @interface PermissionStatus {
        int GRANTED = 1;
        int DENIED = 2;
        int BLOCKED = 3;
    }

    /**
     * Each value is both the request code sent with the system dialog and the code handed to
     * PermissionListener. Values start at 1, which leaves 0 free as the "none" value of
     * mRequestCodeInFlight.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PermissionRequestStatus.ID_EMPTY,
            PermissionRequestStatus.ID_STORAGE,
            PermissionRequestStatus.ID_LOCATION,
            PermissionRequestStatus.ID_SMS,
            PermissionRequestStatus.ID_CAMERA,
            PermissionRequestStatus.ID_CALL,
            PermissionRequestStatus.ID_CONTACT,
            PermissionRequestStatus.ID_ACCOUNTS,
            PermissionRequestStatus.ID_PHONE_STATE,
            PermissionRequestStatus.ID_WRITE_CONTACT
    })
    public @interface PermissionRequestStatus {

        int ID_EMPTY = 1;

        int ID_STORAGE = 2;

        int ID_LOCATION = 3;

        int ID_SMS = 4;

        int ID_CAMERA = 5;

        int ID_CALL = 6;

        int ID_CONTACT = 7;

        int ID_ACCOUNTS = 8;

        int ID_PHONE_STATE = 9;

        int ID_WRITE_CONTACT = 10;
    }

    /**
     * Set by each requestPermission call, replacing the previous listener. Queued permissions are
     * later reported to whichever listener is current.
     */
    private PermissionListener mListener;

    /** Request code of the system dialog currently asked for by this class, or 0 if none. */
    private int mRequestCodeInFlight;

    /** Permissions waiting until the request in flight has returned. */
    private final ArrayList<String> mQueuedPermissions = new ArrayList<>();

    /**
     * @return true if the location or internet permission is not granted
     */
    public boolean isVisibilityPermitionLocationError() {
        // Each of these checks pairs one permission with INTERNET and returns true when either is
        // not GRANTED, so DENIED and BLOCKED both count as missing.
        return getPermissionStatus(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the external storage or internet permission is not granted
     */
    public boolean isVisibilityPermitionWriteError() {
        return getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the camera or internet permission is not granted
     */
    public boolean isVisibilityPermitionCameraError() {
        return getPermissionStatus(this, Manifest.permission.CAMERA) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the call or internet permission is not granted
     */
    public boolean isVisibilityPermitionCallError() {
        return getPermissionStatus(this, Manifest.permission.CALL_PHONE) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the read contacts or internet permission is not granted
     */
    public boolean isVisibilityPermitionContactError() {
        return getPermissionStatus(this, Manifest.permission.READ_CONTACTS) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the accounts or internet permission is not granted
     */
    public boolean isVisibilityPermitionAccountsError() {
        return getPermissionStatus(this, Manifest.permission.GET_ACCOUNTS) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the phone state or internet permission is not granted
     */
    public boolean isVisibilityPermitionPhoneStateError() {
        return getPermissionStatus(this, Manifest.permission.READ_PHONE_STATE) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * @return true if the write contacts or internet permission is not granted
     */
    public boolean isVisibilityPermitionWriteContactError() {
        return getPermissionStatus(this, Manifest.permission.WRITE_CONTACTS) != PermissionStatus.GRANTED ||
                getPermissionStatus(this, Manifest.permission.INTERNET) != PermissionStatus.GRANTED;
    }

    /**
     * A granted permission is reported to the listener at once with its code, and a missing one
     * opens a system dialog. With a null listener nothing is asked, reported or queued.
     */
    public void requestPermission(PermissionListener listener, String... permissions) {
        mListener = listener;
        if (mListener != null) {
            for (String permission : permissions) {
                // Once an earlier permission has opened a dialog, even in this same loop, the rest
                // wait. Example: asking for CAMERA and CALL_PHONE with both missing opens the
                // camera dialog and queues CALL_PHONE.
                if (mRequestCodeInFlight != 0) {
                    mQueuedPermissions.add(permission);
                    continue;
                }
                // Below API 21 no dialog is opened, and each permission is reported as ID_EMPTY
                // instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // A permission string with no case here is skipped without any callback.
                    switch (permission) {
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            if (getPermissionStatus(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionStatus.GRANTED) {
                                initPermissionLocationManager();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_LOCATION);
                            }
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionStatus.GRANTED) {
                                // The storage dialog is only opened on API 23 and above. On API 21
                                // and 22 a missing storage permission is neither asked for nor
                                // reported.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    initPermissionReadStorageManager();
                                }
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_STORAGE);
                            }
                            break;
                        case Manifest.permission.CAMERA:
                            if (getPermissionStatus(this, Manifest.permission.CAMERA) != PermissionStatus.GRANTED) {
                                initPermissionCamera();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CAMERA);
                            }
                            break;
                        case Manifest.permission.CALL_PHONE:
                            if (getPermissionStatus(this, Manifest.permission.CALL_PHONE) != PermissionStatus.GRANTED) {
                                initPermissionCall();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CALL);
                            }
                            break;
                        case Manifest.permission.READ_CONTACTS:
                            if (getPermissionStatus(this, Manifest.permission.READ_CONTACTS) != PermissionStatus.GRANTED) {
                                initPermissionContact();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CONTACT);
                            }
                            break;
                        case Manifest.permission.GET_ACCOUNTS:
                            if (getPermissionStatus(this, Manifest.permission.GET_ACCOUNTS) != PermissionStatus.GRANTED) {
                                initPermissionAccounts();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_ACCOUNTS);
                            }
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            if (getPermissionStatus(this, Manifest.permission.READ_PHONE_STATE) != PermissionStatus.GRANTED) {
                                initPermissionPhoneState();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_PHONE_STATE);
                            }
                            break;
                        case Manifest.permission.WRITE_CONTACTS:
                            if (getPermissionStatus(this, Manifest.permission.WRITE_CONTACTS) != PermissionStatus.GRANTED) {
                                initPermissionWriteContactState();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_WRITE_CONTACT);
                            }
                            break;
                    }
                } else {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_EMPTY);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the answer to this class's own pending request frees the in-flight slot. Results
        // for other request codes leave it set.
        if (requestCode == mRequestCodeInFlight) {
            mRequestCodeInFlight = 0;
            // A queued permission that was just answered is not asked again.
            mQueuedPermissions.removeAll(Arrays.asList(permissions));
        }
        if (mListener != null) {
            // The listener gets only the request code, never grantResults, so it has to check the
            // outcome itself, for example with getPermissionStatus. ID_SMS is forwarded even
            // though no method here asks with that code, and ID_EMPTY falls to the default.
            switch (requestCode) {
                case PermissionRequestStatus.ID_CALL:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CALL);
                    break;
                case PermissionRequestStatus.ID_LOCATION:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_LOCATION);
                    break;
                case PermissionRequestStatus.ID_CAMERA:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CAMERA);
                    break;
                case PermissionRequestStatus.ID_STORAGE:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_STORAGE);
                    break;
                case PermissionRequestStatus.ID_SMS:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_SMS);
                    break;
                case PermissionRequestStatus.ID_ACCOUNTS:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_ACCOUNTS);
                    break;
                case PermissionRequestStatus.ID_CONTACT:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CONTACT);
                    break;
                case PermissionRequestStatus.ID_PHONE_STATE:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_PHONE_STATE);
                    break;
                case PermissionRequestStatus.ID_WRITE_CONTACT:
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_WRITE_CONTACT);
                    break;
                default:
                    // Request codes not listed here go to the superclass.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The list is copied and cleared before the call, because requestPermission queues into it
        // again. Example with CAMERA, CALL_PHONE and READ_CONTACTS all missing: CAMERA opens code
        // 5 while the other two wait. Its result reports ID_CAMERA, then CALL_PHONE opens code 6
        // and READ_CONTACTS is queued again.
        if (mRequestCodeInFlight == 0 && !mQueuedPermissions.isEmpty()) {
            String[] queued = mQueuedPermissions.toArray(new String[0]);
            mQueuedPermissions.clear();
            requestPermission(mListener, queued);
        }
    }

    /**
     * Check the permission of application and returned status
     *
     * @param mActivity Activity context
     * @return status permission
     */
    public int getPermissionStatus(final Activity mActivity, String permission) {
        int status = 0;
        // A permission that is not granted splits on the rationale flag. True means the user
        // refused before and can be asked again (DENIED). False gives BLOCKED, which covers a
        // refusal with "don't ask again" and also a permission never requested yet. The initial 0
        // is always overwritten.
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            boolean permissionDeniedFlag = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            status = permissionDeniedFlag ? PermissionStatus.DENIED : PermissionStatus.BLOCKED;
        } else {
            status = PermissionStatus.GRANTED;
        }

        return status;
    }

    /**
     * Callers must guard this with an API 23 check, as requestPermission does.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initPermissionReadStorageManager() {

        // Each initPermission method asks only if the permission is still missing. If it is
        // already granted, it neither opens a dialog nor reports anything.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Set before asking, so later iterations of requestPermission's loop queue their
            // permissions instead of opening a second dialog. The same value later reaches the
            // listener through onRequestPermissionsResult.
            mRequestCodeInFlight = PermissionRequestStatus.ID_STORAGE;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PermissionRequestStatus.ID_STORAGE);
        }
    }

    protected void initPermissionLocationManager() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The same in-flight marking as for storage. Every init method below follows this
            // pattern with its own code.
            mRequestCodeInFlight = PermissionRequestStatus.ID_LOCATION;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    PermissionRequestStatus.ID_LOCATION);
        }
    }

    protected void initPermissionCamera() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestCodeInFlight = PermissionRequestStatus.ID_CAMERA;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    PermissionRequestStatus.ID_CAMERA);
        }
    }

    protected void initPermissionCall() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestCodeInFlight = PermissionRequestStatus.ID_CALL;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    PermissionRequestStatus.ID_CALL);
        }
    }

    protected void initPermissionContact() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestCodeInFlight = PermissionRequestStatus.ID_CONTACT;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    PermissionRequestStatus.ID_CONTACT);
        }
    }

    protected void initPermissionAccounts() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestCodeInFlight = PermissionRequestStatus.ID_ACCOUNTS;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.GET_ACCOUNTS},
                    PermissionRequestStatus.ID_ACCOUNTS);
        }
    }

    protected void initPermissionPhoneState() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestCodeInFlight = PermissionRequestStatus.ID_PHONE_STATE;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    PermissionRequestStatus.ID_PHONE_STATE);
        }
    }

    protected void initPermissionWriteContactState() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestCodeInFlight = PermissionRequestStatus.ID_WRITE_CONTACT;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_CONTACTS},
                    PermissionRequestStatus.ID_WRITE_CONTACT);
        }
    }

}
