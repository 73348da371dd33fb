/*
 * Drives the camera module's MediaActivity from the Contacts tab to turn a picture of a paper card
 * into a contact. It checks the result on the server, in the app's content provider and on screen.
 * The main path goes gallery chooser, crop, language, save; the test then hands the media
 * activity's result back to the main activity itself. A second test uses up the account's scans
 * with direct contacts/add calls, so the snap action shows an offer instead. The pictures are
 * JPEGs drawn in the cache directory, and native graphics mode lets the crop view draw and the
 * test decode real bitmaps.
 */
package com.zalvora.inigoandroid.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ok.komcamerasample.media.base.MediaActivity;
import com.example.ok.komcamerasample.media.cropper.CropFragment;
import com.example.ok.komcamerasample.media.cropper.CropImageView;
import com.example.ok.komcamerasample.utilitys.ABBYYLanguagesUtility;
import com.google.gson.JsonObject;
import com.zalvora.inigoandroid.AppHost;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

/** Scanning a paper card through the camera module, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobsTest {
    /**
     * A new host for each test method; the server behind AppHost.server is shared across them.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        // Starts the shared server once for this class, as the other job tests do.
        AppHost.startServer();
    }

    /** Gallery picture, preview, crop, language, and the new contact shown and stored with the language code. */
    @Test
    public void scanCardFromGallery() throws Exception {
        String email = "scan.card@example.org";
        Activity main = HistoryJobsTest.waitForMain(host, host.signIn(email), null);
        // The permissions are granted up front so that the camera, storage and network checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // snap returns the activity on top after the tap, which is expected to be the media
        // screen.
        Activity media = snap(main);
        assertTrue(String.valueOf(media), media instanceof MediaActivity);

        media.findViewById(R.id.close).performClick(); // from the camera page to the preview page
        host.settle();
        media.findViewById(R.id.show_gallery).performClick();
        // The gallery button starts a chooser for a result; the test answers it with a file Uri of
        // a 1200×800 picture.
        ShadowActivity.IntentForResult chooser = shadowOf(media).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(media).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(1200, 800))));
        host.settle();

        // The last CropFragment in the media activity's manager is used; it is assumed present,
        // and getView below fails if it is not.
        CropFragment crop = null;
        for (Fragment f : ((FragmentActivity) media).getSupportFragmentManager().getFragments()) {
            if (f instanceof CropFragment) crop = (CropFragment) f;
        }
        // In the crop fragment's root, child 0 is the crop view and child 1 the confirm control
        // tapped below.
        ViewGroup cropRoot = (ViewGroup) crop.getView();
        CropImageView frame = (CropImageView) cropRoot.getChildAt(0);
        // The crop frame starts out as the whole picture.
        assertEquals(new Rect(0, 0, 1200, 800), frame.getCropRect());
        dragLeftEdge(frame, 1200, 800, 300);
        // Dragging the left edge 300 picture pixels inwards moves only the left side of the frame.
        assertEquals(new Rect(300, 0, 1200, 800), frame.getCropRect());
        cropRoot.getChildAt(1).performClick(); // confirm: writes the framed part and returns to the preview
        host.settle();

        Spinner languages = media.findViewById(R.id.spinner_languages);
        // English is the default language selection.
        assertEquals("English", ((ABBYYLanguagesUtility.LanguageModel) languages.getSelectedItem()).getLanguageCode());
        // The language is selected by the position of its name in the utility's language list.
        languages.setSelection(new ABBYYLanguagesUtility().getLanguages().indexOf("Portuguese (Brazil)"));
        media.findViewById(R.id.button_save_card).performClick();
        // Saving finishes the media activity at once.
        assertTrue(media.isFinishing());
        // Robolectric does not deliver the finished activity's result, so the test passes its
        // result code and intent to the main activity itself.
        shadowOf(main).receiveResult(new Intent(main, MediaActivity.class), shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        host.settle();

        JsonObject account = AppHost.server.account(email);
        JsonObject profile = account.getAsJsonArray("contacts").get(0).getAsJsonObject().getAsJsonObject("publicProfile");
        // A scanned contact gets the display name from the snap-card string resource, not a name
        // read from the card.
        assertEquals(main.getString(R.string.displayname_snap_card), profile.get("personDisplayName").getAsString());
        JsonObject scan = profile.getAsJsonArray("attachedPictures").get(0).getAsJsonObject();
        assertEquals("CardToScan", scan.get("group").getAsString());
        // The picture's description holds the language code chosen above, not its display name.
        assertEquals("PortugueseBrazilian", scan.get("description").getAsString());
        // The uploaded picture is fetched again from the URL the server stored.
        Bitmap sent = BitmapFactory.decodeStream(new URL(scan.get("url").getAsString()).openStream());
        assertEquals(900, sent.getWidth());
        // Only the cropped part is sent: width 1200 − 300 = 900, height unchanged at 800.
        assertEquals(800, sent.getHeight());
        // One scan leaves 2; the other test spends three scans to reach 0, so each scan costs one.
        assertEquals(2, account.get("ocrBalance").getAsInt());
        assertNotNull(resumed(main, PreviewContactFragment.class));
        String id = account.getAsJsonArray("contacts").get(0).getAsJsonObject().get("id").getAsString();
        // Waits at most 20 × 100 ms for the local copy.
        for (int i = 0; i < 20 && !storedHere(id); i++) Thread.sleep(100); // stored on a thread of its own
        assertTrue(storedHere(id));
    }

    private static boolean storedHere(String contactId) {
        // A contact counts as stored here when exactly one row with that _id is found. A null
        // cursor gives false, and try-with-resources skips closing a null resource.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(InigoContentProvider.URI_CONTACT,
                null, "_id=?", new String[]{contactId}, null)) {
            return c != null && c.getCount() == 1;
        }
    }

    /** With no scans left the app offers more instead of opening the camera. */
    @Test
    public void noScansLeftOffersMore() throws Exception {
        String email = "scan.none@example.org";
        Activity main = HistoryJobsTest.waitForMain(host, host.signIn(email), null);
        // A small 40×30 picture, base64-encoded for the JSON body.
        String jpeg = Base64.getEncoder().encodeToString(Files.readAllBytes(picture(40, 30).toPath()));
        for (int i = 0; i < 3; i++) {
            // Each contact added with a picture in the CardToScan group uses up one scan, so three
            // of them bring the balance to zero.
            AppHost.api("POST", "contacts/add", "{\"publicProfile\":{\"title\":\"Scanned card\",\"personDisplayName\":\"Scan\","
                    + "\"attachedPictures\":[{\"imageString64\":\"" + jpeg + "\",\"description\":\"English\",\"group\":\"CardToScan\"}]}}");
        }
        assertEquals("0", AppHost.api("GET", "account/ocr-balance", null));
        Activity top = snap(main);
        // With no scans left, no new activity opens, and the main screen stays on top.
        assertEquals(main, top);
        TextView message = main.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(main.getString(R.string.get_more_card_scan), message.getText().toString());
        // The snackbar's action opens the purchase screen.
        main.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        host.settle();
        assertNotNull(resumed(main, PaidFragment.class));
    }

    /** The Contacts tab's action menu: snap a card. */
    private Activity snap(Activity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab index 2 is the Contacts tab, which has the snap action.
        host.settle();
        main.findViewById(R.id.action_snap_contact).performClick();
        // Returns whatever activity is on top after the tap settles.
        return host.settle();
    }

    /** Draws the frame once (so it knows its scale), then drags its left edge inwards by dx picture pixels. */
    private static void dragLeftEdge(CropImageView view, int width, int height, int dx) {
        // One draw into an off-screen bitmap of the view's size, before any touch.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // Fit-centre scale. For example, a 1080×1200 view showing a 1200×800 picture gives
        // min(0.9, 1.5) = 0.9.
        float scale = Math.min(view.getWidth() / (float) width, view.getHeight() / (float) height);
        // left is where the picture's drawn area begins after centring: (1080 − 1200 × 0.9) / 2 =
        // 0 in that example. y is the view's vertical middle, so the touch lands on the left edge
        // rather than a corner.
        float left = (view.getWidth() - width * scale) / 2, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down on the edge, a move of dx picture pixels turned into view pixels, then up, 50 ms
        // apart; with dx = 300 and scale 0.9 the touch moves 270 view pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + dx * scale, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + dx * scale, y, 0));
    }

    private static Fragment resumed(Activity main, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that is resumed, or null if none is; an added but
        // paused fragment does not count.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return f;
        }
        return null;
    }

    /** A photographed card: white with a dark name line. */
    private static File picture(int width, int height) throws Exception {
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(card);
        c.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.DKGRAY);
        // A dark bar from 10% to 80% of the width, starting a third of the way down and a tenth of
        // the height tall.
        c.drawRect(width / 10f, height / 3f, width * 0.8f, height / 3f + height / 10f, ink);
        // The file name carries the width, so the two sizes used here do not overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card_" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the file is closed by try-with-resources before it is returned.
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
