/*
 * Runs Android runtime permission requests one at a time and reports each outcome to a
 * PermissionListener as a PermissionRequestStatus id. requestPermission maps each permission
 * string to an id and reports an already granted permission straight away. Otherwise it starts a
 * system request whose request code is that id; while one is pending, further permissions wait in
 * mQueuedPermissions. onRequestPermissionsResult clears the pending flag, forwards the id and
 * replays the queue through requestPermission with the same listener. The isVisibility checks let
 * subclasses test a permission together with INTERNET.
 */
package com.example.ok.komcamerasample.media.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.zalvora.inigoandroid.interfaces.PermissionListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public abstract class PermissionActivity extends AppCompatActivity {

    private static final String TAG = "PermissionActivity";

    /**
     * Replaced by every requestPermission call; callbacks and the queue replay all go to the most
     * recent listener.
     */
    private PermissionListener mListener;

    /**
     * Permissions asked for while a dialog was pending, kept in request order.
     */
    private final ArrayList<String> mQueuedPermissions = new ArrayList<>();

    /**
     * Set just before a system request starts and cleared in onRequestPermissionsResult; while it
     * is true, requestPermission queues instead of asking.
     */
    private boolean mRequestPending;

    /**
     * The code here only ever tests for GRANTED, so DENIED and BLOCKED both count as not granted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PermissionStatus.GRANTED,
            PermissionStatus.DENIED,
            PermissionStatus.BLOCKED
    })

    public @interface PermissionStatus {
        int GRANTED = 1;
        int DENIED = 2;
        int BLOCKED = 3;
    }

    /**
     * The values double as request codes for ActivityCompat.requestPermissions, which is how
     * onRequestPermissionsResult maps a code back to an id. ID_EMPTY is reported below Lollipop,
     * and ID_SMS has no requester here but is still forwarded if its code comes back.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PermissionRequestStatus.ID_EMPTY,
            PermissionRequestStatus.ID_STORAGE,
            PermissionRequestStatus.ID_LOCATION,
            PermissionRequestStatus.ID_CAMERA,
            PermissionRequestStatus.ID_SMS,
            PermissionRequestStatus.ID_CALL,
            PermissionRequestStatus.ID_CONTACT,
            PermissionRequestStatus.ID_ACCOUNTS
    })

    public @interface PermissionRequestStatus {
        int ID_EMPTY = 1;
        int ID_STORAGE = 2;
        int ID_LOCATION = 3;
        int ID_CAMERA = 5;
        int ID_SMS = 4;
        int ID_CALL = 6;
        int ID_CONTACT = 7;
        int ID_ACCOUNTS = 8;
    }

    /**
     * Each isVisibility check compares getPermissionStatus with ID_EMPTY, whose value 1 equals
     * PermissionStatus.GRANTED. It therefore returns true when the named permission or INTERNET is
     * denied or blocked, and false only when both are granted.
     */
    public boolean isVisibilityPermitionLocationError() {
        return getPermissionStatus(PermissionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PermissionRequestStatus.ID_EMPTY ||
                getPermissionStatus(PermissionActivity.this, Manifest.permission.INTERNET)
                        != PermissionRequestStatus.ID_EMPTY;
    }

    public boolean isVisibilityPermitionWriteError() {
        return getPermissionStatus(PermissionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PermissionRequestStatus.ID_EMPTY ||
                getPermissionStatus(PermissionActivity.this, Manifest.permission.INTERNET)
                        != PermissionRequestStatus.ID_EMPTY;
    }

    public boolean isVisibilityPermitionCameraError() {
        return getPermissionStatus(PermissionActivity.this, Manifest.permission.CAMERA)
                != PermissionRequestStatus.ID_EMPTY ||
                getPermissionStatus(PermissionActivity.this, Manifest.permission.INTERNET)
                        != PermissionRequestStatus.ID_EMPTY;
    }

    public boolean isVisibilityPermitionCallError() {
        return getPermissionStatus(PermissionActivity.this, Manifest.permission.CALL_PHONE)
                != PermissionRequestStatus.ID_EMPTY ||
                getPermissionStatus(PermissionActivity.this, Manifest.permission.INTERNET)
                        != PermissionRequestStatus.ID_EMPTY;
    }

    public boolean isVisibilityPermitionContactError() {
        return getPermissionStatus(PermissionActivity.this, Manifest.permission.READ_CONTACTS)
                != PermissionRequestStatus.ID_EMPTY ||
                getPermissionStatus(PermissionActivity.this, Manifest.permission.INTERNET)
                        != PermissionRequestStatus.ID_EMPTY;
    }

    public boolean isVisibilityPermitionAccountsError() {
        return getPermissionStatus(PermissionActivity.this, Manifest.permission.GET_ACCOUNTS)
                != PermissionRequestStatus.ID_EMPTY ||
                getPermissionStatus(PermissionActivity.this, Manifest.permission.INTERNET)
                        != PermissionRequestStatus.ID_EMPTY;
    }


    /**
     * Works through the permissions in order. A null listener makes the whole call do nothing, and
     * a string with no mapping is skipped without any callback. Below Lollipop nothing is asked.
     */
    public void requestPermission(PermissionListener listener, String... permissions) {
        mListener = listener;

        if (mListener != null) {

            for (String permission : permissions) {
                // Only one request is shown at a time, so the rest wait for the pending answer.
                if (mRequestPending) {
                    mQueuedPermissions.add(permission);
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // -1 matches no case in the switch below.
                    int id = -1;
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            id = PermissionRequestStatus.ID_STORAGE;
                            break;
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            id = PermissionRequestStatus.ID_LOCATION;
                            break;
                        case Manifest.permission.CAMERA:
                            id = PermissionRequestStatus.ID_CAMERA;
                            break;
                        case Manifest.permission.CALL_PHONE:
                            id = PermissionRequestStatus.ID_CALL;
                            break;
                        case Manifest.permission.READ_CONTACTS:
                            id = PermissionRequestStatus.ID_CONTACT;
                            break;
                        case Manifest.permission.GET_ACCOUNTS:
                            id = PermissionRequestStatus.ID_ACCOUNTS;
                            break;
                    }

                    switch (id) {
                        case PermissionRequestStatus.ID_STORAGE: {
                            // An already granted permission is reported synchronously, unless it
                            // waits behind a pending request.
                            if (getPermissionStatus(PermissionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionStatus.GRANTED) {
                                // On API 21 and 22 a storage permission that is not granted gets
                                // neither a request nor a callback.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    initPermissionReadStorageManager();
                                }
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_STORAGE);
                            }
                            break;

                        }

                        // The remaining ids follow the storage pattern without the API 23 check.
                        case PermissionRequestStatus.ID_LOCATION: {
                            if (getPermissionStatus(PermissionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionStatus.GRANTED) {
                                initPermissionLocationManager();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_LOCATION);
                            }
                            break;

                        }

                        case PermissionRequestStatus.ID_CAMERA: {
                            if (getPermissionStatus(PermissionActivity.this, Manifest.permission.CAMERA) != PermissionStatus.GRANTED) {
                                initPermissionCamera();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CAMERA);
                            }
                            break;

                        }

                        case PermissionRequestStatus.ID_CALL: {
                            if (getPermissionStatus(PermissionActivity.this, Manifest.permission.CALL_PHONE) != PermissionStatus.GRANTED) {
                                initPermissionCall();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CALL);
                            }
                            break;
                        }

                        case PermissionRequestStatus.ID_CONTACT: {
                            if (getPermissionStatus(PermissionActivity.this, Manifest.permission.READ_CONTACTS) != PermissionStatus.GRANTED) {
                                initPermissionContact();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CONTACT);
                            }
                            break;
                        }

                        case PermissionRequestStatus.ID_ACCOUNTS: {
                            if (getPermissionStatus(PermissionActivity.this, Manifest.permission.GET_ACCOUNTS) != PermissionStatus.GRANTED) {
                                initPermissionAccounts();
                            } else {
                                mListener.onPermissionResultReceived(PermissionRequestStatus.ID_ACCOUNTS);
                            }
                            break;
                        }
                    }
                } else {
                    // One callback per permission, each carrying ID_EMPTY, so the listener cannot
                    // tell which permission was meant.
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_EMPTY);
                }
            }
        }
    }

    /**
     * The listener gets the id whatever the user chose and must recheck the status itself. Results
     * go to super when no listener is set or the code is unknown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared first so that the replay at the end can start a new request.
        mRequestPending = false;
        // A queued permission that was just answered is not asked again.
        mQueuedPermissions.removeAll(Arrays.asList(permissions));
        if (mListener != null) {
            // Codes 2 to 8 are the PermissionRequestStatus values the init methods use as request
            // codes; any other code falls through to default.
            switch (requestCode) {

                case 2: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_STORAGE);
                    break;
                }

                case 3: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_LOCATION);
                    break;
                }

                case 4: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_SMS);
                    break;
                }

                case 5: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CAMERA);
                    break;
                }

                case 6: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CALL);
                    break;
                }

                case 7: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_CONTACT);
                    break;
                }

                case 8: {
                    mListener.onPermissionResultReceived(PermissionRequestStatus.ID_ACCOUNTS);
                    break;
                }

                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The queue is copied and emptied before the replay, because requestPermission re-queues
        // whatever follows a permission that opens a new dialog. Example: with CAMERA and
        // WRITE_EXTERNAL_STORAGE both missing, CAMERA is asked and storage is queued. After the
        // camera answer, storage is replayed and asked.
        if (!mQueuedPermissions.isEmpty()) {
            String[] queued = mQueuedPermissions.toArray(new String[0]);
            mQueuedPermissions.clear();
            requestPermission(mListener, queued);
        }
    }

    /**
     * A permission that is not granted is split by shouldShowRequestPermissionRationale: true
     * gives DENIED and false gives BLOCKED. The platform also returns false for a permission never
     * asked before, so a first request starts from BLOCKED.
     */
    public int getPermissionStatus(Activity activity, String mPermission) {
        if (ContextCompat.checkSelfPermission(activity, mPermission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, mPermission)) {
                return PermissionStatus.BLOCKED;
            } else {
                return PermissionStatus.DENIED;
            }
        } else {
            return PermissionStatus.GRANTED;
        }
    }


    /**
     * Needs API 23; requestPermission checks the version before calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initPermissionReadStorageManager() {
        // Each init method rechecks the grant, so on a granted permission it does nothing and
        // leaves mRequestPending false. Otherwise the flag is set before the dialog starts, so
        // later permissions queue behind it.
        if (ActivityCompat.checkSelfPermission(PermissionActivity.this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestPending = true;
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{WRITE_EXTERNAL_STORAGE,},
                    PermissionRequestStatus.ID_STORAGE);
        }
    }

    protected void initPermissionLocationManager() {
        if (ActivityCompat.checkSelfPermission(PermissionActivity.this, ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestPending = true;
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{ACCESS_COARSE_LOCATION,},
                    PermissionRequestStatus.ID_LOCATION);
        }
    }

    /**
     * The request code ID_CAMERA (5) is what onRequestPermissionsResult maps back to the camera
     * id.
     */
    protected void initPermissionCamera() {
        if (ActivityCompat.checkSelfPermission(PermissionActivity.this, CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestPending = true;
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{CAMERA,},
                    PermissionRequestStatus.ID_CAMERA);
        }
    }

    protected void initPermissionCall() {
        if (ActivityCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestPending = true;
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.CALL_PHONE,},
                    PermissionRequestStatus.ID_CALL);
        }
    }

    protected void initPermissionContact() {
        if (ActivityCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestPending = true;
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.READ_CONTACTS,},
                    PermissionRequestStatus.ID_CONTACT);
        }
    }

    protected void initPermissionAccounts() {
        if (ActivityCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            mRequestPending = true;
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.GET_ACCOUNTS,},
                    PermissionRequestStatus.ID_ACCOUNTS);
        }
    }
}
