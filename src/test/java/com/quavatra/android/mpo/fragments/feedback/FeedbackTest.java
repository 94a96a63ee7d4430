/*
 * Drives the two feedback paths of MainActivity against the test server: a note to the developer,
 * or an e-mail, and a problem report in a category with a place and a photo. Each sending test
 * taps through the drawer and fills the form. It notes how many feedback bodies the server holds,
 * sends, waits for that count to grow, and then parses the new body with Gson to check its fields.
 * The photo test first registers MediaScanner and grants storage access. It then answers the
 * camera intent by writing a JPEG to the output path that intent names. The refusal test checks
 * that neither form reaches the server without a usable note.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.fragments.ScreenTestBase;
import com.quavatra.android.mpo.ui.OptionalEditText;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback to the developer or by e-mail, and a problem reported in a category with a place and a photo. */
public class FeedbackTest extends ScreenTestBase {

    @Test
    public void sendsFeedbackToTheDeveloperOrByEmail() {
        MainActivity a = startMain();
        tap(a, R.id.ft_mpo_menu_left_feedback);
        tap(a, R.id.ft_mpo_feedback_email_btn);
        // The started intent wraps the mail intent under EXTRA_INTENT, so it is unwrapped before
        // its action and mailto data are checked.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@transit.example", mail.getData().getSchemeSpecificPart());

        tap(a, R.id.ft_mpo_feedback_contact_developer_btn);
        tap(a, R.id.ft_mpo_feedback_typeselect_improvement_btn);
        // The improvement button's title shows the German label, while the body sent below carries
        // the category "suggestion".
        assertEquals("Verbesserungsvorschlag", title(a));
        ((OptionalEditText) a.findViewById(R.id.ft_mpo_send_feedback_email_oet)).getEditText().setText("fahrgast@example.org");
        ((EditText) a.findViewById(R.id.ft_mpo_send_feedback_note_et)).setText("Mehr Busse am Abend");
        // Taking the count first makes index before the new entry, whatever the server already
        // held; the wait below stops as soon as one more body arrives.
        int before = server.getFeedback().size();
        tap(a, R.id.ft_mpo_send_feedback_send_btn);
        waitFor(() -> server.getFeedback().size() > before);
        // This form's fields are nested under data.feedback, unlike the category report below,
        // whose fields sit at the top level.
        JsonObject sent = json(server.getFeedback().get(before)).getAsJsonObject("data").getAsJsonObject("feedback");
        assertEquals("suggestion", sent.get("category").getAsString());
        assertEquals("Mehr Busse am Abend", sent.get("description").getAsString());
        assertEquals("fahrgast@example.org", sent.get("email").getAsString());
        assertEquals("feedback", sent.get("type").getAsString());
        // After a successful send, the app shows the type selection again and raises the success
        // toast.
        waitFor(() -> shown(a) instanceof FeedbackTypeSelectFragment);
        assertEquals(a.getString(R.string.ft_mpo_send_feedback_successfully_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAProblemWithPlaceAndPhoto() throws Exception {
        // Granted before the activity starts, since the photo is written through a file path the
        // app hands to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaScanner answers the media store authority for this test only; its class comment
        // says why the camera intent needs it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity a = startMain();
        tap(a, R.id.ft_mpo_menu_left_feedback);
        tap(a, R.id.ft_mpo_feedback_info_btn);
        // Row 0 is the "choose" prompt, so the four categories follow it at rows 1 to 4.
        assertEquals(Arrays.asList("Kategorie wählen", "Fahrplan und Verbindungen", "Haltestellen", "Fahrzeuge", "App"),
                rows(a, R.id.ft_mpo_feedback_categories_overview_lv, 5));
        // Row 2 is "Haltestellen", and the report sent later carries categoryId "2".
        tapRow(a, R.id.ft_mpo_feedback_categories_overview_lv, 2);
        assertEquals("Meldung: Haltestellen", title(a));

        // Tapping the place field opens a stop search that uses the monitor's search field.
        tap(a, R.id.ft_mpo_send_feedback_category_location_et);
        ((EditText) a.findViewById(R.id.ft_mpo_monitor_root_stop_et)).setText("Rathaus");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search waits for more typing first
        List<String> found = rows(a, R.id.ft_mpo_feedback_category_search_location_lv, 1);
        assertTrue(found.toString(), found.get(0).contains("Rathaus"));
        tapRow(a, R.id.ft_mpo_feedback_category_search_location_lv, 0);
        assertEquals("Rathaus", ((EditText) a.findViewById(R.id.ft_mpo_send_feedback_category_location_et)).getText().toString());

        tap(a, R.id.ft_mpo_send_feedback_category_take_photo_btn);
        Intent camera = null;
        // Drains every started intent and keeps the last one whose action is image capture; if
        // none matches, camera stays null and the write below fails.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) ? i : camera;
        }
        // A 2000 by 1500 picture is written as JPEG at quality 90 to the file the camera intent
        // names in EXTRA_OUTPUT, as a camera app would.
        Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent is delivered for that same intent, so the app has to read
        // the picture from its own output file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) a.findViewById(R.id.ft_mpo_send_feedback_category_note_et)).setText("Sitzbank kaputt");
        int before = server.getFeedback().size();
        tap(a, R.id.ft_mpo_send_feedback_category_send_btn);
        waitFor(() -> server.getFeedback().size() > before);

        JsonObject sent = json(server.getFeedback().get(before));
        assertEquals("2", sent.get("categoryId").getAsString());
        assertEquals("Sitzbank kaputt", sent.get("description").getAsString());
        assertEquals("Rathaus", sent.get("currentLocation").getAsString());
        String image = sent.get("image").getAsString();
        // The Base64 text must be a single line; Base64.DEFAULT would also decode text broken into
        // lines, so this check is separate.
        assertFalse(image.contains("\n"));
        // Decoded in powers of two down to no less than 500 px a side, sent as a JPEG.
        byte[] jpeg = Base64.decode(image, Base64.DEFAULT);
        // The first two bytes form one 16-bit value with jpeg[1] high and jpeg[0] low; masking
        // with 0xff keeps negative bytes from sign-extending.
        assertEquals(0xd8ff, (jpeg[1] & 0xff) << 8 | (jpeg[0] & 0xff));
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Worked: halving 2000 by 1500 once gives 1000 by 750, and halving again would give 500 by
        // 375, so the scale stops at 2.
        assertEquals(1000, photo.getWidth());
        assertEquals(750, photo.getHeight());
        // The success toast comes after the send completes, so the test waits for its text instead
        // of reading it once.
        waitFor(() -> a.getString(R.string.ft_mpo_send_feedback_category_sent_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesFeedbackWithoutDescription() {
        MainActivity a = startMain();
        tap(a, R.id.ft_mpo_menu_left_feedback);
        tap(a, R.id.ft_mpo_feedback_contact_developer_btn);
        tap(a, R.id.ft_mpo_feedback_typeselect_other_btn);
        int before = server.getFeedback().size();
        // With the note empty, the app refuses before sending and shows the missing-note toast.
        tap(a, R.id.ft_mpo_send_feedback_send_btn);
        assertEquals(a.getString(R.string.ft_mpo_send_feedback_missing_note), ShadowToast.getTextOfLatestToast());

        // Blanks pass the app's check; the server refuses them, and the form stays for another try.
        ((EditText) a.findViewById(R.id.ft_mpo_send_feedback_note_et)).setText("   ");
        View send = a.findViewById(R.id.ft_mpo_send_feedback_send_btn);
        // Clicked directly so the disabled state can be read at once; the button stays disabled
        // until the server answers, then turns back on.
        send.performClick();
        assertFalse(send.isEnabled());
        waitFor(send::isEnabled);
        assertTrue(shown(a) instanceof FeedbackSendFragment);
        // An unchanged count shows the blank note was never stored.
        assertEquals(before, server.getFeedback().size());

        tap(a, R.id.ft_mpo_menu_left_feedback);
        tap(a, R.id.ft_mpo_feedback_info_btn);
        rows(a, R.id.ft_mpo_feedback_categories_overview_lv, 5);
        tapRow(a, R.id.ft_mpo_feedback_categories_overview_lv, 1);
        // The category form, on row 1, applies the same empty-note rule and keeps its screen open.
        tap(a, R.id.ft_mpo_send_feedback_category_send_btn);
        assertEquals(a.getString(R.string.ft_mpo_send_feedback_missing_note), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a) instanceof FeedbackCategorySendFragment);
        assertEquals(before, server.getFeedback().size());
    }

    private static JsonObject json(String body) {
        // A body that is not valid JSON makes Gson throw, which fails the test.
        return new Gson().fromJson(body, JsonObject.class);
    }

    /**
     * Android's media scanner, as far as the camera intent needs it: for an app aimed below Android 11, Android
     * registers the file:// output with it before handing the intent on.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Whatever method is called, arg is taken as a file path and given back as a file Uri
            // under EXTRA_STREAM.
            result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return result;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so Robolectric can serve calls to it.
            return true;
        }

        /**
         * The remaining operations are never needed here: queries give null and changes report
         * zero rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
