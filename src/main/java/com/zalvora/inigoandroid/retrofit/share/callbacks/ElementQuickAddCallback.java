/*
 * Handles the server reply to a quick add of one element to a public profile. On success it fills
 * the returned element with ids, ordinal and accessory from the profile, stores it locally on a
 * background thread, posts an ElementStateModel with code 1 on EventBus, and may start a phone
 * contact update. On an unsuccessful status it hands the error body to the base initError and
 * marks the pending quick-add model as failed for its listener. Every input is held through a
 * SoftReference and skipped when it has been collected. The progress dialog is hidden at the end
 * of both onResponse and onFailure when the context is a UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetQuickElementRequestListener;
import com.zalvora.inigoandroid.models.ElementStateModel;
import com.zalvora.inigoandroid.models.SaveQuickElementModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback for a call that returns the saved Element; the base constructor may show a progress
 * dialog, so both outcomes end by hiding it.
 */
public class ElementQuickAddCallback extends ErrorCallBack<Element> {
    private static final String TAG = "ElementQuickAddCallback";

    /**
     * SoftReferences let these objects be collected under memory pressure, so each get() below is
     * null-checked before use.
     */
    private final SoftReference<PublicProfile> mPublicProfileItem;
    private final SoftReference<SaveQuickElementModel> mErrorModel;
    private final SoftReference<GetQuickElementRequestListener> mGetQuickElementRequestListener;
    private final SoftReference<String> mActionError;

    public ElementQuickAddCallback(DialogFragmentListener error, Context context, PublicProfile publicProfileItem,
                                   SaveQuickElementModel errorModel,
                                   GetQuickElementRequestListener getQuickElementRequestListener,
                                   String actionError) {
        super(error, context);
        this.mPublicProfileItem = new SoftReference<>(publicProfileItem);
        this.mActionError = new SoftReference<>(actionError);
        this.mErrorModel = new SoftReference<>(errorModel);
        this.mGetQuickElementRequestListener = new SoftReference<>(getQuickElementRequestListener);
    }

    @Override
    public void onResponse(Call<Element> call, Response<Element> response) {
        // The base call dismisses a retry dialog left open by an earlier failure, which matters
        // when this reply comes from a retried clone of the call.
        super.onResponse(call, response);

        final Context context = getContext();
        if (response.isSuccessful()) {
            final Element element = response.body();
            final PublicProfile publicProfile = mPublicProfileItem.get();
            if (element != null && publicProfile != null) {
                // The insert, event post and contact sync run off the main thread; the thread
                // keeps strong references to context, element and profile until it ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The local unique id joins the three ids as strings, e.g. element "e1",
                        // profile "p2", contact "c3" give "e1p2c3".
                        element.setUnicId(element.getId() + publicProfile.getId() + publicProfile.getContactId());
                        element.setPublicProfileId(publicProfile.getId());
                        element.setContactId(publicProfile.getContactId());
                        Element[] elements = publicProfile.getElements();
                        // The new element goes after the profile's last entry, e.g. a last ordinal
                        // of 4 gives 5; an empty profile starts at 0.
                        element.setOrdinal(elements.length == 0 ? 0 : elements[elements.length - 1].getOrdinal() + 1);
                        element.setAccessoryElement(publicProfile.getAccessory());
                        int accessory = publicProfile.getAccessory();
                        Element.insertElement(context, element, publicProfile.getId(),
                                publicProfile.getContactId(), accessory);
                        // Code 1 marks an add; ElementRemoveCallback posts 0 and
                        // ElementsOrderUpdateCallback posts 2.
                        EventBus.getDefault().post(new ElementStateModel(1, element));
                        // Phone contact sync runs only when the profile has a contact id, the
                        // setting is on, and the context is a MainActivity.
                        if (!InigoTextUtils.isEmpty(publicProfile.getContactId()) &&
                                InigoSettings.getInstance().isContactSaveEnable()) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).startModifiyPhoneContact(context, publicProfile, SaveContactService.ContactOrder.ONE_SAVE);
                            }
                        }
                    }
                }).start();
            } else {
                // Reached on a 2xx reply with no body, or when the profile reference was
                // collected; nothing is stored.
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null) + " , PublicProfileItem: " + (mPublicProfileItem.get() == null));
            // Set before initError so that, for a 4xx body with a message, showError receives
            // false as its last argument.
            errorRemoveFragment = false;
            initError(response, mActionError.get());
            SaveQuickElementModel errorModel = mErrorModel.get();
            GetQuickElementRequestListener getQuickElementRequestListener = mGetQuickElementRequestListener.get();
            // The listener is told about the failure only while both it and the model are still
            // reachable; the error flag is set first so the listener sees it.
            if (errorModel != null && getQuickElementRequestListener != null) {
                errorModel.setErrorState(true);
                getQuickElementRequestListener.initErrorElement(errorModel);
            }
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Element> call, Throwable t) {
        // The base call opens the retry dialog with the failure message; retrying sends the reply
        // back through onResponse above.
        super.onFailure(call, t);

        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
