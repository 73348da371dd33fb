/*
 * Drives the app's contact screens under Robolectric against the server that AppHost starts,
 * checking each job both on screen and in the account JSON that AppHost.server.account(email)
 * returns. Most tests begin with start(), which signs in on a fresh AppHost, waits for
 * MainActivity and selects the Contacts tab; the helpers then find fragments, type, tap and call
 * host.settle() so the app and server can answer. Two tests skip the screens: store() puts
 * contacts straight into the content provider, and page() and search() run the Contacts tab's own
 * sort and search clauses against it. The phone-book test registers PhoneBook under the contacts
 * authority and hands queued service starts to one SaveContactService instance by hand. The fields
 * host, main and email are shared by every helper, so a relaunch must reassign both host and main.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jrummyapps.android.colorpicker.ColorPanelView;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.CharInlineAdapter;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.constants.ProviderConst;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.card.ContactsFragment;
import com.zalvora.inigoandroid.fragments.contact.CommentFragment;
import com.zalvora.inigoandroid.fragments.contact.MenuEditContactFragment;
import com.zalvora.inigoandroid.fragments.contact.NewContactFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.edit.ElementsFragment;
import com.zalvora.inigoandroid.fragments.edit.PhantomFragment;
import com.zalvora.inigoandroid.fragments.edit.ProfileInfoFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.services.SaveContactService;
import com.zalvora.inigoandroid.utilitys.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/** Contact jobs, each from a signed-in start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * Replaced by start() and by the relaunch in editContactPersists; main must always belong to
     * the current host, since every screen helper reads main.
     */
    private AppHost host;
    private MainActivity main;
    /**
     * Picks the server account that contacts(), profile() and comments() read; only tests that
     * call start() set it.
     */
    private String email;

    /**
     * Runs once for the class, before any test, so every test talks to the same running server.
     */
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /** The FAB menu's new contact refuses a nameless contact, then adds one and shows it. */
    @Test
    public void addContactByHand() throws Exception {
        // Each test signs in with its own address, so its server account holds only the contacts
        // that test adds; the zero count below relies on that.
        start("contacts-add@example.org");
        click(main.findViewById(R.id.action_new_contact));
        NewContactFragment form = top(NewContactFragment.class);
        // Saving with no first name must set an error on that field and send nothing to the
        // server.
        click(form, R.id.tv_action_card);
        assertNotNull(((EditText) form.getView().findViewById(R.id.first_name)).getError());
        assertEquals(0, contacts().size());

        type(form, R.id.first_name, "Ada");
        type(form, R.id.last_name, "Lovelace");
        type(form, R.id.et_email, "ada@example.org");
        type(form, R.id.et_share_phone, "+44 20 7946 0000");
        click(form, R.id.tv_action_card);
        assertEquals("Ada Lovelace", profile(0).get("personDisplayName").getAsString());
        // Two elements: the email and the phone typed above.
        assertEquals(2, profile(0).getAsJsonArray("elements").size());
        assertEquals("Ada Lovelace", text(top(PreviewContactFragment.class), R.id.tv_title));
        // Back from the preview to the Contacts list.
        back();
        assertEquals(Arrays.asList("Ada Lovelace"), listed());
    }

    /** The list by name, by recent from the sort menu, a search, a tap to the contact. */
    @Test
    public void browseSortAndSearch() throws Exception {
        start("contacts-browse@example.org");
        addContact("Carol", "Young");
        addContact("alice", "Brown");
        addContact("Bob", "Zane");
        back();
        // Name order ignores case: a plain character order would put the capitalised "Bob" and
        // "Carol" before "alice".
        assertEquals(Arrays.asList("alice Brown", "Bob Zane", "Carol Young"), listed());

        click(main.findViewById(R.id.menu_btn_sort));
        // The popup's content may wrap its ListView, so find() searches down the tree for the
        // first one.
        ListView menu = (ListView) find(ListView.class, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Row 1 is the recent order; the list then shows the newest contact first, and "Bob Zane"
        // was added last.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(Arrays.asList("Bob Zane", "alice Brown", "Carol Young"), listed());

        click(main.findViewById(R.id.menu_btn_search));
        ((SearchView) main.findViewById(R.id.search_view_custom)).setQuery("BROWN", true);
        host.settle();
        assertEquals(Arrays.asList("alice Brown"), listed());
        // openFromList also checks that the preview's title shows the tapped name.
        openFromList("alice Brown");
    }

    /** A tracked share's contact opens by id and shows its views and clicks. */
    @Test
    public void viewContactFromServerWithEngagement() throws Exception {
        start("contacts-view@example.org");
        // The account's first card; its publicProfileCode names that card to the exchange API.
        JsonObject card = AppHost.server.account(email).getAsJsonArray("publicProfiles").get(0).getAsJsonObject();
        String code = card.get("publicProfileCode").getAsString();
        // Creating an exchange answers with its code; the update that marks it tracked and names a
        // recipient answers with the id that the preview opens below.
        String share = new JsonParser().parse(AppHost.api("POST", "CreateContactExchangeV4", "{\"publicProfileCode\":\"" + code + "\"}")).getAsJsonObject().get("contactExchangeCode").getAsString();
        String id = new JsonParser().parse(AppHost.api("POST", "UpdateContactExchangeV4", "{\"contactExchangeCode\":\"" + share + "\",\"publicProfileCode\":\"" + code + "\",\"exchangeMethodName\":"
                + "\"Email\",\"isTracked\":true,\"recepient\":{\"firstName\":\"Grace Hopper\",\"email\":\"grace@example.org\"}}")).getAsJsonObject().get("id").getAsString();
        // Fetching the exchange's _link twice records two views; the click address replaces the
        // link's last path segment with /click/ and the id of the card's first element.
        String link = AppHost.server.exchanges(email).get(0).getAsJsonObject().get("_link").getAsString();
        get(link);
        get(link);
        get(link.substring(0, link.lastIndexOf('/')) + "/click/" + card.getAsJsonArray("elements").get(0).getAsJsonObject().get("id").getAsString());

        FragmentRouter.startFragment(main.getSupportFragmentManager(), PreviewContactFragment.newInstance(id, true));
        host.settle();
        PreviewContactFragment preview = top(PreviewContactFragment.class);
        assertEquals("Grace Hopper", text(preview, R.id.tv_title));
        // The view count must show the two fetches above.
        assertTrue(text(preview, R.id.tv_count_views).contains("2"));
        // One analytic row, matching the single click recorded above.
        assertEquals(1, ((RecyclerView) preview.getView().findViewById(R.id.recycler_view_analytic)).getAdapter().getItemCount());
        back();
        assertEquals(Arrays.asList("Grace Hopper"), listed());
    }

    /** An empty comment is refused by the screen; a written one is added, then deleted. */
    @Test
    public void commentOnContact() throws Exception {
        start("contacts-comment@example.org");
        addContact("Alan", "Turing");
        click(top(PreviewContactFragment.class), R.id.show_comments);
        CommentFragment screen = top(CommentFragment.class);
        // Whitespace-only text counts as empty.
        type(screen, R.id.ed_add_comment, "   ");
        click(screen, R.id.btn_send);
        assertEquals(0, comments().size());
        // The refusal is silent: no dialog fragment may be showing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof DialogFragment);

        type(screen, R.id.ed_add_comment, "Met at the conference");
        click(screen, R.id.btn_send);
        assertEquals("Met at the conference", comments().get(0).getAsJsonObject().get("text").getAsString());
        RecyclerView list = screen.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        // A long press on the only comment row brings up the delete confirmation.
        touch(list, 0, true);
        confirm("comment_delete_confirmation");
        assertEquals(0, comments().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** An element added from the contact's preview is on the server and shows when the contact is opened again. */
    @Test
    public void addElementToContact() throws Exception {
        start("contacts-element@example.org");
        addContact("Katherine", "Johnson");
        click(top(PreviewContactFragment.class), R.id.tv_add_element);
        ElementsFragment elements = top(ElementsFragment.class);
        // The FAB shows phantom rows, one per element type; the loop taps the row whose visible
        // text includes "Phone number". If none matches, top() returns null and the next line
        // fails.
        click(elements, R.id.fab_recycler_action);
        ViewGroup phantoms = elements.getView().findViewById(R.id.ll_phantom_container);
        for (int i = 0; i < phantoms.getChildCount(); i++) {
            if (texts(phantoms.getChildAt(i)).contains("Phone number")) click(phantoms.getChildAt(i));
        }
        PhantomFragment phantom = top(PhantomFragment.class);
        type(phantom, R.id.et_shareable_value, "+1 202 555 0100");
        click(phantom, R.id.tv_action_card);
        // The account has a single contact here, so profile(0) is the one just edited.
        assertTrue(profile(0).getAsJsonArray("elements").toString().contains("+1 202 555 0100"));
        back();
        // Reopening from the list reads the element from stored data rather than from the screen
        // that added it.
        openFromList("Katherine Johnson");
        assertTrue(texts(top(PreviewContactFragment.class).getView()).contains("+1 202 555 0100"));
    }

    /** Name, description and colour edited from the contact editor reach the server and survive a second start. */
    @Test
    public void editContactPersists() throws Exception {
        start("contacts-edit@example.org");
        addContact("Hedy", "Kiesler");
        back();
        openFromList("Hedy Kiesler");
        click(top(PreviewContactFragment.class), R.id.fab_edit);
        click(top(MenuEditContactFragment.class), R.id.tv_contact_info);
        ProfileInfoFragment info = top(ProfileInfoFragment.class);
        type(info, R.id.et_new_name, "Hedy Lamarr");
        type(info, R.id.et_new_description, "Inventor");
        click(info, R.id.tv_action_card);
        assertEquals("Hedy Lamarr", profile(0).get("personDisplayName").getAsString());
        assertEquals("Inventor", profile(0).get("description").getAsString());
        assertEquals("Hedy Lamarr", text(top(PreviewContactFragment.class), R.id.tv_title));

        click(top(PreviewContactFragment.class), R.id.fab_edit);
        click(top(MenuEditContactFragment.class), R.id.tv_change_color);
        // The colour picker is a platform android.app.DialogFragment, so it is looked up in
        // getFragmentManager(), not the support manager, under the tag ChangeColorFragment.
        View picker = ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("ChangeColorFragment")).getDialog().getWindow().getDecorView();
        // The fourth cell of the picker's grid; find() descends into that cell to its
        // ColorPanelView.
        ColorPanelView swatch = (ColorPanelView) find(ColorPanelView.class, ((ViewGroup) find(GridView.class, picker)).getChildAt(3));
        click(swatch);
        // android.R.id.button1 is the dialog's positive button.
        click(picker.findViewById(android.R.id.button1));
        // The server keeps the colour as #RRGGBB in upper-case hex with no alpha: for example
        // 0xFF336699 masks to 0x336699 and formats as "#336699".
        assertEquals(String.format("#%06X", 0xFFFFFF & swatch.getColor()), profile(0).get("colorCode").getAsString());

        Application app = RuntimeEnvironment.getApplication();
        // A second start from the launcher intent, with what the first stored; host and main are
        // both reassigned so the helpers below use the new screens.
        host = new AppHost();
        main = waitForMain(host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        // Tab 2 is Contacts.
        tab(2);
        assertEquals(Arrays.asList("Hedy Lamarr"), listed());
    }

    /** Deleting from the contact editor removes the contact on the server and from the list. */
    @Test
    public void deleteContact() throws Exception {
        start("contacts-delete@example.org");
        addContact("Emmy", "Noether");
        addContact("Lise", "Meitner");
        back();
        // deleteFromList opens the contact, goes to its editor, deletes and confirms.
        deleteFromList("Emmy Noether");
        assertEquals(1, contacts().size());
        // The Contacts tab is selected again before the list is read.
        tab(2);
        assertEquals(Arrays.asList("Lise Meitner"), listed());
    }

    /** The drawer switch makes the app's account and saves contacts to the phone book; adds and deletes follow. */
    @Test
    public void saveContactsToPhoneBook() throws Exception {
        start("contacts-phone@example.org");
        addContact("Rosalind", "Franklin");
        back();
        Application app = RuntimeEnvironment.getApplication();
        // Registered under ContactsContract.AUTHORITY, PhoneBook receives the app's phone-book
        // writes and logs them for book.await().
        PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.INTERNET);
        SaveContactService service = Robolectric.buildService(SaveContactService.class).create().get();
        // Binding to SaveContactService now hands back this instance's binder, so the bound app
        // and runStartedServices() share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SaveContactService.class), service.onBind(null));

        toggleContactSave(service);
        // The account type is read from the authenticator XML rather than repeated here; the empty
        // loop skips to the first start tag, the file's root element.
        XmlResourceParser xml = app.getResources().getXml(R.xml.authenticator);
        while (xml.next() != XmlPullParser.START_TAG) {
            // up to the account-authenticator element
        }
        String type = app.getString(xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0));
        assertTrue(Arrays.asList(AccountManager.get(app).getAccountsByType(type)).contains(new Account(app.getString(R.string.ACCOUNT_NAME), type)));
        String owner = type + "/" + app.getString(R.string.ACCOUNT_NAME);
        // Turning saving on first logs a raw-contact delete with the account type and "Inigo" as
        // its arguments.
        book.await("delete raw_contacts [" + type + ", Inigo]");
        // Rows without a MIME type log as account type/name, so owner matches the raw contact made
        // for the app's account.
        book.await("insert raw_contacts " + owner);
        // Data rows log the MIME type's last segment and DATA1: "vnd.android.cursor.item/name"
        // with "Rosalind Franklin" logs as "insert data name Rosalind Franklin".
        book.await("insert data name Rosalind Franklin");
        // addContact derives this address from the lower-cased first name.
        book.await("insert data email_v2 rosalind@example.org");

        addContact("Dorothy", "Hodgkin");
        // While saving is on, a new contact makes the app ask for a service start, which only runs
        // once delivered here.
        runStartedServices(service);
        book.await("insert data name Dorothy Hodgkin");
        back();
        deleteFromList("Dorothy Hodgkin");
        runStartedServices(service);
        book.await("delete raw_contacts [Dorothy Hodgkin, " + type + ", Inigo]");

        // Clearing the log keeps the await below from matching the identical delete line logged
        // when saving was turned on.
        book.log.clear();
        // Second toggle turns saving off.
        toggleContactSave(service);
        book.await("delete raw_contacts [" + type + ", Inigo]");
        assertFalse(InigoSettings.getInstance().isContactSaveEnable());
    }

    /** The list's paged SQL: by name ignoring case, by recent newest first; the LIMIT window follows the order. */
    @Test
    public void sortOrdersOfTheContactList() {
        // Stored without the server or screens; each contact has its own day, so the recent order
        // is unambiguous.
        store("beta", "2020-01-02", "", "", null);
        store("Alpha", "2020-01-03", "", "", null);
        store("Gamma", "2020-01-01", "", "", null);
        store("delta", "2020-01-04", "", "", null);
        // Order 0: by name ignoring case, so "beta" comes before "delta" and "Gamma".
        assertEquals(Arrays.asList("Alpha", "beta", "delta", "Gamma"), page(0, 0));
        // Order 1: newest createdOn first, days 04, 03, 02, 01.
        assertEquals(Arrays.asList("delta", "Alpha", "beta", "Gamma"), page(1, 0));
        // Offset 2 skips the first two rows of the chosen order: by name that leaves delta and
        // Gamma, by recent beta and Gamma.
        assertEquals(Arrays.asList("delta", "Gamma"), page(0, 2));
        assertEquals(Arrays.asList("beta", "Gamma"), page(1, 2));
    }

    /** The search clause matches name, description, title and comment text, ignoring case, once per contact. */
    @Test
    public void searchClause() {
        // Each contact carries the word searched for in a different place: description, title,
        // comment, or only its name.
        store("Nadia Petrova", "2020-01-01", "Architect", "", null);
        store("Omar Haddad", "2020-01-02", "", "Chief ENGINEER", null);
        store("Lena Roth", "2020-01-03", "", "", "likes jazz");
        store("Zoe Quinn", "2020-01-04", "", "", null);
        assertEquals(Arrays.asList("Nadia Petrova"), search("arch"));
        assertEquals(Arrays.asList("Omar Haddad"), search("engineer"));
        assertEquals(Arrays.asList("Lena Roth"), search("JAZZ"));
        assertEquals(Arrays.asList("Zoe Quinn"), search("quinn"));
        // A term nothing contains gives an empty list.
        assertEquals(Collections.emptyList(), search("xyz"));
    }

    /** A contact the server no longer has (404, details type Contact) is deleted locally when its preview refreshes. */
    @Test
    public void notFoundContactIsDeletedLocally() throws Exception {
        start("contacts-gone@example.org");
        addContact("Mary", "Jackson");
        back();
        // The id is read before the server forgets the contact.
        String id = contacts().get(0).getAsJsonObject().get("id").getAsString();
        AppHost.api("POST", "contact/" + id + "/remove", null);
        openFromList("Mary Jackson");
        // The refresh asks the server, gets the 404, and should delete the local row checked
        // below.
        top(PreviewContactFragment.class).onRefresh();
        host.settle();
        // Looks for the contact's row by _id in the local provider.
        Cursor c = main.getContentResolver().query(InigoContentProvider.URI_CONTACT, null, "_id=?", new String[]{id}, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    // ------------------------------------------------------------------------------ helpers

    /** Signs in, waits for the main screen (the account is stored on a thread of its own), opens the Contacts tab. */
    private void start(String email) throws Exception {
        // Set first, since the server helpers read it as soon as the account exists.
        this.email = email;
        host = new AppHost();
        main = waitForMain(host.signIn(email));
        tab(2);
    }

    /**
     * Settles and retries up to 100 times, 100 ms apart (about 10 s); if another activity is still
     * on top, the cast at the end throws.
     */
    private MainActivity waitForMain(Activity top) throws Exception {
        for (int i = 0; i < 100 && !(top instanceof MainActivity); i++) {
            Thread.sleep(100);
            top = host.settle();
        }
        return (MainActivity) top;
    }

    private void tab(int position) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Settling after the select lets the tab's page load its rows.
        host.settle();
    }

    private void back() throws Exception {
        main.onBackPressed();
        host.settle();
    }

    /** Adds a contact through the FAB menu's new-contact screen; its preview stays open. */
    private void addContact(String first, String last) throws Exception {
        // addContact leaves the preview open, so a second call backs out of it first to reach the
        // FAB menu.
        if (top(PreviewContactFragment.class) != null) back();
        click(main.findViewById(R.id.action_new_contact));
        NewContactFragment form = top(NewContactFragment.class);
        type(form, R.id.first_name, first);
        type(form, R.id.last_name, last);
        type(form, R.id.et_email, first.toLowerCase() + "@example.org");
        click(form, R.id.tv_action_card);
    }

    private void openFromList(String name) throws Exception {
        RecyclerView list = contactsList();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without a tv_name view are not contact rows and are skipped.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.tv_name) != null && texts(row).contains(name)) {
                touch(list, i, false);
                assertEquals(name, text(top(PreviewContactFragment.class), R.id.tv_title));
                return;
            }
        }
        // The failure message lists the names the tab did show.
        throw new AssertionError(name + " not in " + listed());
    }

    private void deleteFromList(String name) throws Exception {
        openFromList(name);
        click(top(PreviewContactFragment.class), R.id.fab_edit);
        click(top(MenuEditContactFragment.class), R.id.tv_delete_action);
        confirm("contact_delete_confirmation");
    }

    private RecyclerView contactsList() {
        // ContactsFragment sits in a pager's child manager, so the recursive find() searches
        // nested managers.
        return find(ContactsFragment.class, main.getSupportFragmentManager()).getView().findViewById(R.id.recycler_view);
    }

    /** The names the Contacts tab shows, in order. */
    private List<String> listed() {
        CharInlineAdapter adapter = (CharInlineAdapter) contactsList().getAdapter();
        // A LinkedHashSet keeps the adapter's order and drops repeated names, so a name shown
        // twice is listed once.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((CharInlineAdapter.LineItem) adapter.getItem(i)).getContact().getPublicProfile().getPersonDisplayName());
        }
        return new ArrayList<>(names);
    }

    /** A tap, or a long press, on a row as the finger makes it. */
    private void touch(RecyclerView list, int position, boolean longPress) throws Exception {
        // Touches the row's centre. A long press idles the main looper one second so the
        // long-press fires, then ends with CANCEL instead of UP so the gesture is not also taken
        // as a tap.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), longPress ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    private void confirm(String tag) throws Exception {
        // The dialog is found by its fragment tag and answered with its tv_yes view.
        click(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.tv_yes));
    }

    private void click(View v) throws Exception {
        v.performClick();
        // Settling lets the app and the server answer before the test looks again.
        host.settle();
    }

    private void click(Fragment f, int id) throws Exception {
        click(f.getView().findViewById(id));
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Depth first, collecting only TextViews that are themselves VISIBLE; a parent's
        // visibility is not checked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static View find(Class<? extends View> type, View v) {
        // Pre-order depth-first search; the first match wins, null when there is none.
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View inner = find(type, ((ViewGroup) v).getChildAt(i));
            if (inner != null) return inner;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T top(Class<T> type) {
        // Scans the activity's top-level fragments from the newest back, skipping any without a
        // view, so a screen still on the back stack but torn down does not count.
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).getView() != null) return (T) all.get(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(Class<T> type, FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            // Descends only into added fragments, whose child managers are usable; the first match
            // with a view wins.
            T inner = f.isAdded() ? find(type, f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private JsonArray contacts() {
        return AppHost.server.account(email).getAsJsonArray("contacts");
    }

    private JsonObject profile(int index) {
        // The publicProfile of the contact at that index in the server's list.
        return contacts().get(index).getAsJsonObject().getAsJsonObject("publicProfile");
    }

    private JsonArray comments() {
        // Comments of the first contact; the test using this holds only one.
        return contacts().get(0).getAsJsonObject().getAsJsonArray("comments");
    }

    /** The drawer's contact-save switch; the service starts after the app's delay. */
    private void toggleContactSave(SaveContactService service) throws Exception {
        click(main.findViewById(R.id.swc_contact_save));
        // Idling two seconds of main-looper time lets the app's delayed service start fire before
        // the starts are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runStartedServices(service);
    }

    /** Hands the service starts the app asked for to the running SaveContactService, as Android would. */
    private void runStartedServices(SaveContactService service) throws Exception {
        // Settling first lets the app queue its starts; the loop drains the queue, running only
        // starts meant for SaveContactService and discarding the rest.
        host.settle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(SaveContactService.class.getName())) service.onStartCommand(next, 0, 1);
        }
        host.settle();
    }

    private static void get(String url) throws Exception {
        // Reads the whole response and ignores it; only the server's record of the request
        // matters.
        new URL(url).openStream().readAllBytes();
    }

    private static void store(String name, String day, String description, String title, String comment) {
        // The id is the name's hash cut to 16 bits (0 to 65535); the letters p, e, f and c prefix
        // it for the profile, element and comment ids.
        String id = String.valueOf(name.hashCode() & 0xffff), on = day + "T10:00:00.000";
        // The single-quoted JSON is read leniently by Gson; the comments array stays empty when
        // comment is null.
        Contact contact = new Gson().fromJson("{'id':'" + id + "','createdOn':'" + on + "','publicProfile':{'id':'p" + id + "','personDisplayName':'"
                + name + "','description':'" + description + "','title':'" + title + "','createdOn':'" + on + "','pictureSize':2,'elements':["
                + "{'id':'e" + id + "','type':'Email','value':'a@b.c'},{'id':'f" + id + "','type':'Phone','value':'1'}]},'comments':["
                + (comment == null ? "" : "{'id':'c" + id + "','text':'" + comment + "'}") + "]}", Contact.class);
        Contact.insertContact(RuntimeEnvironment.getApplication(), contact, 6);
    }

    /** The Contacts tab's loader query for an order and a row offset. */
    private static List<String> page(int order, int offset) {
        // The built clause goes in as the query's sort order, so both ordering and the row offset
        // travel in it.
        return names(Contact.getFullContactsFromCursor(RuntimeEnvironment.getApplication().getContentResolver()
                .query(InigoContentProvider.URI_CONTACTS, null, null, null, new SortClause().of(order, offset))));
    }

    /** The Contacts tab's search. */
    private static List<String> search(String query) {
        // The term is wrapped in % for a LIKE match and bound to all four placeholders of the
        // search clause.
        String q = "%" + query + "%";
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(InigoContentProvider.URI_SEARCH_CONTACT, null,
                ProviderConst.CONTACT_SEARCH_QUARE, new String[]{q, q, q, q}, null);
        // The search's joined rows can repeat a contact; addUniqueToList keeps one per contact.
        return names(Utils.addUniqueToList(new ArrayList<Contact>(), Contact.getFullSearchContactsFromCursor(c)));
    }

    private static List<String> names(List<Contact> contacts) {
        List<String> out = new ArrayList<>();
        for (Contact c : contacts) out.add(c.getPublicProfile().getPersonDisplayName());
        return out;
    }

    /** The sort clause the Contacts tab's loader builds. */
    public static class SortClause extends ContactsFragment {
        String of(int order, int offset) {
            // Set before building, since the clause is built from this offset.
            amt_elements = offset;
            return newInitSortOrder(order);
        }
    }

    /** The host's contacts provider in small form: it logs the rows the app inserts and deletes. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Synchronized because the service can write while the test thread polls it in await().
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        private long next;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues v) {
            String mime = v.getAsString(ContactsContract.Data.MIMETYPE);
            log.add("insert " + uri.getLastPathSegment() + " " + (mime == null
                    ? v.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE) + "/" + v.getAsString(ContactsContract.RawContacts.ACCOUNT_NAME)
                    : mime.substring(mime.lastIndexOf('/') + 1) + " " + v.getAsString(ContactsContract.Data.DATA1)));
            // Ids count up from 1; the method is synchronized so each insert gets its own.
            return ContentUris.withAppendedId(uri, ++next);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            log.add("delete " + uri.getLastPathSegment() + " " + Arrays.toString(args));
            return 0;
        }

        void await(String line) throws InterruptedException {
            // Polls up to 100 times, 50 ms apart (about 5 s), then asserts with the whole log in
            // the message.
            for (int i = 0; i < 100 && !log.contains(line); i++) Thread.sleep(50);
            assertTrue(line + " not in " + log, log.contains(line));
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
