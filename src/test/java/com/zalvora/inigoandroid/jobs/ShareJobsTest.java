/*
 * Exercises ShareFragment, opened from a card's share button, for each way of sending: e-mail,
 * SMS, a saved QR picture, the NFC beam, copy, another app and a tweet. Each test checks what the
 * server recorded for the share's exchange code. openShare signs in on the first call of a test,
 * opens the share screen and waits for its code. Intents started for a result are then finished
 * with back(), which replays the user's return through pause, result and resume. AppHost is a
 * JUnit rule here and keeps the ActivityControllers it started, so the test can drive the main
 * activity's lifecycle. Time is moved on with run, which steps the main looper in 16 ms frames,
 * and until, which polls with a 10 s limit.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.NFCFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.QRFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.ShareIntroMessageFragment;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Share jobs: signed in, from the card's share button, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Gives the running method's name, which becomes part of the test's own sign-in address.
     */
    @Rule
    public final TestName test = new TestName();
    /**
     * Null until the first openShare of a test.
     */
    private String email;
    /**
     * Used as a rule and also kept as a field, because controller() searches its list of started
     * activity controllers.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set once per test by the first openShare and reused after that.
     */
    private MainActivity main;
    /**
     * Replaced on every openShare, and also when a test reopens the screen from a contact preview.
     */
    private ShareFragment share;

    @BeforeClass
    public static void server() {
        // The server starts once for the class, and its accounts persist across tests.
        AppHost.startServer();
    }

    /** The share screen gets the card's next code and builds the link and texts from it. */
    @Test
    public void shareScreenGetsCodeAndLink() throws Exception {
        openShare(false);
        String code = share.getShareCode();
        // Opening the screen alone leaves the exchange with the method Unknown on the server.
        assertEquals("Unknown", exchange(code).get("contactExchangeMethod").getAsString());
        // The link is the public-profile prefix, the exchange code, a slash and the card's alias.
        assertEquals(main.getString(R.string.inigo_public_profile_prefix) + code + "/" + share.getShareItem().getAlias(), link());
        // With no greeting edited, the text is the link, a blank line and a default sentence with
        // the card's display name.
        assertEquals(link() + "\n\nHere is the business card of " + share.getShareItem().getPersonDisplayName() + ".", share.getExtraText());
        // The counter text shows the tracker balance the screen holds.
        assertEquals("Tracking is free for " + share.getCampaignTracker().getTrackerBalance() + " more shares this month",
                text(R.id.track_more_shares_new_contact));
        // Back from elsewhere, the screen asks again and gets the same code while nothing was sent with it.
        pauseResume();
        assertEquals(code, share.getShareCode());
    }

    /** E-mail to a typed recipient; the exchange is stored and the recipient comes back as a contact. */
    @Test
    public void mailCarriesLinkAndStoresRecipient() throws Exception {
        openShare(false);
        IntentForResult chooser = sendTo("Ann Lee", "ann.lee@example.org");
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data string is decoded first, so the check does not depend on how the address was
        // escaped.
        assertEquals("mailto:ann.lee@example.org", Uri.decode(mail.getDataString()));
        assertEquals("Business card of " + share.getShareItem().getPersonDisplayName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(link()));
        // The code is read before back(), because after the return the share screen is gone.
        String code = share.getShareCode();
        back(chooser);
        JsonObject x = exchange(code);
        // The method is set only after the return from the mail app; before that the exchange
        // still reads Unknown.
        assertEquals("Email", x.get("contactExchangeMethod").getAsString());
        assertTrue(x.get("_sent").getAsBoolean());
        assertEquals("Ann Lee", x.get("savedContactDisplayName").getAsString());
        // After the return, the share screen is replaced by the new contact's preview.
        assertNull(fragment(ShareFragment.TAG));
        assertNotNull(fragment(PreviewContactFragment.class.getSimpleName()));
        // A finished share marks the history as needing a reload.
        assertTrue(InigoSettings.getInstance().isHistoryNeedUpdate());
    }

    /** The QR code of the link, saved to Downloads and handed on through the FileProvider. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = DeviceEnvironment.class)
    public void qrSavedToDownloadsDecodesToLink() throws Exception {
        // External storage is pointed at a fresh temporary directory. Under the DeviceEnvironment
        // shadow, the Downloads path under it is named but not created.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage"));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        openShare(true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // The campaign name later becomes the saved file's name, FairQR.jpg.
        campaign("Fair");
        click(R.id.share_send_qr);
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        // Background saves run on a paused executor, so each save runs only when runAll is called.
        // This lets the test place a save before or after leaving the screen.
        PausedExecutorService saves = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(saves);
        // With no Downloads folder the file can't be written: the screen stays and tells so.
        fragment(QRFragment.TAG).getView().findViewById(R.id.btn_qr_save).performClick();
        // The first save runs while Downloads does not exist yet.
        saves.runAll();
        host.settle();
        assertEquals(main.getString(R.string.notification_something_went_wrong), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        // A failed save posts no notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // A save that ends after the screen was left still gives its notice.
        assertTrue(downloads.mkdirs());
        fragment(QRFragment.TAG).getView().findViewById(R.id.btn_qr_save).performClick();
        main.onBackPressed();
        host.settle();
        // The pending save runs only after the back press has closed the QR screen.
        saves.runAll();
        host.settle();
        // Exactly one notice: the earlier failed save added none.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        openShare(true);
        campaign("Fair");
        // The code and link are read before the save closes the QR screen.
        String code = share.getShareCode(), url = link();
        click(R.id.share_send_qr);
        fragment(QRFragment.TAG).getView().findViewById(R.id.btn_qr_save).performClick();
        saves.runAll();
        // After a successful save, the QR screen closes by itself; until waits for that.
        until(() -> fragment(QRFragment.TAG) == null);
        // The saved picture decodes back to the exact share link.
        assertEquals(url, decode(Files.readAllBytes(new File(downloads, "FairQR.jpg").toPath())));
        // The notification's content intent is read back from its PendingIntent through
        // Robolectric's shadow.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The file is offered through the app's FileProvider authority under a downloads path, not
        // as a file Uri.
        assertEquals("content://com.zalvora.inigoandroid.provider/downloads/FairQR.jpg", open.getDataString());
        try (Cursor c = main.getContentResolver().query(open.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The provider reports the same size as the file on disk.
            assertEquals(new File(downloads, "FairQR.jpg").length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Leaving the QR screen sends the update for this code.
        assertEquals("QR", exchange(code).get("contactExchangeMethod").getAsString());
        // The campaign typed on the screen is stored with the exchange.
        assertEquals("Fair", exchange(code).get("campaignName").getAsString());
    }

    /** With NFC off, a dialog offers its settings; the NDEF message NFCFragment sets holds the beam MIME record with the shared card's URL, and the app record. */
    @Test
    public void nfcMessageCarriesCardUrl() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Both the adapter shadow and the package manager report NFC hardware, so the NFC option
        // is offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        openShare(false);
        campaign("");
        click(R.id.share_by_nfs);
        // NFC is switched off: the dialog offers the NFC settings.
        AlertDialog off = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(off.isShowing());
        // Tapping the positive button leads to the system NFC settings.
        off.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // Drains every activity the main screen started and keeps the last one, which should be
        // the settings screen.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) started = next;
        assertEquals(Settings.ACTION_NFC_SETTINGS, started.getAction());
        // NFC is switched on by hand, as if the user came back from settings.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        // The callback NFCFragment registered on the default adapter is called directly; it
        // ignores its event argument, so null is passed.
        NdefMessage m = shadowOf(NfcAdapter.getDefaultAdapter(main)).getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals("application/vnd.com.zalvora.android.beam", m.getRecords()[0].toMimeType());
        // The first record's payload is the public-profile prefix plus the card's public profile
        // code. Unlike the share link, it has no exchange code.
        assertEquals(main.getString(R.string.inigo_public_profile_prefix) + share.getShareItem().getPublicProfileCode(),
                new String(m.getRecords()[0].getPayload()));
        // The second record carries the app's package name.
        assertEquals("com.zalvora.inigoandroid", new String(m.getRecords()[1].getPayload()));
        String code = share.getShareCode();
        // Finishing the NFC screen sends the update for this code.
        fragment(NFCFragment.TAG).getView().findViewById(R.id.btn_nfc_finish).performClick();
        host.settle();
        assertEquals("NFC", exchange(code).get("contactExchangeMethod").getAsString());
        // The closed screen takes its beam callback with it.
        assertNull(shadowOf(NfcAdapter.getDefaultAdapter(main)).getNdefPushMessageCallback());
        // Shared from a contact's preview, the beam carries that contact's card.
        openShare(false);
        // The mail share ends on the new contact's preview, where the next share starts.
        back(sendTo("Ann Lee", "ann.lee@example.org"));
        // shown() picks the visible share icon, since the preview can hold more than one view with
        // that id.
        shown(main.getWindow().getDecorView(), R.id.iv_action_share).performClick();
        run(2000);
        // The share screen is looked up again because a new fragment was opened from the preview.
        share = (ShareFragment) fragment(ShareFragment.TAG);
        assertEquals("Ann Lee", share.getShareItem().getPersonDisplayName());
        until(() -> share.getShareCode() != null);
        campaign("");
        click(R.id.share_by_nfs);
        // The callback is registered again for this share, now for the contact's card.
        m = shadowOf(NfcAdapter.getDefaultAdapter(main)).getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals(main.getString(R.string.inigo_public_profile_prefix) + share.getShareItem().getPublicProfileCode(),
                new String(m.getRecords()[0].getPayload()));
    }

    /** Copy puts the link on the clipboard; another app gets subject, text and short text. */
    @Test
    public void copyAndOtherAppCarryTheLink() throws Exception {
        openShare(false);
        String code = share.getShareCode(), url = link();
        campaign("");
        // Copying completes the share at once, with no intent and no return step.
        click(R.id.share_copy_paste);
        ClipboardManager cm = main.getSystemService(ClipboardManager.class);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy", exchange(code).get("contactExchangeMethod").getAsString());
        // After the copy, the share screen closes.
        assertNull(fragment(ShareFragment.TAG));

        openShare(false);
        code = share.getShareCode();
        campaign("");
        // Sharing to another app starts a chooser for a result, like the mail share.
        IntentForResult chooser = tapForResult(R.id.share_to_other_app);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getExtraSubject(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(share.getExtraText(), send.getStringExtra(Intent.EXTRA_TEXT));
        // SHORT_TEXT is an extra the app adds beside the standard subject and text.
        assertEquals("\nHere is my business card:\n" + link(), send.getStringExtra("SHORT_TEXT"));
        back(chooser);
        // The method is recorded as Other once back() replays the return.
        assertEquals("Other", exchange(code).get("contactExchangeMethod").getAsString());
    }

    /** Without a handle, tweeting asks for it; it is kept on the server and the device, then the tweet goes out. */
    @Test
    public void twitterHandleSetInlineThenTweet() throws Exception {
        openShare(false);
        campaign("");
        // With no handle stored, the tweet button opens the handle dialog instead of starting an
        // intent.
        click(R.id.share_tweet_card);
        DialogFragment ask = (DialogFragment) fragment("twitter_lookup_account");
        ((EditText) ask.getView().findViewById(R.id.txtTwitterLookupAccount)).setText("@annlee");
        ask.getView().findViewById(R.id.tv_yes).performClick();
        host.settle();
        // The handle is saved to the server account.
        assertEquals("@annlee", AppHost.server.account(email).get("twitterLookupAccount").getAsString());
        // Saving the handle also closes the share screen, so the tweet needs a fresh openShare.
        assertNull(fragment(ShareFragment.TAG));
        // The device's copy of the account detail is updated later, so the test polls for it.
        until(() -> "@annlee".equals(InigoSettings.getInstance().getBaseAccountDetail().getTwitterLookupAccount()));

        openShare(false);
        String code = share.getShareCode();
        campaign("");
        IntentForResult tweet = tapForResult(R.id.share_tweet_card);
        assertEquals(Intent.ACTION_VIEW, tweet.intent.getAction());
        // The tweet opens a web intent whose text is the URL-encoded short text.
        assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(share.getExtraShortText(), "UTF-8"),
                tweet.intent.getDataString());
        back(tweet);
        assertEquals("Twitter", exchange(code).get("contactExchangeMethod").getAsString());
    }

    /** The greeting is edited for this share only (after a one-time explainer) and goes into the mail. */
    @Test
    public void greetingEditedForThisShare() throws Exception {
        openShare(false);
        click(R.id.iv_intro_view);
        // Tapping the greeting icon sets this flag, and it is asserted while the explainer dialog
        // is still up.
        assertTrue(InigoSettings.getInstance().isShareIntroPresentEnable());
        ((DialogFragment) fragment(ShareFragment.TAG + "INTRO")).getView().findViewById(R.id.tv_yes).performClick();
        host.settle();
        View editor = fragment(ShareIntroMessageFragment.TAG).getView();
        ((EditText) editor.findViewById(R.id.et_introMessage)).setText("Glad we met at the fair.");
        // This control applies the greeting and returns to the share screen.
        editor.findViewById(R.id.tv_action_card).performClick();
        host.settle();
        assertNull(fragment(ShareIntroMessageFragment.TAG));
        // The edited greeting takes the place of the default sentence after the blank line.
        assertEquals(link() + "\n\nGlad we met at the fair.", share.getExtraText());
        IntentForResult chooser = sendTo("Bo Ek", "bo.ek@example.org");
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nGlad we met at the fair."));
        String code = share.getShareCode();
        back(chooser);
        // The server keeps the sent body with the greeting in it.
        assertTrue(exchange(code).get("_body").getAsString().endsWith("Glad we met at the fair."));
        // The card's stored greeting on the server stays empty after the send.
        assertEquals("", AppHost.server.account(email).getAsJsonArray("publicProfiles").get(0).getAsJsonObject().get("introMessage").getAsString());
    }

    /** Each completed share counts, and the third one offers the rate dialog. */
    @Test
    public void ratePromptAfterThirdShare() throws Exception {
        openShare(false);
        // The count is seeded to 1, so these two shares bring it to 2 and then 3.
        InigoSettings.getInstance().put(InigoSettings.SHARE_COUNT, 1);
        back(sendTo("Cy Ho", "cy.ho@example.org"));
        // 2.5 s of frames pass before the check, so a prompt posted with a delay would already
        // show.
        run(2500);
        assertEquals(2, InigoSettings.getInstance().get(InigoSettings.SHARE_COUNT, 0));
        // At a count of 2 there is no rate dialog; the tag ends with a space, exactly as the app
        // uses it.
        assertNull(fragment("SharePresenter dialog "));
        openShare(false);
        back(sendTo("Di Wu", "di.wu@example.org"));
        run(2500);
        assertEquals(3, InigoSettings.getInstance().get(InigoSettings.SHARE_COUNT, 0));
        // At a count of 3 the rate dialog is present.
        assertNotNull(fragment("SharePresenter dialog "));
    }

    /**
     * A missing or malformed address is refused on the screen, before any request; a phone number goes to SMS, and on
     * return the exchange is stored with the number as a contact.
     */
    @Test
    public void recipientCheckedBeforeAnyRequest() throws Exception {
        openShare(false);
        String code = share.getShareCode();
        type(R.id.et_share_name, "Ed Fox");
        // The first send, with a name but no address, is tapped before the bad address is typed;
        // the second tap below is refused with the error in place.
        click(R.id.btn_share_screen_send);
        type(R.id.et_share_email, "ed.fox@");
        // The error is shown on the address field's layout.
        assertEquals("Please enter a valid email address", ((TextInputLayout) view(R.id.et_share_email_base)).getError().toString());
        click(R.id.btn_share_screen_send);
        // No intent was started for any refused send.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNotNull(fragment(ShareFragment.TAG));
        // The server's exchange is still unsent after the refused attempts.
        assertFalse(exchange(code).get("_sent").getAsBoolean());

        type(R.id.et_share_name, "");
        type(R.id.et_share_email, "");
        // With only a phone number filled in, send goes to SMS.
        type(R.id.et_share_phone, "+15550100");
        String body = share.getExtraText();
        // The count is read before the send, so the check below can expect one more.
        int shares = InigoSettings.getInstance().get(InigoSettings.SHARE_COUNT, 0);
        IntentForResult sms = tapForResult(R.id.btn_share_screen_send);
        assertEquals(Uri.parse("sms:+15550100"), sms.intent.getData());
        // The SMS carries the same text the screen built before sending.
        assertEquals(body, sms.intent.getStringExtra("sms_body"));
        host.settle();
        // The share screen stays until the user comes back from the SMS app.
        assertNotNull(fragment(ShareFragment.TAG));
        back(sms);
        JsonObject x = exchange(code);
        assertEquals("Phone", x.get("contactExchangeMethod").getAsString());
        assertTrue(x.get("_sent").getAsBoolean());
        // With no name given, the number becomes the contact's display name.
        assertEquals("+15550100", x.get("savedContactDisplayName").getAsString());
        assertNull(fragment(ShareFragment.TAG));
        assertNotNull(fragment(PreviewContactFragment.class.getSimpleName()));
        assertEquals(shares + 1, InigoSettings.getInstance().get(InigoSettings.SHARE_COUNT, 0));
    }

    /** A tracked share needs a recipient name and spends one of the month's free trackers. */
    @Test
    public void trackedShareNeedsNameAndSpendsATracker() throws Exception {
        openShare(false);
        // The tracker balance is taken before turning tracking on.
        int trackers = share.getCampaignTracker().getTrackerBalance();
        click(R.id.ll_track_base_new_contact);
        assertTrue(share.getCampaignTracker().getIsTracked());
        type(R.id.et_share_email, "fay.gu@example.org");
        // A tracked send without a name is refused; no intent starts and the name field shows the
        // campaign error.
        click(R.id.btn_share_screen_send);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.error_compaign), ((TextInputLayout) view(R.id.et_share_name_base)).getError().toString());
        String code = share.getShareCode();
        back(sendTo("Fay Gu", "fay.gu@example.org"));
        assertTrue(exchange(code).get("isTracked").getAsBoolean());
        openShare(false);
        // Reopening the screen shows one tracker fewer than before the tracked share.
        assertEquals(trackers - 1, (int) share.getCampaignTracker().getTrackerBalance());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs in on the first call, then taps the share button of the card (viaPreview: of the
     * opened card's preview) and lets the screen get its code.
     */
    private void openShare(boolean viaPreview) throws Exception {
        if (main == null) {
            // The sign-in address comes from the lower-cased test method name, so no two tests
            // share an account.
            email = test.getMethodName().toLowerCase() + ".share@example.org";
            main = (MainActivity) host.signIn(email);
            // After signing in, 1.5 s of frames pass so the card screen can draw and load.
            run(1500);
        }
        if (viaPreview) {
            // The card's preview layout is tapped first, then its own share icon; shown() picks
            // whichever face is visible.
            shown(main.getWindow().getDecorView(), R.id.ll_preview_card_layout).performClick();
            run(500);
            shown(main.getWindow().getDecorView(), R.id.iv_action_share).performClick();
        } else {
            shown(main.getWindow().getDecorView(), R.id.iv_share).performClick();
        }
        run(2000);
        share = (ShareFragment) fragment(ShareFragment.TAG);
        // Waits until the screen holds its code; the loop after it discards intents started before
        // the test acts.
        until(() -> share.getShareCode() != null);
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
    }

    /** Picks the new-campaign tab and names the campaign. */
    private void campaign(String name) {
        ((TabLayout) view(R.id.tabs_share_action)).getTabAt(1).select();
        // Tab 1 of the share actions is the new-campaign tab, and the name may be empty.
        type(R.id.et_campaign_name, name);
    }

    /** Types a name and an address on the new-contact tab and sends; returns the e-mail chooser. */
    private IntentForResult sendTo(String name, String address) throws Exception {
        type(R.id.et_share_name, name);
        type(R.id.et_share_email, address);
        return tapForResult(R.id.btn_share_screen_send);
    }

    private IntentForResult tapForResult(int id) {
        view(id).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Fails when the tap started no activity for a result.
        assertNotNull(started);
        return started;
    }

    /** The user comes back from the app the intent went to: the activity pauses, gets the result and resumes. */
    private void back(IntentForResult started) throws Exception {
        // Pause, result, resume is the order of a real return from another app, so the app handles
        // the result between pause and resume.
        ActivityController<?> c = controller();
        c.pause();
        // RESULT_OK with no data intent.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        c.resume();
        host.settle();
    }

    private void pauseResume() throws Exception {
        // A plain pause and resume, which makes the screen ask for its code again.
        controller().pause().resume();
        host.settle();
    }

    private ActivityController<?> controller() {
        // Finds the controller that started this test's main activity among those the host
        // recorded.
        for (ActivityController<?> c : host.started) if (c.get() == main) return c;
        throw new AssertionError("main activity not started");
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        host.settle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private View view(int id) {
        // Looks only inside the current share fragment's view.
        return share.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String link() {
        // The same link the screen builds for its texts.
        return share.createClickMyUrl().toString();
    }

    private Fragment fragment(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets ms of main-looper time pass with frames drawn (animations, delayed posts), then the server's answers. */
    private void run(long ms) throws Exception {
        // Steps of 16 ms, about one frame at 60 Hz. The layout request each step gives the frame
        // real work, so animations and delayed posts move on.
        for (long t = 0; t < ms; t += 16) {
            main.getWindow().getDecorView().requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        host.settle();
    }

    /** Lets the app and the server run until the condition holds (at most 10 s). */
    private void until(BooleanSupplier done) throws Exception {
        // Wall-clock deadline of 10 s. Each round runs 16 ms of looper time, then sleeps 50 ms so
        // the server's threads can answer.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(16);
        }
    }

    /** The shown view of this id under root (each face of the card holds one). */
    private static View shown(View root, int id) {
        // Depth-first search that returns the first view with the id that is shown; a hidden copy
        // of the view is skipped.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The text of the QR code in the picture; read as a pure code, since the finder-pattern search misses some codes. */
    private static String decode(byte[] jpeg) throws Exception {
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The PURE_BARCODE hint tells ZXing the picture holds just the code, so the finder-pattern
        // search is skipped.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private JsonObject exchange(String code) {
        // Linear search of the account's exchanges by their _code field; an unknown code fails the
        // test.
        for (JsonElement e : AppHost.server.exchanges(email)) {
            if (code.equals(e.getAsJsonObject().get("_code").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no exchange " + code);
    }

    /** Environment as on a device: the public directory of a type is only named, not made. */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // Builds the path under external storage without creating it, so Downloads is missing
            // until the test makes it.
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }
}
