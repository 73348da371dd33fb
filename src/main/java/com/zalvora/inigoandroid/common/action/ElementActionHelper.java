/*
 * Starts an outside action for an Element from a Fragment. startElementAction gets a group number
 * from Phantom.findGroupId on the element's type and sends the element's value to a private
 * helper. The helper opens a dialog, an email, a web page, a video link, a map search or a Skype
 * call. actionFax and sendText are separate public entry points that treat the trimmed value as a
 * phone number. All methods are static and keep no state, and each needs a fragment attached to an
 * activity.
 */
package com.zalvora.inigoandroid.common.action;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.interfaces.ShowDialogCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ElementActionHelper {

    private static final String TAG = "ElementActionHelper";

    /**
     * Any exception from the chosen action, such as a failed cast or an intent no app can handle,
     * is caught below and dropped, so the caller gets no sign of the outcome.
     */
    public static void startElementAction(Element element, Fragment fragment) {

        try {
            // A detached fragment or a finishing activity cannot host an intent or a snackbar, so
            // nothing is done.
            if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
                return;

            // group ids as returned by Phantom.findGroupId
            switch (Phantom.findGroupId(element.getType())) {

                // Groups 1 and 2 fall through to the same dialog call, which needs the fragment to
                // implement ShowDialogCallBack, or the cast throws and is swallowed.
                case 1:

                case 2:

                    ((ShowDialogCallBack) fragment).showDialog();

                    break;

                case 3:

                    actionEmail(element, fragment);

                    break;

                case 4:

                    actionUrl(element, fragment);

                    break;

                case 5:

                    actionVideo(element, fragment);

                    break;

                case 6:

                    actionLocation(element, fragment);

                    break;

                case 7:

                    actionSkype(element, fragment);

                    break;

                // Groups 4 and 9 to 19 all open the value as a page; group 8 has no case and, like
                // any unlisted group, reaches the default and does nothing.
                case 9:

                    actionUrl(element, fragment);

                    break;

                case 10:

                    actionUrl(element, fragment);

                    break;

                case 11:

                    actionUrl(element, fragment);

                    break;

                case 12:

                    actionUrl(element, fragment);

                    break;

                case 13:

                    actionUrl(element, fragment);

                    break;

                case 14:

                    actionUrl(element, fragment);

                    break;

                case 15:

                    actionUrl(element, fragment);

                    break;

                case 16:

                    actionUrl(element, fragment);

                    break;

                case 17:

                    actionUrl(element, fragment);

                    break;

                case 18:

                    actionUrl(element, fragment);

                    break;

                case 19:

                    actionUrl(element, fragment);

                    break;

                default:
                    break;

            }
        } catch (Exception e) {
        }

    }

    private static void actionVideo(Element element, Fragment fragment) {

        String url = element.getValue().trim();

        if (url.contains(": http")) {

            url = url.substring(url.indexOf(": http") + 2, url.length());

        }

        if (!url.contains("http://") &&
                !url.contains("https://")) {

            ViewUtility.showSnackBar(fragment.getActivity(), InigoContext.getString(R.string.notification_enter_correct_url));

            return;
        }

        Intent urlIntent = new Intent(Intent.ACTION_VIEW);

        urlIntent.setData(Uri.parse(url));

        fragment.startActivity(urlIntent);

    }

    /**
     * URLEncoder turns free text into a query, e.g. "Main St 5" becomes geo:0,0?q=Main+St+5, so a
     * maps app searches for the text. The checked encoding exception is caught in
     * startElementAction.
     */
    private static void actionLocation(Element element, Fragment fragment) throws UnsupportedEncodingException {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("geo:0,0?q=%s", URLEncoder.encode(element.getValue(), "UTF-8"))));

        fragment.startActivity(intent);

    }

    private static void actionSkype(Element element, Fragment fragment) {

        new SkypeHelper().skypeCall(element, fragment.getContext());

    }

    private static void actionUrl(Element element, Fragment fragment) {

        Utils.showPageUrl(element.getValue(), fragment.getContext());

    }

    /**
     * ACTION_CALL needs CALL_PHONE. Without it, on Lollipop and later, this asks the host
     * PermissionActivity, passing the fragment as the PermissionListener, so both casts must hold;
     * the call itself is not placed after asking. Below Lollipop without the permission nothing
     * happens.
     */
    public static void actionFax(Element element, Fragment fragment) {

        String phoneNr = "tel:" + element.getValue().trim();

        Intent callIntent = new Intent(Intent.ACTION_CALL);

        callIntent.setData(Uri.parse(phoneNr));

        if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ((PermissionActivity) fragment.getActivity()).requestPermission((PermissionListener) fragment, Manifest.permission.CALL_PHONE);

            }

        } else {

            fragment.startActivity(callIntent);

        }

    }

    private static void actionEmail(Element element, Fragment fragment) {

        // The address is trimmed, unlike the untrimmed value actionUrl passes on.
        Utils.sendEmail(element.getValue().trim(), InigoContext.getString(R.string.default_email_subject), fragment.getContext());

    }

    /**
     * Returns true once the SMS intent is started and false if any step throws, after printing the
     * stack trace.
     */
    public static boolean sendText(Element element, Fragment fragment) {

        String phoneNumber = element.getValue().trim();

        try {

            Intent sendIntent;

            // From KitKat the number goes into an encoded smsto: URI, pinned to the default SMS
            // app when one is set; older versions use the mms-sms MIME type with the number in the
            // "address" extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(fragment.getContext());

                sendIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + Uri.encode(phoneNumber)));

                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }

            } else {
                sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", phoneNumber);
            }

            fragment.getContext().startActivity(sendIntent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }
}
