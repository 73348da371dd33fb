/*
 * Drives the card editor through its screens and checks every saved change twice: once in the
 * app's own copy of the card and once in the server's copy. Some tests also check again after a
 * restart. Most tests start with editor, which signs in a fresh account and stores the default
 * card's id in the field id, and the later card(id) and elements(id) checks read that field. The
 * background tests go through upload and ownBackgrounds, which drive the gallery chooser, the crop
 * screen and the list of own backgrounds. serverBackgrounds and find read back the server's
 * account data and search view trees.
 */
package com.zalvora.inigoandroid.jobs;

import static com.zalvora.inigoandroid.AppHost.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonElement;
import com.jrummyapps.android.colorpicker.ColorPanelView;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.drag.ItemTouchHelperAdapter;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.BaseImageAdapter;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.edit.BackGroundFragment;
import com.zalvora.inigoandroid.fragments.edit.ElementsFragment;
import com.zalvora.inigoandroid.fragments.edit.IntroMessageFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuBackGroundFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuEditCardFragment;
import com.zalvora.inigoandroid.fragments.edit.PhantomFragment;
import com.zalvora.inigoandroid.fragments.edit.ProfileInfoFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The card editor's jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardEditJobsTest extends CardTestBase {
    /**
     * Id of the card under edit; it must be set before any card(id) or elements(id) check, either
     * by editor or directly as in the element-order test.
     */
    private String id;

    /**
     * The order matters: defaultId is read after signIn so it names the new account's card, and
     * openEditor runs last so the menu views exist for open.
     */
    private void editor(String email) throws Exception {
        signIn(email);
        id = defaultId();
        openEditor();
    }

    /**
     * Looks the item up inside MenuEditCardFragment, so the editor menu must be the screen showing
     * when this is called.
     */
    private void open(int item) throws Exception {
        click(view(MenuEditCardFragment.class, item));
    }

    /**
     * Sets the text directly instead of simulating keystrokes; the cast throws if the id names a
     * view that is not an EditText.
     */
    private void type(Class<? extends android.support.v4.app.Fragment> in, int field, String text) {
        ((EditText) view(in, field)).setText(text);
    }

    /**
     * Reads the snackbar's text view from the main activity; if no snackbar is showing,
     * findViewById returns null and this throws.
     */
    private String snackbar() {
        return ((TextView) main().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void renamingTheCardSavesTheNewTitle() throws Exception {
        editor("edit-title@example.org");
        type(MenuEditCardFragment.class, R.id.tv_change_card_name, "Consulting");
        // Typing a new name is what enables the save action, so the button's state is checked
        // before it is clicked.
        assertTrue(view(MenuEditCardFragment.class, R.id.tv_action_card).isEnabled());
        open(R.id.tv_action_card);
        // The local title is polled first; the server's copy is read only once the app has taken
        // the new title.
        until(() -> "Consulting".equals(card(id).getTitle()));
        assertEquals("Consulting", serverCard(0).get("title").getAsString());

        // After the restart the home screen must show the saved title, not one kept in memory.
        restart();
        assertEquals("Consulting", ((TextView) main().findViewById(R.id.tv_card_name)).getText().toString());
    }

    @Test
    public void theIntroMessageIsSaved() throws Exception {
        editor("edit-intro@example.org");
        open(R.id.tv_intro_message);
        type(IntroMessageFragment.class, R.id.et_introMessage, "Hello from the tea shop");
        click(view(IntroMessageFragment.class, R.id.tv_action_card));
        until(() -> "Hello from the tea shop".equals(card(id).getIntroMessage()));
        assertEquals("Hello from the tea shop", serverCard(0).get("introMessage").getAsString());

        // A restart leaves the editor closed, so it and the intro screen are opened again to read
        // the field back.
        restart();
        openEditor();
        open(R.id.tv_intro_message);
        assertEquals("Hello from the tea shop", ((EditText) view(IntroMessageFragment.class, R.id.et_introMessage)).getText().toString());
    }

    @Test
    public void theLinkAliasWaitsForThePremiumFeature() throws Exception {
        editor("edit-alias@example.org");
        open(R.id.tv_url_link);
        // Without the premium feature the link entry opens no IntroMessageFragment and shows the
        // premium snackbar instead.
        assertNull(frag(IntroMessageFragment.class));
        assertEquals(main().getString(R.string.get_more_text_prem), snackbar());

        // Grants the Premium feature to this account on the server. The two back steps and the
        // sync run before openEditor so that the app has read the feature when the editor opens
        // again.
        AppHost.server.grantFeature(email, 5, "Premium", 30);
        back();
        back();
        sync();
        openEditor();
        open(R.id.tv_url_link);
        type(IntroMessageFragment.class, R.id.et_link_intro, "tea-shop");
        click(view(IntroMessageFragment.class, R.id.tv_action_card));
        until(() -> "tea-shop".equals(card(id).getAlias()));
        assertEquals("tea-shop", serverCard(0).get("alias").getAsString());
    }

    @Test
    public void profileInfoSavesNameDescriptionAndAvatarSize() throws Exception {
        editor("edit-profile@example.org");
        open(R.id.tv_profile_info);
        type(ProfileInfoFragment.class, R.id.et_new_name, "Ann Tea");
        type(ProfileInfoFragment.class, R.id.et_new_description, "Tea advice");
        ((TabLayout) view(ProfileInfoFragment.class, R.id.tabs_picture_size)).getTabAt(3).select();
        click(view(ProfileInfoFragment.class, R.id.tv_action_card));
        // Saving profile info returns to the preview, so the check waits for both the new name and
        // a resumed PreviewCardFragment.
        until(() -> "Ann Tea".equals(card(id).getPersonDisplayName()) && frag(PreviewCardFragment.class).isResumed());
        assertEquals("Ann Tea", ((TextView) view(PreviewCardFragment.class, R.id.tv_title)).getText().toString());
        assertEquals("Tea advice", card(id).getDescription());
        assertEquals(3, (int) card(id).getPictureSize());
        assertEquals("Ann Tea", serverCard(0).get("personDisplayName").getAsString());
        assertEquals(3, serverCard(0).get("pictureSize").getAsInt());
    }

    @Test
    public void ownBackgroundsAreUploadedPickedAndDeleted() throws Exception {
        editor("edit-own-bg@example.org");
        // Storage write permission is granted before the uploads start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two uploads in different colours give two separate own backgrounds, and the later upload
        // is the one left on the card.
        String first = upload(Color.RED);
        String second = upload(Color.BLUE);
        assertEquals(second, serverCard(0).get("backgroundPictureURL").getAsString());

        // A plain touch on row 0 picks the first upload, which replaces the second as the card's
        // background.
        touch(ownBackgrounds(2), 0, false);
        until(() -> first.equals(card(id).getBackgroundPictureURL()) && frag(PreviewCardFragment.class).isResumed());
        assertEquals(first, serverCard(0).get("backgroundPictureURL").getAsString());

        // The list is fetched once and reused in the wait below, so the item count is read from
        // the same RecyclerView that was touched.
        RecyclerView list = ownBackgrounds(2);
        // The long form of touch, confirmed by answer(true), deletes row 0. That row holds the
        // active background, so the card falls back to the server's default picture and one own
        // background is left (2 - 1 = 1).
        touch(list, 0, true);
        answer(true);
        String fallback = AppHost.server.url() + "images/default-backgroundPictures.jpg";
        until(() -> fallback.equals(card(id).getBackgroundPictureURL()) && list.getAdapter().getItemCount() == 1);
        assertEquals(fallback, serverCard(0).get("backgroundPictureURL").getAsString());
        assertEquals(1, serverBackgrounds("Custom").size());
    }

    @Test
    public void aStockBackgroundIsChosenFromItsCategory() throws Exception {
        editor("edit-stock-bg@example.org");
        open(R.id.tv_choose_bg);
        click(view(MenuBackGroundFragment.class, R.id.tv_beach));
        // The Beach category holds two pictures on this server, so a count of 2 means the category
        // has loaded.
        until(() -> ((RecyclerView) view(BackGroundFragment.class, R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // The screen made again (a rotation) still lists the category's pictures.
        for (ActivityController<? extends Activity> c : host.started) if (c.get() == main()) c.recreate();
        host.settle();
        // The list is looked up again because recreate builds new views; the earlier RecyclerView
        // belonged to the destroyed activity.
        RecyclerView list = view(BackGroundFragment.class, R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Takes the URL of the second picture, position 1, and checks that the server lists it
        // under Beach before it is picked.
        String beach = ((Picture) ((BaseImageAdapter) list.getAdapter()).getItem(1)).getUrl();
        assertTrue(serverBackgrounds("Beach").contains(beach));

        touch(list, 1, false);
        until(() -> beach.equals(card(id).getBackgroundPictureURL()) && frag(PreviewCardFragment.class).isResumed());
        assertEquals(beach, serverCard(0).get("backgroundPictureURL").getAsString());
        // The card shows the picture: its colour, as precise as the app decodes it (RGB 565).
        ImageView shown = view(PreviewCardFragment.class, R.id.main_card_background);
        // The drawable becomes a GlideBitmapDrawable only once the picture has loaded, so the
        // bitmap is read after this.
        until(() -> shown.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap b = ((GlideBitmapDrawable) shown.getDrawable()).getBitmap();
        // Samples the centre pixel; the served picture's pixel (0,0) is compared against it below.
        int color = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        int served = BitmapFactory.decodeStream(new URL(beach).openStream()).getPixel(0, 0);
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is skipped. A delta of 8
        // allows for RGB 565, which keeps 5 bits of red and blue, so a served 0x7F may come back
        // as 0x7B and still passes.
        for (int shift = 0; shift < 24; shift += 8) assertEquals(served >> shift & 0xFF, color >> shift & 0xFF, 8);
    }

    /** The URLs of the server's backgrounds of one group: "Custom" for own ones, else a stock category. */
    private List<String> serverBackgrounds(String group) {
        // Reads the account's backgroundPictures array in the server's order. upload depends on
        // that order when it reads the new entry at the old size.
        List<String> urls = new ArrayList<>();
        for (JsonElement e : AppHost.server.account(email).getAsJsonArray("backgroundPictures")) {
            // getAsString throws if an entry has no group or url, so every entry must carry both.
            if (group.equals(e.getAsJsonObject().get("group").getAsString())) urls.add(e.getAsJsonObject().get("url").getAsString());
        }
        return urls;
    }

    /** From the editor or the card's preview: the list of own backgrounds, once it holds this many. */
    private RecyclerView ownBackgrounds(int count) throws Exception {
        // Coming from the preview, the editor is closed and has to be reopened; from the editor
        // menu it is already showing.
        if (frag(MenuEditCardFragment.class) == null) openEditor();
        open(R.id.tv_choose_bg);
        click(view(MenuBackGroundFragment.class, R.id.tv_user));
        RecyclerView list = view(BackGroundFragment.class, R.id.recycler_view);
        // The wait only ends when the adapter holds exactly count items, so callers must pass the
        // number the server already holds.
        until(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** FAB → gallery (answered with a picture the test writes) → crop → upload; returns the picture's URL. */
    private String upload(int color) throws Exception {
        // The server's count before the upload gives both the list size to wait for and the index
        // the new URL will take.
        int before = serverBackgrounds("Custom").size();
        ownBackgrounds(before);
        MainActivity main = main();
        tap(view(BackGroundFragment.class, R.id.fab_recycler_action));
        // Tapping the FAB must start a chooser intent; that same intent is answered below as if
        // the gallery had returned.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file name includes the colour, so two uploads in different colours write two files.
        File picture = new File(main.getCacheDir(), "picked-" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the written PNG's file URI as the gallery's result, which takes the app on to
        // the crop screen that settle returns.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = host.settle();
        // The crop screen: the picture above a row of two buttons, cancel and crop.
        ((ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        // Hands the crop activity's result code and intent back to the main activity as the result
        // of the crop intent.
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        until(() -> serverBackgrounds("Custom").size() == before + 1);
        // The new picture is expected at index before, after the ones that were already there.
        String url = serverBackgrounds("Custom").get(before);
        // The upload puts the picture on the card and shows the card.
        until(() -> url.equals(card(id).getBackgroundPictureURL()) && frag(PreviewCardFragment.class).isResumed());
        return url;
    }

    @Test
    public void aColourChosenInThePickerIsSavedOnTheCard() throws Exception {
        editor("edit-colour@example.org");
        // The starting colour is kept so the wait below can tell when the card has taken a
        // different one.
        String before = card(id).getColorCode();
        open(R.id.tv_change_color);
        // Made again (a rotation), the screen keeps its card and one picker.
        for (ActivityController<? extends Activity> c : host.started) if (c.get() == main()) c.recreate();
        host.settle();
        int pickers = 0;
        // Counts fragments tagged ChangeColorFragment in the platform fragment manager; exactly
        // one must survive the recreation, so the recreated screen adds no second picker.
        for (android.app.Fragment f : main().getFragmentManager().getFragments()) if ("ChangeColorFragment".equals(f.getTag())) pickers++;
        assertEquals(1, pickers);
        AlertDialog dialog = (AlertDialog) ((ColorPickerDialog) main().getFragmentManager().findFragmentByTag("ChangeColorFragment")).getDialog();
        // The preset grid is found by searching the dialog's view tree, since it is reached by
        // type rather than by id.
        GridView presets = find(dialog.getWindow().getDecorView(), GridView.class);
        // getView builds a fresh view for preset 2, the third, and clicking its ColorPanelView
        // selects that colour before the positive button confirms it.
        find(presets.getAdapter().getView(2, null, presets), ColorPanelView.class).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs the new colour to differ from the starting one, and the preview must be
        // showing again.
        until(() -> !before.equals(card(id).getColorCode()) && frag(PreviewCardFragment.class).isResumed());
        assertEquals(card(id).getColorCode(), serverCard(0).get("colorCode").getAsString());
    }

    /**
     * Searches depth first, parent before children, and returns the first match, which can be v
     * itself. It returns null if nothing matches; for a view that is not a ViewGroup the loop
     * condition fails at once.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void elementsAreAddedFromATemplateEditedAndDeleted() throws Exception {
        editor("edit-elements@example.org");
        open(R.id.tv_elements);
        click(view(ElementsFragment.class, R.id.fab_recycler_action));
        LinearLayout templates = view(ElementsFragment.class, R.id.ll_phantom_container);
        // Clicks every template whose title is "Phone number", so the matching row is opened
        // whatever its position among the templates.
        for (int i = 0; i < templates.getChildCount(); i++) {
            if ("Phone number".contentEquals(((TextView) templates.getChildAt(i).findViewById(R.id.phantom_title)).getText())) {
                click(templates.getChildAt(i));
            }
        }
        type(PhantomFragment.class, R.id.et_shareable_text, "Mobile");
        type(PhantomFragment.class, R.id.et_shareable_value, "+15550123");
        click(view(PhantomFragment.class, R.id.tv_action_card));
        // Two elements means the card's starting one plus the new phone number. Waiting for
        // PhantomFragment to close ensures the save has finished.
        until(() -> elements(id).size() == 2 && frag(PhantomFragment.class) == null);
        // The server keeps the new element at index 1, after the starting one.
        assertEquals("+15550123", serverCard(0).getAsJsonArray("elements").get(1).getAsJsonObject().get("value").getAsString());

        RecyclerView list = view(ElementsFragment.class, R.id.recycler_view);
        // The list must have laid out both rows before getChildAt(1) is used.
        until(() -> list.getChildCount() == 2);
        click(list.getChildAt(1).findViewById(R.id.iv_edit));
        type(PhantomFragment.class, R.id.et_shareable_value, "+15550999");
        click(view(PhantomFragment.class, R.id.tv_action_card));
        until(() -> elements(id).stream().anyMatch(e -> "+15550999".equals(e.getValue())));
        assertEquals("+15550999", serverCard(0).getAsJsonArray("elements").get(1).getAsJsonObject().get("value").getAsString());

        // Deletes row 0, the starting element, so the phone number is the one left, both locally
        // and on the server.
        click(list.getChildAt(0).findViewById(R.id.iv_delete));
        until(() -> elements(id).size() == 1);
        assertEquals("Phone", elements(id).get(0).getType());
        assertEquals(1, serverCard(0).getAsJsonArray("elements").size());
    }

    @Test
    public void aNewElementOrderIsSavedAndReadBack() throws Exception {
        // Skips editor because a second element has to be added on the server and synced before
        // the editor opens.
        signIn("edit-order@example.org");
        id = defaultId();
        api("POST", "card/" + id + "/elements/add", "{\"Type\":\"URL\",\"Text\":\"Site\",\"Value\":\"http://example.org\"}");
        sync();
        openEditor();
        open(R.id.tv_elements);
        RecyclerView list = view(ElementsFragment.class, R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 2);
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemMove(0, 1);
        click(view(ElementsFragment.class, R.id.tv_action_card));
        until(() -> frag(ElementsFragment.class) == null);
        // After the move the URL element is first on the server.
        assertEquals("URL", serverCard(0).getAsJsonArray("elements").get(0).getAsJsonObject().get("type").getAsString());

        sync();
        until(() -> elements(id).size() == 2);
        List<Element> read = elements(id);
        // The local elements are sorted by ordinal before the check, so the saved order is tested
        // rather than the list's storage order.
        read.sort(new Element.ByOrdinalComparator());
        assertEquals("URL", read.get(0).getType());
        assertEquals("Email", read.get(1).getType());
    }

    @Test
    public void logoAndFooterAreLeftToTheDesktop() throws Exception {
        editor("edit-logo@example.org");
        open(R.id.tv_choose_logo);
        assertEquals(main().getString(R.string.available_only_desktop), snackbar());
        open(R.id.tv_edit_footer);
        assertEquals(main().getString(R.string.available_only_desktop), snackbar());
        // Both entries only show the desktop-only snackbar, so the card's logoURL stays the empty
        // string.
        assertEquals("", serverCard(0).get("logoURL").getAsString());
    }
}
