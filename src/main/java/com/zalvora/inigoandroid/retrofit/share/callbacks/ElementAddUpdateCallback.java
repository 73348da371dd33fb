/*
 * Handles the server reply to adding or updating a profile element. On success, a background
 * thread links the returned element to its public profile, gives it the next ordinal, stores it,
 * posts an event and may update the phone contact. After success or a server error, the
 * originating fragment is closed and the progress dialog is hidden. A network failure only hides
 * the dialog. The fragment, profile and error action are soft references, each checked for null
 * before use.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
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

public class ElementAddUpdateCallback extends ErrorCallBack<Element> {

    private static final String TAG = ElementAddUpdateCallback.class.getSimpleName();
    private final SoftReference<Fragment> mFragment;
    private final SoftReference<PublicProfile> mPublicProfileItem;
    private final SoftReference<String> mActionError;

    public ElementAddUpdateCallback(Fragment fragment, DialogFragmentListener listener,
                                    Context context, PublicProfile publicProfileItem,
                                    String actionError) {
        super(listener, context);
        mFragment = new SoftReference<>(fragment);
        mPublicProfileItem = new SoftReference<>(publicProfileItem);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Element> call, Response<Element> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        if (response.isSuccessful()) {
            final Element element = response.body();
            final PublicProfile publicProfile = mPublicProfileItem.get();
            // All three must be present. A missing context or a collected profile is logged like
            // an empty body and nothing is stored, but the fragment is still closed below.
            if (context != null && element != null && publicProfile != null) {
                Thread insertOrUpdateElementThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The unique id is the string join of the element id, profile id and
                        // contact id, so "e1", "p2" and "c3" give "e1p2c3". A null contact id adds
                        // the text null.
                        element.setUnicId(element.getId() + publicProfile.getId() + publicProfile.getContactId());
                        element.setPublicProfileId(publicProfile.getId());
                        element.setContactId(publicProfile.getContactId());
                        // The ordinal is one past the last element's ordinal, not the array
                        // length. If the last ordinal is 4, the new element gets 5. An empty array
                        // gives 0.
                        Element[] elements = publicProfile.getElements();
                        if (elements.length == 0) {
                            element.setOrdinal(0);
                        } else {
                            element.setOrdinal(elements[elements.length - 1].getOrdinal() + 1);
                        }

                        // The profile's accessory is set on the element and also passed to
                        // insertElement as accessoryType, so the two match.
                        element.setAccessoryElement(publicProfile.getAccessory());

                        int accessoryType = publicProfile.getAccessory();

                        Element.insertElement(context, element,
                                publicProfile.getId(), publicProfile.getContactId(), accessoryType);

                        // Posted with code 1, and only after insertElement returns.
                        EventBus.getDefault().post(new ElementStateModel(1, element));

                        // Also update the phone contact when enabled in settings
                        if (!InigoTextUtils.isEmpty(publicProfile.getContactId()) &&
                                InigoSettings.getInstance().isContactSaveEnable()
                                && context instanceof MainActivity) {
                            ((MainActivity) context).startModifiyPhoneContact(context,
                                    publicProfile, SaveContactService.ContactOrder.ONE_SAVE);
                        }

                    }
                });
                insertOrUpdateElementThread.start();
            } else {
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null) +
                    " , PublicProfileItem: " + (mPublicProfileItem.get() == null));
            initError(response, mActionError.get());
        }
        // Close the fragment: remove it from the stack if it is tagged, otherwise pop its child back stack
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            // An IllegalStateException from these fragment calls is swallowed, so
            // hideProgressDialog below still runs.
            try {
                if (!fragment.isDetached()) {
                    // A tagged fragment is removed through its own fragment manager. An untagged
                    // one pops its child back stack instead.
                    if (!TextUtils.isEmpty(fragment.getTag())) {
                        FragmentRouter.removeFragmentFromStack(fragment.getFragmentManager(), fragment);
                    } else {
                        if (fragment.getChildFragmentManager() != null) {
                            fragment.getChildFragmentManager().popBackStack();
                        }
                    }
                }
            } catch (IllegalStateException ignore) {
            }
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }

    }

    @Override
    public void onFailure(Call<Element> call, Throwable t) {
        // On failure the fragment stays open; only the dialog is hidden.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
