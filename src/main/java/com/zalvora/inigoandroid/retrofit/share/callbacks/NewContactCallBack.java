/*
 * Handles a reply carrying a Contact. When the contact has a public profile, its accessory and
 * name order are set and a new thread stores it and posts a ContactStateModel on the EventBus.
 * When saving is enabled and the context is a MainActivity, that thread also starts the
 * phone-contact update. Then the calling fragment is removed and a PreviewContactFragment for the
 * contact is started. A reply without a profile only removes the calling fragment. An error status
 * goes to initError, and both callbacks end by hiding the progress dialog of a UiController
 * context.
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

public class NewContactCallBack extends ErrorCallBack<Contact> {
    /**
     * Soft references: the action text, the manager used to start the preview and the fragment to
     * remove may be cleared before the reply returns; the manager and fragment are skipped when
     * null.
     */
    private final SoftReference<String> mActionError;
    private String TAG = NewContactCallBack.class.getSimpleName();
    private final SoftReference<FragmentManager> mFragmentManager;
    private final SoftReference<Fragment> mFragmentToRemove;

    public NewContactCallBack(DialogFragmentListener listener, Context context,
                              FragmentManager manager, Fragment fragmentToRemove,
                              String actionError) {
        super(listener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mFragmentToRemove = new SoftReference<>(fragmentToRemove);
        this.mFragmentManager = new SoftReference<>(manager);
    }

    @Override
    public void onResponse(Call<Contact> call, Response<Contact> response) {
        super.onResponse(call, response);
        FragmentManager manager = mFragmentManager.get();
        Context context = getContext();
        if (response.isSuccessful()) {
            final Contact contact = response.body();
            // Any IllegalStateException thrown in this block is caught and ignored, so the
            // progress step below still runs.
            try {
                // The profile must be present as well as the body, since everything below reads
                // it.
                if (contact != null && contact.getPublicProfile() != null) {
                    if (context != null) {
                        // The accessory and name order are set on the calling thread before the
                        // thread starts, so the stored row and the preview both carry them.
                        contact.getPublicProfile().setAccessory(6);
                        contact.setNameOrder(contact.getPublicProfile().getPersonDisplayName());
                    }
                    // On this thread the insert comes before the event, and the phone-contact step
                    // comes last. The thread is not awaited, so the fragment changes below may
                    // happen before the insert finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                // Stored through the application context, not the held one.
                                Contact.insertContact(InigoContext.getApplicationContext(), contact, 6);
                                EventBus.getDefault().post(new ContactStateModel(1, contact));

                                if (InigoSettings.getInstance().isContactSaveEnable()
                                        && context instanceof MainActivity) {
                                    ((MainActivity) context).startModifiyPhoneContact(context, contact.getPublicProfile(), SaveContactService.ContactOrder.ONE_SAVE);
                                }

                            }
                        }
                    }).start();

                    Fragment fragment = mFragmentToRemove.get();
                    if (fragment != null) {
                        // Removed through the fragment's own getFragmentManager(), not the held
                        // manager, and before the preview is started.
                        FragmentRouter.removeFragmentFromStack(fragment.getFragmentManager(), fragment);
                    }
                    if (manager != null) {
                        FragmentRouter.startFragment(manager, PreviewContactFragment.newInstance(contact), true);
                    }
                } else {
                    Logger.d(TAG, "Unknown error: ");

                    Fragment fragment = mFragmentToRemove.get();
                    if (fragment != null) {
                        FragmentRouter.removeFragmentFromStack(fragment.getFragmentManager(), fragment);
                    }
                }
            } catch (IllegalStateException ignored) {

            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action text is passed as read, even when null.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Contact> call, Throwable t) {
        // Failure stores nothing and leaves the fragment stack alone; only the progress dialog is
        // hidden.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

}
