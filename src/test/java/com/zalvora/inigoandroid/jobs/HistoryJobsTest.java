/*
 * Drives the signed-in app's History tab, its filter popup, its delete actions and the e-mailed
 * report in Robolectric, with every request going to the server that AppHost starts once for the
 * class. Each test seeds its own account through direct api calls, mostly through share, which
 * repeats the app's two-step create-then-update exchange. It then opens the History tab and checks
 * adapter counts, row views and the exchanges the server keeps. Every UI action is followed by
 * host.settle(), which lets the app and server finish and returns the activity on top; later steps
 * depend on that order. waitForMain is package-visible and is also used by ScanJobsTest.
 */
package com.zalvora.inigoandroid.jobs;

import static com.zalvora.inigoandroid.AppHost.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.DateHeaderAdapter;
import com.zalvora.inigoandroid.adapters.HistorysAdapter;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.card.HistoryFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The History tab and the e-mailed history report, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * JUnit makes a new test instance for each method, so each test has its own AppHost, while the
     * server reached through AppHost.server is static and shared by all tests of the class.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs once before any test here, so accounts on the server persist from test to test; that is
     * why each test signs in with its own address.
     */
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /** Rows as the server holds them, the second page at the list's end, deletes that stay after refresh. */
    @Test
    public void timelineRowsNextPageAndDelete() throws Exception {
        String email = "history.rows@example.org";
        Activity main = signIn(email);
        String card = cardCode(email);
        // A tracked e-mail share with a recipient name. The two GETs of its public path and the
        // one click on the card's first element should show as 2 views and 1 click on its row
        // later.
        String tracked = share(card, "Email", true, "Ann Lee");
        api("GET", "p/" + tracked, null);
        api("GET", "p/" + tracked, null);
        api("GET", "p/" + tracked + "/click/" + firstElementId(email), null);
        // The 100 untracked QR shares made after it push the tracked share to the 101st place, one
        // past the first page of 100 rows.
        for (int i = 0; i < 100; i++) share(card, "QR", false, "");

        RecyclerView list = openHistory(main);
        pick(main, R.id.menu_btn_sort, 0); // filter "All" reloads the first page
        // 101 exchanges exist on the server, but only the first page of 100 arrives.
        assertEquals(100, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("QR", text(newest, R.id.tv_name));
        // Rows from untracked shares show the untracked marker.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_untracked_view).getVisibility());

        list.scrollBy(0, 1_000_000); // the end of the list asks for the next page
        host.settle();
        // The second page holds only the one remaining exchange: 100 + 1.
        assertEquals(101, list.getAdapter().getItemCount());
        pick(main, R.id.menu_btn_sort, 0); // a filter starts the pages over: scrolling asks for page 1 again
        assertEquals(100, list.getAdapter().getItemCount());
        list.scrollBy(0, 1_000_000);
        host.settle();
        assertEquals(101, list.getAdapter().getItemCount());
        // Rows are newest first, so the first share made, the tracked one, is last at index 100.
        View oldest = row(list, 100);
        assertEquals("Ann Lee", text(oldest, R.id.tv_name));
        assertEquals("2 views", text(oldest, R.id.tv_views_count));
        assertEquals("1 clicks", text(oldest, R.id.tv_clicks_count));

        list.scrollBy(0, 1_000_000); // past the last page: an empty page changes nothing
        host.settle();
        assertEquals(101, list.getAdapter().getItemCount());
        // While rows are shown, the empty-state text stays hidden.
        assertEquals(View.GONE, history(main).getView().findViewById(R.id.tv_recycler_empty_elems).getVisibility());

        // The item is taken before the delete so that its id can be looked for after the refresh.
        HistoryExchange longPressed = item(list, 100);
        oldest.findViewById(R.id.base_history_item_layout).performLongClick();
        host.settle();
        // A long press asks for confirmation through the dialog with this tag. Only the yes tap
        // deletes, and dialog() fails if that dialog is not showing.
        dialog(main, "ConfirmOrCancelDialogFragment").getDialog().findViewById(R.id.tv_yes).performClick();
        host.settle();
        // The newest row is deleted through its own delete button, a second path beside the long
        // press.
        HistoryExchange swiped = item(list, 0);
        row(list, 0).findViewById(R.id.iv_delete).performClick(); // the delete button under the swiped row
        host.settle();

        history(main).onRefresh(); // what the pull-to-refresh gesture calls
        host.settle();
        // The refresh reloads from the server, so an id missing from this list proves that the
        // delete reached the server and was not only a local removal.
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(item(list, i).getId());
        }
        // 101 − 2 deletes = 99 rows, which fit on one page.
        assertEquals(99, shown.size());
        assertFalse(shown.contains(longPressed.getId()));
        assertFalse(shown.contains(swiped.getId()));
        assertEquals(99, AppHost.server.exchanges(email).size());
    }

    /** A row deleted before the next page arrives does not come back with that page. */
    @Test
    public void deletedRowStaysGoneWhenTheNextPageLoads() throws Exception {
        String email = "history.paged.delete@example.org";
        Activity main = signIn(email);
        String card = cardCode(email);
        // With 102 shares, the first page shows 100 and two more wait for the next page.
        for (int i = 0; i < 102; i++) share(card, "QR", false, "");
        RecyclerView list = openHistory(main);
        pick(main, R.id.menu_btn_sort, 0);
        assertEquals(100, list.getAdapter().getItemCount());
        HistoryExchange swiped = item(list, 0);
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        host.settle();
        list.scrollBy(0, 1_000_000);
        host.settle();
        // 102 − 1 deleted leaves 101 on the server; the count of 100 here is the 99 rows kept on
        // screen plus one row from the next page, and the loop below checks the deleted id is not
        // among them.
        assertEquals(100, list.getAdapter().getItemCount());
        for (int i = 0; i < 100; i++) assertNotEquals(swiped.getId(), item(list, i).getId());
    }

    /** The report waits behind its premium check; once paid, the dialog checks the address and the server mails it. */
    @Test
    public void reportIsPremiumThenMailed() throws Exception {
        String email = "history.report@example.org";
        Activity main = signIn(email);
        share(cardCode(email), "Email", true, "Bo Report");
        openHistory(main);
        // Without the premium feature, send shows the offer snackbar, and no report dialog
        // fragment is added.
        main.findViewById(R.id.menu_btn_send).performClick();
        host.settle();
        assertEquals(main.getString(R.string.get_more_text_prem), text(main.getWindow().getDecorView(), R.id.snackbar_text));
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("time_line_send_report"));

        // The account gets the feature only on the server; the app learns of it only after the
        // refresh below.
        AppHost.server.grantFeature(email, 2, "Export history", 30);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        host.settle();
        pick(main, R.id.menu_btn, 0); // "Refresh" syncs the account again
        // The refresh brings up a new main screen, so waitForMain waits for a MainActivity other
        // than the old one; every later lookup must use the returned activity.
        main = waitForMain(host, host.settle(), main);
        RecyclerView list = openHistory(main);
        main.findViewById(R.id.menu_btn_send).performClick();
        host.settle();
        DialogFragment dialog = dialog(main, "time_line_send_report");
        View d = dialog.getDialog().getWindow().getDecorView();
        EditText address = d.findViewById(R.id.et_email);
        // The report address starts out as the signed-in account's address.
        assertEquals(email, address.getText().toString());
        address.setText("not an address");
        // The send button follows the address field as it is typed: disabled while the text is not
        // an address, enabled once it is.
        assertFalse(d.findViewById(R.id.btn_yes).isEnabled());
        address.setText("boss@example.org");
        assertTrue(d.findViewById(R.id.btn_yes).isEnabled());
        d.findViewById(R.id.btn_yes).performClick();
        host.settle();
        // The last entry of the outbox is the mail this send produced.
        String mail = AppHost.server.outbox().get(AppHost.server.outbox().size() - 1);
        // The mail is addressed to the typed address, and its subject names the account whose
        // history it reports.
        assertTrue(mail, mail.startsWith("To boss@example.org: History report for " + email));
        assertTrue(mail, mail.contains("Bo Report"));
        // The same dialog reports success in its message view instead of closing.
        assertEquals(main.getString(R.string.message_done), text(d, R.id.tv_message_responce));
        d.findViewById(R.id.btn_yes).performClick();

        row(list, 0).findViewById(R.id.base_history_item_layout).performClick(); // the row opens its contact
        host.settle();
        // The |= loop passes if any fragment is a PreviewContactFragment that has reached the
        // resumed state, not just one that was added.
        boolean opened = false;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            opened |= f instanceof PreviewContactFragment && f.isResumed();
        }
        assertTrue(opened);
    }

    /** The filter: Team only asks the server for team-card shares alone (none here) and says so; All brings them back. */
    @Test
    public void modeFilterAllAndTeamOnly() throws Exception {
        String email = "history.filter@example.org";
        Activity main = signIn(email);
        RecyclerView list = openHistory(main);
        // Before any share, the empty view shows the "all" wording.
        TextView empty = history(main).getView().findViewById(R.id.tv_recycler_empty_elems);
        assertEquals(main.getString(R.string.recycler_empty_history_all), empty.getText().toString());
        // These shares are made after the tab is open, so they appear only when the filter below
        // reloads the list.
        share(cardCode(email), "Email", false, "Cy Filter");
        share(cardCode(email), "NFC", false, "");

        // Popup position 1 is the team filter and position 0 is All, as the later assertions show.
        pick(main, R.id.menu_btn_sort, 1);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.recycler_empty_history_team), empty.getText().toString());
        // The chosen filter is stored in the app settings, so it outlasts this screen.
        assertEquals(HistoryFragment.HistoryType.TEAM, InigoSettings.getInstance().getHistoryMode());

        pick(main, R.id.menu_btn_sort, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        // Newest first: the NFC share was made last.
        assertEquals("NFC", text(row(list, 0), R.id.tv_name));
    }

    /** Date headers: older rows are grouped by month, one header a month; today has its own; rows sort newest first. */
    @Test
    public void dateHeadersGroupOlderRowsByMonth() {
        Calendar month = Calendar.getInstance();
        // Two years back and then four months on gives an old month far from the current one.
        month.add(Calendar.YEAR, -2);
        month.add(Calendar.MONTH, 4); // far from today's day of the year, which the labels compare
        month.set(Calendar.DAY_OF_MONTH, 10);
        // The 10th and 20th of the same old month should share one header; the next month gets its
        // own.
        String tenth = date(month);
        month.set(Calendar.DAY_OF_MONTH, 20);
        String twentieth = date(month);
        month.add(Calendar.MONTH, 1);
        // The rows are given as today, the 20th, the 10th, then the following month, so neither
        // headers nor sorting can rely on the input order.
        List<HistoryExchange> rows = Arrays.asList(exchange(date(Calendar.getInstance())), exchange(twentieth),
                exchange(tenth), exchange(date(month)));
        DateHeaderAdapter headers = new DateHeaderAdapter();
        headers.setData(RuntimeEnvironment.getApplication(), rows);
        // Today's row has a header of its own, apart from the old month.
        assertNotEquals(headers.getHeaderId(0), headers.getHeaderId(1));
        assertEquals(headers.getHeaderId(1), headers.getHeaderId(2));
        assertNotEquals(headers.getHeaderId(2), headers.getHeaderId(3));
        List<HistoryExchange> sorted = new ArrayList<>(rows);
        sorted.sort(new HistoryExchange.ByHistoryDateComparatorAC());
        // Newest first: today, then the following month, then the 20th, then the 10th.
        assertEquals(Arrays.asList(rows.get(0), rows.get(3), rows.get(1), rows.get(2)), sorted);
    }

    // ------------------------------------------------------------------ helpers

    private static HistoryExchange exchange(String createdOn) {
        // Builds a row through Gson with only id and createdOn set. The id is the date string's
        // hashCode, so equal dates give equal ids.
        return new Gson().fromJson("{\"id\":" + createdOn.hashCode() + ",\"createdOn\":\"" + createdOn + "\"}", HistoryExchange.class);
    }

    private static String date(Calendar c) {
        // Local time with milliseconds and no zone; Locale.ENGLISH keeps the digits ASCII whatever
        // the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH).format(c.getTime());
    }

    private Activity signIn(String email) throws Exception {
        // before is null, so the first MainActivity to come up is accepted.
        return waitForMain(host, host.signIn(email), null);
    }

    /** A main screen other than before: the account is stored on a thread of its own before it opens. */
    static Activity waitForMain(AppHost host, Activity top, Activity before) throws Exception {
        // At most 80 rounds of 250 ms, about 20 s. It stops as soon as the top activity is a
        // MainActivity and a different instance from before.
        for (int i = 0; i < 80 && !(top instanceof MainActivity && top != before); i++) {
            Thread.sleep(250);
            top = host.settle();
        }
        // On a timeout, the message names the activity that was on top.
        assertTrue(String.valueOf(top), top instanceof MainActivity);
        return top;
    }

    private RecyclerView openHistory(Activity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 is the History tab.
        host.settle();
        return history(main).getView().findViewById(R.id.recycler_view);
    }

    private static HistoryFragment history(Activity main) {
        // The History tab is a child fragment of the fragment tagged BaseCardFragment, so it is
        // looked up in that fragment's child manager.
        Fragment base = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("BaseCardFragment");
        for (Fragment f : base.getChildFragmentManager().getFragments()) if (f instanceof HistoryFragment) return (HistoryFragment) f;
        throw new AssertionError("no history tab");
    }

    private static DialogFragment dialog(Activity main, String tag) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
        // Fails unless the dialog fragment exists and its dialog is showing.
        assertTrue(tag, d != null && d.getDialog() != null && d.getDialog().isShowing());
        return d;
    }

    /** Opens the toolbar button's popup and picks one of its items. */
    private void pick(Activity main, int button, int position) throws Exception {
        main.findViewById(button).performClick();
        // The popup comes from Robolectric's record of the last PopupWindow shown, so pick must
        // run right after the button opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = AppHost.findList(popup.getContentView());
        // Clicks the row view at that position, passing the position as the id too.
        items.performItemClick(items.getChildAt(position), position, position);
        host.settle();
    }

    private View row(RecyclerView list, int position) throws Exception {
        // The list is scrolled first, because findViewHolderForAdapterPosition returns null for a
        // position with no bound view.
        list.scrollToPosition(position);
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static HistoryExchange item(RecyclerView list, int position) {
        return (HistoryExchange) ((HistorysAdapter) list.getAdapter()).getItem(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String cardCode(String email) {
        // The code of the account's first public profile, the card all the shares here use.
        return AppHost.server.account(email).getAsJsonArray("publicProfiles").get(0).getAsJsonObject().get("publicProfileCode").getAsString();
    }

    private static String firstElementId(String email) {
        JsonArray elements = AppHost.server.account(email).getAsJsonArray("publicProfiles").get(0).getAsJsonObject().getAsJsonArray("elements");
        return elements.get(0).getAsJsonObject().get("id").getAsString();
    }

    /** A share as the app sends it: a code for the card, then how it went out; answers the share code. */
    static String share(String cardCode, String method, boolean tracked, String recipient) throws Exception {
        // The first call creates an exchange whose method is still Unknown; its answer carries the
        // new code.
        String code = new JsonParser().parse(api("POST", "CreateContactExchangeV4",
                "{\"publicProfileCode\":\"" + cardCode + "\",\"exchangeMethodName\":\"Unknown\"}"))
                .getAsJsonObject().get("contactExchangeCode").getAsString();
        // The second call sets the real method, the tracking flag and the recipient's first name
        // on that code, as the app does once a share is sent.
        api("POST", "UpdateContactExchangeV4", "{\"contactExchangeCode\":\"" + code + "\",\"publicProfileCode\":\"" + cardCode
                + "\",\"exchangeMethodName\":\"" + method + "\",\"isTracked\":" + tracked + ",\"campaignName\":\"\","
                + "\"recepient\":{\"firstName\":\"" + recipient + "\",\"lastName\":\"\",\"email\":\"\",\"phone\":\"\"}}");
        return code;
    }
}
