/*
 * Shows the full text of one news item in a WebView. The News arrives as a Parcelable argument.
 * Its names are turned into a query, and the descriptions of all returned entries are joined into
 * one HTML string. That string is wrapped with a small script and loaded into the WebView, and the
 * script reports image sources back through a JavaScript interface. When a screen reader is
 * active, a transparent TextView carries the plain text and the WebView is hidden from
 * accessibility.
 */
package com.quavatra.android.mpo.fragments.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.exception.ApiRequest;
import com.quavatra.android.mpo.fragments.WebviewBaseFragment;
import com.quavatra.android.mpo.locationsearch.AccessibilityUtils;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;

public class NewsDetailFragment extends WebviewBaseFragment {
    private News news;
    private ErrorView errorView;
    private ApiRequest detailRequest;
    /**
     * Cached HTML of the joined descriptions; while this instance lives, a rebuilt view reuses it
     * instead of requesting again.
     */
    private String description;


    public NewsDetailFragment() {
        super("NewsDetaiLFragment");
    }

    /**
     * @return Returns a new instance of {@link NewsDetailFragment}
     */
    public static NewsDetailFragment newInstance(News news) {
        NewsDetailFragment fragment = new NewsDetailFragment();

        Bundle arguments = new Bundle();
        // The key must match the one read in onActivityCreated, where a single News is read back.
        arguments.putParcelable("newsList", news);

        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_simple_webview_fragment, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webView = (WebView) getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        webView.setWebViewClient(createWebViewClient());

        // Registers the interface under the name HTMLOUT, which the injected script calls as
        // window.HTMLOUT.showImage.
        webView.addJavascriptInterface(createJavaScriptInterface(), "HTMLOUT");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.clearCache(true);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

        // Without arguments or a News, nothing below runs and the WebView stays blank.
        if (getArguments() != null) {
            news = getArguments().getParcelable("newsList");
        }

        if (news != null) {
            setActionBarTitle(news.getTitle());
            getToolbar().setSelected(true);

            if (description == null) {
                loadDescription();
            } else {
                showDescription();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending detail request so its callbacks do not reach a destroyed fragment.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
    }

    private void loadDescription() {
        // Each name adds one "&name=" parameter, so names ["a","b"] give "&name=a&name=b" and the
        // URL "news?&name=a&name=b&representation=complete".
        String idQuery = "";
        // build poi query
        for (String id : news.getNames()) {
            idQuery = idQuery + "&name=" + id;
        }

        // A News with no names sends no request, and no error is shown.
        if (idQuery.length() > 0) {
            detailRequest = new ApiRequest(new StaticUrlBuilder(String.format("news?%1$s&representation=complete", idQuery), "news_detail"));
            detailRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {
                @Override
                public void onStart() {
                    setRefreshLoading(true);
                }

                @Override
                public void onError(Throwable t) {
                    errorView.showError(t, new ErrorView.RetryListener() {
                        @Override
                        public void onRetry() {
                            loadDescription();
                        }
                    });
                }

                @Override
                public void onData(JsonResponseData data, JsonResponseMessage message) {
                    if (data.getPois() != null && (data.getPois().size() > 0)) {
                        // Descriptions of all returned entries are joined in response order with
                        // no separator, and showDescription renders the result as one document.
                        description = "";

                        for (JsonResponsePoi r : data.getPois()) {
                            description = description + r.getDescription();
                        }
                        showDescription();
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
    }

    private void showDescription() {
        // The reply can arrive after the fragment has left its activity, and then getActivity()
        // and getView() could not be used; such a reply is dropped.
        if (this.isAdded()) {
            // The readable text is the description with its HTML stripped and lowercased, in a
            // TextView made fully transparent so that only the screen reader uses it.
            if (AccessibilityUtils.isScreenReaderActive(getActivity())) {
                final TextView textView = (TextView) getView().findViewById(R.id.ft_mpo_webview_fragment_wv_cd_replacement);
                textView.setText(Html.fromHtml(description).toString().toLowerCase());
                textView.setVisibility(View.VISIBLE);
                textView.setTextColor(Color.TRANSPARENT);
                textView.setBackgroundColor(Color.TRANSPARENT);

                // Hide the html content from accessibility services
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    // setImportantForAccessibility exists only from API 16, so older devices skip
                    // this call.
                    webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }

            // The script function getImgBase64 finds the element with the given id and passes the
            // src of its first img to HTMLOUT.showImage.
            webView.loadDataWithBaseURL(EntityConverters.getWebViewBaseUrl(), EntityConverters.wrapHtmlWithHead(description,
                    "<script type=\"text/javascript\">\nfunction getImgBase64(imgId) {\nvar cat = document.getElementById(imgId);\nvar sub = cat.getElementsByTagName('img');\nwindow.HTMLOUT.showImage(sub[0].src);\n}\n</script>"),
                    "text/html", null, "");
        }
    }

}
