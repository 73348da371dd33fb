/*
 * Applies the result of a name update, where the reply body is a string. A successful non-null
 * body is passed to UpdateController.updateName together with the update flag given at
 * construction, as long as the controller is still reachable. Error replies go to initError with
 * the stored action text. onResponse and onFailure both hide the progress dialog when the parent's
 * context implements UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.UpdateController;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateAccountNameCallback extends ErrorCallBack<String> {
    private static final String TAG = UpdateAccountNameCallback.class.getSimpleName();
    private final SoftReference<UpdateController> mRequestListener;
    /**
     * The flag is boxed through Boolean.valueOf into one of the shared constants, which stay
     * strongly reachable, so the mUpdate null check below does not fail on its account.
     */
    private final SoftReference<Boolean> mUpdate;
    private final SoftReference<String> mActionError;

    public UpdateAccountNameCallback(DialogFragmentListener fragmentListener, Context context, UpdateController requestListener, boolean isUpdate, String actionError) {
        super(fragmentListener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mRequestListener = new SoftReference<>(requestListener);
        this.mUpdate = new SoftReference<>(isUpdate);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        super.onResponse(call, response);
        Context curContext = getContext();

        if (response.isSuccessful()) {
            String responseBody = response.body();

            // An empty string is not null, so it is still passed to updateName. Only a null body,
            // such as a reply with no content, reaches the log.
            if (responseBody != null) {
                UpdateController mRequestListener = this.mRequestListener.get();
                Boolean mUpdate = this.mUpdate.get();

                if (mRequestListener != null && mUpdate != null) {
                    mRequestListener.updateName(responseBody, mUpdate);
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            initError(response, mActionError.get());
        }

        // curContext is read before the response is handled, and the dialog is hidden on that same
        // context whichever branch ran.
        if (curContext != null && curContext instanceof UiController) {
            ((UiController) curContext).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        super.onFailure(call, t);
        // getMessage() may return null, and the log then reads Retrofit error: null.
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
