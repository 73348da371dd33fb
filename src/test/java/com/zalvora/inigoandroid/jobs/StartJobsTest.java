/*
 * Tests where the app's launcher start leads, under Robolectric, by launching the package's launch
 * intent through an AppHost and checking which activity it reports. Before each test the shared
 * InigoSettings singleton is reset to a fresh install with onboarding on, and tests then change
 * only the flag or token they need. The four cases are: a fresh install onboards, onboarding
 * turned off shows the login buttons, an email token reaches login carrying that address, and a
 * signed-in account reaches MainActivity. The host's server is started once for the class, before
 * any test runs.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.OldLoginActivity;
import com.zalvora.inigoandroid.activitys.OnBoardActivity;
import com.zalvora.inigoandroid.application.InigoSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's start routes to onboarding, login or the account download. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own host.
     */
    private final AppHost mHost = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void freshInstall() {
        // The settings object outlives each test's application: start every test as a fresh install.
        InigoSettings.getInstance().removeDataNewActivation(RuntimeEnvironment.getApplication());
        // Launch goes to onboarding unless a test clears this flag before calling launch.
        InigoSettings.getInstance().setIsShowOnBoard(true);
    }

    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the app the way a home screen would, through the package's launch intent; the
        // result is the activity the host reports.
        return mHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets the onboarding timer tick (it ticks at once on each resume) and returns the page shown. */
    private int turn(ViewPager pager) throws Exception {
        // Kept so the loop below can tell when the pager has moved.
        int before = pager.getCurrentItem();
        // Pausing and resuming the most recently started entry makes the timer tick once.
        mHost.started.get(mHost.started.size() - 1).pause().resume();
        // Settles up to 40 times and stops as soon as the page changes, so a timer that never
        // fires fails the assertion instead of hanging.
        for (int i = 0; i < 40 && pager.getCurrentItem() == before; i++) mHost.settle();
        // The pager position is a wrapping index, so modulo the three pages gives the page shown;
        // for example, position p with p % 3 == 2 turns to p+1, which reads as 0.
        return pager.getCurrentItem() % 3;
    }

    private static boolean highlighted(Activity a, int indicator) {
        // Two drawables from the same resource share one constant state, so equal references mean
        // the indicator shows the selected background.
        return a.findViewById(indicator).getBackground().getConstantState()
                == a.getResources().getDrawable(R.drawable.onboard_indicator_selected).getConstantState();
    }

    @Test
    public void freshInstallShowsOnboardingWhosePagesTurnAndWhoseButtonsLeadOn() throws Exception {
        Activity onboard = launch();
        assertTrue(onboard.toString(), onboard instanceof OnBoardActivity);
        ViewPager pager = onboard.findViewById(R.id.container);
        assertEquals(0, pager.getCurrentItem() % 3);
        assertTrue(highlighted(onboard, R.id.intro_indicator_0));
        assertEquals(1, turn(pager));
        assertTrue(highlighted(onboard, R.id.intro_indicator_1));
        assertFalse(highlighted(onboard, R.id.intro_indicator_0));
        assertEquals(2, turn(pager));
        // The third turn wraps from the last page back to the first.
        assertEquals(0, turn(pager));

        onboard.findViewById(R.id.btn_get_start).performClick();
        mHost.settle();
        // The page opened by "get started" is the view of the fragment tagged "WebViewFragment".
        View page = ((AppCompatActivity) onboard).getSupportFragmentManager().findFragmentByTag("WebViewFragment").getView();
        assertEquals("https://account.sample-app.example/New?platform=Android&build=248&deviceCode="
                        + InigoSettings.getInstance().getInstallationId(),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Backs out of the web page so the onboarding screen's sign-in button is pressed next.
        onboard.onBackPressed();
        onboard.findViewById(R.id.btn_sign_in).performClick();
        // settle() returns the activity shown once pending work has run.
        assertTrue(mHost.settle() instanceof OldLoginActivity);
        // The login screen puts the flag back: the next start without a token onboards again.
        assertTrue(InigoSettings.getInstance().isShowOnBoard());
    }

    @Test
    public void laterStartWithoutTokenShowsTheLoginButtons() throws Exception {
        // With onboarding off and no token, launch skips onboarding.
        InigoSettings.getInstance().setIsShowOnBoard(false);
        Activity login = launch();
        assertTrue(login.toString(), login instanceof OldLoginActivity);
        // Each of the four login buttons must be showing and carry a non-empty label.
        for (int id : new int[]{R.id.buttonFacebookLogin, R.id.buttonGooglePlusLogin, R.id.buttonLinkedInLogin, R.id.buttonEmailLogin}) {
            TextView button = login.findViewById(id);
            assertTrue(button.isShown() && button.getText().length() > 0);
        }
    }

    @Test
    public void anEmailTokenGoesToTheLoginScreenWhichRetriesThatAddress() throws Exception {
        InigoSettings.getInstance().setTokenId("later@example.org");
        Activity login = launch();
        assertTrue(login.toString(), login instanceof OldLoginActivity);
        // The address comes through as the "activation" extra of the login screen's intent.
        assertEquals("later@example.org", login.getIntent().getStringExtra("activation"));
    }

    @Test
    public void withATokenTheAccountDownloadReachesMain() throws Exception {
        // signIn returns the activity reached once the account download ends.
        assertSame(MainActivity.class, mHost.signIn("start@example.org").getClass());
    }
}
