/*
 * shows one poi's html description in a web view. the poi arrives as a fragment argument; while no
 * description is held, a request for the complete representation by name fetches it, the poi title
 * is prepended as a heading, and the result is loaded together with a script that hands the first
 * image of a given element to the java side. for screen readers a transparent text copy is shown
 * and the web view is removed from accessibility. a poi whose single category has one particular
 * name also gets a button that launches a matching app when it is installed.
 */
package com.quavatra.android.mpo.fragments.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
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
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategory;

/**
 * shows the details of a single PoiLocation in a web view.
 * loads the complete description from the server if it is not known yet.
 */
public class MapPoiDetailFragment extends WebviewBaseFragment {

    private PoiLocation poiLocation;
    private ApiRequest poiRequest;
    private ErrorView errorView;
    private String description;

    /**
     * the poi travels as a parcelable argument and is read back in onActivityCreated.
     */
    public static MapPoiDetailFragment newInstance(PoiLocation location) {
        MapPoiDetailFragment f = new MapPoiDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("location", location);
        f.setArguments(args);

        return f;
    }

    public MapPoiDetailFragment() {
        super("MapPoiDetailFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ft_mpo_map_poidetail_fragment, container, false);

        return layout;
    }

    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    // disable javascript security warning
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = (WebView) getView().findViewById(R.id.ft_mpo_map_poidetail_wv);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // the HTMLOUT interface is what the script added in showDescription calls, which needs
        // javascript enabled; the web view cache is cleared before any content is loaded.
        webView.setWebViewClient(createWebViewClient());

        webView.addJavascriptInterface(createJavaScriptInterface(), "HTMLOUT");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

        try {
            if (getArguments() != null) {
                poiLocation = getArguments().getParcelable("location");
            }
            if (poiLocation != null) {
                setActionBarTitle(poiLocation.getDescription());
                // description is null until a load succeeds; when the view is recreated for the
                // same instance the held html, already carrying its heading, is shown again
                // without adding the title twice.
                if (description == null) {
                    loadPoiDetails();
                } else {
                    showDescription(false);
                }
            }
        } catch (Exception e) {
            // any failure while setting up is only logged, and no load is retried.
            LogFacade.error(e, "exception while start viewing content");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancels the pending request so its callbacks, which use getView and getActivity, are not
        // left running.
        if (poiRequest != null) {
            poiRequest.cancel();
        }
    }

    /**
     * rest call to load the complete location with its categories
     */
    private void loadPoiDetails() {
        // the poi name is url-encoded into the query, and the complete representation is
        // requested.
        poiRequest = new ApiRequest(new StaticUrlBuilder(String.format("location?name=%1$s&representation=complete",
                Strings.urlEncode(poiLocation.getName())),
                "map_poi_detail"));
        AsyncResponseCallback callback = new AsyncResponseCallback(
                JsonResponseRoot.class) {
            @Override
            public void onStart() {
                setRefreshLoading(true);
            }

            @Override
            public void onError(Throwable t) {
                errorView.showError(t, new ErrorView.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadPoiDetails();
                    }
                });
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // only the first poi of the response is used; an empty list shows the default
                // error message instead.
                if (data.getPois().size() > 0) {
                    JsonResponsePoi poi = data.getPois().get(0);
                    description = poi.getDescription();
                    // true prepends the title, since this description comes straight from the
                    // server.
                    showDescription(true);
                    // the app button applies only when the response lists exactly one category and
                    // its name matches.
                    if (data.getPoiCategories() != null && data.getPoiCategories().size() == 1) {
                        JsonResponsePoiCategory c = data.getPoiCategories().get(0);
                        if (c.getName() != null && c.getName().equals("car2go")) {
                            PackageManager pm = getActivity().getPackageManager();
                            try {
                                // getLaunchIntentForPackage returns null when the app is not
                                // installed, so the button then stays hidden.
                                final Intent intent = pm.getLaunchIntentForPackage("com.car2go");
                                if (intent != null) {
                                    Button carGoButton = (Button)
                                            getView()
                                                    .findViewById(R.id
                                                            .ft_mpo_map_poidetail_car2go_btn);
                                    carGoButton.setVisibility(View
                                            .VISIBLE);
                                    carGoButton.setOnClickListener
                                            (new View
                                                    .OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            } catch (Exception aie) {
                                LogFacade.debug("no car2go app found");
                            }
                        }
                    }
                } else {
                    // the message shows in the inline error view without a retry action.
                    errorView.showMessage(getString(R.string.ft_mpo_error_default));
                }
            }

            @Override
            public void onFinish() {
                setRefreshVisible(false);
            }
        };
        poiRequest.get(callback);

    }

    /**
     * shows the description in the webview. with accessibility enabled a text replacement
     * is shown for screen readers instead.
     */
    private void showDescription(boolean addTitle) {

        // the title is html-escaped and prepended as an h1: a title A & B becomes <h1>A &amp;
        // B</h1> ahead of the description, which is overwritten, so callers pass true only right
        // after loading.
        if (addTitle && poiLocation.getTitle() != null && poiLocation
                .getTitle().length() > 0) {
            description = "<h1>" + TextUtils.htmlEncode(poiLocation.getTitle()) + "</h1>" + description;

        }
        // for screen readers the html is flattened to lowercase plain text in a text view with
        // transparent text and background, invisible on screen but read aloud; from API 16, where
        // the setting exists, the web view is excluded from accessibility.
        if (isAdded() && AccessibilityUtils.isScreenReaderActive(getActivity())) {
            TextView tv = (TextView) getView().findViewById(R.id
                    .ft_mpo_webview_fragment_wv_cd_replacement);
            tv.setText(Html.fromHtml(description).toString().toLowerCase());
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.TRANSPARENT);
            tv.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
        // the script's getImgBase64 takes an element id, finds the first img inside that element
        // and passes its src to HTMLOUT.showImage; the base url lets relative references in the
        // description resolve.
        webView.loadDataWithBaseURL(EntityConverters.getWebViewBaseUrl(), EntityConverters
                .wrapHtmlWithHead(description,
                        "<script type=\"text/javascript\">\n" +
                                "function getImgBase64(imgId) {\n" +
                                "var cat = document.getElementById(imgId);\n" +
                                "var sub = cat.getElementsByTagName('img');\n" +
                                "window.HTMLOUT.showImage(sub[0].src);\n" +
                                "}\n" +
                                "</script>"), "text/html", null, "");
    }
}
