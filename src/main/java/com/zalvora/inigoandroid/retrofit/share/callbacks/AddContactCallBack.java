/*
 * Handles the response to adding a contact, which must include a public profile. A background
 * thread inserts the contact, posts a ContactStateModel and, when contact saving is enabled and
 * the context is MainActivity, starts the phone-contact update. Meanwhile, on the calling thread,
 * the originating fragment is removed and a PreviewContactFragment for the same contact is opened.
 * The progress dialog is hidden after every response and failure.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.ContactStateModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddContactCallBack extends ErrorCallBack<Contact> {

    private String TAG = AddContactCallBack.class.getSimpleName();

    private final SoftReference<String> mActionError;
    private final SoftReference<FragmentManager> mFragmentManager;
    private final SoftReference<Fragment> mFragmentToRemove;

    public AddContactCallBack(DialogFragmentListener dialogFragmentListener, Context context, FragmentManager fragmentManager, Fragment fragment, String error) {
        super(dialogFragmentListener, context);
        this.mActionError = new SoftReference<>(error);
        this.mFragmentToRemove = new SoftReference<>(fragment);
        this.mFragmentManager = new SoftReference<>(fragmentManager);
    }

    @Override
    public void onResponse(Call<Contact> call, Response<Contact> response) {
        super.onResponse(call, response);
        final FragmentManager fragmentManager = mFragmentManager.get();
        final Context context = getContext();
        if (response.isSuccessful()) {
            final Contact contact = response.body();
            // A contact without a public profile is treated as an unknown error, because the
            // accessory, the name order and the phone-contact update all read that profile.
            if (contact != null && contact.getPublicProfile() != null) {
                // The accessory value and name order are set on the calling thread before the
                // insert thread starts, so the stored profile and the preview both carry them.
                contact.getPublicProfile().setAccessory(6);
                contact.setNameOrder(contact.getPublicProfile().getPersonDisplayName());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The insert uses the application context rather than the soft-referenced
                        // one, so it runs even when that reference has been cleared.
                        Contact.insertContact(InigoContext.getApplicationContext(), contact, 6);
                        // The event is posted only after the insert call returns, because both run
                        // in order on this thread.
                        EventBus.getDefault().post(new ContactStateModel(1, contact));
                        // This call happens on the worker thread, and it needs the captured
                        // context to be non-null and a MainActivity.
                        if (context != null && InigoSettings.getInstance().isContactSaveEnable() && context instanceof MainActivity) {
                            ((MainActivity) context).startModifiyPhoneContact(context, contact.getPublicProfile(), SaveContactService.ContactOrder.ONE_SAVE);
                        }
                    }
                }).start();

                // If the manager has been cleared, neither the removal nor the preview happens,
                // though the background insert still runs.
                if (fragmentManager != null) {

                    Fragment fragmentToRemove = mFragmentToRemove.get();
                    if (fragmentToRemove != null) {
                        // The removal uses the fragment's own manager, which may differ from the
                        // one used to open the preview.
                        FragmentRouter.removeFragmentFromStack(fragmentToRemove.getFragmentManager(), fragmentToRemove);
                    }

                    // The preview receives the same contact object that the worker thread is
                    // inserting.
                    Fragment fragment = PreviewContactFragment.newInstance(contact);
                    FragmentRouter.startFragment(fragmentManager, fragment, true);
                }

            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));

            // The action error may reach initError as null if its soft reference has been cleared.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Contact> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
