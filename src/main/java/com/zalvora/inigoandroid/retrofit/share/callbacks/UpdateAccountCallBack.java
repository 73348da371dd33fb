/*
 * Completes an account update and then closes the screen that started it. A successful reply with
 * a non-null body starts a background save of the AccountDetails captured at construction. It also
 * removes the given fragment from the back stack through FragmentRouter. An error reply is shown
 * through initError only when a non-empty action text was supplied. onResponse and onFailure both
 * hide the UiController progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateAccountCallBack extends ErrorCallBack<AccountDetails> {
    private static final String TAG = UpdateAccountCallBack.class.getSimpleName();
    private final SoftReference<FragmentManager> mFragmentManager;
    private final SoftReference<Fragment> mFragmentToStart;
    private final SoftReference<AccountDetails> mBaseAccountDetail;
    private final SoftReference<String> mActionError;

    public UpdateAccountCallBack(DialogFragmentListener fragmentListener, Context context, FragmentManager mfragmentManager, Fragment mFragmentToStart, AccountDetails accountDetails, String actionError) {
        super(fragmentListener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mFragmentToStart = new SoftReference<>(mFragmentToStart);
        this.mFragmentManager = new SoftReference<>(mfragmentManager);
        this.mBaseAccountDetail = new SoftReference<>(accountDetails);
    }

    @Override
    public void onResponse(Call<AccountDetails> call, Response<AccountDetails> response) {
        super.onResponse(call, response);

        // The fragment, its manager and the context are each read once at the top, so the later
        // steps use the same objects.
        Fragment mFragmentToStart = this.mFragmentToStart.get();
        FragmentManager mFragmentManager = this.mFragmentManager.get();
        Context mContext = getContext();

        if (response.isSuccessful()) {
            AccountDetails responseBody = response.body();

            // The body is only checked for null and its contents are not read. The account that
            // gets saved is the one passed to the constructor.
            if (responseBody != null) {
                // The save runs on a new plain thread and nothing waits for it. The fragment
                // removal and the dialog hiding go ahead at once and may finish before the account
                // is stored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The soft reference is read inside the thread. If it is cleared before
                        // the thread runs, the save is skipped with no log.
                        AccountDetails details = mBaseAccountDetail.get();

                        if (details != null) {
                            InigoSettings.getInstance().saveBaseAccount(details);
                        }
                    }
                }).start();

                // Removal needs both the fragment and the manager. If either was cleared the
                // screen stays open, while the background save still proceeds.
                if (mFragmentToStart != null && mFragmentManager != null) {
                    FragmentRouter.removeFragmentFromStack(mFragmentManager, mFragmentToStart);
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            String actionError = mActionError.get();
            // TextUtils.isEmpty is true for both null and an empty string. Passing either one, or
            // having the reference cleared, skips initError, so a server error then only writes
            // the two log lines.
            if (!TextUtils.isEmpty(actionError)) {
                initError(response, actionError);
            }
        }

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }

    @Override
    public void onFailure(Call<AccountDetails> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
