/*
 * Passes the outcome of a Boolean request to a DialogResponceListener as one true or false value.
 * A 2xx reply forwards its body. An error status is only logged and the listener is not called,
 * and a failed call forwards false. Each callback ends by hiding the progress dialog of a
 * UiController context.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.dialogs.DialogResponceListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class HistorySendReportCallback extends ErrorCallBack<Boolean> {
    private static final String TAG = HistorySendReportCallback.class.getSimpleName();

    /**
     * Soft reference, so the listener may be cleared by reply time; it is then skipped.
     */
    private final SoftReference<DialogResponceListener> mListener;

    public HistorySendReportCallback(DialogFragmentListener listener, Context context,
                                     DialogResponceListener responceListener,
                                     String actionError) {
        super(listener, context, false);
        this.mListener = new SoftReference<>(responceListener);
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
        super.onResponse(call, response);
        Context context = getContext();
        if (response.isSuccessful()) {
            // On a successful response the body may still be null. A null body is passed on as
            // false.
            boolean historyData = Boolean.TRUE.equals(response.body());
            DialogResponceListener responceListener = mListener.get();
            if (responceListener != null) {
                responceListener.onResponce(historyData);
            }
        } else {
            // No initError call and no listener call on this path; only logging and the progress
            // step follow.
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        // Reports false so the listener hears an outcome even when no HTTP reply came back; a 2xx
        // reply is the only path that can report true.
        Logger.d(TAG, "Retrofit error: " + t.getMessage());

        DialogResponceListener listener = mListener.get();
        if (listener != null) {
            listener.onResponce(false);
        }

        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
