/*
 * Delivers a list of HistoryExchange records to a GetHistoryRequestListener. A 2xx reply with a
 * body is passed to setHistoryData while the context and listener are still held. An error status
 * goes to initError with the stored action text. After either outcome, and after a failed call,
 * the listener is asked to hide its refresh and a UiController context hides its progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetHistoryRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HistoryCallBack extends ErrorCallBack<List<HistoryExchange>> {
    private static final String TAG = HistoryCallBack.class.getSimpleName();

    /**
     * Soft references: the action text or listener may be cleared before the reply returns.
     */
    private final SoftReference<String> mActionError;
    private final SoftReference<GetHistoryRequestListener> mRequestListener;

    public HistoryCallBack(DialogFragmentListener listener, GetHistoryRequestListener requestListener,
                           Context context, String actionError) {
        super(listener, context);
        this.mRequestListener = new SoftReference<>(requestListener);
        this.mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<List<HistoryExchange>> call, Response<List<HistoryExchange>> response) {
        super.onResponse(call, response);
        Context context = getContext();
        if (response.isSuccessful()) {
            List<HistoryExchange> historyData = response.body();
            // A cleared context is logged as an unknown error too, so the list is dropped even
            // though a body arrived.
            if (context != null && historyData != null) {
                GetHistoryRequestListener requestListener = mRequestListener.get();
                if (requestListener != null) {
                    requestListener.setHistoryData(historyData);
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action text is passed as read, even when null or empty.
            initError(response, mActionError.get());
        }

        // Read again here so the refresh stops on the error path as well as on success.
        GetHistoryRequestListener requestListener = mRequestListener.get();
        if (requestListener != null) {
            requestListener.hideRefresh();
        }

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<List<HistoryExchange>> call, Throwable t) {
        // Failure delivers no data; only the refresh and progress indicators are cleared.
        super.onFailure(call, t);

        GetHistoryRequestListener requestListener = mRequestListener.get();
        if (requestListener != null) {
            requestListener.hideRefresh();
        }

        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
