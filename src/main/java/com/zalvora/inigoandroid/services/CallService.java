/*
 * Watches the phone's call state and posts a share notification when a call goes off-hook.
 * onCreate registers a PhoneStateListener with the TelephonyManager. Off-hook cancels any pending
 * removal and posts a notification that opens SplashActivity with a ShareNotification carrying the
 * number. Idle schedules the notification's removal 15 seconds later. Posting and every cancel use
 * R.id.notification_id, so each new notification replaces the previous one. onDestroy unregisters
 * the listener and cancels the notification, and the static flag behind isActive is set by
 * onStartCommand and cleared by onDestroy.
 */
package com.zalvora.inigoandroid.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.SplashActivity;
import com.zalvora.inigoandroid.models.notification.ShareNotification;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallService extends Service {

    private static final String TAG = "CallService";
    /**
     * Delay in milliseconds (15000 = 15 s) between a call returning to idle and its notification
     * being cancelled.
     */
    private static final long REMOVE_NOTIFICATION_DELAY = 15000;
    /**
     * Sender name given to every ShareNotification built here.
     */
    private static final String PHONE_USER = "Phone user";
    private static final boolean DEBUG_MODE = false;

    //binder for service
    public class LocalBinder extends Binder {
        public CallService getService() {
            return CallService.this;
        }
    }

    private final IBinder serviceBinder = new LocalBinder();
    /**
     * Static, so isActive can be checked without binding; it is shared by every instance in the
     * process.
     */
    private static AtomicBoolean serviceActive = new AtomicBoolean(false);
    private Handler mHandler;
    /**
     * Kept as fields so onDestroy can unregister the same listener object with LISTEN_NONE.
     */
    TelephonyManager telephonyManager;
    MyPhoneStateListener phoneStateListener;
    private NotificationManager notificationManager;

    public static boolean isActive() {
        return serviceActive.get();
    }

    public CallService() {
    }

    @Override
    public void onStart(Intent intent, int startid) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.serviceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when a client binds again.
        return this.serviceBinder.isBinderAlive();
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        phoneStateListener = new MyPhoneStateListener();
        // The listener is created before registration, because listen() needs the instance that
        // onDestroy later passes back.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //TelephonyManager.CALL_STATE_RINGING & TelephonyManager.CALL_STATE_OFFHOOK
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // Стабильное состояние (прием и обрыв вызова)

                    // A handler is created if none is held, and reused for later idle events. It is
                    // bound to the looper of the thread that delivers the callback, and the cancel
                    // runs there after the delay.
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            notificationManager.cancel(R.id.notification_id);
                        }
                    }, REMOVE_NOTIFICATION_DELAY);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // Между начальным и конечным состояниями (звонок (исходящий, ответ на входящий, удержание) уже идет)

                    // Drops any removal still pending from an earlier idle event, so it cannot
                    // cancel the notification posted below; the handler is cleared so the next
                    // idle event creates a fresh one.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                    }
                    // Cancelling first makes the new notification a fresh post under the same id
                    // rather than an update of the old one.
                    notificationManager.cancel(R.id.notification_id);
                    showNotification(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // Входящий вызов
                    break;
                default:
                    break;
            }
        }
    }

    private void showNotification(String phoneNumber) {

        Intent notificationResultIntent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, activities above it are closed and it receives
        // the intent.
        notificationResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ShareNotification shareNotification = new ShareNotification(PHONE_USER, phoneNumber, "ShareRequest");
        notificationResultIntent.putExtra("NOTIFICATION_OBJECT", shareNotification);

        // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so the
        // extras always carry the latest number.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, R.id.notification_id, notificationResultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.notification_image)
                .setContentTitle(getString(R.string.share_notification_title))
                .setContentText(getString(R.string.share_notification_description))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(notificationPendingIntent);
        notificationManager.notify(R.id.notification_id, mBuilder.build());
    }

    @Override
    public void onDestroy() {
        notificationManager.cancel(R.id.notification_id);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        serviceActive.set(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceActive.set(true);
        // START_STICKY lets the system recreate the service after it is killed; the flag is set
        // again on that restart.
        return START_STICKY;
    }
}
