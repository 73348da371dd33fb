/*
 * Handles the server reply to deleting one element from a public profile. When the body is true
 * and both the element and the profile are still reachable, it deletes the matching local row on a
 * background thread, posts an ElementStateModel with code 0 and may start a phone contact update.
 * An unsuccessful status goes to the base initError. Unlike the add callback, it returns at once
 * when the context has been collected, which also skips hiding the progress dialog. onFailure
 * shows the base retry dialog, then hides the progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.ElementStateModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ElementRemoveCallback extends ErrorCallBack<Boolean> {
    private static final String TAG = "ElementRemoveCallback";

    private final SoftReference<Element> mElementItem;
    private final SoftReference<PublicProfile> mPublicProfileItem;
    private final SoftReference<String> mActionError;

    public ElementRemoveCallback(DialogFragmentListener error, Context context, Element elementItem,
                                 PublicProfile publicProfileItem,
                                 String actionError) {
        super(error, context);
        this.mElementItem = new SoftReference<>(elementItem);
        this.mPublicProfileItem = new SoftReference<>(publicProfileItem);
        this.mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);

        final Context context = getContext();
        // Without a context there is neither a content resolver nor a UI to update, so the whole
        // reply is dropped.
        if (context == null) {
            return;
        }

        if (response.isSuccessful()) {
            // Boolean.TRUE.equals treats a null body as false, so an empty 200 reply ends in the
            // "Unknown error" log and deletes nothing.
            boolean isDeleted = Boolean.TRUE.equals(response.body());
            final PublicProfile publicProfile = mPublicProfileItem.get();
            final Element element = mElementItem.get();
            if (isDeleted && element != null && publicProfile != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            // The row must match all three ids, unlike the 404 cleanup in
                            // ErrorCallBack, which deletes by ElementId alone.
                            String selection = "ElementId=? AND ContactId=? AND PublicProfileId=?";
                            String selectionArgs[] = new String[] {
                                    element.getId(),
                                    element.getContactId(),
                                    element.getPublicProfileId()
                            };

                            context.getContentResolver()
                                    .delete(InigoContentProvider.URI_ELEMENTS, selection, selectionArgs);
                            // Code 0 marks a removal; the element is posted from its in-memory
                            // copy after the local row is gone.
                            EventBus.getDefault().post(new ElementStateModel(0, element));
                            if (!InigoTextUtils.isEmpty(publicProfile.getContactId()) &&
                                    InigoSettings.getInstance().isContactSaveEnable()) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).startModifiyPhoneContact(context, publicProfile, SaveContactService.ContactOrder.ONE_SAVE);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            // Does not change errorRemoveFragment, so a 4xx message is shown with the default
            // value true.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        super.onFailure(call, t);

        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
