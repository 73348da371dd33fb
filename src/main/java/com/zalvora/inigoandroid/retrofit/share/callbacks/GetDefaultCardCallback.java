/*
 * Takes the PublicProfile returned by a request and passes it to setDefaultPublicProfile on a held
 * AccountDetails. On a 2xx reply with a body, the profile is stored on a new thread and placed at
 * the end of a copy of the account's profile list. It is then set on the account, and the new list
 * is posted on the EventBus as a CardsChangeModel. On an error status the stored action text goes
 * to initError when it is non-empty. Both onResponse and onFailure finish by hiding the preview
 * fragment's refresh and the progress dialog of a UiController context.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class GetDefaultCardCallback extends ErrorCallBack<PublicProfile> {

    private static final String TAG = GetDefaultCardCallback.class.getSimpleName();
    /**
     * Held as soft references, so the fragment, account or action text can read back as null when
     * the reply arrives; each read is checked before use.
     */
    private final SoftReference<Fragment> mFragmentToStart;
    private final SoftReference<AccountDetails> mBaseAccount;
    private final SoftReference<String> mActionError;

    public GetDefaultCardCallback(DialogFragmentListener listener, Context context,
                                  Fragment fragmentToStart, AccountDetails baseAccount, String actionError) {
        super(listener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mFragmentToStart = new SoftReference<>(fragmentToStart);
        this.mBaseAccount = new SoftReference<>(baseAccount);
    }

    @Override
    public void onResponse(Call<PublicProfile> call, Response<PublicProfile> response) {
        super.onResponse(call, response);
        Fragment fragment = mFragmentToStart.get();
        Context context = getContext();
        if (response.isSuccessful()) {
            PublicProfile publicProfile = response.body();
            if (publicProfile != null) {
                AccountDetails baseAccount = mBaseAccount.get();
                // If the account has been cleared, the profile is neither stored nor posted, and
                // no log line is written.
                if (baseAccount != null) {
                    // The insert is not awaited, so the event below can reach subscribers before
                    // the row is stored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                PublicProfile.insertPublicProfile(context, publicProfile, "", "", 2);
                            }
                        }
                    }).start();

                    // Copied into an ArrayList because the list from Arrays.asList has a fixed
                    // size and cannot take remove or add. Removing an equal entry first keeps it
                    // from appearing twice: profiles [A, B, C] with a reply equal to B give [A, C,
                    // B].
                    List<PublicProfile> list = new ArrayList<>(Arrays.asList(baseAccount.getPublicProfiles()));
                    if (list.contains(publicProfile)) {
                        list.remove(publicProfile);
                    }
                    list.add(publicProfile);

                    baseAccount.setDefaultPublicProfile(publicProfile);
                    EventBus.getDefault().post(new CardsChangeModel(2, list));
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));

            // A null action text, from a cleared reference or none given, and an empty one both
            // skip initError.
            String actionError = mActionError.get();
            if (!TextUtils.isEmpty(actionError))
                initError(response, actionError);

        }

        // Reached on success and on error alike, so the refresh indicator stops whatever the
        // status.
        if (fragment != null && fragment instanceof PreviewCardFragment) {
            ((PreviewCardFragment) fragment).hideRefresh();
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<PublicProfile> call, Throwable t) {
        // No HTTP reply came back, so nothing is stored or posted; only the two indicators are
        // reset.
        super.onFailure(call, t);

        Fragment fragment = mFragmentToStart.get();
        if (fragment != null && fragment instanceof PreviewCardFragment) {
            ((PreviewCardFragment) fragment).hideRefresh();
        }

        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
