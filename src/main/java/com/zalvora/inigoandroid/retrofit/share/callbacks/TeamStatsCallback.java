/*
 * Loads team statistics and picks the screen to show from the result. A non-empty list opens
 * TeamStatusFragment built from that list, and a null or empty list opens AdTeamFragment instead.
 * Both are started through FragmentRouter on the FragmentManager captured at construction. Error
 * replies go to initError, and every reply and failure hides the UiController progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.unspecified.AdTeamFragment;
import com.zalvora.inigoandroid.fragments.unspecified.TeamStatusFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AccountTeamStats;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TeamStatsCallback extends ErrorCallBack<List<AccountTeamStats>> {
    private static final String TAG = TeamStatsCallback.class.getSimpleName();
    private final SoftReference<FragmentManager> mFragmentManager;
    private final SoftReference<String> mActionError;

    public TeamStatsCallback(DialogFragmentListener fragmentListener, Context context, FragmentManager mFragmentManager, String actionError) {
        super(fragmentListener, context);
        this.mActionError = new SoftReference<>(actionError);
        this.mFragmentManager = new SoftReference<>(mFragmentManager);
    }

    @Override
    public void onResponse(Call<List<AccountTeamStats>> call, Response<List<AccountTeamStats>> response) {
        super.onResponse(call, response);
        Context mContext = getContext();

        if (response.isSuccessful()) {
            List<AccountTeamStats> responseBody = response.body();
            FragmentManager mFragmentManager = this.mFragmentManager.get();

            // If the FragmentManager has been cleared, no screen opens and nothing is logged, even
            // for a successful reply.
            if (mFragmentManager != null) {
                // For example, a body with three entries opens TeamStatusFragment with those
                // three. A body with zero entries, or a null body, falls through to
                // AdTeamFragment.
                if (responseBody != null && responseBody.size() > 0) {
                    FragmentRouter.startFragment(mFragmentManager, TeamStatusFragment.newInstance(responseBody));
                } else {
                    FragmentRouter.startFragment(mFragmentManager, AdTeamFragment.newInstance());
                    // This log is also written for an ordinary empty list, after AdTeamFragment
                    // has already been started.
                    Logger.d(TAG, "Unknown error: ");
                }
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
    public void onFailure(Call<List<AccountTeamStats>> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context mContext = getContext();

        if (mContext != null && mContext instanceof UiController) {
            ((UiController) mContext).hideProgressDialog(TAG);
        }
    }
}
