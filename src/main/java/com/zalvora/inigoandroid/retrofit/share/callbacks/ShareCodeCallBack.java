/*
 * Receives the next share code for ShareFragment and drives that fragment's setup. On success the
 * fragment gets the contact exchange code and the whole response as campaign tracker data. It then
 * calls initIntroduction, initCampaignTracker and doEvent, in that order. The fragment is also
 * given to the parent as its listener and is held softly, so a fragment that has been collected is
 * skipped. Error replies go to initError, and both reply paths end by hiding the UiController
 * progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;

import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.NextShareCodeIs;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class ShareCodeCallBack extends ErrorCallBack<NextShareCodeIs> {
    /**
     * TAG here is an instance field rather than a static constant, so each callback object holds
     * its own copy.
     */
    private String TAG = ShareCodeCallBack.class.getSimpleName();
    private final SoftReference<ShareFragment> mShareFragment;
    private final SoftReference<String> mActionError;
    private final SoftReference<Context> mContext;

    public ShareCodeCallBack(ShareFragment mShareFragment, Context context, String actionError){
        super(mShareFragment, context, false);
        mContext = new SoftReference<>(context);
        this.mShareFragment = new SoftReference<>(mShareFragment);
        mActionError = new SoftReference<>(actionError);
    }

    @Override
    public void onResponse(Call<NextShareCodeIs> call, Response<NextShareCodeIs> response) {
        super.onResponse(call, response);
        Context mContext = this.mContext.get();
        ShareFragment mShareFragment = this.mShareFragment.get();

        if (response.isSuccessful()) {
            NextShareCodeIs responseBody = response.body();

            // isAdded() rejects a fragment that is still referenced but no longer attached to its
            // activity. Such a fragment takes the Unknown error branch, the same as a null body.
            if (mShareFragment != null && mShareFragment.isAdded() && responseBody != null) {
                // Both setters run before the three init and event calls, so the fragment holds
                // the code and the response by the time those calls act.
                mShareFragment.setShareCode(responseBody.getContactExchangeCode());
                mShareFragment.setCampaignTracker(responseBody);
                mShareFragment.initIntroduction();
                mShareFragment.initCampaignTracker();
                mShareFragment.doEvent();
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
    public void onFailure(Call<NextShareCodeIs> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
