/*
 * Receives a Retrofit reply whose body is a single Integer balance and passes it to a listener.
 * onResponse first calls the parent ErrorCallBack. A successful reply with a non-null body is then
 * sent to GetOsrRequestListener.initOsrBalance, and an error reply goes to initError along with
 * the stored action text. onResponse and onFailure both end by hiding the progress dialog when the
 * context implements UiController.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetOsrRequestListener;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class OcrBalanceCallBack extends ErrorCallBack<Integer> {
    private static final String TAG = OcrBalanceCallBack.class.getSimpleName();
    /**
     * The garbage collector may clear soft references under memory pressure, so each get() can
     * return null. If the listener is cleared, the balance is dropped without a log.
     */
    private final SoftReference<GetOsrRequestListener> mGetOsrRequestListener;
    private final SoftReference<String> mActionError;
    private final SoftReference<Context> mContext;

    public OcrBalanceCallBack(DialogFragmentListener fragmentListener, Context context, GetOsrRequestListener mListener, String actionError) {
        super(fragmentListener, context, false);
        mContext = new SoftReference<>(context);
        mActionError = new SoftReference<>(actionError);
        mGetOsrRequestListener = new SoftReference<>(mListener);
    }

    @Override
    public void onResponse(Call<Integer> call, Response<Integer> response) {
        super.onResponse(call, response);
        Context mContext = this.mContext.get();

        if (response.isSuccessful()) {
            Integer responseBody = response.body();

            // A null context or a null body, such as an empty 200 reply, both lead to the Unknown
            // error log. The balance is delivered only while the context is still reachable.
            if (mContext != null && responseBody != null) {
                GetOsrRequestListener mListener = mGetOsrRequestListener.get();

                if (mListener != null) {
                    mListener.initOsrBalance(responseBody);
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            // Retrofit leaves body() null on unsuccessful responses, so this line usually logs
            // Body: true.
            Logger.e(TAG, "Body: " + (response.body() == null));
            initError(response, mActionError.get());
        }

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Integer> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
