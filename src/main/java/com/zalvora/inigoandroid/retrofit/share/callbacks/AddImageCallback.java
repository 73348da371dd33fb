/*
 * Handles the response to uploading a picture. The returned Picture is passed to the listener with
 * the flag true, but only while both the listener and the context are still available. HTTP errors
 * go through initError, and the progress dialog is hidden after every response and failure.
 * Nothing is stored here.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetPictureRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class AddImageCallback extends ErrorCallBack<Picture> {

    private static final String TAG = "AddImageCallback";

    private final SoftReference<String> mActionError;
    /**
     * Held softly, so the listener may be gone by the time the upload completes, and the result is
     * then dropped.
     */
    private final SoftReference<GetPictureRequestListener> mRequestListener;

    public AddImageCallback(DialogFragmentListener dialogFragmentListener, GetPictureRequestListener pictureRequestListener, Context context, String actionError) {
        super(dialogFragmentListener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mRequestListener = new SoftReference<>(pictureRequestListener);
    }

    @Override
    public void onResponse(Call<Picture> call, Response<Picture> response) {
        super.onResponse(call, response);
        Context context = getContext();
        if (response.isSuccessful()) {
            Picture body = response.body();
            if (body != null) {

                GetPictureRequestListener listener = mRequestListener.get();
                // The context is required even though the listener call does not use it, so a
                // cleared context also drops the result.
                if (listener != null && context != null) {
                    listener.setPictureData(true, body);
                }

            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));

            // The action error may reach initError as null if its soft reference has been cleared.
            initError(response, mActionError.get());
        }
        // The dialog is hidden after success, an empty body and a server error alike.
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Picture> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        // The context comes from the base class, the same as on the response path.
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
