// Stand-in for Firebase Analytics, not the library: written from the app's calls. Nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Records analytics events and user properties locally: each goes to the log, the last
 * MAX_EVENTS events are kept as "name {key=value, ...}" and the properties by name.
 */
public final class FirebaseAnalytics {

    public static final class Event {
        public static final String PRESENT_OFFER = "present_offer";
        public static final String VIEW_ITEM = "view_item";
    }

    public static final class Param {
        public static final String ORIGIN = "origin";
        public static final String ITEM_NAME = "item_name";
    }

    private static final String TAG = "FirebaseAnalytics";
    private static final int MAX_EVENTS = 50;
    private static FirebaseAnalytics sInstance;

    private final FirebaseApp mApp;
    private final List<String> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();

    private FirebaseAnalytics(FirebaseApp app) {
        mApp = app;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        FirebaseApp app = FirebaseApp.initializeApp(context);
        if (sInstance == null || sInstance.mApp != app) sInstance = new FirebaseAnalytics(app);
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (event.charAt(event.length() - 1) != '{') event.append(", ");
                event.append(key).append('=').append(params.get(key));
            }
        }
        event.append('}');
        Log.i(TAG, "event " + event);
        if (mEvents.size() == MAX_EVENTS) mEvents.remove(0);
        mEvents.add(event.toString());
    }

    public synchronized void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
        mUserProperties.put(name, value);
    }

    /** The events logged last, oldest first. */
    public synchronized List<String> getRecentEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized String getUserProperty(String name) {
        return mUserProperties.get(name);
    }
}
