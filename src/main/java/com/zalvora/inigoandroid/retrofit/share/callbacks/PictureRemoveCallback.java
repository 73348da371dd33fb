/*
 * Processes the server reply after a picture is removed; the reply is a list of AffectedObject. On
 * success it hands any objects the server reports to the listener, then tells
 * GetPictureRequestListener to drop the Picture captured at construction. Error replies go to
 * initError with the stored action text, and onResponse and onFailure both hide the progress
 * dialog of a UiController context. The context comes from the parent's getContext() rather than
 * from a field of its own.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.request.GetPictureRequestListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AffectedObject;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PictureRemoveCallback extends ErrorCallBack<List<AffectedObject>> {
    private static final String TAG = PictureRemoveCallback.class.getSimpleName();
    private final SoftReference<GetPictureRequestListener> mGetPictureRequestListener;
    private final SoftReference<String> mActionError;
    /**
     * The picture being removed is kept so the reply handler can pass it to the listener. If it is
     * cleared before the reply arrives, the Unknown error branch is taken.
     */
    private final SoftReference<Picture> mPicture;

    public PictureRemoveCallback(DialogFragmentListener fragmentListener, Context context, GetPictureRequestListener mListener, Picture picture, String actionError) {
        super(fragmentListener, context);
        this.mGetPictureRequestListener = new SoftReference<>(mListener);
        this.mActionError = new SoftReference<>(actionError);
        this.mPicture = new SoftReference<>(picture);
    }

    @Override
    public void onResponse(Call<List<AffectedObject>> call, Response<List<AffectedObject>> response) {
        super.onResponse(call, response);
        Context mContext = getContext();

        if (response.isSuccessful()) {
            List<AffectedObject> responseBody = response.body();
            Picture mPicture = this.mPicture.get();

            // An empty list still counts as success here. Only a null body or a cleared picture
            // falls through to the log.
            if (responseBody != null && mPicture != null) {
                GetPictureRequestListener mListener = mGetPictureRequestListener.get();

                if (mListener != null) {
                    // replacePictureData runs before removeProfilePictureData. With a list of size
                    // 0 the replace step is skipped and only the removal happens.
                    if (responseBody.size() > 0) {
                        mListener.replacePictureData(responseBody);
                    }
                    mListener.removeProfilePictureData(mPicture);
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
    public void onFailure(Call<List<AffectedObject>> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
