/*
 * Handles a Boolean reply, counting only a 2xx reply whose body is TRUE as success. An error
 * status goes to initError with the stored action text, while a FALSE or null body is only logged.
 * The progress dialog of a UiController context is hidden at the end of either callback.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class HistoryItemRemoveCallback extends ErrorCallBack<Boolean> {
    private static final String TAG = HistoryItemRemoveCallback.class.getSimpleName();

    private final SoftReference<String> mActionError;

    public HistoryItemRemoveCallback(DialogFragmentListener listener, Context context, String actionError) {
        super(listener, context);
        this.mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);
        Context context = getContext();
        // With the context gone, this returns before initError and before the progress step, so an
        // error status is not handed on.
        if (context == null) {
            return;
        }

        if (response.isSuccessful()) {
            // Boolean.TRUE.equals avoids unboxing a null body, which falls to the else branch like
            // FALSE.
            if (Boolean.TRUE.equals(response.body())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            initError(response, mActionError.get());
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        super.onFailure(call, t);

        // Failure only logs and hides the progress dialog.
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
