/*
 * Finishes an avatar upload whose reply is the new Picture. On success it writes the picture's URL
 * into the AccountDetails captured at construction and saves that account through InigoSettings.
 * It then notifies GetPictureRequestListener with an AccountAvatarUpdateModel that pairs the
 * update flag with the picture. The save and the notification happen only when the listener, the
 * flag and the account are all still reachable. Error replies go to initError, and both onResponse
 * and onFailure hide the UiController progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetPictureRequestListener;
import com.zalvora.inigoandroid.models.AccountAvatarUpdateModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateAccountAvatarCallback extends ErrorCallBack<Picture> {
    private static final String TAG = UpdateAccountAvatarCallback.class.getSimpleName();
    private final SoftReference<GetPictureRequestListener> mRequestListener;
    private final SoftReference<AccountDetails> mBaseAccountDetail;
    /**
     * Autoboxing the boolean goes through Boolean.valueOf, which returns the shared TRUE or FALSE
     * constants. Those constants stay strongly reachable, so this reference does not get cleared.
     */
    private final SoftReference<Boolean> mUpdate;
    private final SoftReference<String> mActionError;

    public UpdateAccountAvatarCallback(DialogFragmentListener fragmentListener, GetPictureRequestListener requestListener, Context context, boolean isUpdate, AccountDetails accountDetails, String actionError) {
        super(fragmentListener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mRequestListener = new SoftReference<>(requestListener);
        this.mBaseAccountDetail = new SoftReference<>(accountDetails);
        this.mUpdate = new SoftReference<>(isUpdate);
    }

    @Override
    public void onResponse(Call<Picture> call, Response<Picture> response) {
        super.onResponse(call, response);
        Context mContext = getContext();

        if (response.isSuccessful()) {
            Picture responseBody = response.body();

            if (responseBody != null) {
                GetPictureRequestListener mRequestListener = this.mRequestListener.get();
                Boolean mUpdate = this.mUpdate.get();
                AccountDetails mBaseAccountDetail = this.mBaseAccountDetail.get();

                // If any of the three references was cleared, the reply is dropped with no log.
                // Nothing is saved and the listener is not called.
                if (mRequestListener != null && mUpdate != null && mBaseAccountDetail != null) {
                    // This changes the captured AccountDetails object itself, the same instance
                    // the caller passed in, so the saved account and the caller's object both
                    // carry the new URL.
                    mBaseAccountDetail.setPictureURL(responseBody.getUrl());
                    InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);

                    // The listener is called only after saveBaseAccount returns. The model
                    // combines the flag given at construction with the picture from the reply.
                    mRequestListener.updateAccountData(
                            new AccountAvatarUpdateModel(mUpdate, responseBody));
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            initError(response, mActionError.get());
        }

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<Picture> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
