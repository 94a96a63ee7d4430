/*
 * Walks the help section from the drawer: the root list, a reload through the refresh button, the
 * "Die App" category, one article rendered in a WebView, and the imprint. The article's HTML and
 * its JavaScript bridge are checked on the shown WebView. The imprint is checked both by the URL
 * its WebView loaded and by opening the same asset file.
 */
package com.quavatra.android.mpo.fragments.helpinfo;

import android.view.View;
import android.webkit.WebView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.fragments.AboutFragment;
import com.quavatra.android.mpo.fragments.ScreenTestBase;
import com.quavatra.android.mpo.fragments.WebviewBaseFragment;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help categories from the drawer, a category's articles, an article, and the imprint. */
public class HelpInfoTest extends ScreenTestBase {

    @Test
    public void readsAnArticleAndTheImprint() throws Exception {
        MainActivity a = startMain();
        tap(a, R.id.ft_mpo_menu_left_about);
        // Row 3 opens the "Die App" category and row 1 the imprint, as the taps below rely on.
        assertEquals(Arrays.asList("Allgemein", "Impressum", "Hilfe", "Die App", "Tickets"), rows(a, R.id.ft_mpo_helpinfo_root_lv, 5));
        View refresh = shown(a).getView().findViewById(R.id.ft_mpo_actionbar_actionright_refresh);
        // The refresh button stays disabled while the list reloads, so waiting for it to turn back
        // on makes sure the reload has finished before a row is tapped.
        refresh.performClick(); // loads again
        assertFalse(refresh.isEnabled());
        waitFor(refresh::isEnabled);
        tapRow(a, R.id.ft_mpo_helpinfo_root_lv, 3);
        assertEquals("Die App", title(a));
        assertEquals(Collections.singletonList("Favoriten anlegen"), rows(a, R.id.ft_mpo_helpinfo_category_detail_lv, 1));
        tapRow(a, R.id.ft_mpo_helpinfo_category_detail_lv, 0);
        assertEquals("Favoriten anlegen", title(a));
        assertTrue(page(a).contains("<p>Tippen Sie in der Abfahrtsanzeige auf den Stern, um eine Haltestelle zu speichern.</p>"));
        // The article's WebView must have a ClickableImageJavaScriptInterface registered under the
        // name HTMLOUT.
        assertTrue(shadowOf(webView(a)).getJavascriptInterface("HTMLOUT") instanceof WebviewBaseFragment.ClickableImageJavaScriptInterface);

        tap(a, R.id.ft_mpo_menu_left_about);
        tapRow(a, R.id.ft_mpo_helpinfo_root_lv, 1);
        assertEquals(AboutFragment.class, shown(a).getClass());
        assertEquals("Impressum", title(a));
        WebView imprint = shown(a).getView().findViewById(R.id.ft_mpo_about_webview);
        assertEquals("file:///android_asset/licence/de_impressum.html", shadowOf(imprint).getLastLoadedUrl());
        // The WebView only records the URL, so the asset is opened directly to prove the file is
        // packaged.
        assertNotNull(a.getAssets().open("licence/de_impressum.html"));
    }
}
