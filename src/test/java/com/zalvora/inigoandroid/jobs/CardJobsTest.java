/*
 * Covers the home screen's card statistics, the card chooser, the preview, the new-card wizard and
 * card deletion, all against the server behind AppHost. webCard creates a card through the api and
 * pulls it in with sync. chooser opens the personal-cards page from the bottom panel. row and act
 * find a preview element, tap it and return the intent it started. keyboardWatchers counts
 * KeyboardUtils layout listeners through reflection.
 */
package com.zalvora.inigoandroid.jobs;

import static com.zalvora.inigoandroid.AppHost.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.dialogs.TitleDialogFragment;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.card.CardsFragment;
import com.zalvora.inigoandroid.fragments.card.NewCardFragment;
import com.zalvora.inigoandroid.fragments.card.PersonalCardsFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuEditCardFragment;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home screen's card, the card chooser, a card's preview. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends CardTestBase {

    /**
     * Reads a TextView of the main activity by id; the cast throws if the id names a different
     * kind of view.
     */
    private String text(int id) {
        return ((TextView) main().findViewById(id)).getText().toString();
    }

    /** A card made elsewhere (the web), brought in by a sync; returns its id. */
    private String webCard(String title) throws Exception {
        // Builds the JSON by concatenation, so the title must not contain quotes. The new card's
        // id is taken from the response.
        String id = new JsonParser().parse(api("POST", "cards/add", "{\"title\":\"" + title + "\",\"personDisplayName\":\"Web\"}"))
                .getAsJsonObject().get("id").getAsString();
        sync();
        // The card is only returned once the sync has brought it into the app's local cards.
        until(() -> card(id) != null);
        return id;
    }

    private RecyclerView chooser() throws Exception {
        // Opens the chooser from the bottom panel, then takes the RecyclerView of the
        // PersonalCardsFragment page.
        click(main().findViewById(R.id.bottom_panel));
        return page(PersonalCardsFragment.class).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void theCardShowsThisMonthsSharesViewsAndClicks() throws Exception {
        signIn("cards-stats@example.org");
        // Creates an exchange for the first card's public profile code. The calls below mark it as
        // shared by email, open it once and click its first element once, so shares, views and
        // clicks should each read "1".
        String code = new JsonParser().parse(api("POST", "CreateContactExchangeV4", "{\"publicProfileCode\":\""
                + serverCard(0).get("publicProfileCode").getAsString() + "\",\"exchangeMethodName\":\"Unknown\"}"))
                .getAsJsonObject().get("contactExchangeCode").getAsString();
        api("POST", "UpdateContactExchangeV4", "{\"contactExchangeCode\":\"" + code + "\",\"exchangeMethodName\":\"Email\","
                + "\"recepient\":{\"email\":\"ann@example.org\"}}");
        api("GET", "p/" + code, null);
        api("GET", "p/" + code + "/click/" + serverCard(0).getAsJsonArray("elements").get(0).getAsJsonObject().get("id").getAsString(), null);

        // onRefresh is called directly to reload the home card's statistics.
        page(CardsFragment.class).onRefresh();
        until(() -> "1".equals(text(R.id.tv_clicks)));
        assertEquals("1", text(R.id.tv_shared));
        assertEquals("1", text(R.id.tv_views));
        assertEquals("My card", text(R.id.tv_card_name));
    }

    @Test
    public void theCardChosenInTheChooserBecomesTheActiveCard() throws Exception {
        signIn("cards-chooser@example.org");
        String side = webCard("Side job");
        RecyclerView list = chooser();
        // Two rows: the account's own card plus the web card.
        assertEquals(2, list.getAdapter().getItemCount());
        touch(list, 1, false);
        // defaultId is read straight after the touch, with no wait, so choosing a row sets the
        // active card at once.
        assertEquals(side, defaultId());
        until(() -> "Side job".equals(text(R.id.tv_card_name)));

        restart();
        assertEquals("Side job", text(R.id.tv_card_name));
    }

    @Test
    public void aCardDeletedInTheChooserIsNoLongerOffered() throws Exception {
        signIn("cards-chooser-delete@example.org");
        String side = webCard("Side job");
        // A long touch confirmed with answer(true) deletes row 1, the web card.
        touch(chooser(), 1, true);
        answer(true);
        until(() -> card(side) == null);
        assertEquals(1, serverCount("publicProfiles"));
        assertEquals(1, ((RecyclerView) page(PersonalCardsFragment.class).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        restart();
        assertEquals(1, chooser().getAdapter().getItemCount());
    }

    @Test
    public void thePreviewShowsTheCardRefreshesItAndCopiesAnElement() throws Exception {
        signIn("cards-preview@example.org");
        click(main().findViewById(R.id.ll_preview_card_layout));
        assertEquals("Cards Preview", ((TextView) view(PreviewCardFragment.class, R.id.tv_title)).getText().toString());
        // The description is changed on the server, and the preview shows it only after onRefresh
        // fetches the card.
        api("POST", "card/" + defaultId() + "/update", "{\"description\":\"Now with tea\"}");
        frag(PreviewCardFragment.class).onRefresh();
        until(() -> "Now with tea".equals(((TextView) view(PreviewCardFragment.class, R.id.tv_description)).getText().toString()));
        assertEquals("Now with tea", card(defaultId()).getDescription());

        RecyclerView list = view(PreviewCardFragment.class, R.id.recycler_view);
        // A long press on the first element's title copies its value; that value is the account's
        // e-mail.
        list.getChildAt(0).findViewById(R.id.tv_title).performLongClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The shown screens each keep one keyboard watcher; a closed one leaves none behind.
        int watchers = keyboardWatchers();
        openEditor();
        back();
        // Opening the editor and going back leaves the count unchanged; the next back, which
        // closes the preview, must remove one more watcher.
        assertEquals(watchers, keyboardWatchers());
        back();
        assertEquals(watchers - 1, keyboardWatchers());
    }

    /** The keyboard watchers on the window's layout, which the screens add as they show. */
    private int keyboardWatchers() {
        // Reaches into the ViewTreeObserver's private listener list and its mData field, so this
        // depends on the framework's internal field names.
        Object listeners = ReflectionHelpers.getField(main().findViewById(R.id.fragment_container).getViewTreeObserver(), "mOnGlobalLayoutListeners");
        int n = 0;
        for (Object l : ReflectionHelpers.<List<?>>getField(listeners, "mData")) {
            // Counts only listeners whose classes are nested in KeyboardUtils.
            if (l.getClass().getEnclosingClass() == KeyboardUtils.class) n++;
        }
        return n;
    }

    @Test
    public void theNewCardWizardAddsACardAndMakesItActive() throws Exception {
        signIn("cards-new@example.org");
        click(main().findViewById(R.id.btn_create_card));
        ((EditText) view(NewCardFragment.class, R.id.et_name)).setText("Consulting");
        TextView next = view(NewCardFragment.class, R.id.tv_action_card);
        click(next);
        // The second step fills in the full name from the account.
        assertEquals("Cards New", ((EditText) view(NewCardFragment.class, R.id.et_full_name)).getText().toString());
        click(next);
        ((EditText) view(NewCardFragment.class, R.id.et_description)).setText("Advice on tea");
        click(next);
        until(() -> card(defaultId()) != null && frag(NewCardFragment.class) == null);
        assertEquals("Consulting", card(defaultId()).getTitle());
        // The new card is the second on the server, index 1, after the account's first card.
        assertEquals("Advice on tea", serverCard(1).get("description").getAsString());
        assertEquals("Consulting", text(R.id.tv_card_name));

        restart();
        assertEquals("Consulting", text(R.id.tv_card_name));
    }

    @Test
    public void theWizardRefusesAnEmptyCardName() throws Exception {
        signIn("cards-empty-name@example.org");
        click(main().findViewById(R.id.btn_create_card));
        EditText name = view(NewCardFragment.class, R.id.et_name);
        TextView next = view(NewCardFragment.class, R.id.tv_action_card);
        // Setting and then clearing the text fires the change listener, so the button's state
        // reflects an empty name.
        name.setText("x");
        name.setText("");
        assertFalse(next.isEnabled());
        // Three clicks, one per wizard step, must leave the wizard open and add no card locally or
        // on the server.
        for (int i = 0; i < 3; i++) click(next);
        assertNotNull(frag(NewCardFragment.class));
        assertEquals(1, serverCount("publicProfiles"));
        assertEquals(1, cards(null).size());
    }

    @Test
    public void deletingTheCardInTheEditorRemovesItAndGoesHome() throws Exception {
        signIn("cards-delete@example.org");
        // The first card's id is kept before the web card is added, since deleting it in the
        // editor is what is checked.
        String first = defaultId();
        webCard("Side job");
        openEditor();
        click(view(MenuEditCardFragment.class, R.id.tv_delete_action));
        answer(true);
        until(() -> card(first) == null && frag(MenuEditCardFragment.class) == null);
        assertNotNull(frag(BaseCardFragment.class));
        assertEquals(1, serverCount("publicProfiles"));
        // The one card left on the server is the web card.
        assertEquals("Side job", serverCard(0).get("title").getAsString());
    }

    @Test
    public void tappingAnElementStartsTheMatchingApp() throws Exception {
        signIn("cards-element-app@example.org");
        String id = defaultId();
        // Each row is type, text and value, sent as the Type, Text and Value of an element.
        String[][] add = {{"Phone", "Mobile", "+15550100"}, {"URL", "Site", "example.org/tea"},
                {"Address", "Office", "1 Main St, Springfield"}, {"Skype", "Skype", "ann.tea"}};
        for (String[] e : add) {
            api("POST", "card/" + id + "/elements/add", "{\"Type\":\"" + e[0] + "\",\"Text\":\"" + e[1] + "\",\"Value\":\"" + e[2] + "\"}");
        }
        click(main().findViewById(R.id.ll_preview_card_layout));
        frag(PreviewCardFragment.class).onRefresh();
        // Skype is the last element added, so its row showing means the refresh brought in all
        // four.
        until(() -> row("Skype") != null);
        // CALL_PHONE is granted before the call button is tried, which expects ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // The text choice starts smsto: with the plus sign percent-encoded (%2B), while the call
        // below keeps it plain in tel:.
        assertEquals("smsto:%2B15550100", act("Mobile", R.id.tv_yes).getDataString());
        Intent call = act("Mobile", R.id.tv_no);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());
        assertEquals(email, act("E-mail", 0).getData().getSchemeSpecificPart());
        assertEquals("http://example.org/tea", act("Site", 0).getDataString());
        // The address becomes a geo:0,0 query with spaces as + and the comma encoded as %2C.
        assertEquals("geo:0,0?q=1+Main+St%2C+Springfield", act("Office", 0).getDataString());
        assertEquals("skype:ann.tea?call", act("Skype", 0).getDataString());
    }

    /** The title of the preview's element row with this text. */
    private View row(String text) {
        RecyclerView list = view(PreviewCardFragment.class, R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text.contentEquals(t.getText())) return t;
        }
        return null;
    }

    /** Taps an element, answers the text-or-call dialog when a button is named, returns the intent started. */
    private Intent act(String element, int button) {
        // A button of 0 means the element starts its app with no dialog; otherwise the named
        // button in the TitleDialogFragment is tapped.
        tap(row(element));
        if (button != 0) {
            tap(((DialogFragment) main().getSupportFragmentManager().findFragmentByTag(TitleDialogFragment.TAG)).getDialog().findViewById(button));
        }
        return shadowOf(main()).getNextStartedActivity();
    }

    @Test
    public void aCardTheServerNoLongerHoldsIsDeletedLocallyOnRefresh() throws Exception {
        signIn("cards-404@example.org");
        String gone = defaultId();
        String kept = webCard("Web card");
        // The default card is removed on the server only. Refreshing the preview, which shows that
        // card, deletes it locally while the web card stays.
        api("POST", "card/" + gone + "/remove", null);
        click(main().findViewById(R.id.ll_preview_card_layout));
        frag(PreviewCardFragment.class).onRefresh();
        until(() -> card(gone) == null);
        assertNotNull(card(kept));
    }
}
