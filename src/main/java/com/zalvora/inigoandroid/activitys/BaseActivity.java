package com.zalvora.inigoandroid.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoApplication;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.dialogs.ErrorDialogFragment;
import com.zalvora.inigoandroid.interfaces.CleaningEntity;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Retrofit;

/**
 * Base for activities. It sets up analytics in onCreate, runs onCleanUp when destroyed, and
 * handles back presses across the fragment back stack.
 */
public abstract class BaseActivity extends AppCompatActivity implements CleaningEntity, UiController, DialogFragmentListener {

    private static final String TAG = "BaseActivity";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * SOURCE retention means the annotation is dropped when compiled, so it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogType{
        int PROGRESS_DIALOG = 0;
    }

    /**
     * @return the FirebaseAnalytics instance held by the application
     */
    public FirebaseAnalytics getInstanseFirebaseAnalytics(){
        return ((InigoApplication)getApplication()).getFirebaseAnalytics();
    }

    /**
     * make the request to firebase analytics
     * @param mEvent name of analytics event
     * @param models models name that you can add to you analytics request
     */
    public void initFirebaseAnalytics(@NonNull String mEvent, @NonNull FireBaseAnalyticsModel ... models) {
        Bundle bundle = new Bundle();
        // With no models, the event is logged with an empty bundle. If two models share a param,
        // the later description replaces the earlier one.
        for (FireBaseAnalyticsModel model : models) {
            bundle.putString(model.getParam(), model.getDescription());
        }
        Logger.d(TAG, "initFirebaseAnalytics: " + bundle.toString());
        // The field is set only in onCreate, so events sent before then are skipped instead of
        // failing.
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent(mEvent, bundle);
    }

    /**
     * Sets a user property to a given value.
     * @param name param name
     * @param value param value
     */
    public void setFirebaseAnalyticsProperty(@NonNull String name, @NonNull String value) {
        mFirebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Return active fragment
     * @return active fragment or null
     */
    public Fragment getActiveFragment(){
        // An empty back stack gives null.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        // The name of the top back stack entry is used as a fragment tag. The fragment is found
        // only if it was added with that same string as both tag and back stack name.
        String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * @return the Retrofit instance held by the application
     */
    public Retrofit getRetrofit(){
        return ((InigoApplication)getApplication()).getRetrofit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is fetched once here. Code that reads mFirebaseAnalytics relies on onCreate having
        // run first.
        mFirebaseAnalytics = getInstanseFirebaseAnalytics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy. Any exception it throws is swallowed so destruction
        // still completes.
        try{
            onCleanUp();
        }catch (Exception ex){
            // clean up failures are ignored
        }
    }

    @Override
    public void onBackPressed() {
        // Any IllegalStateException from the steps below drops this back press silently.
        try{
            // With one entry or none, back does not pop. It leaves the task instead, so the bottom
            // fragment stays until exit.
            if(getSupportFragmentManager().getBackStackEntryCount() > 1){
                getSupportFragmentManager().popBackStack();
            }else {
                // When a token is stored, the user must confirm before exiting. Otherwise every
                // activity in the task finishes at once.
                if (!TextUtils.isEmpty(InigoSettings.getInstance().getToken())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                            .setTitle(R.string.exit_title)
                            .setMessage(R.string.exit_message)
                            .setNegativeButton(R.string.not_yet, null)
                            .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel result is set before finishAffinity closes this
                                    // activity and those below it in the task.
                                    setResult(RESULT_CANCELED);
                                    ActivityCompat.finishAffinity(BaseActivity.this);
                                }
                            }).create();
                    alertDialog.show();
                } else {
                    ActivityCompat.finishAffinity(BaseActivity.this);
                }
            }
        }catch (IllegalStateException ex){
            // back stack can't be changed in this state; ignore
        }

    }

    /**
     * Show error Dialog
     * @param mFM {@link FragmentManager} of activity
     * @param mTag Dialog tag
     * @param mMessage error message
     */
    public void sendErrorMail(FragmentManager mFM, String mTag, String mMessage) {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            ErrorDialogFragment fragment = ErrorDialogFragment
                    .newInstance(getString(R.string.error),
                            getString(R.string.error_message),
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel),
                            true);
            // The dialog shows the generic error text, not mMessage. mMessage is passed to show
            // together with this activity.
            fragment.show(this, mFM, mTag, mMessage);
        }
    }

    /**
     * Show error Dialog
     * @param mFM {@link FragmentManager} of activity
     * @param mTag Dialog tag
     * @param mMessage error message
     */
    public void showError(FragmentManager mFM, String mTag, String mMessage) {
        if (!isFinishing()) {
            ErrorDialogFragment fragment = ErrorDialogFragment
                    .newInstance(getString(R.string.error),
                            mMessage,
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel),
                            true);
            fragment.show(mFM, mTag, mMessage);
        }
    }

    /**
     * Show error Dialog
     * @param mFM {@link FragmentManager} of activity
     * @param mTag Dialog tag
     * @param mMessage error message
     * @param mShowSendMailButton flag to show Send Email Button
     */
    public void showError(FragmentManager mFM, String mTag, String mMessage, boolean mShowSendMailButton) {
        if (!isFinishing()) {
            ErrorDialogFragment fragment = ErrorDialogFragment
                    .newInstance(getString(R.string.error),
                            mMessage,
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel),
                            true, mShowSendMailButton);
            fragment.show(mFM, mTag, mMessage);
        }
    }

    @Override
    public void onPositiveButtonPressed(String mEmailBody) {
        // Called from the error dialog's positive button, sending mEmailBody by email through
        // Utils.
        Utils.sendEmail("contact@mail.example", mEmailBody, this);
    }

    /**
     * Call to a new activity for result with specfic data
     * @param fragment fragment that receives the result
     * @param FLAG flag to identify activity result
     * @param mData data type that we want to pick
     * @param mAction intent action
     * @param mTitle chooser title
     */
    public void startActivityChooser(@NonNull Fragment fragment, int FLAG, @NonNull String mData,
                                     @NonNull String mAction,  @NonNull String mTitle){
        Intent intent = new Intent();
        intent.setType(mData)
                .setAction(mAction);
        // The result comes back to the fragment's onActivityResult with FLAG as the request code.
        fragment.startActivityForResult(Intent.createChooser(intent, mTitle), FLAG);
    }

    /**
     * These UiController and DialogFragmentListener callbacks do nothing here. Subclasses override
     * the ones they need.
     */
    @Override
    public void showProgressDialog(@NonNull String mTag, boolean cancelable) {

    }

    @Override
    public void showProgressBar(@NonNull String mMessage) {

    }

    @Override
    public void hideProgressDialog(@NonNull String mTag) {

    }

    @Override
    public void hideProgressBar(@NonNull String mMessage) {

    }

    @Override
    public void onPositiveButtonPressed() {

    }

    @Override
    public void onPositiveButtonPressed(Object data) {

    }

    @Override
    public void onPositiveButtonPressed(int option) {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed(Object data) {

    }

    @Override
    public void onOptionPositiveButtonPressed(int option, Object[] args) {

    }

    @Override
    public void onOptionPositiveButtonPressed(int option) {

    }

    @Override
    public void onOptionNegativeButtonPressed(int option, Object[] args) {

    }

    @Override
    public void onOptionNegativeButtonPressed(int option) {

    }
}
