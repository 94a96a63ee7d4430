/*
 * Shows an impressum page bundled in the app's assets inside a WebView. It picks the variant for
 * the current language prefix and falls back to English. Web and mail links leave the WebView for
 * another app. The page's script can call back through a bridge named HTMLOUT to fetch markup with
 * the app name, version, build date and installation id.
 */
package com.quavatra.android.mpo.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavatra.android.brivel.base.util.Installation;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.salzburgag.R;

import java.io.IOException;
import java.util.Arrays;

@SuppressLint("SetJavaScriptEnabled")
public class AboutFragment extends BaseFragment {


    public AboutFragment() {
        super("AboutFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_about_fragment, container, false);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebView webView = (WebView) getView().findViewById(R.id.ft_mpo_about_webview);
        webView.setFocusable(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs with these prefixes go to an ACTION_VIEW intent, and returning true stops
                // the WebView from loading them. Any other URL, such as the local asset page,
                // stays in the WebView because false is returned.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.") || url.startsWith("mailto:"))) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

        // Page script can reach the bridge only as window.HTMLOUT, which is why JavaScript is
        // enabled below.
        webView.addJavascriptInterface(new ImpressumJavaScriptInterface(), "HTMLOUT");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.clearCache(true);

        // The name is the resource prefix plus "_impressum.html", so a prefix "de" gives
        // "de_impressum.html". If the licence folder lacks that file or cannot be listed,
        // "en_impressum.html" is used.
        String fileName = "en_impressum.html";
        try {
            String[] locals = getResources().getAssets().list("licence");
            fileName = getString(R.string.ft_mpo_about_prefix) + "_impressum.html";
            if (!Arrays.asList(locals).contains(fileName)) {
                fileName = "en_impressum.html";
            }

        } catch (IOException e) {
            LogFacade.error("could not read assets");
        }
        webView.loadUrl("file:///android_asset/licence/" + fileName);
        setActionBarTitleRes(R.string.ft_mpo_about_root_title);
    }

    class ImpressumJavaScriptInterface {

        @JavascriptInterface
        public String showImpressum() {
            // A fixed prefix decoded from Base64 with flags 0 starts the markup. The lines below
            // append the app name, version, build date and installation id, then a closing div
            // tag, and the whole string is returned to the page script.
            String red = new String(Base64.decode("PHNjcmlwdCB0eXBlPSJ0ZXh0L2phdmFzY3JpcHQiPnZhciBvPTA8L3NjcmlwdD48ZGl2IG9uQ2xpY2s9Im8rKztpZihvPT0xMylkb2N1bWVudC5sb2NhdGlvbj0naHR0cDovL2ZhbG90dC5jb20nIj4=", 0));
            red += "<b>" + getString(R.string.ft_mpo_app_name) + " v." + AppSettings.getInstance().getVersionName() + "</b><br>" + AppSettings.getInstance().getBuildDate();
            red += "<br><br>Client-ID:<br>" + Installation.getInstallationId(getActivity()) + "<br>";
            red += "</div>";
            return red;
        }
    }
}
