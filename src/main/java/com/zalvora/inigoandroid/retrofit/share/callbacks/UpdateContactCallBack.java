/*
 * Handles the Retrofit result of a request that returns a Contact. When the response succeeds and
 * both the body and its public profile are non-null, a worker thread stores the contact. On that
 * thread, when contact saving is enabled in InigoSettings and the context is a MainActivity, the
 * activity is asked to modify the phone contact with ONE_SAVE. Meanwhile the calling thread opens
 * the fragment supplied at construction if it and the fragment manager are still reachable. Error
 * responses are logged and go to initError only when the action error is non-empty. Every outcome,
 * including onFailure, ends by hiding the progress dialog when the context implements
 * UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateContactCallBack extends ErrorCallBack<Contact> {
    /**
     * These references may be cleared before the response arrives, so the values read from them
     * are null-checked at use.
     */
    private final SoftReference<Fragment> mFragmentToStart;
    private final SoftReference<FragmentManager> mFragmentManager;
    private String TAG = UpdateContactCallBack.class.getSimpleName();
    private final SoftReference<String> mActionError;

    public UpdateContactCallBack(DialogFragmentListener listener, Context context, FragmentManager fragmentManager, Fragment fragmentToStart, String actionError) {
        super(listener, context);
        mActionError = new SoftReference<>(actionError);
        mFragmentToStart = new SoftReference<>(fragmentToStart);
        mFragmentManager = new SoftReference<>(fragmentManager);
    }

    @Override
    public void onResponse(Call<Contact> call, Response<Contact> response) {
        super.onResponse(call, response);
        final Fragment fragmentToStart = mFragmentToStart.get();
        final FragmentManager fragmentManager = mFragmentManager.get();

        final Context context = getContext();
        if (response.isSuccessful()) {
            final Contact contact = response.body();
            // A contact whose public profile is null is treated like an empty body: it is logged
            // and nothing is stored or opened.
            if (contact!=null && contact.getPublicProfile() != null ) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            // The contact is stored before the phone-contact step, and both run in
                            // that order on the same worker thread.
                            Contact.updateContactProfile(context, contact, 6);
                            // The setting is read, and startModifiyPhoneContact is called, on the
                            // worker thread rather than the thread that delivered the response.
                            if(InigoSettings.getInstance().isContactSaveEnable())
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).startModifiyPhoneContact(context, contact.getPublicProfile(), SaveContactService.ContactOrder.ONE_SAVE);
                                }
                        }
                    }
                }).start();
                // Navigation runs right after the thread is started and does not wait for the
                // storage to finish.
                if(fragmentToStart !=null && fragmentManager!=null)
                    FragmentRouter.startFragment(fragmentManager, fragmentToStart, true);
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            String actionError = mActionError.get();
            // Both a cleared reference (null) and an empty string skip initError.
            if (!TextUtils.isEmpty(actionError))
                initError(response, actionError);
        }
        // Every branch reaches this point, so the progress dialog is hidden on success, on an
        // empty body and on a server error.
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Contact> call, Throwable t) {
        // No response exists here, so only the message is logged and the dialog hidden.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
