/*
 * Handles a reply whose body is taken as a plain Object and only checked for null. A 2xx reply
 * needs no action beyond logging when the context or body is missing. An error status goes to
 * initError with the stored action text. Both callbacks end by hiding the progress dialog of a
 * UiController context.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class InitFcmCallBack extends ErrorCallBack<Object> {

    private static final String TAG = InitFcmCallBack.class.getSimpleName();
    /**
     * Its own soft reference to the context: onResponse reads this one, while onFailure reads
     * getContext() from ErrorCallBack.
     */
    private final SoftReference<Context> mContext;
    private final SoftReference<String> mActionError;

    public InitFcmCallBack(DialogFragmentListener listener, Context context, String actionError) {
        super(listener, context, false);
        this.mContext = new SoftReference<>(context);
        this.mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        super.onResponse(call, response);
        Context context = mContext.get();
        if (response.isSuccessful()) {
            Object body = response.body();

            if (context == null || body == null) {
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action text is passed as read, even when the reference has been cleared to null.
            initError(response, mActionError.get());
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
