package com.linkedin.platform;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the LinkedIn sign-in SDK, not the library; written from the app's calls.
 * No LinkedIn service is reachable from this build, so every sign-in reports that it is not
 * available and no account is made up.
 */
public class LISessionManager {

    public interface AuthListener {
        void onAuthSuccess(JSONObject profile);

        void onAuthError(String error);
    }

    public static void signIn(Activity activity, String scope, AuthListener listener) {
        listener.onAuthError("LinkedIn sign-in is not available");
    }
}
