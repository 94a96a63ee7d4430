/*
 * Shows the traffic disruptions and news for a route segment as HTML in a WebView. newInstance
 * copies the segment's traffic info and news name lists into the arguments. onActivityCreated sets
 * up the web view and, through loadItems, sends at most one request per list. Each response
 * becomes HTML and is merged into htmlContent: traffic info goes in front under a disruption
 * heading, and news is added at the end. A list field set to null marks its part as done, and the
 * page is rendered once the other part is done too.
 */
package com.quavatra.android.mpo.fragments.route;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavatra.android.brivel.entities.route.Segment;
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
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailTrafficInfoFragment extends WebviewBaseFragment {

	private ErrorView errorView;
	/**
	 * Starts empty and is built up by both responses; the merge keeps traffic info first whichever
	 * response comes back first.
	 */
	private String htmlContent = "";
	/**
	 * Null means this part is finished or was never requested; the other part checks it before
	 * rendering.
	 */
	private List<String> trafficInfoNames;
	private List<String> newsNames;

	/**
	 * Creates a new instance of this fragment
	 * 
	 * @param segment
	 *            the {@link Segment} holding the traffic info and news names
	 * 
	 * @param title
	 *            the {@link String} title to display
	 * 
	 * @return the new fragment
	 */
	public static RouteDetailTrafficInfoFragment newInstance(Segment segment, String title) {
		RouteDetailTrafficInfoFragment f = new RouteDetailTrafficInfoFragment();

		Bundle arguments = new Bundle();
		// Copies the lists so they fit an ArrayList in the Bundle; a null list is stored as a null
		// value, so loadItems later receives null and sends nothing.
		ArrayList<String> trafficInfoNames = segment.getTrafficInfoNameList() != null ? new ArrayList<String>(
				segment.getTrafficInfoNameList()) : null;
		ArrayList<String> newsNames = segment.getNewsNameList() != null ? new ArrayList<String>(
				segment.getNewsNameList()) : null;
		arguments.putStringArrayList("trafficinfo_names", trafficInfoNames);
		arguments.putStringArrayList("news_names", newsNames);
		arguments.putString("title", title);
		f.setArguments(arguments);

		return f;
	}

	public RouteDetailTrafficInfoFragment() {
		super("RouteDetailTrafficInfoFragment");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_route_detail_trafficinfo_fragment, container, false);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		webView = (WebView) getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
		webView.setWebViewClient(createWebViewClient());
		webView.addJavascriptInterface(createJavaScriptInterface(), "HTMLOUT");
		webView.getSettings().setJavaScriptEnabled(true);
		// Clears the web view cache so content from an earlier load is not reused.
		webView.clearCache(true);

		webView.getSettings();

		webView.setBackgroundColor(Color.TRANSPARENT);
		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

		if (getArguments() != null) {
			setActionBarTitle("Details");

			if (getArguments().containsKey("trafficinfo_names")) {
				trafficInfoNames = getArguments().getStringArrayList("trafficinfo_names");
				loadItems("trafficInfo", trafficInfoNames);
			}

			if (getArguments().containsKey("news_names")) {
				newsNames = getArguments().getStringArrayList("news_names");

				loadItems("news", newsNames);
			}
		}
	}

	// the page is shown once both the traffic info and the news requests have delivered
	private void loadItems(final String urlPart, List<String> names) {
		// A null list sends no request and leaves the field null, so this part counts as done.
		if (names != null) {

			String queryString = "";
			for (String s : names) {
				// Example: names ["A", "B"] give "&name=A&name=B", and the request path becomes
				// "trafficInfo?&name=A&name=B&representation=complete".
				queryString += "&name=" + s;
			}

			// An empty list sends no request and is marked done straight away.
			if (queryString.length() > 0) {
				new ApiRequest(new StaticUrlBuilder(String.format(urlPart + "?%1$s&representation=complete",
						queryString), "trafficInfo")).get(new AsyncResponseCallback(JsonResponseRoot.class) {

					@Override
					public void onStart() {
						setRefreshLoading(true);
					}

					@Override
					public void onError(Throwable t) {
						errorView.showError(t);
						onPartDone(urlPart);
					}

					@Override
					public void onData(JsonResponseData data, JsonResponseMessage message) {
						if (isAdded()) {
							// A response counts as content if either the traffic info list or the
							// POI list is non-empty, whichever part asked for it.
							if (data != null && ((data.getTrafficInfos() != null && data.getTrafficInfos().size() > 0) 
									|| (data.getPois() != null && data.getPois().size() > 0))) {
								
								String output = "";
								if (urlPart.equals("news")) {
									// This part is marked done before the completion check below,
									// which looks only at the other part.
									newsNames = null;
									
									for (JsonResponsePoi jsonResponsePoi : data.getPois()) {
										String title = jsonResponsePoi.getTitle();
										// Titles are HTML-encoded, but descriptions are added as
										// received and are rendered as HTML.
										output += "<h2 class=\"insettitle info\">" + (title != null ? TextUtils.htmlEncode(title) : null) + "</h2>";
										output+= jsonResponsePoi.getDescription();
									}
									htmlContent += output;									
								} else if (urlPart.equals("trafficInfo")) {
									trafficInfoNames = null;
									
									output = "<h2 class=\"insettitle disruption\">"+ getString(R.string.ft_mpo_trafficinfo_disturbances) + "</h2>";
									
									for (JsonResponseTrafficInfo jsonResponseTrafficInfo : data.getTrafficInfos()) {
										output += jsonResponseTrafficInfo.getDescription();
									}
									
									// Traffic info goes in front, so it stays on top even when the
									// news arrived earlier.
									htmlContent = output + htmlContent;									
								}

								// Example: news arrives while trafficInfoNames still holds names,
								// so nothing is shown yet; when traffic info arrives later,
								// newsNames is already null and the merged page is shown.
								if ((urlPart.equals("news") && trafficInfoNames == null)
										|| (urlPart.equals("trafficInfo") && newsNames == null)) {

									showHtml(htmlContent);
								}
							} else {
								// An empty response is treated like a failed part, so the other
								// part can still render its content.
								errorView.showMessage(getString(R.string.ft_mpo_error_default));
								onPartDone(urlPart);
							}
						}
					}

					@Override
					public void onFinish() {
						setRefreshVisible(false);
					}
				});
			} else {
				onPartDone(urlPart);
			}
		}
	}

	/**
	 * Marks one part as done and renders only when both parts are done and some HTML exists; if
	 * both parts fail, the page stays empty.
	 */
	private void onPartDone(String urlPart) {
		if (urlPart.equals("news")) {
			newsNames = null;
		} else if (urlPart.equals("trafficInfo")) {
			trafficInfoNames = null;
		}
		if (trafficInfoNames == null && newsNames == null && htmlContent.length() > 0) {
			showHtml(htmlContent);
		}
	}

	private void showHtml(String htmlContent) {
		if (isAdded()) {
			// The content description is the plain lowercase text of the HTML, taken from the same
			// content the web view loads.
			String content = Html.fromHtml(htmlContent).toString().toLowerCase();
			webView.setContentDescription(content);
			// The base URL lets relative references in the wrapped HTML resolve against it.
			webView.loadDataWithBaseURL(EntityConverters.getWebViewBaseUrl(),
					EntityConverters.wrapHtml(htmlContent), "text/html", null, "");
		}
	}
}
