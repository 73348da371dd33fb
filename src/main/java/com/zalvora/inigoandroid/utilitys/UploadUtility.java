/*
 * Shows a yes/no dialog with the update message. Yes opens the store page for the package named by
 * R.string.gms_package, first through the market URL and, if no app handles that, through the web
 * URL. No finishes this activity and those below it that share its affinity.
 */
package com.zalvora.inigoandroid.utilitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.zalvora.inigoandroid.R;

public class UploadUtility {
    public static void showGoogleStore(@NonNull final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.google_update_message))
                .setPositiveButton(R.string.msg_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = activity.getString(R.string.gms_package);
                        try {
                            // The link is the market URL string with the package name appended.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.market_url) + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.google_play_url) + appPackageName)));
                        }
                    }
                })
                .setNegativeButton(R.string.msg_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // finishAffinity closes this activity and those beneath it in the task
                            // with the same affinity; an IllegalStateException from it is
                            // swallowed.
                            ActivityCompat.finishAffinity(activity);
                        } catch (IllegalStateException e) {
                            //-- ignore
                        }
                    }
                })
                .show();
    }
}
