/*
 * Fetches a list of Phantom entries and stores it in the InigoSettings singleton rather than
 * handing it to a listener. A successful reply with a non-null body and a reachable context is
 * saved through putPhantoms. An error reply is passed to initError with the stored action text,
 * and a failure is only logged. Every path ends by hiding the UiController progress dialog if the
 * context provides one.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PhantomCallBack extends ErrorCallBack<List<Phantom>> {
    private static final String TAG = PhantomCallBack.class.getSimpleName();
    private final SoftReference<String> mActionError;
    private final SoftReference<Context> mContext;

    public PhantomCallBack(DialogFragmentListener fragmentListener, Context context, String actionError) {
        super(fragmentListener, context, false);
        mContext = new SoftReference<>(context);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<List<Phantom>> call, Response<List<Phantom>> response) {
        super.onResponse(call, response);
        Context mContext = this.mContext.get();

        if (response.isSuccessful()) {
            List<Phantom> responseBody = response.body();

            // The save requires the context to still be reachable. An empty list is not null, so
            // it is passed to putPhantoms as well.
            if (mContext != null && responseBody != null) {
                InigoSettings.getInstance().putPhantoms(responseBody);
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            initError(response, mActionError.get());
        }

        // The dialog is hidden after every outcome, including the Unknown error branch, as long as
        // the context is still reachable.
        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<List<Phantom>> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
