/*
 * Base Retrofit callback shared by the element callbacks. Construction may show a progress dialog,
 * onResponse closes a retry dialog that is still open, and onFailure opens that retry dialog.
 * Subclasses call initError on unsuccessful responses; it reads the error body as JSON and, by
 * status, removes a local record the server reports missing (404), shows the server message (other
 * 4xx), or mails the error with the action added (any other code). The retry button enqueues a
 * clone of the failed call with this same callback, so the next reply comes back through the
 * subclass's onResponse. The listener and the context are held only through SoftReferences.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.OldLoginActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract class ErrorCallBack<T> implements Callback<T> {
    private static final String TAG = "ErrorCallBack";

    /**
     * Statuses from 400 up to but not including 500 take the client-error path; 404 within that
     * range is handled separately.
     */
    private static final int POSITIVE_ERROR = 400;
    private static final int NOT_FOUND_ERROR = 404;
    private static final int NEGATIVE_ERROR = 500;
    /**
     * Keys read from the 404 body: "details" holds an "id" and a "type" naming the record to drop
     * locally.
     */
    private static final String DETAILS = "details";
    private static final String DETAILS_ID = "id";
    private static final String DETAILS_TYPE = "type";

    private static final String ERROR_TITLE = "ERROR";
    private static final String REPEAT = "RETRY";
    private static final String LATER = "LATER";

    /**
     * Passed to showError only on the 4xx path where the body has a message; subclasses set it to
     * false before calling initError to change that argument.
     */
    protected boolean errorRemoveFragment = true;

    /**
     * Source-retention holder for the type names matched in deleteElement; Reminder, Product and
     * Purchase have no case there, so those types delete nothing.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    @interface DBType {
        String DB_ELEMENT = "Element";
        String DB_COMMENT = "Comment";
        String DB_REMINDER = "Reminder";
        String DB_FEATURE = "Feature";
        String DB_PRODUCT = "Product";
        String DB_FOOTER = "Footer";
        String DB_PURCHASE = "Purchase";
        String DB_LABEL = "Label";
        String DB_CONTACT = "Contact";
        String DB_PICTURE = "Image";
        String DB_PUBLIC_PROFILE = "PublicProfile";
        String DB_ACCOUNT = "Account";
    }

    /**
     * Created lazily on the first failure and reused on later failures of the same callback, so
     * one callback never stacks two retry dialogs.
     */
    private AlertDialog mAlertDialog;
    private final SoftReference<DialogFragmentListener> mError;
    private final SoftReference<Context> mContext;

    @SuppressLint("InflateParams")
    ErrorCallBack(DialogFragmentListener error, Context context) {
        mError = new SoftReference<>(error);
        mContext = new SoftReference<>(context);
        Context contextItem = getContext();
        if (InigoContext.isNetworkAvailable(contextItem) && null != contextItem && contextItem instanceof UiController) {
            ((UiController) contextItem).showProgressDialog(TAG, false);
        }
    }

    @SuppressLint("InflateParams")
    ErrorCallBack(DialogFragmentListener error, Context context, boolean isShowProgress) {
        mError = new SoftReference<>(error);
        mContext = new SoftReference<>(context);
        Context contextItem = getContext();
        if (isShowProgress &&
                InigoContext.isNetworkAvailable(contextItem) && null != contextItem && contextItem instanceof UiController) {
            ((UiController) contextItem).showProgressDialog(TAG, false);
        }
    }

    Context getContext() {
        return mContext.get();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        showErrorDialog(t.getMessage(), call);
    }

    /**
     * Does nothing when the response, its error body, the listener, the context, or the listener's
     * activity is missing.
     */
    void initError(Response response, String actionError) {
        if (response != null) {
            ResponseBody body = response.errorBody();
            if (body != null) {
                DialogFragmentListener error = mError.get();
                Context ctx = mContext.get();
                if (error != null && ctx != null) {
                    BaseActivity currentActivity = getBaseActivity(error);
                    if (currentActivity == null) {
                        return;
                    }
                    try {
                        // The error body can be read only once, so it is kept as a string; a read
                        // failure or a body that is not JSON, such as an HTML error page, falls to
                        // the catch block and shows the generic message.
                        String errorMessage = body.string();
                        // For example, 422 shows the server message, 404 only cleans up local
                        // data, and 500 or a 3xx code sends the error mail.
                        if (response.code() >= POSITIVE_ERROR && response.code() < NEGATIVE_ERROR) {
                            JSONObject bodyObject = new JSONObject(errorMessage);
                            // A 404 shows nothing to the user; it deletes the local record named
                            // in details, if any.
                            if (response.code() == NOT_FOUND_ERROR) {
                                // the server no longer has the entity, so the local copy is removed
                                JSONObject details = FileUtility.optJson(bodyObject, DETAILS);
                                if (details != null) {
                                    String mDetailsId = FileUtility.optJsonString(details, DETAILS_ID);
                                    String mDetailsType = FileUtility.optJsonString(details, DETAILS_TYPE);

                                    deleteElement(currentActivity, mDetailsId, mDetailsType);
                                }
                            } else {
                                // isNull is true both when "message" is absent and when it holds
                                // JSON null; both cases show the generic text.
                                if (!bodyObject.isNull("message")) {
                                    currentActivity.showError(currentActivity.getSupportFragmentManager(), ctx.getClass().getSimpleName(),
                                            bodyObject.getString("message"), errorRemoveFragment);
                                } else {
                                    currentActivity.showError(currentActivity.getSupportFragmentManager(), ctx.getClass().getSimpleName(),
                                            InigoContext.getString(R.string.notification_something_went_wrong));
                                }
                            }
                        } else {
                            JSONObject errorObject = new JSONObject(errorMessage);

                            // The caller's action label is added under a key from resources, then
                            // the whole JSON is mailed.
                            errorObject.put(InigoContext.getString(R.string.error_action), actionError);
                            currentActivity
                                    .sendErrorMail(currentActivity.getSupportFragmentManager(), ctx.getClass()
                                            .getSimpleName(), errorObject.toString());
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        currentActivity.showError(currentActivity.getSupportFragmentManager(), ctx.getClass().getSimpleName(),
                                InigoContext.getString(R.string.notification_something_went_wrong));
                    }
                }
            }
        }
    }

    /**
     * The listener must be a BaseActivity or a BaseFragment; any other type fails the cast. A
     * fragment that is not attached yields null, and initError then returns.
     */
    private BaseActivity getBaseActivity(DialogFragmentListener error) {
        BaseActivity activity;
        if (error instanceof BaseActivity) {
            activity = (BaseActivity)error;
        } else {
            activity = (BaseActivity) ((BaseFragment) error).getActivity();
        }
        return activity;
    }

    private void deleteElement(BaseActivity currentActivity, String mDetailsId, String mDetailsType) {
        if (currentActivity == null) {
            return;
        }
        // The type is read as "Kind:extra", e.g. "Element:42" gives "Element" for the switch; the
        // part after the colon is only logged, and rows are matched by mDetailsId.
        String[] types = mDetailsType.split(":");
        if (types.length > 0) {
            String dbTypeDelete = types[0];
            if (types.length > 1) {
                String dbTypeId = types[1];
                try {
                    Logger.d(TAG, "ID: " + mDetailsId + " , " +
                            " TYPE: " + dbTypeDelete + " , " +
                            " TYPE ID: " + (TextUtils.isEmpty(dbTypeId) ? "" : dbTypeId));
                } catch (NullPointerException e) {
                }
            }
            // Each kind maps to its table and id column; Feature and Contact match on the _id
            // column, not on a named id column.
            switch (dbTypeDelete) {
                case DBType.DB_ELEMENT:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_ELEMENTS,
                            "ElementId=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_COMMENT:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_COMMENTS,
                            "CommentId=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_FEATURE:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_FEATURE,
                            "_id=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_CONTACT:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_CONTACT,
                            "_id=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_FOOTER:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_FOOTER,
                            "FooterId=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_ACCOUNT:
                    // A missing account wipes stored settings and finishes this activity and those
                    // below it in the same task.
                    InigoSettings.getInstance().removeAll(currentActivity);
                    ActivityCompat.finishAffinity(currentActivity);
                    break;
                case DBType.DB_PICTURE:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_PICTURE,
                            "PictureId=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_LABEL:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_LABELS,
                            "LabelId=?", new String[]{mDetailsId});
                    break;
                case DBType.DB_PUBLIC_PROFILE:
                    currentActivity.getContentResolver().delete(InigoContentProvider.URI_PUBLIC_PROFILE,
                            "PublicProfileId=?", new String[]{mDetailsId});
                    break;
            }
        }
    }

    @SuppressLint("InflateParams")
    void showErrorDialog(@NonNull String errorMessage, final Call<T> request) {
        if (getContext() == null) {
            return;
        }
        if (((Activity)getContext()).isFinishing()) {
            return;
        }

        final DialogFragmentListener error = mError.get();
        final Fragment activeFragment;

        // The fragment that is active now is captured for the LATER button, which uses it to go
        // back.
        if (error != null) {

            FragmentManager fm;
            if (error instanceof BaseActivity) {
                fm = ((BaseActivity) error).getSupportFragmentManager();
            } else {
                fm = ((BaseFragment) error).getFragmentManager();
            }
            if (fm != null) {
                activeFragment = FragmentRouter.getInstance(fm,
                        FragmentRouter.getActiveFragment(fm));
            } else {
                activeFragment = null;
            }
        } else {
            activeFragment = null;
        }

        AlertDialog.Builder takePictureDialog = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        takePictureDialog.setView(inflater.inflate(R.layout.dialog_message_request_error, null));
        // A builder and view are made on every call, but they are used only when the dialog is
        // first created.
        if (mAlertDialog == null) {
            mAlertDialog = takePictureDialog
                    .setCancelable(false)
                    .setTitle(ERROR_TITLE)
                    .setPositiveButton(REPEAT, null)
                    .setNegativeButton(LATER, null)
                    .create();
        }
        // The views and buttons are looked up after show(), because AlertDialog builds its content
        // on first show.
        mAlertDialog.show();
        if (mAlertDialog.isShowing()) {
            final ProgressBar progressBar = (ProgressBar) mAlertDialog.findViewById(R.id.error_progress_bar);
            final TextView message = (TextView) mAlertDialog.findViewById(R.id.error_message);
            Window keyWindow = mAlertDialog.getWindow();
            if (keyWindow != null) {
                keyWindow.setBackgroundDrawableResource(android.R.drawable.dialog_holo_light_frame);
            }
            Button positiveButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                // Setting the button listener directly, instead of through the builder, keeps the
                // dialog open on click, so it can show progress while the retry runs.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (InigoContext.isNetworkAvailable(getContext())) {
                            progressBar.setVisibility(View.VISIBLE);
                            // A Retrofit Call can run only once, so a clone is enqueued; passing
                            // this routes the result back through onResponse, which dismisses the
                            // dialog.
                            request.clone().enqueue(ErrorCallBack.this);
                        } else {
                            // With no network the dialog stays open and only its message changes.
                            TextView textMessageView = (TextView) mAlertDialog.findViewById(R.id.error_message);
                            textMessageView.setText(InigoContext.getString(R.string.notification_no_internet_connection));
                        }
                    }
                });
                Button negativeButton = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // LATER goes back from the active fragment's activity; with no such
                            // fragment, a BaseActivity listener opens the login screen instead.
                            mAlertDialog.dismiss();
                            if (activeFragment != null && activeFragment.getActivity() != null) {
                                activeFragment.getActivity().onBackPressed();
                            } else if (error != null) {
                                if (error instanceof BaseActivity) {
                                    ((BaseActivity) error).startActivity(OldLoginActivity.newInstance(getContext()));
                                }
                            }
                        }
                    });
                    // The newest failure message replaces the old one, and a spinner left visible
                    // by a retry is hidden.
                    message.setText(errorMessage);
                    if (mAlertDialog.isShowing()) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Registered after the first show(), so it runs on later show() calls of the
                    // reused dialog and hides the spinner again.
                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }
}
