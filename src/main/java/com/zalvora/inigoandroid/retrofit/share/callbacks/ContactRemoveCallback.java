/*
 * Handles the server reply to deleting a contact. On a true answer it posts a removal event,
 * deletes the contact's rows from four content provider tables on a background thread, and may
 * remove the contact from the phone's contacts. It then resets the fragment stack to a
 * BaseCardFragment built with 2. A missing context stops processing at once, without hiding the
 * progress dialog. The contact, fragment and error action are held by soft reference and checked
 * for null before use.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.ContactStateModel;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ContactRemoveCallback extends ErrorCallBack<Boolean> {

    private static final String TAG = ContactRemoveCallback.class.getSimpleName();

    private final SoftReference<Contact> mContactItem;
    private final SoftReference<String> mActionError;
    private final SoftReference<Fragment> mFragment;

    public ContactRemoveCallback(Fragment fragment, DialogFragmentListener listener,
                                 Context context, Contact contact, String actionError) {
        super(listener, context);
        mFragment = new SoftReference<>(fragment);
        mContactItem = new SoftReference<>(contact);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        // Early return: with no context, neither the cleanup nor hideProgressDialog runs.
        if (context == null) return;
        if (response.isSuccessful()) {
            // A null body counts as false, so an empty success reply removes nothing.
            final boolean isSuccess = Boolean.TRUE.equals(response.body());
            final Contact contact = mContactItem.get();
            if (isSuccess && contact != null) {
                // Inside the thread, the ContactStateModel event with code 0 is posted before any
                // delete, so subscribers react while the rows still exist.
                Thread removeContactDBThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ContactStateModel(0, contact));
                        // All four deletes use contact.getId() as their selection argument, and
                        // run in this order.
                        context.getContentResolver().delete(InigoContentProvider.URI_CONTACTS, "_id=?", new String[]{contact.getId()});
                        context.getContentResolver().delete(InigoContentProvider.URI_PUBLIC_PROFILE, "ContactId=?", new String[]{contact.getId()});
                        context.getContentResolver().delete(InigoContentProvider.URI_ELEMENTS, "PublicProfileId=?", new String[]{contact.getId()});
                        context.getContentResolver().delete(InigoContentProvider.URI_PICTURE, "PublicProfileId=?", new String[]{contact.getId()});

                        // Phone removal needs both the setting and a MainActivity context. It
                        // looks the contact up by its name order and passes 2.
                        if (InigoSettings.getInstance().isContactSaveEnable()
                                && context instanceof MainActivity) {

                            ((MainActivity) context).deleteContactFromPhone(context,
                                    contact.getNameOrder(), 2);
                        }
                    }
                });
                removeContactDBThread.start();

                // Navigation runs right after the thread starts, without waiting for the deletes.
                Fragment fragment = mFragment.get();
                if (fragment != null) {
                    // getActivity returns null once the fragment is detached, so each step is
                    // checked before use.
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        if (fragmentManager != null) {
                            FragmentScenaModel mainScena[] = {
                                    new FragmentScenaModel(BaseCardFragment.newInstance(2),
                                            BaseCardFragment.TAG)};
                            // Clear first, then add, so the new BaseCardFragment is the only stack
                            // entry.
                            FragmentRouter.clearFragmentsStack(fragmentManager);
                            FragmentRouter.startAddStackFragments(fragmentManager, mainScena);
                        }
                    }
                }
            } else {
                // Reached for a false or null body, or for a contact reference that was cleared.
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        // A failure leaves the contact and the screen unchanged.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
