/*
 * Passes the contact engagement history returned by the server to a
 * GetContactEngagementRequestListener. A reply without a body is logged, and error replies go to
 * the base class. The progress dialog is hidden afterward on every path. The listener and error
 * action are soft references, so the result is dropped quietly when the listener has been
 * collected.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetContactEngagementRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class ContactEngagementCallBack extends ErrorCallBack<HistoryExchange> {

    private static final String TAG = ContactEngagementCallBack.class.getSimpleName();
    private final SoftReference<GetContactEngagementRequestListener> mRequestListener;
    private final SoftReference<String> mActionError;

    public ContactEngagementCallBack(DialogFragmentListener listener,
                                     GetContactEngagementRequestListener requestListener,
                                     Context context, String actionError) {
        super(listener, context);
        mRequestListener = new SoftReference<>(requestListener);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<HistoryExchange> call, Response<HistoryExchange> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        if (response.isSuccessful()) {
            final HistoryExchange exchange = response.body();
            // A missing context also takes the log-only branch, even when the body is present.
            if (context != null && exchange != null) {

                GetContactEngagementRequestListener requestListener = mRequestListener.get();
                // A collected listener means the data is discarded with no log entry.
                if (requestListener != null) {
                    requestListener.setContactEngagementData(exchange);
                }

            } else {
                Logger.d(TAG, "Unknown error: ");
            }

        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action error is null if its soft reference was cleared.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<HistoryExchange> call, Throwable t) {
        // A failure only logs and hides the dialog; the listener is not told.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
