/*
 * Handles the response to creating a public profile (a card). While the base account is still
 * reachable, it stores the new profile on a background thread. If the originating fragment is a
 * NewCardFragment whose activity is still running, it also makes the profile the account's
 * default, appends it to the account's profile array, hands it to the fragment and posts a
 * CardsChangeModel. The progress dialog is hidden after every response and failure.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.NewCardFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddCardCallback extends ErrorCallBack<PublicProfile> {

    private static final String TAG = "AddCardCallback";

    private final SoftReference<String> mActionError;
    private final SoftReference<Fragment> mFragment;
    /**
     * When this reference has been cleared, the success path does nothing at all, including the
     * database insert.
     */
    private final SoftReference<AccountDetails> mBaseAccount;

    public AddCardCallback(Fragment fragment, DialogFragmentListener progressButton, Context context, String error, AccountDetails baseAccount) {
        super(progressButton, context);
        this.mFragment = new SoftReference<>(fragment);
        this.mActionError = new SoftReference<>(error);
        this.mBaseAccount = new SoftReference<>(baseAccount);
    }

    @Override
    public void onResponse(Call<PublicProfile> call, Response<PublicProfile> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        if (response.isSuccessful()) {
            final PublicProfile body = response.body();
            if (body != null) {
                final AccountDetails baseAccount = mBaseAccount.get();
                if (baseAccount != null) {
                    // This is set before the thread starts, so the stored profile carries
                    // accessory 2.
                    body.setAccessory(2);

                    // The insert runs in parallel with the in-memory updates below, and there is
                    // no ordering between the two.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PublicProfile.insertPublicProfile(context, body, body.getContactId(), body.getCreatedOn(), 2);
                        }
                    }).start();

                    Fragment fragment = mFragment.get();
                    // The in-memory update is skipped when the fragment is gone or its activity is
                    // absent or finishing, but the insert above still runs.
                    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        if (fragment instanceof NewCardFragment) {
                            /* push card  */
                            try {
                                // This uses the same timestamp pattern as the account load. On a
                                // parse failure the time order keeps its previous value and the
                                // card is still pushed.
                                body.setTimeOrder(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", body.getCreatedOn()).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            body.setAccessory(2);
                            baseAccount.setDefaultPublicProfile(body);

                            // Arrays.asList gives a fixed-size list, so it is copied into an
                            // ArrayList before the new profile is added. The account's profile
                            // array must be non-null here.
                            List<PublicProfile> publicProfiles = new ArrayList<>(Arrays.asList(baseAccount.getPublicProfiles()));
                            publicProfiles.add(body);
                            // The array is replaced by a longer one; for example, three existing
                            // profiles become four, with the new card last.
                            baseAccount.setPublicProfiles(publicProfiles.toArray(new PublicProfile[publicProfiles.size()]));

                            ((NewCardFragment) fragment).onItemClick(body);
                            // The event carries the whole updated list, including the new card.
                            EventBus.getDefault().post(new CardsChangeModel(1, publicProfiles));
                        }
                    }
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));

            initError(response, mActionError.get());
        }

        // The dialog is hidden for both successful and server-error responses.
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<PublicProfile> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());

        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
