/*
 * Drives sign-in end to end under Robolectric and checks each route lands on MainActivity showing
 * the first public profile card that the AppHost server holds for the signed-in e-mail. Each test
 * launches the app through AppHost, clicks through the login screen, and calls host.settle() to
 * run pending work and obtain the top activity. PINs and activation links are pulled out of the
 * server's outbox by regex. Social routes are stopped at their SDK screen, and the result intent
 * is fed back to the login screen by hand. The settings singleton is cleared before each test
 * because it persists between tests.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.OldLoginActivity;
import com.zalvora.inigoandroid.activitys.StartActivity;
import com.zalvora.inigoandroid.activitys.auth.FacebookAuthActivity;
import com.zalvora.inigoandroid.activitys.auth.LinkedInAuthActivity;
import com.zalvora.inigoandroid.activitys.auth.NewGoogleAuthActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dialogs.PinDialogFragment;
import com.zalvora.inigoandroid.models.Persona;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signing in from the launcher's login screen (and by the activation link) through the server stand-in to
 * MainActivity. Facebook, Google and LinkedIn are followed to where they would leave this machine; their result
 * is then handed to the login screen as each auth activity returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own host, while
     * AppHost.server is static and shared by every test in the class.
     */
    private final AppHost host = new AppHost();
    private Application app;

    @BeforeClass
    public static void server() {
        // Started once for the class, so accounts and mails accumulate across tests; the tests use
        // distinct addresses and only read the newest mail or compare outbox sizes.
        AppHost.startServer();
    }

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        // The settings object outlives each test's application: start every test as a fresh install.
        InigoSettings.getInstance().removeDataNewActivation(app);
        // Re-enabling onboarding makes the launcher intent open the onboarding screen that
        // loginScreen() clicks through.
        InigoSettings.getInstance().setIsShowOnBoard(true);
    }

    @Test
    public void emailWithPin_wrongPinAsksAgain_rightPinOpensTheFirstCard() throws Exception {
        OldLoginActivity login = loginScreen();
        AlertDialog chooser = emailChooser(login);
        ((EditText) chooser.findViewById(R.id.other_email_text)).setText("signin.pin@example.org");
        chooser.findViewById(R.id.other_email_send).performClick();
        host.settle();
        // The four captured digits are the PIN the server mailed for this address.
        String pin = lastMail("signin.pin@example.org", "Your PIN: (\\d{4})");

        // A wrong PIN is the real one plus one, wrapped and zero-padded to four digits: 0420 gives
        // 421, formatted as 0421; 9999 gives 0, formatted as 0000. It therefore never equals the
        // mailed PIN.
        enterPin(pinDialog(login, R.string.pin_description), String.format(Locale.ROOT, "%04d", (Integer.parseInt(pin) + 1) % 10000));
        host.settle();
        // After the wrong PIN, the same dialog must show the retry text, and the correct PIN then
        // completes sign-in.
        enterPin(pinDialog(login, R.string.invalid_pin_try_again), pin);
        assertFirstCard(host.settle(), "signin.pin@example.org");
    }

    @Test
    public void startWithAnEmailTokenAsksForTheMailedPin() throws Exception {
        InigoSettings.getInstance().setTokenId("signin.stored@example.org"); // as a "validation required" answer leaves it
        // With a stored token, the launcher start goes straight to the login screen with its PIN
        // dialog open instead of onboarding.
        OldLoginActivity login = (OldLoginActivity) host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // lastMail asserts that the newest mail is to this address, so starting the app must
        // itself have mailed a PIN.
        enterPin(pinDialog(login, R.string.pin_description), lastMail("signin.stored@example.org", "Your PIN: (\\d{4})"));
        assertFirstCard(host.settle(), "signin.stored@example.org");
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyRequest() throws Exception {
        OldLoginActivity login = loginScreen();
        AlertDialog chooser = emailChooser(login);
        // The outbox size is taken before either click, so any request that sends mail would show
        // up as growth.
        int mails = AppHost.server.outbox().size();
        // The first click is sent with the field still empty; the second, after the next line,
        // uses an address without an @.
        chooser.findViewById(R.id.other_email_send).performClick();
        ((EditText) chooser.findViewById(R.id.other_email_text)).setText("no-at-sign.example.org");
        chooser.findViewById(R.id.other_email_send).performClick();
        host.settle();
        assertTrue(chooser.isShowing());
        // The refusal text is the mail_validation string followed directly by the typed address.
        assertTrue(texts(login.getWindow().getDecorView()).contains(login.getString(R.string.mail_validation) + "no-at-sign.example.org"));
        assertNull(AppHost.server.account("no-at-sign.example.org"));
        assertEquals(mails, AppHost.server.outbox().size());
        // No PIN dialog fragment was ever added, so neither bad address reached the PIN step.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("OldLoginActivityPIN_DIALOG"));
    }

    @Test
    public void skippedPinMailsTheActivationLink_theLinkOpensTheFirstCard() throws Exception {
        // The device account makes the chooser list it as its only entry, at position 0.
        shadowOf(AccountManager.get(app)).addAccount(new Account("signin.link@example.org", "com.example"));
        OldLoginActivity login = loginScreen();
        ListView accounts = emailChooser(login).getListView();
        assertEquals("signin.link@example.org", texts(accounts.getAdapter().getView(0, null, accounts)));
        // Picks the first listed account; the view argument is null because only the position and
        // id are used.
        accounts.performItemClick(null, 0, 0);
        host.settle();
        pinDialog(login, R.string.pin_description).getDialog().findViewById(R.id.btn_skip).performClick();
        host.settle();
        // The link is captured whole, scheme included, so it can be opened as a VIEW intent below.
        String link = lastMail("signin.link@example.org", "(zalvora://activation/\\w+)");
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("signin.link@example.org"));

        // setClass targets StartActivity directly, so the intent does not depend on intent-filter
        // resolution.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setClass(app, StartActivity.class);
        // A fresh AppHost starts its own activity chain from the link, so its top activity is
        // where the link leads.
        Activity top = new AppHost().launch(view);
        assertEquals(link.substring(link.lastIndexOf('/') + 1), InigoSettings.getInstance().getToken());
        assertFirstCard(top, "signin.link@example.org");
    }

    @Test
    public void laterStartWithTheStoredAccountGoesStraightToMain() throws Exception {
        // Leaves a signed-in account in settings for the next start to find.
        host.signIn("signin.later@example.org");
        AppHost later = new AppHost();
        Activity top = later.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertFirstCard(top, "signin.later@example.org");
        // Each entry in started is dereferenced with get(); none may be the login screen, proving
        // the stored account skipped it.
        for (int i = 0; i < later.started.size(); i++) assertFalse(later.started.get(i).get() instanceof OldLoginActivity);
    }

    @Test
    public void facebookResultSignsIn() throws Exception {
        OldLoginActivity login = loginScreen();
        IntentForResult auth = authStarted(login, R.id.buttonFacebookLogin, FacebookAuthActivity.class);
        // Boundary: the Facebook SDK opens its own login screen, which needs facebook.com.
        Activity fb = Robolectric.buildActivity(FacebookAuthActivity.class, auth.intent).setup().get();
        // The auth activity is run only until it hands off to the SDK's login screen, and that
        // hand-off is the checked result.
        assertEquals("com.facebook.LoginActivity", shadowOf(fb).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Profile JSON returned as APIResponse; the picture URL sits nested under
        // picture.data.url.
        String me = "{\"id\":\"17\",\"name\":\"Fay Book\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"signin.fb@example.org\","
                + "\"picture\":{\"data\":{\"url\":\"https://graph.example/fay.jpg\",\"is_silhouette\":false}}}";
        socialResult(login, auth, "facebook", me, "signin.fb@example.org", "Fay", "Book");
        // Confirms that the nested picture URL was read into the account details.
        assertEquals("https://graph.example/fay.jpg", InigoSettings.getInstance().getBaseAccountDetail().getPictureURL());
    }

    @Test
    public void googleResultSignsIn() throws Exception {
        OldLoginActivity login = loginScreen();
        IntentForResult auth = authStarted(login, R.id.buttonGooglePlusLogin, NewGoogleAuthActivity.class);
        // Boundary: Play services' sign-in screen, on a device without Play services.
        Activity google = Robolectric.buildActivity(NewGoogleAuthActivity.class, auth.intent).setup().get();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(google).getNextStartedActivityForResult().intent.getAction());

        // Gson serialises Persona by its field names, so this JSON matches the shape the Google
        // route produces.
        Persona persona = new Persona();
        persona.setId("42");
        persona.setEmail("signin.google@example.org");
        persona.setDisplayName("Ada Lovelace");
        persona.setGiven_name("Ada");
        persona.setFamily_name("Lovelace");
        socialResult(login, auth, "google", new Gson().toJson(persona), "signin.google@example.org", "Ada", "Lovelace");
    }

    @Test
    public void linkedInIsUnavailable_itsProfileResultSignsIn() throws Exception {
        OldLoginActivity login = loginScreen();
        IntentForResult auth = authStarted(login, R.id.buttonLinkedInLogin, LinkedInAuthActivity.class);
        // Boundary: the LinkedIn sign-in service is not reachable; the screen says so and stays open.
        Activity linkedIn = Robolectric.buildActivity(LinkedInAuthActivity.class, auth.intent).setup().get();
        // Runs posted main-thread work so the unavailability message is on screen before the text
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(linkedIn.getWindow().getDecorView()).contains("LinkedIn sign-in is not available"));
        assertFalse(linkedIn.isFinishing());

        String profile = "{\"id\":\"ab1\",\"firstName\":\"Lin\",\"lastName\":\"Kedd\",\"formattedName\":\"Lin Kedd\",\"emailAddress\":\"signin.linkedin@example.org\"}";
        socialResult(login, auth, "linkedin", profile, "signin.linkedin@example.org", "Lin", "Kedd");
    }

    // ------------------------------------------------------------------ helpers

    /** From the launcher: the onboarding screen's Sign in opens the login screen. */
    private OldLoginActivity loginScreen() throws Exception {
        Activity onboard = host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        onboard.findViewById(R.id.btn_sign_in).performClick();
        // settle() returns the top activity, which the Sign in click must have made the login
        // screen.
        return (OldLoginActivity) host.settle();
    }

    /** The e-mail button, with GET_ACCOUNTS granted: the chooser of device accounts and a typed address. */
    private AlertDialog emailChooser(OldLoginActivity login) {
        // Granted before the click so the chooser can list device accounts alongside the
        // typed-address field.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login.findViewById(R.id.buttonEmailLogin).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The PIN dialog on screen, showing the given description. */
    private static PinDialogFragment pinDialog(OldLoginActivity login, int description) {
        // Looked up by the tag the login screen uses; if the fragment is absent this is null and
        // the next line throws.
        PinDialogFragment pin = (PinDialogFragment) login.getSupportFragmentManager().findFragmentByTag("OldLoginActivityPIN_DIALOG");
        assertTrue(pin.getDialog().isShowing());
        // The description is read from the error_title view, which shows either the first-time or
        // the retry text.
        assertEquals(login.getString(description), ((TextView) pin.getDialog().findViewById(R.id.error_title)).getText().toString());
        return pin;
    }

    private static void enterPin(PinDialogFragment dialog, String pin) {
        int[] ids = {R.id.et_pin_1, R.id.et_pin_2, R.id.et_pin_3, R.id.et_pin_4};
        // Expects a PIN of at least four characters, one per box; a shorter string throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) ((EditText) dialog.getDialog().findViewById(ids[i])).setText(pin.substring(i, i + 1));
        dialog.getDialog().findViewById(R.id.iv_send).performClick();
    }

    /** The first group of the pattern in the newest mail to the address. */
    private static String lastMail(String to, String pattern) {
        List<String> outbox = AppHost.server.outbox();
        // Only the newest mail is read, so callers must trigger exactly the mail they want just
        // before calling.
        String mail = outbox.get(outbox.size() - 1);
        // The mail text is passed as the assertion message, so a failure shows the whole mail.
        assertTrue(mail, mail.startsWith("To " + to + ":"));
        Matcher m = Pattern.compile(pattern).matcher(mail);
        assertTrue(mail, m.find());
        // Returns group 1 of the first match: "Your PIN: (\\d{4})" yields just the four digits.
        return m.group(1);
    }

    /** Clicks a social button and takes the auth activity it starts for a result. */
    private static IntentForResult authStarted(OldLoginActivity login, int button, Class<?> auth) {
        login.findViewById(button).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity(); // taken, so the host does not follow it: the test drives it
        // Checks that the button started the expected auth activity by its class name.
        assertEquals(auth.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Returns the auth activity's result as it does (socialAPI, APIResponse) and follows the login to MainActivity. */
    private void socialResult(OldLoginActivity login, IntentForResult auth, String api, String response,
                              String email, String first, String last) throws Exception {
        // Delivers the result to the login screen's onActivityResult under the request code
        // recorded with auth.intent.
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK,
                new Intent().putExtra("socialAPI", api).putExtra("APIResponse", response));
        assertFirstCard(host.settle(), email);
        assertEquals(first, InigoSettings.getInstance().getBaseAccountDetail().getFirstName());
        assertEquals(last, InigoSettings.getInstance().getBaseAccountDetail().getLastName());
    }

    /** MainActivity shows the first card of the server's account for this e-mail, downloaded into the app. */
    private static void assertFirstCard(Activity top, String email) {
        assertTrue(String.valueOf(top), top instanceof MainActivity);
        // The expected title comes from the server's account record, so the check proves the card
        // was downloaded rather than built locally.
        JsonObject card = AppHost.server.account(email).getAsJsonArray("publicProfiles").get(0).getAsJsonObject();
        assertEquals(card.get("title").getAsString(), ((TextView) top.findViewById(R.id.tv_card_name)).getText().toString());
        // Also checks that settings now hold this e-mail as the signed-in user name.
        assertEquals(email, InigoSettings.getInstance().getBaseAccountDetail().getUserName());
    }

    /** Every visible text under the view, one a line. */
    private static String texts(View v) {
        // GONE and INVISIBLE views both return empty, and so does their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView's own text comes first; EditText extends TextView, so typed input is included
        // too.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                // Separators go only between non-empty pieces: children giving "A", "" and "B"
                // produce "A\nB".
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append(t);
            }
        }
        return sb.toString();
    }
}
