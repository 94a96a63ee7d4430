package com.quavatra.android.mpo.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.salzburgag.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Links from other apps, opened through ShareUrlActivity as Android delivers them. */
public class ShareUrlActivityTest extends AppTestBase {
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @org.junit.After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void geoCoordinates() {
        dump(open("geo:47.806,13.0425"));
    }

    @Test
    public void geoSearch() {
        dump(open("geo:0,0?q=Mirabellplatz"));
    }

    @Test
    public void mapsLink() {
        dump(open("https://maps.google.com/maps?saddr=47.8131,13.0458&daddr=47.806,13.0425"));
    }

    @Test
    public void shortLink() throws Exception {
        String json = new java.util.Scanner(new java.net.URL(server.getBaseUrl()
                + "/short.php?from=" + Uri.encode("stop:1001:47.8131:13.0458:Hauptbahnhof::1")
                + "&to=" + Uri.encode("stop:1002:47.806:13.0425:Mirabellplatz::1")).openStream(), "UTF-8").useDelimiter("\\A").next();
        System.out.println("SHORT " + json);
        String link = json.replaceAll(".*\"short\":\"([^\"]*)\".*", "$1");
        dump(open(link));
    }

    private MainActivity open(String link) {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        com.quavatra.android.brivel.base.log.LogFacade.enable();
        Activity share = Robolectric.buildActivity(ShareUrlActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        waitFor(share::isFinishing);
        Intent main = shadowOf(share).getNextStartedActivity();
        System.out.println("MAIN " + main + " " + main.getExtras());
        controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        waitFor(() -> true);
        try { Thread.sleep(1500); } catch (InterruptedException e) { }
        waitFor(() -> true);
        return activity;
    }

    private void dump(Activity a) {
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()) + " " + ((MainActivity) a).getSupportFragmentManager().getFragments());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
