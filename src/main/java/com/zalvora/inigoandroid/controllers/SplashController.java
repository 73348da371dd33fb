/*
 * Chooses, at startup, either a screen code for the hosting context or a set of server loads,
 * based on the status from FileUtility.checkUserFiles and the token held in InigoSettings. Codes
 * reach the context through updateUi only when it implements UiController. getAccountData starts
 * up to three asynchronous Retrofit requests whose callbacks handle the responses, and it resets
 * two sort-order settings.
 */
package com.zalvora.inigoandroid.controllers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.AccountCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.InitFcmCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.PhantomCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.DeviceDto;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

public class SplashController {

    /**
     * Log tag built from the class name, used by both Logger calls.
     */
    private final String TAG = SplashController.class.getSimpleName();

    private final Context mContext;

    /**
     * Null when the one-argument constructor is used; it is handed unchanged to AccountCallBack on
     * every account load.
     */
    private String mDefaultPublicProfileId;

    public SplashController(@NonNull Context context) {
        mContext = context;
    }

    public SplashController(@NonNull Context context, String publicProfileId) {
        mContext = context;
        mDefaultPublicProfileId = publicProfileId;
    }


    /**
     * Handles status codes 0 to 3 only; any other value falls through the switch, so neither a UI
     * code nor a request results.
     */
    public void checkUserData(BaseActivity baseActivity) {
        Logger.e(TAG, "hasToken: " + !TextUtils.isEmpty(InigoSettings.getInstance().getToken()));
        int statusCode = FileUtility.checkUserFiles(baseActivity);
        switch (statusCode) {
            case 0: {
                String token = InigoSettings.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    // A token that passes email validation reports 0 without any network call; any
                    // other non-empty token becomes the id for the account requests.
                    if (ValidationUtility.isValidEmail(token)) {
                        updateUi(0);
                    } else {
                        getAccountData(baseActivity, InigoSettings.getInstance().getToken(), mDefaultPublicProfileId);
                    }
                } else {
                    // Without a token this reports 5 (onboarding) while the flag is set, as on a first
                    // run; once OnBoard's Sign in cleared it, it sets the flag back and reports 0.
                    if (InigoSettings.getInstance().isShowOnBoard()) {
                        updateUi(5);
                    } else {
                        InigoSettings.getInstance().setIsShowOnBoard(true);
                        updateUi(0);
                    }
                }
                break;
            }

            case 1:
            case 2: {

                // For statuses 1 and 2 the installation id is saved as the token before the
                // requests, so later reads of getToken return it and the stored-token branches use
                // it.
                String installationId = InigoSettings.getInstance().getInstallationId();
                InigoSettings.getInstance().setTokenId(installationId);

                getAccountData(baseActivity, installationId, mDefaultPublicProfileId);
                break;
            }
            case 3: {
                // Compares the stored "BD_VERSION" setting (0 when absent) with the version
                // InigoContentProvider read when it opened its database; equal reports 6, unequal
                // reloads account data with the stored token.
                if (InigoSettings.getInstance().get("BD_VERSION", 0) == InigoContentProvider.getDBVersion()) {
                    updateUi(6);
                } else {
                    getAccountData(baseActivity, InigoSettings.getInstance().getToken(), mDefaultPublicProfileId);
                }
                break;
            }
        }
    }

    /**
     * The three requests are only enqueued, so this returns before any response arrives and the
     * sort-order settings below are written at once, not after the loads finish.
     */
    private void getAccountData(BaseActivity baseActivity, String id, String defaultPublicProfileId) {

        String fireBaseToken = FirebaseInstanceId.getInstance().getToken();
        // The same version value goes into the device body and all three requests.
        Integer version = 248;

        // With no Firebase token yet, only the device registration is skipped; phantom types and
        // account data still load.
        if (fireBaseToken != null) {
            Logger.e(TAG, "fcm   getToken: " + FirebaseInstanceId.getInstance().getToken());
            DeviceDto deviceDto = new DeviceDto(null, version, FirebaseInstanceId.getInstance().getToken());
            baseActivity.getRetrofit().create(RetrofitRequests.class).getInitFcm("application/json", id, "Android", version, deviceDto)
                    .enqueue(new InitFcmCallBack(baseActivity, mContext, "POST_FCM_ERROR"));
        }

        baseActivity.getRetrofit().create(RetrofitRequests.class).getPhantomTypes("Android", version)
                .enqueue(new PhantomCallBack(baseActivity, mContext, "GET_PHANTOMS_ERROR"));

        baseActivity.getRetrofit().create(RetrofitRequests.class).getAllAccountData("application/json", id, "Android", version)
                .enqueue(new AccountCallBack(baseActivity, mContext, defaultPublicProfileId, "GET_ACCOUNT_ERROR"));

        // Sort orders are reset to 0 for contacts and 1 for history on every account load,
        // replacing what the user had chosen.
        InigoSettings.getInstance().put("SORT_ORDER_CONTACTS", 0);
        InigoSettings.getInstance().put("SORT_ORDER_HISTORY", 1);

    }

    /**
     * Codes are dropped without notice when the context does not implement UiController, e.g. when
     * it is an application context.
     */
    private void updateUi(int code) {
        if (mContext instanceof UiController) {
            ((UiController) mContext).onUpdateUi(code);
        }
    }
}
