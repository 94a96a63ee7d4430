/*
 * Walks the news screens of MainActivity: the drawer's news item lists categories, a category
 * lists its items, and an item opens as a web page. The second test drives the page's
 * WebViewClient and its HTMLOUT JavaScript interface directly through Robolectric shadows. It
 * checks that an external link starts a browser intent and that an image link ends in a zoomable
 * image screen whose saved arguments stay small. tap, rows, tapRow, title, page, webView and shown
 * come from ScreenTestBase.
 */
package com.quavatra.android.mpo.fragments.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.fragments.ScreenTestBase;
import com.quavatra.android.mpo.fragments.WebviewBaseFragment;
import com.quavatra.android.mpo.fragments.ZoomableImageFragment;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News categories from the drawer, a category's list, an item's page and what its links do. */
public class NewsTest extends ScreenTestBase {

    @Test
    public void readsAnItemOfACategory() {
        MainActivity a = startMain();
        tap(a, R.id.ft_mpo_menu_left_evidence_and_news);
        // A category shows a count bubble only for two items or more; each has one here.
        assertEquals(Arrays.asList("Aktuelles", "Allgemein", "Fahrplan"), rows(a, R.id.ft_mpo_news_root_lv, 3));
        // Row 2 is the third category, Fahrplan, which holds a single item.
        tapRow(a, R.id.ft_mpo_news_root_lv, 2);
        assertEquals("Fahrplan", title(a));
        assertEquals(Collections.singletonList("Sommerfahrplan"), rows(a, R.id.ft_mpo_news_category_detail_lv, 1));
        tapRow(a, R.id.ft_mpo_news_category_detail_lv, 0);
        assertEquals("Sommerfahrplan", title(a));
        assertTrue(page(a).contains("<p>Ab Juli fährt die Linie 170 im 30-Minuten-Takt.</p>"));
    }

    @Test
    public void linksOfAnItemOpenTheBrowserAndItsImagesZoomed() throws Exception {
        MainActivity a = startMain();
        tap(a, R.id.ft_mpo_menu_left_evidence_and_news);
        // Called for its effect only; the returned row texts are not used here, and the same goes
        // for the other unused rows and page calls below.
        rows(a, R.id.ft_mpo_news_root_lv, 3);
        tapRow(a, R.id.ft_mpo_news_root_lv, 1);
        rows(a, R.id.ft_mpo_news_category_detail_lv, 1);
        tapRow(a, R.id.ft_mpo_news_category_detail_lv, 0);
        page(a);
        WebView web = webView(a);

        // Calling the client directly plays the part of the user tapping a link; an https URL must
        // go out as an ACTION_VIEW intent carrying that exact URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/fahrplan");
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.org/fahrplan"), browser.getData());

        // An image link asks the page's script for the picture, which hands it to HTMLOUT.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "trigger:image:img7");
        // The id after "trigger:image:" is passed unquoted into the script call the WebView loads.
        assertEquals("javascript:getImgBase64(img7)", shadowOf(web).getLastLoadedUrl());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1000×750 ARGB bitmap compressed to PNG gives a real image for the data URI; the
        // quality value 100 does not matter for lossless PNG.
        Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        WebviewBaseFragment.ClickableImageJavaScriptInterface htmlout =
                (WebviewBaseFragment.ClickableImageJavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT");
        // Calls showImage as the page script would, with a base64 data URI kept on one line by
        // NO_WRAP.
        htmlout.showImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        assertEquals(ZoomableImageFragment.class, shown(a).getClass());
        assertNotNull(((ImageView) a.findViewById(R.id.ft_mpo_zoomableimage_ivt)).getDrawable());
        // A photo-sized image stays small in the screen's saved state, which the system limits to 1 MB.
        Parcel saved = Parcel.obtain();
        saved.writeBundle(shown(a).getArguments());
        // Writing the arguments bundle into a Parcel measures what the screen would save. The
        // limit is 100,000 bytes, while the decoded 1000×750 ARGB image alone is 1000 × 750 × 4 =
        // 3,000,000 bytes.
        assertTrue(saved.dataSize() < 100_000);
    }
}
