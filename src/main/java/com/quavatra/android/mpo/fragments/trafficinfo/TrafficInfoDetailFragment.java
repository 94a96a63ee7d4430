/*
 * Shows traffic information as HTML in a web view, either from HTML passed in directly or by
 * fetching descriptions for a list of traffic info names. The factory methods store their inputs
 * in the argument bundle, and onActivityCreated picks the path once the views exist. The names
 * path sends one request, joins the descriptions of every returned item and passes the result to
 * showHtml, the same method the direct path uses. The pending request is kept so that onDestroy
 * can cancel it.
 */
package com.quavatra.android.mpo.fragments.trafficinfo;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.exception.ApiRequest;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.AccessibilityUtils;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrafficInfoDetailFragment extends BaseFragment
{
  /**
   * Read from the arguments only on the names path; stays null when the fragment was built from
   * HTML.
   */
  private List<String> trafficInfoNames;
  private String htmlText;
  private WebView webView;
  private ErrorView errorView;
  /**
   * Set only when at least one name produced a query; otherwise it stays null, which onDestroy
   * checks for.
   */
  private ApiRequest request;

  public static TrafficInfoDetailFragment newInstanceFromNames(String title, List<String> trafficInfoNames)
  {
    TrafficInfoDetailFragment fragment = new TrafficInfoDetailFragment();

    Bundle arguments = new Bundle();

    // The list is copied into a new ArrayList for the bundle; a null list is stored as null.
    arguments.putStringArrayList("trafficinfo_names", trafficInfoNames != null ? new ArrayList(trafficInfoNames) : null);
    arguments.putString("title", title);
    fragment.setArguments(arguments);

    return fragment;
  }

  public static TrafficInfoDetailFragment newInstanceFromHtml(String title, String html)
  {
    TrafficInfoDetailFragment fragment = new TrafficInfoDetailFragment();

    Bundle arguments = new Bundle();
    arguments.putString("title", title);
    // onActivityCreated checks for this key first, so a fragment made here never fetches from the
    // server.
    arguments.putString("html_text", html);
    fragment.setArguments(arguments);

    return fragment;
  }

  public TrafficInfoDetailFragment()
  {
    super("TrafficInfoDetailFragment");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.ft_mpo_simple_webview_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // The lookups use the view returned by onCreateView, which getView provides at this point in
    // the lifecycle.
    this.webView = ((WebView)getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv));

    this.errorView = ((ErrorView)getView().findViewById(R.id.ft_mpo_inline_error));

    if (getArguments() != null) {
      // HTML text wins over traffic info names when both are present; the names path treats a
      // null list as having no names.
      if (getArguments().containsKey("html_text")) {
        this.htmlText = getArguments().getString("html_text");
        showHtml(this.htmlText);
      } else {
        this.trafficInfoNames = getArguments().getStringArrayList("trafficinfo_names");
        loadTrafficInfos();
      }
      if (getArguments().containsKey("title"))
        setActionBarTitle(getArguments().getString("title"));
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // Cancels any fetch still running; request is null when the HTML path was used or no names
    // were given.
    if (this.request != null)
      this.request.cancel();
  }

  private void loadTrafficInfos()
  {
    String trafficInfoParameters = "";
    // Each name becomes its own name parameter, so names A and B give "&name=A&name=B".
    if (this.trafficInfoNames != null) for (String name : this.trafficInfoNames) {
      trafficInfoParameters = trafficInfoParameters + "&name=" + name;
    }

    // With no names nothing is requested, so the view stays blank and no error is shown.
    if (trafficInfoParameters.length() > 0) {
      // The parameter string starts with "&", so the resulting path reads like
      // trafficInfo?&name=A&representation=complete.
      this.request = new ApiRequest(new StaticUrlBuilder(String.format("trafficInfo?%1$s&representation=complete", new Object[] { trafficInfoParameters }), "trafficInfo"));
      this.request.get(new AsyncResponseCallback(JsonResponseRoot.class)
      {
        @Override
        public void onStart()
        {
          TrafficInfoDetailFragment.this.setRefreshLoading(true);
        }

        @Override
        public void onError(Throwable error)
        {
          TrafficInfoDetailFragment.this.errorView.showError(error);
        }

        @Override
        public void onData(JsonResponseData data, JsonResponseMessage message)
        {
          // A missing or empty result shows the generic error message instead of an empty page.
          if ((data == null) || (data.getTrafficInfos() == null) || (data.getTrafficInfos().size() <= 0)) {
            TrafficInfoDetailFragment.this.errorView.showMessage(TrafficInfoDetailFragment.this.getString(R.string.ft_mpo_error_default)); return;
          }
          String htmlText = "";
          // Descriptions are joined back to back with no separator, in the order the response
          // lists them.
          for (Iterator iterator = data.getTrafficInfos().iterator(); iterator.hasNext(); ) { JsonResponseTrafficInfo trafficInfo = (JsonResponseTrafficInfo)iterator.next();
            htmlText = htmlText + trafficInfo.getDescription();
          }
          TrafficInfoDetailFragment.this.showHtml(htmlText);
        }

        @Override
        public void onFinish()
        {
          // Hides the refresh indicator when the callback reports that the request has finished.
          TrafficInfoDetailFragment.this.setRefreshVisible(false);
        }
      });
    }
  }

  private void showHtml(String html) {
    // Skips rendering when the fragment is no longer attached, for example when a response arrives
    // after the user has left.
    if (!isAdded()) {
      return;
    }

    // Accessibility services read a plain-text copy instead of the web view
    if (AccessibilityUtils.isScreenReaderActive(getActivity())) {
      TextView cdWebViewReplacement = (TextView)getView().findViewById(R.id.ft_mpo_webview_fragment_wv_cd_replacement);

      CharSequence text = Html.fromHtml(html);
      // The HTML is converted to plain text and lowercased before it is set as the text to be
      // read.
      cdWebViewReplacement.setText(text.toString().toLowerCase());

      cdWebViewReplacement.setVisibility(View.VISIBLE);

      // Transparent text and background keep the copy invisible on screen while the screen reader
      // can still reach it; the web view below still loads the HTML.
      cdWebViewReplacement.setTextColor(Color.TRANSPARENT);
      cdWebViewReplacement.setBackgroundColor(Color.TRANSPARENT);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // The web view itself is marked as not important for accessibility, so only the text copy
        // is read. The call needs API 16 or later.
        this.webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      }
    }

    // The HTML is wrapped by EntityConverters and loaded against its base URL, so relative
    // references resolve against that base; the encoding is null and the history URL is empty.
    this.webView.loadDataWithBaseURL(EntityConverters.getWebViewBaseUrl(), EntityConverters.wrapHtml(html), "text/html", null, "");
  }
}
