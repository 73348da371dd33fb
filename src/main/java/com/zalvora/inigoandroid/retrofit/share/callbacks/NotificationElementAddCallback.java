/*
 * Adds an Element returned by the server to a held PublicProfile and stores the updated profile.
 * On a 2xx reply with an element, while the profile and context are still held, the element is
 * appended to the profile's element array. The profile is then written to storage on a new thread.
 * An error status goes to initError with the stored action text. After any reply the fragment
 * stack gets a BaseCardFragment and a PreviewCardFragment when the manager is still held; on
 * failure only the progress dialog is hidden.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationElementAddCallback extends ErrorCallBack<Element> {
    private static final String TAG = NotificationElementAddCallback.class.getSimpleName();

    /**
     * Soft references: the manager, action text or profile may be cleared before the reply
     * returns.
     */
    private final SoftReference<FragmentManager> mFragmentManager;
    private final SoftReference<String> mActionError;
    private final SoftReference<PublicProfile> mPublicProfileItem;

    public NotificationElementAddCallback(DialogFragmentListener listener, Context context, FragmentManager manager,
                                          PublicProfile publicProfileItem,
                                          String actionError) {
        super(listener, context);
        this.mFragmentManager = new SoftReference<>(manager);
        this.mPublicProfileItem = new SoftReference<>(publicProfileItem);
        this.mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Element> call, Response<Element> response) {
        super.onResponse(call, response);
        Context context = getContext();
        if (response.isSuccessful()) {
            final Element element = response.body();
            final PublicProfile publicProfile = mPublicProfileItem.get();
            if (element != null && publicProfile != null && context != null) {
                // The array is copied into a list so one element can be appended, with a null
                // array treated as empty: elements [E1, E2] and a reply E3 give [E1, E2, E3].
                List<Element> list = new ArrayList<>();
                if (publicProfile.getElements() != null) {
                    list.addAll(Arrays.asList(publicProfile.getElements()));
                }
                list.add(element);
                // The held profile is changed in place, so any other holder of the same instance
                // sees the new array too.
                publicProfile.setElements(list.toArray(new Element[list.size()]));
                // Read before the thread starts and passed to insertPublicProfile as final locals.
                final Integer accessory = publicProfile.getAccessory();
                final String contactId = publicProfile.getContactId();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PublicProfile.insertPublicProfile(context, publicProfile, contactId,
                                "", accessory);
                    }
                }).start();

            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            // Also logs whether the profile reference has been cleared.
            Logger.e(TAG, "Body: " + (response.body() == null) +
                    " , PublicProfileItem: " + (mPublicProfileItem.get() == null));
            initError(response, mActionError.get());
        }

        // Runs after success and error replies alike, so the card screens are pushed even when no
        // element was added.
        FragmentManager manager = mFragmentManager.get();
        if (manager != null) {
            FragmentRouter.startAddStackFragments(manager,
                    new FragmentScenaModel(BaseCardFragment.newInstance(0),
                            BaseCardFragment.TAG),
                    new FragmentScenaModel(PreviewCardFragment.newInstance(), PreviewCardFragment.TAG));
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Element> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
