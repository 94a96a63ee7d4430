package com.quavatra.android.mpo.fragments.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.ui.OptionalEditText;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

//@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchFbTest extends AppTestBase {
    MainActivity activity;
    org.robolectric.android.controller.ActivityController<MainActivity> ctl;
    @org.junit.After public void end() { ctl.pause().stop().destroy(); }

    ListView list(int id) {
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter().getCount() > 1);
        ListView list = activity.findViewById(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ROW " + i + " " + text(list.getAdapter().getView(i, null, list)));
        return list;
    }

    @Test
    public void general() {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.quavatra.android.brivel.base.log.LogFacade.enable();
        ctl = Robolectric.buildActivity(MainActivity.class).setup(); activity = ctl.get();
        activity.findViewById(R.id.ft_mpo_menu_left_feedback).performClick(); waitFor(() -> true);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_feedback_email_btn) != null);
        activity.findViewById(R.id.ft_mpo_feedback_email_btn).performClick(); waitFor(() -> true);
        Intent i = shadowOf(activity).getNextStartedActivity();
        System.out.println("MAIL " + i + " " + i.getParcelableExtra(Intent.EXTRA_INTENT));
        activity.findViewById(R.id.ft_mpo_feedback_contact_developer_btn).performClick(); waitFor(() -> true);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_feedback_typeselect_other_btn) != null);
        activity.findViewById(R.id.ft_mpo_feedback_typeselect_improvement_btn).performClick(); waitFor(() -> true);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_send_feedback_send_btn) != null);
        ((EditText) activity.findViewById(R.id.ft_mpo_send_feedback_note_et)).setText("   ");
        View send = activity.findViewById(R.id.ft_mpo_send_feedback_send_btn);
        send.performClick(); waitFor(() -> true);
        waitFor(() -> server.getFeedback().size() > 0 || send.isEnabled());
        System.out.println("AFTER blank: enabled=" + send.isEnabled() + " fb=" + server.getFeedback() + " toast=" + ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ft_mpo_send_feedback_note_et)).setText("Mehr Busse bitte");
        send.performClick(); waitFor(() -> true);
        waitFor(() -> server.getFeedback().size() > 0);
        waitFor(() -> true);
        System.out.println("AFTER: fb=" + server.getFeedback() + " toast=" + ShadowToast.getTextOfLatestToast());
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
    }

    @Test
    public void category() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.quavatra.android.brivel.base.log.LogFacade.enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ctl = Robolectric.buildActivity(MainActivity.class).setup(); activity = ctl.get();
        activity.findViewById(R.id.ft_mpo_menu_left_feedback).performClick(); waitFor(() -> true);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_feedback_info_btn) != null);
        activity.findViewById(R.id.ft_mpo_feedback_info_btn).performClick(); waitFor(() -> true);
        ListView l = list(R.id.ft_mpo_feedback_categories_overview_lv);
        shadowOf(l).performItemClick(2);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_send_feedback_category_send_btn) != null);
        activity.findViewById(R.id.ft_mpo_send_feedback_category_location_et).performClick(); waitFor(() -> true);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_root_stop_et) != null);
        EditText box = activity.findViewById(R.id.ft_mpo_monitor_root_stop_et);
        box.setText("Rathaus"); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> ((ListView) activity.findViewById(R.id.ft_mpo_feedback_category_search_location_lv)).getAdapter().getCount() > 0 && !((ListView) activity.findViewById(R.id.ft_mpo_feedback_category_search_location_lv)).getAdapter().getClass().getSimpleName().equals("LocationListAdapter"));
        l = activity.findViewById(R.id.ft_mpo_feedback_category_search_location_lv);
        for (int i = 0; i < l.getAdapter().getCount(); i++) System.out.println("SROW " + i + " " + l.getAdapter().getItem(i) + " " + text(l.getAdapter().getView(i, null, l)));
        shadowOf(l).performItemClick(0);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_send_feedback_category_send_btn) != null);
        System.out.println("LOC " + ((EditText) activity.findViewById(R.id.ft_mpo_send_feedback_category_location_et)).getText());
        java.lang.reflect.Field ef = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled"); ef.setAccessible(true);
        View tp = activity.findViewById(R.id.ft_mpo_send_feedback_category_take_photo_btn);
        System.out.println("DEB " + ef.get(null) + " " + tp.hasOnClickListeners() + " " + tp.isAttachedToWindow() + " vis=" + tp.getVisibility() + " perm=" + com.quavatra.android.brivel.util.PermissionUtils.hasWriteStoragePermission(activity));
        tp.performClick(); waitFor(() -> true);
        System.out.println("DEB " + ef.get(null));
        org.robolectric.shadows.ShadowActivity.IntentForResult ifr; Intent cam = null;
        while ((ifr = shadowOf(activity).getNextStartedActivityForResult()) != null) { System.out.println("STARTED " + ifr.intent + " " + ifr.requestCode); if (MediaStore.ACTION_IMAGE_CAPTURE.equals(ifr.intent.getAction())) cam = ifr.intent; }
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println("CAM " + cam + " " + out);
        Bitmap b = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream fo = new FileOutputStream(out.getPath())) { b.compress(Bitmap.CompressFormat.JPEG, 90, fo); }
        shadowOf(activity).receiveResult(cam, Activity.RESULT_OK, null);
        waitFor(() -> true);
        ((EditText) activity.findViewById(R.id.ft_mpo_send_feedback_category_note_et)).setText("Sitzbank kaputt");
        activity.findViewById(R.id.ft_mpo_send_feedback_category_send_btn).performClick(); waitFor(() -> true);
        waitFor(() -> server.getFeedback().size() > 0);
        waitFor(() -> true);
        String fb = server.getFeedback().get(0);
        System.out.println("FB " + fb.substring(0, Math.min(300, fb.length())) + " len=" + fb.length() + " toast=" + ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject o = new com.google.gson.Gson().fromJson(fb, com.google.gson.JsonObject.class);
        byte[] img = android.util.Base64.decode(o.get("image").getAsString(), 0);
        System.out.println("IMG " + img.length + " " + Integer.toHexString(img[0] & 0xff) + Integer.toHexString(img[1] & 0xff) + " " + new String(img, 0, Math.min(80, img.length)));
        javax.imageio.stream.ImageInputStream iis = javax.imageio.ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(img));
        java.awt.image.BufferedImage bi = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(img));
        System.out.println("BI " + (bi == null ? null : bi.getWidth() + "x" + bi.getHeight()));
    }

    public static class MediaScanner extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString() + (v.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append("|").append(text(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
