/*
 * Shows one help entry as HTML in a WebView, with the entry's id and title taken from the
 * arguments. The first time, it fetches the content from the server and builds it by joining the
 * descriptions of all returned POIs. The result is kept in content, so a recreated view can show
 * it again without a new fetch. showContent wraps the HTML with a small script and loads it, and
 * sets a plain-text, lower-case copy as the view's content description. onDestroy cancels any
 * request still held.
 */
package com.quavatra.android.mpo.fragments.helpinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.exception.ApiRequest;
import com.quavatra.android.mpo.fragments.WebviewBaseFragment;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;

@SuppressLint("SetJavaScriptEnabled")
public class HelpInfoDetailFragment extends WebviewBaseFragment {

    private ErrorView errorView;

    private long aboutId;
    private String aboutTitle;

    private String content;
    private ApiRequest apiRequest;

    public HelpInfoDetailFragment() {
        super("HelpInfoDetailFragment");
    }

    /**
     * aboutId is unboxed when it is put into the bundle, so it must not be null.
     */
    public static HelpInfoDetailFragment newInstance(final Long aboutId, final String aboutTitle) {
        HelpInfoDetailFragment fragment = new HelpInfoDetailFragment();

        Bundle extras = new Bundle();
        extras.putLong("about_id", aboutId);
        extras.putString("about_title", aboutTitle);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_simple_webview_fragment, container, false);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webView = (WebView) getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        webView.setWebViewClient(createWebViewClient());
        // Exposes the object returned by createJavaScriptInterface to page scripts as HTMLOUT; the
        // injected script calls showImage on it.
        webView.addJavascriptInterface(createJavaScriptInterface(), "HTMLOUT");
        webView.getSettings().setJavaScriptEnabled(true);
        // Clears the WebView's cache, disk files included, before anything is loaded.
        webView.clearCache(true);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

        // Without arguments the id stays 0, and an id of 0 means nothing is loaded below.
        if (getArguments() != null) {
            this.aboutId = getArguments().getLong("about_id");
            this.aboutTitle = getArguments().getString("about_title");
        }

        if(aboutTitle != null) {
            setActionBarTitle(aboutTitle);
        }

        // An id of 0 skips loading entirely; otherwise content decides between a first fetch and
        // showing the text kept from an earlier fetch.
        if(aboutId != 0L) {
            if(content == null) {
                loadContent();
            } else {
                showContent();
            }
        }

        setRefreshVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (apiRequest != null) {
            apiRequest.cancel();
        }
    }

    private void loadContent() {

        // Example: id 42 requests about?id=42&representation=complete.
        apiRequest = new ApiRequest(new StaticUrlBuilder(String.format("about?id=%1$s&representation=complete",
                                                                String.valueOf(aboutId)), "about_detail"));

        apiRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onStart() {
                setRefreshLoading(true);
            }

            @Override
            public void onError(Throwable error) {
                errorView.showError(error, new ErrorView.RetryListener() {

                    @Override
                    public void onRetry() {
                        loadContent();
                    }
                });
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {

                // An empty POI list shows the default error message instead of a blank page.
                // Otherwise content starts empty and each description is appended in response
                // order, with no separator between them.
                if(data.getPois().size() > 0) {
                    content = "";
                    for(JsonResponsePoi poi : data.getPois()) {
                        content += poi.getDescription();
                    }
                    showContent();
                } else {
                    errorView.showMessage(getString(R.string.ft_mpo_error_default));
                }
            }

            @Override
            public void onFinish() {
                setRefreshVisible(false);
            }
        });
    }

    private void showContent() {

        // Defines getImgBase64(imgId) for the page. It finds the element with that id, takes the
        // first img inside it and passes that image's src to showImage on HTMLOUT. It needs the
        // element to exist and to contain an img.
        final String javascript = "<script type=\"text/javascript\">\n" +
                "function getImgBase64(imgId) {\n" +
                "var cat = document.getElementById(imgId);\n" +
                "var sub = cat.getElementsByTagName('img');\n" +
                "window.HTMLOUT.showImage(sub[0].src);\n" +
                "}\n</script>";

        // Html.fromHtml removes the markup, so the description holds only the entry's text,
        // lower-cased.
        String t = Html.fromHtml(content).toString().toLowerCase();
        webView.setContentDescription(t);

        // The shared base URL lets relative links and images in the content resolve; the MIME type
        // is text/html, the encoding is null and the history URL is empty.
        webView.loadDataWithBaseURL(EntityConverters.getWebViewBaseUrl(),
                EntityConverters.wrapHtmlWithHead(content, javascript), "text/html", null, "");
    }
}
