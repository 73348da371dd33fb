/*
 * Builds a skype: call URI from the element's value, trimmed of surrounding spaces, and sends it
 * only to the Skype app.
 */
package com.zalvora.inigoandroid.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;

/**
 * Starts a Skype call to the element's Skype name. Without Skype installed, the store page of
 * Skype opens instead.
 */
public class SkypeHelper {

    private static final String SKYPE_PACKAGE = "com.skype.raider";

    public void skypeCall(Element element, Context context) {
        Intent skypeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + element.getValue().trim() + "?call"));
        // Tying the intent to the Skype package makes startActivity throw
        // ActivityNotFoundException when Skype is absent, which triggers the store fallback.
        skypeIntent.setPackage(SKYPE_PACKAGE);
        // NEW_TASK lets a non-activity context start these intents.
        skypeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(skypeIntent);
        } catch (ActivityNotFoundException e) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SKYPE_PACKAGE));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        }
    }
}
