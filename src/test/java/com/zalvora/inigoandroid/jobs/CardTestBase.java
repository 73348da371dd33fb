package com.zalvora.inigoandroid.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.edit.MenuEditCardFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Screen, server and storage helpers of the card job tests. */
abstract class CardTestBase {
    @Rule
    public final AppHost host = new AppHost();
    String email;

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void storageMounted() {
        // As on current devices (emulated storage); unmounted, the start would take files in the
        // app's cache dir (Glide's, a crop's) for the old storage of an earlier version.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    void signIn(String email) throws Exception {
        this.email = email;
        host.signIn(email);
    }

    /** A second start from the launcher, with what the first one stored. */
    void restart() throws Exception {
        host.closeScreens();
        host.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        until(() -> host.top() instanceof MainActivity);
    }

    /** Lets the app and the server work until the condition holds (at most 20 s). */
    void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        for (host.settle(); !condition.getAsBoolean(); host.settle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there; on top: " + host.top());
            Thread.sleep(100);
        }
    }

    MainActivity main() {
        return (MainActivity) host.top();
    }

    String defaultId() {
        return InigoSettings.getInstance().getBaseAccountDetail().getDefaultPublicProfile().getId();
    }

    JsonObject serverCard(int i) {
        return AppHost.server.account(email).getAsJsonArray("publicProfiles").get(i).getAsJsonObject();
    }

    int serverCount(String list) {
        return AppHost.server.account(email).getAsJsonArray(list).size();
    }

    <T extends Fragment> T frag(Class<T> type) {
        return type.cast(main().getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** A page of the home screen's pagers (cards, history, contacts, card chooser). */
    <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : frag(BaseCardFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    <V extends View> V view(Class<? extends Fragment> in, int id) {
        return frag(in).getView().findViewById(id);
    }

    /** Taps a view and lets the answers arrive. */
    void click(View v) throws Exception {
        v.performClick();
        host.settle();
    }

    /** Taps a view; only the main thread runs, so the intents it starts stay to be read. */
    void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void back() throws Exception {
        main().onBackPressed();
        host.settle();
    }

    /** Answers the newest dialog: yes (tv_yes) or no (tv_no). */
    void answer(boolean yes) throws Exception {
        List<Fragment> all = main().getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) instanceof DialogFragment && ((DialogFragment) all.get(i)).getDialog() != null) {
                click(((DialogFragment) all.get(i)).getDialog().findViewById(yes ? R.id.tv_yes : R.id.tv_no));
                return;
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /** Syncs through the home screen's overflow menu: the app downloads the account again. */
    void sync() throws Exception {
        MainActivity before = main();
        click(before.findViewById(R.id.menu_btn));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        until(() -> host.top() instanceof MainActivity && host.top() != before);
    }

    /** Taps, or long-presses, a row of a list that takes rows by touch. */
    void touch(RecyclerView list, int row, boolean longPress) throws Exception {
        View v = list.getChildAt(row);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** Home, or the card's preview → the card's editor. */
    void openEditor() throws Exception {
        if (frag(PreviewCardFragment.class) == null) click(main().findViewById(R.id.ll_preview_card_layout));
        click(view(PreviewCardFragment.class, R.id.fab_edit));
        until(() -> frag(MenuEditCardFragment.class) != null && frag(MenuEditCardFragment.class).isResumed());
    }

    static List<PublicProfile> cards(String where, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(InigoContentProvider.URI_PUBLIC_PROFILE, null, where, args, null)) {
            return PublicProfile.getPublicProfilesFromCursor(c);
        }
    }

    static PublicProfile card(String id) {
        List<PublicProfile> l = cards("PublicProfileId=?", id);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<Element> elements(String profileId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(InigoContentProvider.URI_ELEMENTS, null, "PublicProfileId=?", new String[]{profileId}, null)) {
            return Element.getElementsFromCursor(c);
        }
    }
}
