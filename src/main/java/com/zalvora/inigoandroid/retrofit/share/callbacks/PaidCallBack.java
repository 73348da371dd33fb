/*
 * Handles the reply to a checkout request whose body is a PaidCheckOutModel, and opens the
 * returned URL through PaidUrlListener.startNewPage. The parent onResponse runs first. A
 * successful reply with a live context and a non-null body is then checked for a URL, and an error
 * reply goes to initError with the stored action text. The progress dialog on a UiController
 * context is hidden at the end of both onResponse and onFailure.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.PaidUrlListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.PaidCheckOutModel;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class PaidCallBack extends ErrorCallBack<PaidCheckOutModel> {
    private static final String TAG = PaidCallBack.class.getSimpleName();
    private final SoftReference<PaidUrlListener> mListener;
    private final SoftReference<String> mActionError;
    private final SoftReference<Context> mContext;

    public PaidCallBack(DialogFragmentListener fragmentListener, Context context, PaidUrlListener mListener, String actionError) {
        // This uses the two-argument parent constructor, while OcrBalanceCallBack passes an extra
        // false.
        super(fragmentListener, context);
        mContext = new SoftReference<>(context);
        mActionError = new SoftReference<>(actionError);
        this.mListener = new SoftReference<>(mListener);
    }

    @Override
    public void onResponse(Call<PaidCheckOutModel> call, Response<PaidCheckOutModel> response) {
        super.onResponse(call, response);
        Context mContext = this.mContext.get();

        if (response.isSuccessful()) {
            PaidCheckOutModel responseBody = response.body();

            if (mContext != null && responseBody != null) {
                PaidUrlListener mListener = this.mListener.get();

                // The page opens only when InigoTextUtils.isEmpty reports the URL as non-empty. An
                // empty or missing URL is skipped with no log, while a null body logs Unknown
                // error.
                if (mListener != null && !InigoTextUtils.isEmpty(responseBody.getUrl())) {
                    mListener.startNewPage(responseBody.getUrl());
                    Logger.d(TAG, responseBody.getUrl());
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // If the action text reference was cleared, get() returns null and initError receives
            // that null.
            initError(response, mActionError.get());
        }

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<PaidCheckOutModel> call, Throwable t) {
        super.onFailure(call, t);
        // getMessage() can return null, and string concatenation then logs Retrofit error: null.
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
