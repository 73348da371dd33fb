/*
 * Handles the Retrofit result of a request that returns a PublicProfile. On a successful response
 * with a non-null body and a still-reachable base account, it stores the returned profile on a
 * background thread. It then opens the fragment given at construction, if that fragment and the
 * fragment manager are still reachable, and posts a CardsChangeModel on the EventBus. A
 * non-successful response is logged and handed to initError when a non-empty action error is still
 * reachable. Both onResponse and onFailure end by hiding the progress dialog when the context
 * implements UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateCardCallback extends ErrorCallBack<PublicProfile> {
    private final static String TAG = UpdateCardCallback.class.getSimpleName();
    /**
     * Every collaborator is held through a SoftReference, so each get() below may return null once
     * memory is reclaimed, and each result is checked before use.
     */
    private final SoftReference<Fragment> mFragmentToStart;
    private final SoftReference<FragmentManager> mFragmentManager;
    private final SoftReference<AccountDetails> mBaseAccount;
    private final SoftReference<String> mActionError;

    public UpdateCardCallback(DialogFragmentListener listener, Context context, FragmentManager fragmentManager, Fragment fragmentToStart, AccountDetails baseAccount, String actionError) {
        super(listener, context);
        mActionError = new SoftReference<>(actionError);
        mFragmentToStart = new SoftReference<>(fragmentToStart);
        mFragmentManager = new SoftReference<>(fragmentManager);
        mBaseAccount = new SoftReference<>(baseAccount);
    }

    @Override
    public void onResponse(Call<PublicProfile> call, Response<PublicProfile> response) {
        super.onResponse(call, response);
        // Each reference is read once into a final local, so a value that was present here stays
        // usable for the rest of the method.
        final Fragment fragmentToStart = mFragmentToStart.get();
        final FragmentManager fragmentManager = mFragmentManager.get();
        final Context context = getContext();
        if (response.isSuccessful()) {
            final PublicProfile publicProfile = response.body();
            if (publicProfile != null) {
                AccountDetails baseAccount = mBaseAccount.get();
                if (baseAccount != null) {
                    // The storage call runs off the calling thread and captures the context read
                    // above, not a fresh lookup.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null)
                                PublicProfile.updatePublicProfile(context, publicProfile, "", "", 2);
                        }
                    }).start();

                    if(fragmentToStart !=null && fragmentManager!=null)
                        FragmentRouter.startFragment(fragmentManager, fragmentToStart, true);

                    // The list comes from the base account captured at construction, not from the
                    // returned profile, and the event is posted without waiting for the background
                    // update; copying into an ArrayList gives a resizable list.
                    EventBus.getDefault().post(new CardsChangeModel(2, new ArrayList<>(Arrays.asList(baseAccount.getPublicProfiles())))); //Refresh cards
                }
            } else {
                // A successful status with an empty body only logs: nothing is stored, opened or
                // posted.
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            // Only whether the body is null is logged, not its content.
            Logger.e(TAG, "Body: " + (response.body() == null));
            String actionError = mActionError.get();
            // TextUtils.isEmpty is true both for null (reclaimed or never given) and for "", so
            // initError is skipped in either case.
            if (!TextUtils.isEmpty(actionError))
                initError(response, actionError);
        }
        // Reached after every branch above, so the dialog is dismissed on success, on an empty
        // body and on a server error.
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<PublicProfile> call, Throwable t) {
        // Transport failures have no response, so this path only logs the message and hides the
        // dialog, with no navigation.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
