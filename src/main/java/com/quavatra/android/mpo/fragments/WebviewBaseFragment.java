/*
 * Gives WebView screens a link handler and a JavaScript bridge that open tapped images in a
 * zoomable screen. A link of the form trigger:image:<id> makes the client run getImgBase64 from
 * imageScript. That function reads the first img inside the element with that id and passes its
 * src to showImage through window.HTMLOUT. showImage writes the decoded bytes to a cache file and
 * posts a ZoomableImageFragment for it.
 */
package com.quavatra.android.mpo.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavatra.android.brivel.base.log.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class WebviewBaseFragment extends BaseFragment {
    protected WebView webView;
    /**
     * The page must include this script, and the bridge must be added under the name HTMLOUT, for
     * the call to reach showImage.
     */
    protected final String imageScript = "<script type=\"text/javascript\">\n" +
            "function getImgBase64(imgId) {\n" +
            "var cat = document.getElementById(imgId);\n" +
            "var sub = cat.getElementsByTagName('img');\n" +
            "window.HTMLOUT.showImage(sub[0].src);\n" +
            "}\n" +
            "</script>";

    public WebviewBaseFragment(String name) {
        super(name);
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("mailto:") || url.startsWith("https://"))) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (url != null && url.contains("trigger:image:")) {
                    // For example, "trigger:image:42" splits on colons, the last part "42" is
                    // taken, and getImgBase64(42) runs in the page.
                    String[] split = url.split(":");
                    String imageId = split[split.length - 1];
                    WebviewBaseFragment.this.webView.loadUrl("javascript:getImgBase64(" + imageId + ")");
                } else if (url != null && url.startsWith("tel:")) {
                    // special handling for phone numbers
                    Intent dialerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(dialerIntent);
                } else {
                    // Any other URL, null included, gets the default WebViewClient handling; true
                    // is returned only for the cases handled above.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return true;
            }
        };
    }


    public ClickableImageJavaScriptInterface createJavaScriptInterface() {
        return new ClickableImageJavaScriptInterface();
    }

    public class ClickableImageJavaScriptInterface {

        protected ClickableImageJavaScriptInterface() {

        }

        @JavascriptInterface
        public void showImage(String data) {
            // The PNG data-URL prefix is removed so that only the Base64 payload is decoded.
            byte[] decodedString = Base64.decode(data.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            // The image goes to a file that the zoom screen reads, as a photo is too big for the
            // screen's saved state.
            File image = new File(getContext().getCacheDir(), "zoomable_image.png");
            // The file name never changes, so each shown image overwrites the previous one. If the
            // write fails, the error is logged and no screen is opened.
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write(decodedString);
            } catch (IOException e) {
                LogFacade.error(e, "can not store the image");
                return;
            }
            ZoomableImageFragment zoomableImageFragment = ZoomableImageFragment.newInstance(image.getPath());
            WebviewBaseFragment.this.postFragment(zoomableImageFragment);
        }
    }
}
