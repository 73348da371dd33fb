// Stand-in for Firebase's app holder, not the library: written from the app's calls.
package com.google.firebase;

import android.content.Context;

/**
 * The application context the Firebase stand-ins share; set when one of them gets a context
 * (FirebaseAnalytics.getInstance or the messaging service). A new application replaces the old.
 */
public class FirebaseApp {

    private static FirebaseApp sInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) sInstance = new FirebaseApp(application);
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null) throw new IllegalStateException("FirebaseApp is not initialized");
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
