/*
 * Performs the share actions of ShareFragment: email, SMS, Twitter, the system chooser, the
 * clipboard and camera scanning. Each action starts an activity with its own request code, and the
 * fragment's onActivityResult handles the outcome. The clipboard copy and the receiver countdown
 * call onActivityResult directly. The view, fragment manager and Twitter dialog are read from the
 * fragment once, in the constructor. sendUpdateProfile reports a share to the server through
 * Retrofit, and showRatePage counts completed shares to decide when to offer a rating dialog.
 */
package com.zalvora.inigoandroid.fragments.new_share.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.desmond.squarecamera.CameraActivity;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.event.FragmentEvent;
import com.zalvora.inigoandroid.common.event.models.SendMail;
import com.zalvora.inigoandroid.common.event.models.SendSms;
import com.zalvora.inigoandroid.dialogs.RateDialogFragment;
import com.zalvora.inigoandroid.dialogs.TwitterLookupAccountDialogFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareRateCallBack;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateShareCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.UpdateShareRequest;
import com.zalvora.inigoandroid.utilitys.ClipboardUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SharePresenter implements ShareRateCallBack {

    public static final String TAG = "SharePresenter";

    /**
     * The rate dialog is offered only when the running share count equals exactly 3, 10 or 25.
     * Every other count, including counts above 25, passes silently.
     */
    private static final int F_SHOW_SHARE_RATE_DIALOG = 3;
    private static final int M_SHOW_SHARE_RATE_DIALOG = 10;
    private static final int L_SHOW_SHARE_RATE_DIALOG = 25;

    /**
     * Unregistered from the application context, by checkAndClose once the pending count reaches
     * zero, or by onCleanUp while it is still above zero.
     */
    private BroadcastReceiver mSentReceiver;

    private final ShareView mShareView;
    private final ShareFragment mShareFragment;
    private final FragmentManager mFragmentManager;
    private final TwitterLookupAccountDialogFragment mTwitterLookupAccountDialogFragment;

    /**
     * Decremented by checkAndClose. While above zero, onCleanUp unregisters mSentReceiver.
     */
    private int mPendingIntents = 0;

    /**
     * The collaborators are copied once, so the fragment must already be attached when the
     * presenter is built. A fragment manager that is null at that moment stays null, and the
     * delayed rate dialog then never shows.
     */
    public SharePresenter(ShareFragment fragment) {
        mShareFragment = fragment;
        mShareView = mShareFragment.getSharePresenter();
        mFragmentManager = mShareFragment.getFragmentManager();
        mTwitterLookupAccountDialogFragment = mShareFragment.getTwitterLookupAccountDialogFragment();
    }

    /**
     * Casts the host activity to BaseActivity and to MainActivity, so the fragment must live in a
     * MainActivity. The request runs asynchronously, and UpdateShareCallBack receives the
     * recipient, the fragment and this presenter.
     */
    public void sendUpdateProfile(boolean isTrecipientType, @NonNull String recipientValue, UpdateShareRequest contactExchangeBodyModel) {
        // Only logging is wrapped, so a model without a recipient just skips these logs and does
        // not abort the method.
        try {
            Logger.e(TAG, " -----sendUpdateProfile------------------- ");
            Logger.e(TAG, " -----sendUpdateProfile getIsTracked----- " + contactExchangeBodyModel.getIsTracked());
            Logger.e(TAG, " -----sendUpdateProfile getCampaignName----- " + contactExchangeBodyModel.getCampaignName());
            Logger.e(TAG, " -----sendUpdateProfile getFirstName----- " + contactExchangeBodyModel.getRecepient().getFirstName());
            Logger.e(TAG, " -----sendUpdateProfile getLastName----- " + contactExchangeBodyModel.getRecepient().getLastName());
        } catch (Exception e) {

        }

        // Returns before any analytics or network call when there is no model or the recipient
        // value is empty or null.
        if (contactExchangeBodyModel == null || TextUtils.isEmpty(recipientValue)) {
            return;
        }
        // Example: a sharing type of 1 records "Card Shared", and any other value, such as 0 or 2,
        // records "Contact Shared".
        String contentType = mShareFragment.getSharingType() == 1 ? "Card Shared" : "Contact Shared";
        BaseActivity baseActivity = (BaseActivity) mShareFragment.getActivity();
        baseActivity.initFirebaseAnalytics("share", new FireBaseAnalyticsModel("origin", mShareFragment.getTag()), new FireBaseAnalyticsModel("content_type", contentType), new FireBaseAnalyticsModel("destination", contactExchangeBodyModel.getExchangeMethodName()));

        // The progress bar is keyed by TAG and is shown before the call is enqueued, so it is
        // visible while the request is in flight.
        mShareFragment.getUiController().showProgressBar(TAG);
        ((MainActivity) mShareFragment.getActivity()).getRetrofit().create(RetrofitRequests.class)
                .updateContactExchange(
                        "application/json",
                        InigoSettings.getInstance().getToken(),
                        "Android",
                        248,
                        contactExchangeBodyModel)
                .enqueue(new UpdateShareCallBack(isTrecipientType, mShareFragment, recipientValue, (MainActivity) mShareFragment.getActivity(), this, "UPDATE_SHARE_PROFILE_ERROR"));
    }

    @Override
    public void showRatePage(final Activity activity) {
        // The share screen has already left the stack when a share completes, so the activity
        // handed in is the one checked.
        if (activity == null || activity.isFinishing())
            return;

        // The stored count plus one is the share now finishing, and it is written back for the
        // next share. For example, a stored 2 gives 3 and offers the dialog.
        final int shareCount = InigoSettings.getInstance().get("SHARE_COUNT", 0) + 1;
        InigoSettings.getInstance().put(InigoSettings.SHARE_COUNT, shareCount);

        // The three cases fall through to one branch, so each of the three milestone counts runs
        // the same delayed dialog.
        switch (shareCount) {
            case F_SHOW_SHARE_RATE_DIALOG:
            case M_SHOW_SHARE_RATE_DIALOG:
            case L_SHOW_SHARE_RATE_DIALOG:
                // new Handler() binds to the calling thread's looper, so this must run on a looper
                // thread such as the main thread. The checks are repeated inside run because the
                // activity can finish during the two-second delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing() || mFragmentManager == null)
                            return;

                        RateDialogFragment.newInstance(activity.getString(R.string.rate_title), activity.getString(R.string.rate_description))
                                .show(mFragmentManager, activity, TAG + " dialog ");
                    }
                }, 2000L);

                break;

            default:
                break;
        }
    }

    /**
     * Calls send only when ShareView accepts the recipient values, and returns false on both
     * paths.
     */
    boolean baseShareSend() {
        if (mShareView.checkRecipientValues()) {
            send();
        }
        return false;
    }

    /**
     * On API 21 and above, a visible camera-permission error makes the fragment request permission
     * with code 5 rather than open the camera. On older versions, and when the error is not shown,
     * CameraActivity starts for result with request code 0.
     */
    void scanToShare(){
        if(Build.VERSION.SDK_INT >= 21){
            if(((PermissionActivity) mShareFragment.getActivity()).isVisibilityPermitionCameraError())
                mShareFragment.requestPermission(5);
            else
                mShareFragment.startActivityForResult(new Intent(InigoContext.getApplicationContext(), CameraActivity.class), 0);
        }else{
            mShareFragment.startActivityForResult(new Intent(InigoContext.getApplicationContext(), CameraActivity.class), 0);
        }
    }

    /**
     * A missing Twitter lookup account opens the lookup dialog and stops here, so the user has to
     * set the account before a tweet is composed. An empty short text does nothing at all.
     */
    void sendToTwitter() {
        if (mShareFragment == null || mShareFragment.getActivity() == null || mShareFragment.getActivity().isFinishing())
            return;

        if (TextUtils.isEmpty(mShareFragment.getBaseAccountDetail().getTwitterLookupAccount())) {
            mTwitterLookupAccountDialogFragment.show(mShareFragment, mFragmentManager, "twitter_lookup_account");
            return;
        }

        try {
            if (!InigoTextUtils.isEmpty(mShareFragment.getExtraShortText())) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(
                                String.format("https://twitter.com/intent/tweet?text=%s",
                                        URLEncoder.encode(mShareFragment.getExtraShortText(), "UTF-8")
                                )
                        )
                );

                // If more than one handler's package starts with "com.twitter", the last one in
                // the list wins. If none matches, the intent keeps its default resolution, such as
                // a browser. The result returns with request code 2.
                final List<ResolveInfo> matches = mShareFragment.getActivity().getPackageManager().queryIntentActivities(intent, 0);

                // Prefer an installed Twitter client if there is one
                for (ResolveInfo info : matches)
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter"))
                        intent.setPackage(info.activityInfo.packageName);

                mShareFragment.startActivityForResult(intent, 2);
            }
        } catch (ActivityNotFoundException anfe) {
            ViewUtility.showSnackBar( mShareFragment.getActivity(), InigoContext.getString(R.string.no_twitter_clients_installed));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The system chooser lists every app that accepts the fragment's share intent, and its result
     * returns with request code 3.
     */
    void onBtnShareOptionsClick() {
        Intent shareIntent = Intent.createChooser(mShareFragment.getShareIntent(), InigoContext.getString(R.string.share_card_intent_chooser_title));
        mShareFragment.startActivityForResult(shareIntent, 3);
    }

    /**
     * No activity is started, so the fragment's completion handling for code 5 is called directly
     * with RESULT_OK right after the copy.
     */
    void copyToClipboard() {
        ClipboardUtility.copyToClipboard(InigoContext.getApplicationContext(), mShareFragment.createClickMyUrl().toString());
        mShareFragment.onActivityResult(5, Activity.RESULT_OK, null);
    }

    @SuppressLint("SwitchIntDef")
    public void send() {
        String strToSend = "";

        if (!TextUtils.isEmpty(mShareFragment.getSendValue()))
            strToSend = mShareFragment.getSendValue().trim();

        if (TextUtils.isEmpty(strToSend)) {
            ViewUtility.showSnackBar(mShareFragment.getActivity(), mShareView.getSnackbar(), InigoContext.getString(R.string.notification_please_enter_something));
            return;
        }

        // 0 = email address, 1 = phone number
        switch (mShareView.getTextType(strToSend)) {
            case 0:
                EventBus.getDefault().post(new FragmentEvent(1, 1, new SendMail("Email")));
                sendToEmail(strToSend);
                break;

            case 1:
                EventBus.getDefault().post(new FragmentEvent(1, 4, new SendSms("Phone")));
                sendToMobile(strToSend);
                break;

            default:
                return;
        }
    }


    /*
     * Create an intent to send to email
     */
    private void sendToEmail(@NonNull String address) {
        // The mailto URI puts the address in the recipient field, and the fragment's subject and
        // text travel as extras. The chooser result returns with request code 1.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mShareFragment.getExtraSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, mShareFragment.getExtraText());
        try {
            mShareFragment.startActivityForResult(Intent.createChooser(emailIntent, InigoContext.getString(R.string.dialog_send_email_title)), 1);
        } catch (ActivityNotFoundException anfe) {
            ViewUtility.showSnackBar(mShareFragment.getActivity(), InigoContext.getString(R.string.error_email_client));
        }
    }

    /*
     * Create an intent to send to "Message" in android
     */
    private void sendToMobile(@NonNull String phoneNumber) {
        // Any exception raised while building or starting the SMS intent becomes a "send failed"
        // snackbar instead of propagating to the caller.
        try {
            sendSMS(phoneNumber, mShareFragment.getExtraText());
        } catch (Exception e) {
            ViewUtility.showSnackBar(mShareFragment.getActivity(), InigoContext.getString(R.string.sms_send_failed));
            e.printStackTrace();
        }
    }

    private void sendSMS(@NonNull String phoneNumber, @NonNull String message) {
        if (mShareFragment == null || mShareFragment.getActivity() == null) {
            return;
        }
        // The "sms:" URI carries the number, and the "sms_body" extra fills in the message text in
        // the messaging app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
        intent.putExtra("sms_body", message);
        // Request code 4.
        mShareFragment.startActivityForResult(intent, 4);
    }


    /*
     * Counts down pending intents; once none are left, reports the result
     * and unregisters the sent receiver
     */
    private void checkAndClose() {
        // The test uses "at or below zero", not "equal to zero", so a call after the count has
        // already reached zero still closes. Completion is reported with request code 4, the same
        // code the SMS path uses.
        mPendingIntents--;
        if (mPendingIntents <= 0 && mSentReceiver != null) {
            try {
                // A NullPointerException is ignored here, for example when the fragment has no
                // activity any more, so the unregister below still runs.
                ViewUtility.showSnackBar(mShareFragment.getActivity(), InigoContext.getString(R.string.sent));
            } catch (NullPointerException e) {}
            try {
                InigoContext.getApplicationContext().unregisterReceiver(mSentReceiver);
                mShareFragment.getActivity().setResult(Activity.RESULT_OK);
                mShareFragment.onActivityResult(4, Activity.RESULT_OK, null);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /*
     * Unregister the sent receiver while intents are still pending.
     */
    public void onCleanUp() {
        // This complements checkAndClose: that method unregisters once the count is zero or below,
        // and this one unregisters only while intents are still pending above zero.
        if (mPendingIntents > 0 && mSentReceiver != null) {
            try {
                InigoContext.getApplicationContext().unregisterReceiver(mSentReceiver);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
