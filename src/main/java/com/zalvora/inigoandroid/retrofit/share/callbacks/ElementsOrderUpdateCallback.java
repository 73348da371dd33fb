/*
 * Handles the server reply to saving a new order for a profile's elements. When the body is true
 * and both the element list and the profile are still reachable, it writes the whole list to the
 * local store on a background thread and posts it as an ElementStateModel with code 2. After any
 * response, successful or not, it removes the fragment it was given from its fragment manager and
 * hides the progress dialog. onFailure leaves the fragment in place and shows the base retry
 * dialog instead. The profile is only checked for presence and is never read.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.models.ElementStateModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ElementsOrderUpdateCallback extends ErrorCallBack<Boolean> {
    private static final String TAG = "ElementsOrderUpdateCallback";

    /**
     * The screen that started the reorder; it is removed from the stack once a response arrives.
     */
    private final SoftReference<Fragment> mFragment;
    private final SoftReference<List<Element>> mElementItems;
    private final SoftReference<String> mActionError;
    private final SoftReference<PublicProfile> mProfileItems;

    public ElementsOrderUpdateCallback(Fragment fragment, DialogFragmentListener error, Context context,
                                       PublicProfile publicProfileItems, List<Element> elementItems,
                                       String actionError) {
        super(error, context);
        this.mFragment = new SoftReference<>(fragment);
        this.mElementItems = new SoftReference<>(elementItems);
        this.mProfileItems = new SoftReference<>(publicProfileItems);
        this.mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);

        final Context context = getContext();
        if (response.isSuccessful()) {
            // A null or false body counts as not changed, and the local order stays as it was.
            boolean isChanged = Boolean.TRUE.equals(response.body());
            final List<Element> elements = mElementItems.get();
            PublicProfile profileItem = mProfileItems.get();
            if (isChanged && elements != null && profileItem != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            // The whole list is written in one bulk call rather than one insert
                            // per element.
                            Element.bulkInsertElements(context, elements);
                            EventBus.getDefault().post(new ElementStateModel(2, elements));
                        }
                    }
                }).start();
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            initError(response, mActionError.get());
        }
        // Runs after initError, so on a server error the message is raised before the screen is
        // removed.
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            FragmentRouter.removeFragmentFromStack(fragment.getFragmentManager(), fragment);
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        // No fragment removal here, so the user stays on the reorder screen while the retry dialog
        // is open.
        super.onFailure(call, t);

        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
