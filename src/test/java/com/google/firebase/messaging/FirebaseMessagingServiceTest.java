package com.google.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {

    public static class Recorder extends FirebaseMessagingService {
        RemoteMessage message;
        String token;

        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            message = remoteMessage;
        }

        @Override
        public void onNewToken(String token) {
            this.token = token;
        }
    }

    @Test
    public void tokenIsMadeOnceAndHandedToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAnalytics.getInstance(app);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, FirebaseInstanceId.getInstance().getToken());

        Intent event = shadowOf(app).getNextStartedService();
        assertEquals(token, event.getStringExtra(FirebaseInstanceId.EXTRA_NEW_TOKEN));
        assertNull(shadowOf(app).getNextStartedService());
        Recorder service = Robolectric.buildService(Recorder.class, event).create().startCommand(0, 1).get();
        assertEquals(token, service.token);
    }

    @Test
    public void pushIntentArrivesAsRemoteMessage() {
        Intent push = new Intent(FirebaseInstanceId.ACTION_MESSAGING_EVENT)
                .putExtra(RemoteMessage.KEY_FROM, "sender")
                .putExtra("notificationType", "OpenNewContact")
                .putExtra("contactID", "c1");
        Recorder service = Robolectric.buildService(Recorder.class, push).create().startCommand(0, 1).get();
        assertEquals("sender", service.message.getFrom());
        assertEquals(2, service.message.getData().size());
        assertEquals("c1", service.message.getData().get("contactID"));
        assertNull(service.message.getNotification());
    }
}
