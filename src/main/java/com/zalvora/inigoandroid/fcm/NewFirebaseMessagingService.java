/*
 * Handles Firebase Cloud Messaging callbacks: new tokens are posted on the EventBus, and data
 * messages are turned into system notifications. When notifications are enabled in InigoSettings,
 * the notificationType field of the data payload picks a notification model. sendNotification then
 * shows that model as a high-importance notification whose tap opens SplashActivity with the model
 * attached as an extra. A notification-only payload is logged but not shown. Every notification
 * uses the same ID, so a new one replaces the one already showing.
 */
package com.zalvora.inigoandroid.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.SplashActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.models.notification.BaseInigoNotificationModel;
import com.zalvora.inigoandroid.models.notification.ContactHistoryNotification;
import com.zalvora.inigoandroid.models.notification.ContactNotification;
import com.zalvora.inigoandroid.models.notification.RateNotification;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Intent extra key under which the notification model reaches SplashActivity.
     */
    public static final String NOTIFICATION_OBJECT = "NOTIFICATION_OBJECT";
    public static final String SHARE_NOTIFICATION_OBJECT = "SHARE_NOTIFICATION_OBJECT";
    /**
     * One fixed ID for all notifications, so each notify call replaces the previous notification
     * instead of adding another.
     */
    private int NOTIFY_ID = 1002; // ID of notification
    private static final String TAG = "MyFirebaseMsgService";
    private String NOTIFICATION_CHANNEL = "com.upline.networks_channel";
    private String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    /**
     * Fetched on first use in sendNotification and reused afterwards.
     */
    private NotificationManager notifManager;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    /**
     * Posts the new FCM token on the event bus.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Posted as a plain String, so EventBus delivers it to subscribers that take a String
        // event.
        EventBus.getDefault().post(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Log.d(TAG, "fcm From: " + from);

        // With notifications disabled, the message is only logged and then dropped.
        if (InigoSettings.getInstance().isNotificationEnable()) {
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "fcm Message data payload: " + remoteMessage.getData());
                // The data map is wrapped in a JSONObject so the notification models can read it;
                // a missing or empty notificationType means nothing is shown.
                String type = FileUtility.optJsonString(new JSONObject(remoteMessage.getData()), "notificationType");
                if (!InigoTextUtils.isEmpty(type))
                    switch (type) {
                        case "OpenNewContact":
                            sendNotification(new ContactNotification(new JSONObject(remoteMessage.getData())));
                            break;
                        case "OpenHistoryDetails":
                            sendNotification(new ContactHistoryNotification(new JSONObject(remoteMessage.getData())));
                            break;
                        // Uses the same model as OpenNewContact.
                        case "OpenContactDetails":
                            sendNotification(new ContactNotification(new JSONObject(remoteMessage.getData())));
                            break;
                        case "RateRequest":
                            // A rating request is shown only until the user has rated the app.
                            if (!InigoSettings.getInstance().getIsUserRateApp()) {
                                sendNotification(new RateNotification(new JSONObject(remoteMessage.getData())));
                            }
                            break;
                    }
            }
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                // The notification payload is logged but never displayed by this method.
                Log.d(TAG, "fcm Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        }
    }

    /**
     * Builds the tap intent, ensures the channel exists on Oreo and newer, styles the title and
     * description as big text, and posts the result under NOTIFY_ID.
     */
    private void sendNotification(BaseInigoNotificationModel baseModel) {
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are cleared rather
        // than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_OBJECT, baseModel);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the newest model is the one delivered on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Alternating off and on durations in milliseconds: wait 100, vibrate 200, pause 300, and
        // so on.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //set vibration pattern
        long[] vibratePattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};

        //set notification manager
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        //notification channel if android version is Android Oreo or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing ID only updates its name and description;
            // importance and vibration stay as first set. The description is taken from the
            // current title each time.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(baseModel.getNotificationTitle());
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(vibratePattern);
            notifManager.createNotificationChannel(mChannel);
        }

        //get notification title and description
        String title = baseModel.getNotificationTitle();
        // The title is used for the ticker, the collapsed title and the expanded title, and the
        // message appears only in the expanded big-text view.
        String description = baseModel.getNotificationMessage();

        //add description to big notification style
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(description);

        //create notification
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setStyle(bigTextStyle)
                        .setContentText(getString(R.string.more_notification_info))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setVibrate(vibratePattern);

        // A small icon is required for the notification to be posted, so it must be set before
        // build.
        setNotificationIconByDomain(notificationBuilder);

        //notify manager
        Notification notification;
        // A SecurityException from build or notify is caught and ignored, in which case no
        // notification is shown.
        try {
            notification = notificationBuilder.build();
            notifManager.notify(NOTIFY_ID, notification);
        } catch (SecurityException e) {
        }
    }

    /**
     * Sets the same small icon for every notification.
     */
    private void setNotificationIconByDomain(NotificationCompat.Builder notificationBuilder) {
        notificationBuilder.setSmallIcon(R.mipmap.notification_image);
    }
}
