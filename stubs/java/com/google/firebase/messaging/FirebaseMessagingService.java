// Stand-in for Firebase Cloud Messaging's service, not the library: written from the app's calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Hands what the push host sends to the subclass: an intent with a new token goes to onNewToken,
 * any other intent's extras to onMessageReceived as a RemoteMessage. Subclasses override both.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            String token = intent.getStringExtra(FirebaseInstanceId.EXTRA_NEW_TOKEN);
            if (token != null) {
                onNewToken(token);
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each message; nothing is done unless a subclass does it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the install gets a new token; nothing is done unless a subclass does it. */
    public void onNewToken(String token) {
    }
}
