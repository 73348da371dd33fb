/*
 * Handles the response to a share request that returns a Contact, choosing the follow-up UI from
 * the share-method string passed in as needUpdateProfile. On success, with that string and the
 * ShareFragment still reachable, it marks stats and history as changed in InigoSettings and then
 * branches on the method. Copy shows a snackbar and then, like ScanToShare, Twitter, QR, NFC and
 * Other, opens BaseCardFragment and stores the contact. Email and Phone store the contact, remove
 * the share and send-animation fragments through closeShareFragment, open a PreviewContactFragment
 * and may show the rate page. After the switch, the contact's public profile can be pushed to the
 * phone contacts, and every path ends by hiding the progress dialog.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareRateCallBack;
import com.zalvora.inigoandroid.fragments.new_share.utilView.AnimSendFragment;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateShareCallBack extends ErrorCallBack<Contact> {
    private String TAG = UpdateShareCallBack.class.getSimpleName();
    /**
     * All collaborators are soft-referenced, so any get() may return null by the time the response
     * arrives.
     */
    private final SoftReference<ShareFragment> mShareFragmentSoftReference;
    private final SoftReference<String> mNeedUpdateProfileSoftReference;
    private final SoftReference<String> mActionError;
    private final SoftReference<MainActivity> mActivity;
    private final SoftReference<ShareRateCallBack> mListener;

    /**
     * getActivity() is called at once, so a null shareFragment throws here, and the cast throws
     * ClassCastException if the activity does not implement DialogFragmentListener; isRetrofitMock
     * is only forwarded to the parent.
     */
    public UpdateShareCallBack(boolean isRetrofitMock, @NonNull ShareFragment shareFragment, String needUpdateProfile, MainActivity activity, ShareRateCallBack shareRateCallBack, String actionError) {
        super(((DialogFragmentListener) shareFragment.getActivity()), shareFragment.getContext(), isRetrofitMock);
        mShareFragmentSoftReference = new SoftReference<>(shareFragment);
        mNeedUpdateProfileSoftReference = new SoftReference<>(needUpdateProfile);
        mActionError = new SoftReference<>(actionError);
        mActivity = new SoftReference<>(activity);
        mListener = new SoftReference<>(shareRateCallBack);
    }

    @Override
    public void onResponse(Call<Contact> call, Response<Contact> response) {

        super.onResponse(call, response);
        Context context = getContext();
        ShareFragment shareFragment = mShareFragmentSoftReference.get();
        String needUpdateProfile = mNeedUpdateProfileSoftReference.get();
        if (response.isSuccessful()) {
            // A null body does not lead to the else branch; it reaches the switch with contact
            // null, and only a missing method string or a reclaimed share fragment is logged as
            // unknown.
            if (needUpdateProfile != null && shareFragment != null) {
                // The flags are set for any successful response, even when the method string
                // matches no case below.
                InigoSettings.getInstance().setStatsChanged(true);
                InigoSettings.getInstance().setHistoryNeedUpdate(true);
                MainActivity activity = mActivity.get();
                Contact contact = response.body();
                // A String switch compares with equals, so a value that matches no case, such as
                // "X", opens nothing, but the phone-contact step after the switch still runs.
                switch (needUpdateProfile) {
                    case "Copy":
                        if (context != null && activity!=null) {
                            ViewUtility.showSnackBar(activity, InigoContext.getString(R.string.copy_share_response));
                        }
                        // falls through
                    case "ScanToShare":
                    case "Twitter":
                    case "QR":
                    case "NFC":
                    case "Other":
                        if (context != null) {
                            // The card screen opens even when the body is null; only the insert is
                            // guarded.
                            FragmentRouter.startFragment(shareFragment.getFragmentManager(), BaseCardFragment.newInstance());
                            if (contact != null )
                                Contact.insertContact(context, contact, 6);
                        }
                        break;
                    case "Email":
                    case "Phone":
                        FragmentManager fragmentManager;
                        // The fragment manager is fetched once inside the condition; if it or the
                        // context is null, Email and Phone do nothing at all.
                        if (context != null && (fragmentManager = shareFragment.getFragmentManager()) != null) {
                            ShareRateCallBack listener = mListener.get();
                            if (contact != null) {
                                Contact.insertContact(context, contact, 6);
                                // The share fragments are removed before the preview is started,
                                // so the preview is not pushed on top of them.
                                closeShareFragment(shareFragment,fragmentManager);
                                FragmentRouter.startFragment(fragmentManager, PreviewContactFragment.newInstance(contact));
                                // The rate page is shown only when isRateEnable() is false and
                                // both the listener and the activity are still reachable; for
                                // example, false together with both present calls showRatePage.
                                boolean isRateEnable = InigoSettings.getInstance().isRateEnable();
                                if(listener!=null && !isRateEnable && activity!=null){
                                    listener.showRatePage(activity);
                                }
                            } else
                                closeShareFragment(shareFragment,fragmentManager);
                        }
                        break;
                }

                // This runs after any matched or unmatched method, and for Copy and the similar
                // cases it follows the insert done above.
                if (context != null && contact != null) {
                    if (InigoSettings.getInstance().isContactSaveEnable()) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).startModifiyPhoneContact(context, contact.getPublicProfile(), SaveContactService.ContactOrder.ONE_SAVE);
                        }
                    }
                }
            } else {
                Logger.d(TAG, "Unknown error: ");
            }
        } else {
            Logger.d(TAG, "Server error: ");
            Logger.e(TAG, "Body: " + (response.body() == null));
            // The action error goes to initError without an emptiness check, so a cleared
            // reference arrives there as null.
            initError(response, mActionError.get());
        }
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }

    private void closeShareFragment(ShareFragment shareFragment, FragmentManager fragmentManager) {
        // The send-animation fragment is found by its tag, and the cast assumes that whatever is
        // registered under that tag is an AnimSendFragment.
        AnimSendFragment animSendFragment = (AnimSendFragment) fragmentManager.findFragmentByTag(AnimSendFragment.TAG);
        Logger.e(TAG, "Body: " + (animSendFragment != null));
        if(animSendFragment!=null)
            FragmentRouter.removeFragmentFromStack(fragmentManager, animSendFragment);
        // The share fragment is removed whether or not an animation fragment was found, always
        // after it.
        FragmentRouter.removeFragmentFromStack(fragmentManager, shareFragment);
    }

    @Override
    public void onFailure(Call<Contact> call, Throwable t) {
        // Only the message is logged and the dialog hidden; no fragments are closed or opened on
        // failure.
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());
        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressDialog(TAG);
        }
    }
}
