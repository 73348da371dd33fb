/*
 * Runs the app under Robolectric against a test server that AppHost starts once per class,
 * covering work that starts outside the screens. The tests cover push messages, token refresh, the
 * after-call notice from the phone-state listener, text shared into the start activity, analytics,
 * error reports by mail and the routing of notification types. Each test signs in with its own
 * account name, and server-side checks read that account back by name. The helpers at the end let
 * the app and the server run in bounded rounds: signIn and await call host.settle at most ten
 * times. push() fires a data message through the messaging service and returns notice 1002, or
 * null when nothing was posted.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.StartActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.InigoNotificationScena;
import com.zalvora.inigoandroid.fcm.NewFirebaseMessagingService;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.models.notification.BaseInigoNotificationModel;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.services.CallService;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /** A data message becomes notice 1002; its tap goes through the launcher path to the contact. */
    @Test
    public void pushNoticeOpensTheContact() throws Exception {
        signIn("push.notice@example.org");
        // The contact is created on the server first, and the id the API returns is what the push
        // carries. The preview opened from the notice must therefore show this contact's name.
        String id = new JsonParser().parse(AppHost.api("POST", "contacts/add", "{\"publicProfile\":{\"personDisplayName\":\"Ada Lovelace\"}}")).getAsJsonObject().get("id").getAsString();
        Notification n = push("OpenNewContact", "contactID", id);
        // The title comes from the messageTitle extra that push() always sets.
        assertEquals("New contact", n.extras.getString(Notification.EXTRA_TITLE));

        // Launches the intent saved in the notice's PendingIntent directly, the same as a tap on
        // the notice.
        AppCompatActivity main = (AppCompatActivity) host.launch(shadowOf(n.contentIntent).getSavedIntent());
        // The fragment shows up only after the app has loaded the contact, so await retries until
        // the tag lookup stops returning null.
        Fragment preview = await(() -> main.getSupportFragmentManager().findFragmentByTag(PreviewContactFragment.TAG));
        assertEquals("Ada Lovelace", ((TextView) preview.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    /** A new push token reaches MainActivity and is registered with the server under the sign-in token. */
    @Test
    public void refreshedTokenIsRegistered() throws Exception {
        signIn("push.token@example.org");
        // A MESSAGING_EVENT intent with a new_token extra stands for a token refresh rather than a
        // data message.
        Intent refresh = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("new_token", "fresh-push-token");
        Robolectric.buildService(NewFirebaseMessagingService.class, refresh).create().startCommand(0, 1);
        String pushToken = "\"PushNotificationsIdentifier\":\"fresh-push-token\"";
        // Polls the server's device list for the exact JSON field. If it never appears within the
        // rounds, await returns null and assertNotNull fails.
        assertNotNull(await(() -> AppHost.server.devices("push.token@example.org").toString().contains(pushToken) ? pushToken : null));
    }

    /** Off hook, CallService offers to share; the tap opens the share screen with the number; idle removes the notice. */
    @Test
    public void afterCallNoticeOpensShareWithTheNumber() throws Exception {
        signIn("after.call@example.org");
        // Creating and starting the service registers its listener with the TelephonyManager,
        // which is what shadowOf(tm).getListener() returns below.
        Robolectric.buildService(CallService.class).create().startCommand(0, 1);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Two idle reports before the call: neither one's delayed removal may take the call's notice.
        shadowOf(tm).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(tm).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        // The ringing state carries the caller's number before the call is answered, as an
        // incoming call would.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        // An answered call reports off hook with the caller's number, which is when the service reads it.
        shadowOf(tm).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "+15550100");
        // Moves the main looper clock on by 15 seconds, so every delayed task from the two idle
        // reports has run before the notice is read. If either one had removed the notice, the
        // next lookup would give null.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Notification n = shadowOf(notifications()).getNotification(R.id.notification_id);
        assertNotNull(n);

        // Opens the saved intent of the notice, the same way as the push test.
        AppCompatActivity main = (AppCompatActivity) host.launch(shadowOf(n.contentIntent).getSavedIntent());
        // ShareFragment is found by type instead of by tag, so every fragment of the manager is
        // scanned.
        Fragment share = await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShareFragment) return f;
            return null;
        });
        assertEquals("+15550100", ((EditText) share.getView().findViewById(R.id.et_share_phone)).getText().toString());
        // Back leaves the share screen for good: the cards tab, shown again, does not open it again.
        main.onBackPressed();
        ViewPager tabs = main.findViewById(R.id.pager_fragment);
        // Moves to the third tab and back to the first without animation, settling after each
        // move, so the first tab's page is shown again.
        tabs.setCurrentItem(2, false);
        host.settle();
        tabs.setCurrentItem(0, false);
        host.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof ShareFragment);

        // Going idle after the call is what removes the notice. The 15-second advance lets any
        // delayed removal run before the check.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNull(shadowOf(notifications()).getNotification(R.id.notification_id));
    }

    /** Text shared into the app becomes an element of the default card on the server. */
    @Test
    public void sharedTextBecomesAnElement() throws Exception {
        signIn("shared.text@example.org");
        // An explicit ACTION_SEND to StartActivity with text/plain, a subject and the link as
        // text, in the shape a share sheet delivers.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), StartActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Talk").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/abc123");
        host.launch(send);
        // The probe returns null while the first card's last element is still of type Email, which
        // this freshly signed-in account is expected to end with. The probe therefore succeeds
        // only once a new element has been appended.
        JsonObject last = await(() -> {
            JsonArray elements = AppHost.server.account("shared.text@example.org").getAsJsonArray("publicProfiles")
                    .get(0).getAsJsonObject().getAsJsonArray("elements");
            JsonObject e = elements.get(elements.size() - 1).getAsJsonObject();
            return e.get("type").getAsString().equals("Email") ? null : e;
        });
        // A youtu.be link is expected to be stored as a YouTubeURL element.
        assertEquals("YouTubeURL", last.get("type").getAsString());
        assertEquals("https://youtu.be/abc123", last.get("value").getAsString());
        // The screen made again from the same intent (a rotation) adds nothing more.
        int count = AppHost.server.account("shared.text@example.org").getAsJsonArray("publicProfiles")
                .get(0).getAsJsonObject().getAsJsonArray("elements").size();
        // Recreating each started MainActivity builds the screen again from the same intent. The
        // element count taken just before must not change.
        for (ActivityController<? extends Activity> c : host.started) if (c.get() instanceof MainActivity) c.recreate();
        host.settle();
        assertEquals(count, AppHost.server.account("shared.text@example.org").getAsJsonArray("publicProfiles")
                .get(0).getAsJsonObject().getAsJsonArray("elements").size());
    }

    /** The account kind is set as user property, and a drawer action logs its event. */
    @Test
    public void analyticsEventsAreLogged() throws Exception {
        Activity main = signIn("analytics.user@example.org");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        // The user property is read under the name held in R.string.analyticsCodeName, and a new
        // account is expected to be FreeAccount.
        assertEquals("FreeAccount", analytics.getUserProperty(main.getString(R.string.analyticsCodeName)));
        main.findViewById(R.id.ll_rate_us).performClick();
        // The logged event is matched as its name followed by its parameter bundle, including
        // origin=MainActivity.
        assertTrue(analytics.getRecentEvents().contains("view_item {item_name=Rate Us, origin=MainActivity}"));
    }

    /** A server error becomes the error dialog, whose OK mails the error with the failed action. */
    @Test
    public void serverErrorIsReportedByMail() throws Exception {
        Activity main = signIn("error.report@example.org");
        // Only the next call to this endpoint fails. The team menu item is what makes that call.
        AppHost.server.failNextCall("account/team-stats", "storage down");
        main.findViewById(R.id.ll_menu_team).performClick();
        // The error dialog is added under MainActivity's simple class name as its tag.
        Fragment dialog = await(() -> ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag(MainActivity.class.getSimpleName()));
        dialog.getView().findViewById(R.id.tv_yes).performClick();
        // Pops the intent that the OK click started, which must be a SENDTO mail intent.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI, the scheme-specific part is the recipient address.
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The report begins with the failed action's name and the exception's toString. Passing
        // the report as the message shows its full text if the check fails.
        assertTrue(report, report.startsWith("Action: GET_ACCOUNT_TEAM_STATS_ERROR\nServer Response: java.lang.RuntimeException: storage down\n"));
    }

    /** The notice type switch: only the four types post, honouring the switch and the one-time rate request. */
    @Test
    public void noticeTypeSwitch() throws Exception {
        // Clearing the rated flag lets one RateRequest post below. Promo is not one of the four
        // types, so it posts nothing.
        InigoSettings.getInstance().setIsUserRateApp(false);
        assertNull(push("Promo", "url", "https://example.org"));
        // With the switch off, even a known type such as OpenContactDetails posts nothing.
        InigoSettings.getInstance().setNotificationEnable(false);
        assertNull(push("OpenContactDetails", "contactID", "7"));
        InigoSettings.getInstance().setNotificationEnable(true);

        // contactExchangeID "42" becomes the int argument 42, while "abc" is not a number and
        // leaves the argument out.
        FragmentScenaModel[] history = scena(push("OpenHistoryDetails", "contactExchangeID", "42"));
        assertEquals(42, history[0].getFragment().getArguments().getInt("NOTIFICATION_HISTORY_ID_SCROLL"));
        history = scena(push("OpenHistoryDetails", "contactExchangeID", "abc"));
        assertFalse(history[0].getFragment().getArguments().containsKey("NOTIFICATION_HISTORY_ID_SCROLL"));

        Notification rate = push("RateRequest", "url", "https://example.org/rate");
        // The first getScena call on the rate notice gives two fragments and the second gives
        // none, so the rate request is used up after one read. A further RateRequest push then
        // posts nothing.
        assertEquals(2, scena(rate).length);
        assertEquals(0, scena(rate).length);
        assertNull(push("RateRequest", "url", "https://example.org/rate"));
    }

    /** Signs in and follows the start until MainActivity shows. */
    private Activity signIn(String email) throws Exception {
        // host.signIn returns the screen on top, and up to ten settle rounds follow the start. If
        // MainActivity still isn't on top, whatever is there is returned and the caller's later
        // checks fail.
        Activity top = host.signIn(email);
        for (int i = 0; i < 10 && !(top instanceof MainActivity); i++) top = host.settle();
        return top;
    }

    /** Lets the app run until the probe finds what it looks for. */
    private <T> T await(Callable<T> probe) throws Exception {
        // The probe runs once before any settling, so something already present is returned at
        // once. After ten failed rounds the result is null.
        T found = probe.call();
        for (int i = 0; i < 10 && found == null; i++) {
            host.settle();
            found = probe.call();
        }
        return found;
    }

    private static Notification push(String type, String key, String value) {
        // Cancelling every notice first means notice 1002 below can only be one that this push
        // posted, and null shows the message posted nothing.
        notifications().cancelAll();
        // Every message carries the same sender, title and content. Only the type and its one
        // key–value payload change between calls.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server")
                .putExtra("notificationType", type).putExtra("messageTitle", "New contact")
                .putExtra("messageContent", "Open the app").putExtra(key, value);
        // startCommand hands the intent to the service, which handles it as an incoming message.
        Robolectric.buildService(NewFirebaseMessagingService.class, push).create().startCommand(0, 1);
        return shadowOf(notifications()).getNotification(1002);
    }

    private static FragmentScenaModel[] scena(Notification n) {
        // The notice's saved intent carries the notification model as the NOTIFICATION_OBJECT
        // parcelable. getScena turns that model into the fragments to show.
        Bundle extras = shadowOf(n.contentIntent).getSavedIntent().getExtras();
        return InigoNotificationScena.getScena((BaseInigoNotificationModel) extras.getParcelable("NOTIFICATION_OBJECT"));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
