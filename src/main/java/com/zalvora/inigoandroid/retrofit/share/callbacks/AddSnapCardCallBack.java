/*
 * Handles the server reply to adding a contact. On success it marks the returned contact's
 * profile, stores the contact and posts it on a background thread, then opens a preview screen. An
 * error reply goes to the base class error handling. The fragment manager and error action are
 * held through soft references, so either may be gone when the reply arrives, and each use checks
 * for null. Every onResponse branch and onFailure end by hiding the progress dialog when the
 * context is a UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddSnapCardCallBack extends ErrorCallBack<Contact> {

    /**
     * Passed to hideProgressDialog as well as to the logger.
     */
    private String TAG = AddSnapCardCallBack.class.getSimpleName();

    /**
     * Soft references let these objects be collected while the request is in flight, and get()
     * then returns null.
     */
    private final SoftReference<String> mActionError;
    private final SoftReference<FragmentManager> mFragmentManager;

    public AddSnapCardCallBack(DialogFragmentListener listener,
                               Context context, FragmentManager fragmentManager, String actionError) {
        super(listener, context);
        mActionError = new SoftReference<>(actionError);
        mFragmentManager = new SoftReference<>(fragmentManager);
    }

    @Override
    public void onResponse(Call<Contact> call, Response<Contact> response) {
        // Base class handling runs first, before any branch below.
        super.onResponse(call, response);
        // Each value is read once, so the null check and the later use see the same object.
        final FragmentManager fragmentManager = mFragmentManager.get();
        final Context context = getContext();
        if (response.isSuccessful()) {
            final Contact contact = response.body();
            // A successful status with a null body, or a contact without a public profile, falls
            // through to the log-only branch, so nothing is stored or shown.
            if (contact != null && contact.getPublicProfile() != null) {
                // The insert and event post run on a new thread, so the preview below may open
                // before the contact is stored.
                // Accessory 6 is set on the profile and also passed to insertContact; keep the two
                // values equal. It and the name order are set before the thread starts, so the
                // preview sees them.
                contact.getPublicProfile().setAccessory(6);
                contact.setNameOrder(contact.getPublicProfile().getPersonDisplayName());
                // The thread captures the final contact and context. The contact is posted to the
                // EventBus only after insertContact returns, so subscribers get it after the
                // database write.
                Thread addSnapToDBThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Contact.insertContact(InigoContext.getApplicationContext(), contact, 6);

                        EventBus.getDefault().post(contact);

                        // Also save the profile to the phone contacts when enabled in settings
                        if (context != null && InigoSettings.getInstance().isContactSaveEnable()
                                && context instanceof MainActivity) {
                            ((MainActivity) context).startModifiyPhoneContact(context,
                                    contact.getPublicProfile(), SaveContactService.ContactOrder.ONE_SAVE);
                        }
                    }
                });
                addSnapToDBThread.start();

                // With no fragment manager the contact is still saved but no preview opens.
                if (fragmentManager != null) {
                    FragmentRouter.startFragment(fragmentManager, PreviewContactFragment.newInstance(contact), true);
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            // A non-success status is handled here. The action error passed to initError is null
            // if its soft reference was cleared.
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            initError(response, mActionError.get());
        }
        // Reached from every branch above, so the dialog is hidden whether or not the add
        // succeeded.
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Contact> call, Throwable t) {
        // A failure with no HTTP response stores nothing; it only logs and hides the dialog.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
