/*
 * Share dialog for a destination, or a from/to pair, that fetches short links from a server before
 * the user picks a channel. onCreate reads both locations from the arguments and builds fallback
 * share URLs through ImageUrls. It then shows a blocking progress dialog and starts
 * requestShortLink; the callback swaps in the server's short links and hides the progress dialog
 * shortly afterwards. getShareText returns a bare link for the clipboard option and a full
 * sentence with links for every other option. getTime and getNote return null here and act as
 * hooks for a timed link.
 */
package com.quavatra.android.mpo.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.fragments.SupportDialogFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.salzburgag.R;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;

public class LocationShareDialogFragment extends ShareDialogFragment {
	
	/**
	 * Child dialog shown while the short-link request runs. The field keeps the latest instance so
	 * that instance can be dismissed.
	 */
	private ProgressDialogFragment progressDialog;

	@SuppressWarnings("serial")
	public static final class ProgressDialogFragment extends SupportDialogFragment {
		@Override
		public Dialog createDialog(Bundle savedInstanceState) {
			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.ft_mpo_notification_data_loading_description);

			return dialog;
		}
	}

	/**
	 * Destination-only share: locationFrom is stored as null.
	 */
	public static LocationShareDialogFragment newInstance(final Location locationTo) {
		return newInstance(null, locationTo);
	}
	
	public static LocationShareDialogFragment newInstance(final Location locationFrom, final Location locationTo) {
		final LocationShareDialogFragment fragment = new LocationShareDialogFragment();

		final Bundle args = new Bundle();
		args.putParcelable("locationTo", locationTo);
		args.putParcelable("locationFrom", locationFrom);
		fragment.setArguments(args);

		return fragment;
	}

	protected Location locationTo;
	protected Location locationFrom;
	/**
	 * Starts as the URL from ImageUrls.getShareUrl and is replaced by the server's "short" value
	 * on success.
	 */
	private String shortLink;
	/**
	 * Set only when getTime returns a value or the server sends "shortWTime"; otherwise it stays
	 * null.
	 */
	private String shortLinkWithTime;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments().containsKey("locationFrom")) {
			locationFrom = getArguments().getParcelable("locationFrom");
		}
		
		if (getArguments().containsKey("locationTo")) {
			locationTo = getArguments().getParcelable("locationTo");
		}

		// With sharing disabled no link is built, so getShareText returns just the sentence with
		// no link appended.
		if (AppSettings.getInstance().isShareEnabled()) {
			showLoadingDialog(true);

			// default short link
			shortLink = ImageUrls.getShareUrl(locationFrom, locationTo, null, null);
			// getTime is null here, so only a subclass that returns a time gets a timed fallback
			// link.
			if (getTime() != null) {
				shortLinkWithTime = ImageUrls.getShareUrl(locationFrom, locationTo, getTime(), getNote());	
			}

			requestShortLink(new FutureCallback<JsonObject>() {

				@Override
				public void onCompleted(final Exception e, final JsonObject response) {
					// A response carrying an "error" key counts as a failure even though the
					// request itself completed. On any failure the fallback URLs set above stay in
					// use.
					if (e == null && !response.has("error")) {
						LogFacade.debug("received:" + response);
						shortLink = response.get("short").getAsString();
						if (response.has("shortWTime")) {
							shortLinkWithTime = response.get("shortWTime").getAsString();
						}
					} else {
						LogFacade.error(e, "could not load short link: " + response);
					}

					// Hides the progress dialog 100 ms later through a Handler on the current
					// thread's looper, on success and failure alike.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							showLoadingDialog(false);
						}
					}, 100);
				}
			}, locationFrom, locationTo, getTime(), getNote());
		}
	}

	/**
	 * Each true call creates and shows a new fragment and overwrites the field. A false call
	 * dismisses only the latest one, allowing state loss so the dismissal still works after state
	 * has been saved.
	 */
	private void showLoadingDialog(boolean visible) {
		LogFacade.info("showLoadingDialog(" + visible + ")");
		if (visible) {
			progressDialog = new ProgressDialogFragment();
			progressDialog.show(getChildFragmentManager(), null);
		}
		else if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
	}

	protected DateTime getTime() {
		return null;
	}

	protected String getNote() {
		return null;
	}

	@Override
	protected String getShareText(final ShareOption option) {
		// return short link in clipboard share option
		if (option == ShareOption.LINK) {
			// For LINK, the timed link takes priority over the plain one. If both are null, LINK
			// falls through to the full sentence below.
			if (shortLinkWithTime != null) {
				return shortLinkWithTime;
			}
			if (shortLink != null) {
				return shortLink;
			}
		}

		// Example with both locations: app name, route label, from label and start name, to label
		// and destination name, a newline, then the links added by appendShortLink.
		StringBuilder text = new StringBuilder(getString(R.string.ft_mpo_app_name) + " " + getString(R.string.ft_mpo_menu_left_route));
		if (locationFrom != null) {
			text.append(' ').append(getString(R.string.ft_mpo_route_location_from)).append(' ').append(locationFrom.getName());
		}
		text.append(' ').append(getString(R.string.ft_mpo_route_location_to)).append(' ').append(locationTo.getName()).append('\n');

		appendShortLink(text);

		return text.toString();
	}

	/**
	 * Puts the plain link on its own line, then the timed link prefixed by its label; a null link
	 * is skipped.
	 */
	protected void appendShortLink(final StringBuilder text) {
		if (shortLink != null) {
			text.append(shortLink).append('\n');
		}
		if (shortLinkWithTime != null) {
			text.append(getString(R.string.ft_mpo_route_detail_share_withtime)).append(' ').append(shortLinkWithTime).append('\n');
		}
	}


	@Override
	protected String getShareSubject(final ShareOption option) {
		// The subject names only the destination, whichever option is passed.
		return getString(R.string.ft_mpo_route_detail_share_title_email,
				locationTo.getName());
	}

	protected final String getShortLink() {
		return shortLink;
	}
	
	protected final String getShortLinkWithTime() {
		return shortLinkWithTime;
	}
	
	@Override
	protected ShareOption[] getShareOptions() {
		// CALENDAR and FEEDBACK are not offered here.
		return new ShareOption[] { ShareOption.EMAIL, ShareOption.SMS,
				ShareOption.LINK, ShareOption.OTHER};
	}

	// loads the short links as JSON with a 4 second timeout
	protected void requestShortLink(final FutureCallback<JsonObject> callback, final Location from, final Location to, final DateTime time, String note) {
		// Asynchronous: this returns at once, and the callback later receives either an exception
		// or the parsed JSON object.
		Ion.with(getActivity()).load(ImageUrls.getShortShareUrl(from, to, time, note))
		.setTimeout(4000).asJsonObject().setCallback(callback);
	}
}
