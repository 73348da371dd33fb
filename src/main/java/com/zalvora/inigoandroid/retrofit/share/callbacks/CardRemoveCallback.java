/*
 * Handles the server reply to removing a card. When the server answers true, it deletes the card's
 * profile, element and picture rows from the content provider on a background thread. It then
 * posts a change event and, if the request came from MenuEditCardFragment, resets the fragment
 * stack to a single BaseCardFragment. A missing context stops all processing at once, including
 * hiding the progress dialog. The profile, fragment and error action are soft references and may
 * be null by the time the reply arrives.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuEditCardFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class CardRemoveCallback extends ErrorCallBack<Boolean> {

    private static final String TAG = CardRemoveCallback.class.getSimpleName();

    private final SoftReference<PublicProfile> mProfileItem;
    private final SoftReference<String> mActionError;
    private final SoftReference<Fragment> mFragment;

    public CardRemoveCallback(Fragment fragment, DialogFragmentListener listener,
                              Context context, PublicProfile profile, String actionError) {
        super(listener, context);
        mFragment = new SoftReference<>(fragment);
        mProfileItem = new SoftReference<>(profile);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        // Early return: with no context, neither the cleanup nor hideProgressDialog runs.
        if (context == null) return;
        if (response.isSuccessful()) {
            // Boolean.TRUE.equals treats a null body as false, so an empty success reply counts as
            // not removed.
            final boolean isSuccess = Boolean.TRUE.equals(response.body());
            final PublicProfile profile = mProfileItem.get();
            if (isSuccess && profile != null) {
                // The three deletes share the selection PublicProfileId=? with the profile's id.
                // They run in this order on a new thread, and nothing waits for them.
                Thread removeCardDBThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        context.getContentResolver().delete(InigoContentProvider.URI_PUBLIC_PROFILE, "PublicProfileId=?", new String[]{profile.getId()});
                        context.getContentResolver().delete(InigoContentProvider.URI_ELEMENTS, "PublicProfileId=?", new String[]{profile.getId()});
                        context.getContentResolver().delete(InigoContentProvider.URI_PICTURE, "PublicProfileId=?", new String[]{profile.getId()});
                    }
                });
                removeCardDBThread.start();

                // Posted right after the thread starts, so subscribers may get it before the rows
                // are gone. It carries code 0 and a one-element list holding the removed profile.
                EventBus.getDefault().post(new CardsChangeModel(0,
                        Collections.singletonList(profile)));

                Fragment fragment = mFragment.get();

                // Only a MenuEditCardFragment triggers navigation; for any other fragment the
                // screen stays as it is.
                if (fragment != null && fragment instanceof MenuEditCardFragment) {
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    BaseCardFragment baseCardFragment = BaseCardFragment.newInstance();
                    // The stack is cleared before adding, so the new BaseCardFragment ends up as
                    // the only entry.
                    FragmentRouter.clearFragmentsStack(fragmentManager);

                    FragmentScenaModel mainScena[] = {
                            new FragmentScenaModel(baseCardFragment, BaseCardFragment.TAG)};

                    FragmentRouter.startAddStackFragments(fragmentManager, mainScena);
                }

            } else {
                // Reached for a false or null body, or for a profile reference that was cleared.
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action error may be null here if its soft reference was cleared.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        // A transport failure leaves local data and navigation untouched.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
