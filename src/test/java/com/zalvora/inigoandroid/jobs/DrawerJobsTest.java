/*
 * Robolectric tests that sign a fresh account in against a local test server, drive the main
 * screen's navigation drawer by clicking its views, and then check up to three places: the account
 * as the server holds it, the values kept in InigoSettings, and the rows of the content provider.
 * The JUnit rule host supplies sign-in, the list of started activities, the top activity and a
 * settle step, and helpers hand settle's returned activity back to the test. This lets a click
 * that replaces MainActivity pass the new instance on. The server starts once for the class, and
 * external storage is set to mounted before each test. Private helpers at the end find drawer
 * views, dialogs, the shown fragment, web loads and card columns.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.OnBoardActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.edit.BackGroundFragment;
import com.zalvora.inigoandroid.fragments.unspecified.AdTeamFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;
import com.zalvora.inigoandroid.fragments.unspecified.TeamStatusFragment;
import com.zalvora.inigoandroid.fragments.unspecified.TwitterLookupFragment;
import com.zalvora.inigoandroid.fragments.unspecified.WebViewFragment;
import com.zalvora.inigoandroid.services.CallService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The drawer's jobs, sync and the web pages, each from a signed-in start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerJobsTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test; helpers read host.top()
     * each time rather than keeping an activity, since sync and some confirm answers replace
     * MainActivity.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Static and run once before any test, so every test and every AppHost.server.account lookup
     * shares one server.
     */
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void storageMounted() {
        // As on current devices (emulated storage). Unmounted, the start takes any file in the
        // app's cache dir (Glide's cache, a crop) for the old storage of an earlier version.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A new account starts with the switch on; one click must turn the stored setting off, and the
     * switch must still show off after the newest activity goes through pause and resume.
     */
    @Test
    public void notificationsSwitchPersists() throws Exception {
        signIn("drawer.b1@example.org");
        Switch sw = (Switch) drawer(R.id.swc_notifications);
        assertTrue(sw.isChecked());
        click(R.id.swc_notifications);
        assertFalse(InigoSettings.getInstance().isNotificationEnable());
        host.started.get(host.started.size() - 1).pause().resume();
        assertFalse(sw.isChecked());
    }

    /**
     * The real CallService binder is handed to bindService so the switch can start it; an off-hook
     * call must then post the call notification, and the second click must stop the service.
     */
    @Test
    public void callSwitchStartsAndStopsCallService() throws Exception {
        signIn("drawer.b2@example.org");
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted up front so the click needs no permission answer, unlike the
        // denied test below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // What Android does on bindService: the running service hands out its binder.
        ServiceController<CallService> service = Robolectric.buildService(CallService.class).create();
        // The component name must match the CallService class the app binds to, or the shadow has
        // no binder to return for that bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class), service.get().onBind(null));

        click(R.id.swc_call_notifications);
        // callService drains the started-service queue, so this only sees starts since the
        // previous look.
        assertTrue(callService(true));
        assertTrue(InigoSettings.getInstance().isNotificationCallEnable());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Calls the last listener registered with the TelephonyManager shadow directly, standing
        // in for a real phone going off-hook.
        shadowOf(phone).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "+15550101");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the app's id resource, so it must be posted with
        // that id.
        assertNotNull(shadowOf(notices).getNotification(R.id.notification_id));
        click(R.id.swc_call_notifications);
        assertTrue(callService(false));
        service.destroy(); // what Android does on stopService
        // Checked only after the controller's destroy, so this does not tell whether the click or
        // the teardown removed the notification.
        assertNull(shadowOf(notices).getNotification(R.id.notification_id));
        assertFalse(InigoSettings.getInstance().isNotificationCallEnable());
        assertFalse(((Switch) drawer(R.id.swc_call_notifications)).isChecked());
    }

    /**
     * Only INTERNET is granted, so the click leaves the switch on while READ_PHONE_STATE is still
     * to be answered.
     */
    @Test
    public void deniedPhoneStateTurnsTheCallSwitchBackOff() throws Exception {
        MainActivity main = signIn("drawer.b2denied@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        click(R.id.swc_call_notifications);
        assertTrue(((Switch) drawer(R.id.swc_call_notifications)).isChecked());
        // -1 is PackageManager.PERMISSION_DENIED; the request code is passed as it stands, and the
        // asserts below show MainActivity treats this answer as a refusal.
        main.onRequestPermissionsResult(9, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        host.settle();
        assertFalse(((Switch) drawer(R.id.swc_call_notifications)).isChecked());
        assertFalse(InigoSettings.getInstance().isNotificationCallEnable());
        // No start of CallService may have been queued at all, not merely a start followed by a
        // stop.
        assertFalse(callService(true));
    }

    @Test
    public void avatarIsUploadedThenSetOnDrawerOrOnEveryCard() throws Exception {
        String email = "drawer.b4@example.org";
        MainActivity main = signIn(email);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        click(R.id.iv_drawer_avatar);
        // The avatar click replaces the container fragment with the picture picker, so shown()
        // returns it.
        BackGroundFragment avatars = (BackGroundFragment) shown();
        // FAB -> the gallery chooser; the gallery answers with a red picture, the crop screen confirms.
        avatars.getView().findViewById(R.id.fab_recycler_action).performClick();
        // The chooser is started for a result on main, and the test answers that request by hand
        // below.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A 60x60 solid red JPEG; shownColor checks red by thresholds because JPEG compression
        // shifts exact pixel values.
        File red = new File(main.getCacheDir(), "red.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(red)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // receiveResult delivers the picked file to the request that started the chooser, as
        // onActivityResult would.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        // settle returns the crop activity the app started for the received picture.
        Activity crop = host.settle();
        // The crop screen: [crop view, [cancel, confirm]].
        ((ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        // Copies the crop activity's finished result code and intent back into main, since the
        // test delivers results between activities itself.
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        host.settle();
        JsonObject account = AppHost.server.account(email);
        // Exactly one picture must reach the server, and the picker must then list exactly that
        // one.
        assertEquals(1, account.getAsJsonArray("profilePictures").size());
        String url = account.getAsJsonArray("profilePictures").get(0).getAsJsonObject().get("url").getAsString();
        RecyclerView list = avatars.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        // Pick it, "No": the drawer shows it, the cards keep theirs.
        tap(list, 0);
        // The confirm dialog may sit on the activity or inside the shown fragment; dialog()
        // searches both.
        click(dialog().getView().findViewById(R.id.tv_no));
        assertEquals(url, AppHost.server.account(email).get("pictureURL").getAsString());
        assertEquals(url, InigoSettings.getInstance().getBaseAccountDetail().getPictureURL());
        assertEquals(Color.RED, shownColor((ImageView) drawer(R.id.iv_drawer_avatar)));
        // An empty string here means every own card has a null or empty picture column, so the No
        // answer left the cards alone.
        assertEquals("", cardColumn(PublicProfileColumns.PICTURE));

        // Pick it again, "Yes": every card takes it after the re-sync.
        click(R.id.iv_drawer_avatar);
        // The picker is opened afresh from the drawer, so its RecyclerView is looked up again
        // instead of reusing list.
        tap((RecyclerView) shown().getView().findViewById(R.id.recycler_view), 0);
        Activity again = click(dialog().getView().findViewById(R.id.tv_yes));
        // The Yes answer ends in a re-sync that creates a new MainActivity; later helpers read
        // that new top activity.
        assertNotSame(main, again);
        // Every public profile on the server must carry the new URL, not just the default card.
        for (JsonElement card : AppHost.server.account(email).getAsJsonArray("publicProfiles")) {
            assertEquals(url, card.getAsJsonObject().get("pictureURL").getAsString());
        }
        assertEquals(url, cardColumn(PublicProfileColumns.PICTURE));
        assertEquals(Color.RED, shownColor((ImageView) drawer(R.id.iv_drawer_avatar)));
    }

    @Test
    public void nameIsCheckedThenSetOnDrawerOrOnEveryCard() throws Exception {
        String email = "drawer.b5@example.org";
        MainActivity main = signIn(email);
        click(R.id.tv_name);
        DialogFragment names = dialog();
        ((EditText) names.getView().findViewById(R.id.first_name)).setText("");
        // With an empty first name the dialog must stay added, show its tip text, and leave the
        // server's first name as it was.
        click(names.getView().findViewById(R.id.tv_yes));
        assertEquals(View.VISIBLE, names.getView().findViewById(R.id.textViewDialogChangeTextTip).getVisibility());
        assertTrue(names.isAdded());
        assertEquals("Drawer", AppHost.server.account(email).get("firstName").getAsString());

        ((EditText) names.getView().findViewById(R.id.first_name)).setText("Mary Ann");
        ((EditText) names.getView().findViewById(R.id.last_name)).setText("Lee");
        // A first name containing a space is accepted; the dialog that follows asks whether to
        // apply the name to every card.
        click(names.getView().findViewById(R.id.tv_yes));
        click(dialog().getView().findViewById(R.id.tv_no));
        assertEquals("Mary Ann Lee", ((TextView) drawer(R.id.tv_name)).getText().toString());
        assertEquals("Mary Ann", InigoSettings.getInstance().getBaseAccountDetail().getFirstName());
        assertEquals("Lee", AppHost.server.account(email).get("lastName").getAsString());
        // After No, the cards keep the display name the account started with.
        assertEquals("Drawer B5", cardColumn(PublicProfileColumns.NAME));

        click(R.id.tv_name);
        // Reopening the name dialog and confirming without edits resubmits the stored name; the
        // Yes to the follow-up re-syncs into a new MainActivity.
        click(dialog().getView().findViewById(R.id.tv_yes));
        Activity again = click(dialog().getView().findViewById(R.id.tv_yes));
        assertNotSame(main, again);
        assertEquals("Mary Ann Lee", cardColumn(PublicProfileColumns.NAME));
        assertEquals("Mary Ann Lee", ((TextView) drawer(R.id.tv_name)).getText().toString());
    }

    @Test
    public void teamStatsOpenTheTeamAdForANewAccount() throws Exception {
        // A new account has no team feature, so the team row opens the advert fragment and its
        // link loads a fixed page into that fragment's web view.
        signIn("drawer.b6@example.org");
        click(R.id.ll_menu_team);
        AdTeamFragment ad = (AdTeamFragment) shown();
        click(ad.getView().findViewById(R.id.tv_team_ad_link));
        assertEquals("https://vendor.example/app-features.html", loadedUrl());
    }

    @Test
    public void twitterHandleIsSaved() throws Exception {
        String email = "drawer.b7@example.org";
        signIn(email);
        click(R.id.ll_twitter_lookup);
        TwitterLookupFragment twitter = (TwitterLookupFragment) shown();
        View save = twitter.getView().findViewById(R.id.tv_action_card);
        // The save action starts disabled; typing a handle is what enables it.
        assertFalse(save.isEnabled());
        ((EditText) twitter.getView().findViewById(R.id.et_twitter_lookup_handle)).setText("@marylee");
        click(save);
        assertEquals("@marylee", AppHost.server.account(email).get("twitterLookupAccount").getAsString());
        assertEquals("@marylee", InigoSettings.getInstance().getBaseAccountDetail().getTwitterLookupAccount());
        // After saving, the handle is kept with its leading '@' on the server and in settings, and
        // the fragment is removed.
        assertFalse(twitter.isAdded());
    }

    @Test
    public void upgradeLoadsTheCheckoutAndTheAccountStaysFree() throws Exception {
        String email = "drawer.b8@example.org";
        signIn(email);
        click(R.id.tv_get_free_account_upgrade);
        PaidFragment paid = (PaidFragment) shown();
        assertEquals("https://company.example/app-features.html", loadedUrl());
        click(paid.getView().findViewById(R.id.year_paid));
        // Choosing the yearly plan loads the checkout path under the test server's base url and
        // hides the plan buttons.
        assertEquals(AppHost.server.url() + "checkout/annually", loadedUrl());
        assertEquals(View.GONE, paid.getView().findViewById(R.id.paidBtns).getVisibility());

        // A sync without paying must leave the server's feature list empty and the drawer showing
        // the free-account text.
        Activity again = sync();
        assertEquals(0, AppHost.server.account(email).getAsJsonArray("features").size());
        assertEquals(again.getString(R.string.free_account_upgrade),
                ((TextView) drawer(R.id.tv_get_free_account_upgrade)).getText().toString());
    }

    @Test
    public void helpAndRateOpenTheirPages() throws Exception {
        signIn("drawer.b9@example.org");
        // startedBy returns the intent rather than an activity, because the help page opens
        // outside the app.
        assertEquals("http://support.company.example", startedBy(R.id.ll_help_support).getDataString());
        // A new account has not rated (ratedOn empty): the row is hidden, its action stays the store page.
        assertEquals(View.GONE, drawer(R.id.ll_rate_us).getVisibility());
        // performClick runs the click listener even on a GONE view, which is why the hidden row's
        // intent can still be read.
        Intent rate = startedBy(R.id.ll_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalvora.inigoandroid", rate.getDataString());
    }

    @Test
    public void syncWipesAndDownloadsAgain() throws Exception {
        String email = "drawer.c2@example.org";
        MainActivity main = signIn(email);
        String cardId = InigoSettings.getInstance().getBaseAccountDetail().getDefaultPublicProfile().getId();
        // A feature granted only on the server must not show before sync, so the flag comes from
        // downloaded data.
        AppHost.server.grantFeature(email, 2, "Export history", 30);
        assertFalse(main.isExportHistoryPrem());
        MainActivity again = (MainActivity) sync();
        assertNotSame(main, again);
        // The activity started just before the new MainActivity must have received the default
        // card's id under DEFAULT_PROFILE_ID.
        assertEquals(cardId, host.started.get(host.started.size() - 2).getIntent().getStringExtra("DEFAULT_PROFILE_ID"));
        assertTrue(again.isExportHistoryPrem());
        assertEquals("Drawer C2", cardColumn(PublicProfileColumns.NAME));
    }

    @Test
    public void logoutLeadsToOnboardingWithNothingStored() throws Exception {
        signIn("drawer.b11@example.org");
        Activity top = click(R.id.ll_logout);
        assertTrue(top instanceof OnBoardActivity);
        // The token is cleared to an empty string, not null.
        assertEquals("", InigoSettings.getInstance().getToken());
        assertNull(InigoSettings.getInstance().getBaseAccountDetail());
        // Queries through the onboarding activity's resolver; a count of zero means the public
        // profile table was emptied.
        try (Cursor c = top.getContentResolver().query(InigoContentProvider.URI_PUBLIC_PROFILE, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void webPageLoadsAndHandsActivationLinksToTheApp() throws Exception {
        signIn("drawer.g3@example.org");
        Activity onboard = click(R.id.ll_logout);
        // Logging out first puts onboarding on top; its start button shows the web view fragment.
        click(onboard.findViewById(R.id.btn_get_start));
        WebView web = shown().getView().findViewById(R.id.web_view);
        assertTrue(shown() instanceof WebViewFragment);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://account.sample-app.example/New"));
        // true for the app's own scheme means the web view does not load it, and the link is
        // passed on as a started activity's data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zalvora://activation/abc"));
        assertEquals("zalvora://activation/abc", shadowOf(onboard).getNextStartedActivity().getDataString());
        // An ordinary https link is left for the web view to load.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/x"));
    }

    // ------------------------------------------------------------------------------ rules

    /** MainActivity.initPremFeature: which feature ids set which flags, and only while not expired. */
    @Test
    public void premiumFlagsFollowTheAccountFeatures() throws Exception {
        String email = "drawer.prem@example.org";
        MainActivity main = signIn(email);
        assertFalse(main.isPremAccount());
        // grantFeature takes an account, a feature id, a name and a number; the activity only sees
        // the change after the sync that follows.
        AppHost.server.grantFeature(email, 5, "Premium", 0);
        AppHost.server.grantFeature(email, 1, "Custom background", 10);
        main = (MainActivity) sync();
        assertTrue(main.isPremAccount());
        // With the features granted so far, only the general premium flag is set.
        assertFalse(main.isUrlPrem() || main.isExportHistoryPrem() || main.isIntroMessagePrem());
        AppHost.server.grantFeature(email, 4, "More scans", 10);
        main = (MainActivity) sync();
        assertTrue(main.isIntroMessagePrem() && main.isScanCardPrem());
        assertFalse(main.isUrlPrem() || main.isExportHistoryPrem() || main.isLogoChosePrem());
        // A team plan gives every flag, hides the upgrade offer and has team stats.
        AppHost.server.grantFeature(email, 6, "Team tier 1", 30);
        main = (MainActivity) sync();
        assertTrue(main.isUrlPrem() && main.isExportHistoryPrem() && main.isLogoChosePrem());
        assertEquals(main.getString(R.string.is_account_prem),
                ((TextView) drawer(R.id.tv_get_free_account_upgrade)).getText().toString());
        click(R.id.tv_get_free_account_upgrade);
        // Once the premium text shows, the upgrade row no longer opens the paid fragment.
        assertFalse(shown() instanceof PaidFragment);
        click(R.id.ll_menu_team);
        RecyclerView teams = shown().getView().findViewById(R.id.recycler_view);
        assertTrue(shown() instanceof TeamStatusFragment);
        // The account has exactly one team row.
        assertEquals(1, teams.getAdapter().getItemCount());
    }

    /** MainActivity.updateName: the server's "First^Last" answer, first name with a space, extra parts dropped. */
    @Test
    public void renameAnswerIsSplitAtTheCaret() throws Exception {
        MainActivity main = signIn("drawer.split@example.org");
        // The part after the second caret is dropped.
        main.updateName("Mary Ann^Lee^Jr", false);
        assertEquals("Mary Ann", InigoSettings.getInstance().getBaseAccountDetail().getFirstName());
        assertEquals("Lee", InigoSettings.getInstance().getBaseAccountDetail().getLastName());
        assertEquals("Mary Ann Lee", ((TextView) drawer(R.id.tv_name)).getText().toString());
        // An empty answer leaves the stored and shown name as they were.
        main.updateName("", false);
        assertEquals("Mary Ann Lee", ((TextView) drawer(R.id.tv_name)).getText().toString());
    }

    // ------------------------------------------------------------------------------ helpers

    private interface PublicProfileColumns {
        /**
         * Column names of the public profile table as the provider exposes them; cardColumn
         * queries by these strings.
         */
        String NAME = "ProfilePersonDisplayName";
        String PICTURE = "ProfilePictureURL";
    }

    /** Signs in and follows the start until MainActivity shows (the first start of a run is slow). */
    private MainActivity signIn(String email) throws Exception {
        Activity top = host.signIn(email);
        // Up to ten further settle steps; if MainActivity is still not on top, the cast below
        // throws and the test fails there.
        for (int i = 0; i < 10 && !(top instanceof MainActivity); i++) top = host.settle();
        return (MainActivity) top;
    }

    /** A view of the top activity's drawer (ids like tv_name recur in the cards). */
    private View drawer(int id) {
        // Throws NullPointerException if the top activity has no nav_view, so it only works while
        // a drawer activity is in front.
        return host.top().findViewById(R.id.nav_view).findViewById(id);
    }

    private Activity click(int drawerId) throws Exception {
        return click(drawer(drawerId));
    }

    private Activity click(View view) throws Exception {
        // performClick returns false when no click listener ran, so a view without one fails the
        // test here.
        assertTrue(view.performClick());
        return host.settle();
    }

    /** Whether CallService was started (or stopped) since the last look. */
    private static boolean callService(boolean started) {
        Application app = RuntimeEnvironment.getApplication();
        boolean found = false;
        // Each call drains the whole started or stopped queue, so a second call with the same
        // argument returns false unless something new happened in between; intents without a
        // component are skipped.
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(CallService.class.getName());
        }
        return found;
    }

    /** Clicks a drawer view and answers the outside activity it started. */
    private Intent startedBy(int id) throws Exception {
        // The top activity is taken before the click, because the started intent is recorded on
        // the activity that called startActivity.
        Activity top = host.top();
        assertTrue(drawer(id).performClick());
        Intent started = shadowOf(top).getNextStartedActivity();
        host.settle();
        return started;
    }

    /** The fragment on top of the app's container. */
    private Fragment shown() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private DialogFragment dialog() {
        // Dialogs on the activity come first and must already have a view; then child dialogs of
        // the shown fragment, where being added is enough. The first match in list order wins.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null) return (DialogFragment) f;
        }
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        }
        throw new AssertionError("no dialog");
    }

    private String loadedUrl() {
        return shadowOf((WebView) shown().getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The Cards tab's overflow item 0, then the new MainActivity. */
    private Activity sync() throws Exception {
        host.top().findViewById(R.id.menu_btn).performClick();
        ListView items = AppHost.findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The item is clicked with performItemClick, not a touch, so the popup's list must already
        // have laid out its first row.
        items.performItemClick(items.getChildAt(0), 0, 0);
        return host.settle();
    }

    /** A finger tap on a row, as the list's touch helper reads it. */
    private void tap(RecyclerView list, int position) throws Exception {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Centre of the row in the list's coordinates; e.g. left 0, width 300, top 120, height 80
        // gives x 150 and y 160.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the list's touch helper sees a tap rather
        // than a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** The centre colour of the picture an image view shows once its load has arrived. */
    private int shownColor(ImageView view) throws Exception {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, for the image load; if it
        // never arrives the cast below throws.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(50);
            host.settle();
        }
        Bitmap b = ((RoundedBitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre pixel; e.g. a JPEG red of (254, 0, 2) passes red>200, green<60 and
        // blue<60 and is returned as Color.RED, while any other colour comes back raw so a failing
        // assert shows it.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60 ? Color.RED : c;
    }

    /** The column's value on every own card row, or "mixed". */
    private String cardColumn(String column) {
        String value = null;
        // Only the requested column is fetched, from the rows matching the selection
        // ProfileAccessory=2.
        try (Cursor c = host.top().getContentResolver().query(InigoContentProvider.URI_PUBLIC_PROFILE, new String[]{column},
                "ProfileAccessory=2", null, null)) {
            // An empty result fails here, so an empty string returned from this helper never
            // stands for "no cards".
            assertTrue(c.getCount() > 0);
            while (c.moveToNext()) {
                String v = c.getString(c.getColumnIndexOrThrow(column));
                // Null is folded into an empty string, so a null column and an empty one count as
                // the same value.
                v = v == null ? "" : v;
                // The first row that differs from those before it returns "mixed", which no test
                // expects, so the assert shows the mismatch.
                if (value != null && !value.equals(v)) return "mixed";
                value = v;
            }
        }
        return value;
    }
}
