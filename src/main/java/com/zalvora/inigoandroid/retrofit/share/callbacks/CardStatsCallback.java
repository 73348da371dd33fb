/*
 * Delivers card statistics from the server to a GetStatsRequestListener, and stops the refresh
 * indicator and progress dialog after success, server error and failure alike. Unlike the other
 * callbacks in this package, it passes false as a third argument to the base constructor. The
 * listener and error action are soft references, so delivery is skipped when the listener has been
 * collected.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetStatsRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.CardStats;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class CardStatsCallback extends ErrorCallBack<CardStats> {

    private static final String TAG = CardStatsCallback.class.getSimpleName();
    private final SoftReference<GetStatsRequestListener> mRequestListener;
    private final SoftReference<String> mActionError;

    public CardStatsCallback(DialogFragmentListener listener, GetStatsRequestListener requestListener,
                             Context context, String actionError) {
        super(listener, context, false);
        mActionError = new SoftReference<>(actionError);
        mRequestListener = new SoftReference<>(requestListener);
    }

    @Override
    public void onResponse(Call<CardStats> call, Response<CardStats> response) {
        super.onResponse(call, response);
        final Context context = getContext();
        if (response.isSuccessful()) {
            final CardStats statsModel = response.body();
            // A null body on a success status is only logged, and sendStatsData is not called.
            if (statsModel != null) {

                GetStatsRequestListener requestListener = mRequestListener.get();
                if (requestListener != null) {
                    requestListener.sendStatsData(statsModel);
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
        // Looked up again outside the success branch, so hideRefresh runs after both success and
        // server error.
        GetStatsRequestListener requestListener = mRequestListener.get();
        if (requestListener != null) requestListener.hideRefresh();

        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<CardStats> call, Throwable t) {
        super.onFailure(call, t);
        // hideRefresh runs on failure too, so the refresh indicator is stopped even without a
        // response.
        GetStatsRequestListener requestListener = mRequestListener.get();
        if (requestListener != null) requestListener.hideRefresh();

        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        final Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
