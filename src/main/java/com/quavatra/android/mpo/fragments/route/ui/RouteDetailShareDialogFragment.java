/*
 * A share dialog for one trip, built on LocationShareDialogFragment. It receives the trip and its
 * end locations as arguments and offers SMS, e-mail, calendar, feedback, an optional link and
 * other channels. Calendar and feedback are handled here; every other option goes to the base
 * class, which reads text, subject, time and note through the overridden hooks. The share text
 * lists origin, destination, start time and a short link, then one block per segment with dashed
 * dividers.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.brivel.entities.route.Turn;
import com.quavatra.android.brivel.net.request2.RouteUrlBuilder;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.fragments.feedback.FeedbackRootFragment;
import com.quavatra.android.mpo.ui.LocationShareDialogFragment;
import com.quavatra.android.mpo.ui.ShareDialogFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumScreenType;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RouteDetailShareDialogFragment extends LocationShareDialogFragment {
	
	private Trip trip;

	private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("E d.M.y, HH:mm");

    /**
     * The arguments go into the bundle so they survive the fragment being recreated. onCreate
     * reads them back under the same keys.
     */
    public static RouteDetailShareDialogFragment newInstance(Trip trip, Location from, Location to) {
        RouteDetailShareDialogFragment fragment = new RouteDetailShareDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("trip", trip);
        args.putParcelable("locationFrom", from);
        args.putParcelable("locationTo", to);
        
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fields are set before super.onCreate runs, so they are already filled while the base
		// class's onCreate executes.
		this.trip = getArguments().getParcelable("trip");
		this.locationFrom = getArguments().getParcelable("locationFrom");
		this.locationTo = getArguments().getParcelable("locationTo");
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void shareVia(ShareOption via) {
		
		switch (via) {
			case CALENDAR:
				// Opens the calendar event editor with the trip's planned start and end in epoch
				// milliseconds, the full share text as the description and the first segment's
				// origin name as the location.
				Intent calendarAddIntent = new Intent(Intent.ACTION_EDIT);
		        calendarAddIntent.setType("vnd.android.cursor.item/event");
		        calendarAddIntent.putExtra("beginTime", trip.getTimePlanned().getStart().getMillis());
		        calendarAddIntent.putExtra("endTime", trip.getTimePlanned().getEnd().getMillis());
		        calendarAddIntent.putExtra("description", buildShareText());
		        calendarAddIntent.putExtra("eventLocation", trip.getFirstSegment().getLocationFrom().getName());
		        calendarAddIntent.putExtra("title", getTripString(R.string.ft_mpo_route_detail_share_title_calendar));
		        startActivity(calendarAddIntent);
		        break;
			case FEEDBACK:
                // Opens the feedback screen for the route screen type, with a URL rebuilt from the
                // current RouteData route.
                MenuRegistry.notifyFragmentShown(FeedbackRootFragment.newInstance(false, EnumScreenType.route, new RouteUrlBuilder(RouteData.getRoute()).buildUrl(getContext())));
				break;
			default:
				super.shareVia(via);
			}
	}
	
	@Override
	protected ShareOption[] getShareOptions() {
		// LINK is offered only when link sharing is enabled; the other five options are always
		// listed, in the same order.
		if (AppSettings.getInstance().isShareLinkEnabled()) {
			return new ShareOption[] { ShareOption.SMS, ShareOption.EMAIL, ShareOption.CALENDAR, ShareOption.FEEDBACK, ShareOption.LINK, ShareOption.OTHER };
		} else {
			return new ShareOption[] { ShareOption.SMS, ShareOption.EMAIL, ShareOption.CALENDAR, ShareOption.FEEDBACK, ShareOption.OTHER };
		}
	}

    @Override
    protected DateTime getTime() {
        // Time and note come from the route request rather than the trip: the requested time and
        // its dep/arr flag.
        return RouteData.getRoute().getRequestTime();
    }

    @Override
    protected String getNote() {
        return RouteData.getRoute().getDeparr();
    }

    @Override
    protected String getShareText(ShareOption o) {
    	// For LINK, the short link with time is preferred, then the plain short link. If both are
    	// null, the full itinerary text is used.
    	if(o == ShareOption.LINK && AppSettings.getInstance().isShareLinkEnabled()) {
              if(getShortLinkWithTime() != null)
                  return getShortLinkWithTime();
              else if(getShortLink() != null)
                  return getShortLink();
    	}
    	
        return buildShareText();
    }

	@Override
	protected String getShareSubject(ShareOption o) {
        return getTripString(R.string.ft_mpo_route_detail_share_title_email);
	}
	
	/**
	 * Formats the given resource with the last segment's destination name as its only argument.
	 */
	private String getTripString(int resId) {
        return getString(resId, trip.getLastSegment().getLocationTo().getName());
	}
	
	private String buildShareText() {
		DateFormats.clearCaches();
		// The trip's planned start is formatted once here for the header, after the caches are
		// cleared.
		String timeText = DateFormats.formatDateTime(0, 3, trip.getTimePlanned().getStart().toDate(), ", ");
		
		StringBuilder shareText = new StringBuilder();
        shareText.append(getString(R.string.ft_mpo_route_detail_share_from, trip.getFirstSegment().getLocationFrom().getTitle())).append("\n");
        shareText.append(getString(R.string.ft_mpo_route_detail_share_to, trip.getLastSegment().getLocationTo().getTitle())).append("\n");
        shareText.append(getString(R.string.ft_mpo_route_detail_share_time, timeText)).append("\n");
        appendShortLink(shareText);
		shareText.append("----------------------------\n");
		
		// Every segment block, including the last one, is followed by a divider line.
		for(Segment seg : trip.getSegmentList()) {
			appendSegment(shareText, seg);
			shareText.append("----------------------------\n");
			
		}
		
		return shareText.toString();
	}

	private void appendSegment(StringBuilder shareText, Segment seg) {
		// Walk and stay-in segments show only their duration in minutes. Taxi segments show a
		// title plus an optional description and "info" attribute. Change segments list each
		// turn's manoeuvre text. All other segments show the line name and direction, then the
		// planned start and end times with their stop names.
		switch(seg.getVehicle().getType()) {
			case walk:
				shareText.append(getString(R.string.ft_mpo_route_detail_share_walk, seg.getDurationMinutes())).append("\n");	
				break;
			case ptStayIn:
				shareText.append(getString(R.string.ft_mpo_route_detail_share_stayin, seg.getDurationMinutes())).append("\n");	
				break;
			case ptTaxi:
			case ptTaxiCall:
				shareText.append(getString(R.string.ft_mpo_route_detail_astax_row_title)).append("\n");	
				if(seg.getDescription() != null) {
					shareText.append(seg.getDescription()).append("\n");
				}
				if(seg.getVehicle().getAttributes() != null && seg.getVehicle().getAttributes().containsKey("info")) {
					shareText.append(seg.getVehicle().getAttributes().get("info")).append("\n");	
				}
				break;
			case change:
				if(seg.getTurnList() != null) {
                    for(Turn t: seg.getTurnList()){
                        shareText.append(TurnManeuvreResources.getManeuvreText(t.getManoeuvre())).append("\n");
                    }
				}
				break;
			default:
				shareText.append("[").append(seg.getVehicle().getName()).append("] ")
						.append(getString(R.string.ft_mpo_route_detail_share_towards, seg.getVehicle().getTowards())).append("\n");
				shareText.append(DateFormats.formatTime(seg.getTimePlanned().getStart().toDate())).append(' ');
				shareText.append(seg.getLocationFrom().getName()).append("\n");
				shareText.append(DateFormats.formatTime(seg.getTimePlanned().getEnd().toDate())).append(' ');
				shareText.append(seg.getLocationTo().getName()).append("\n");
		}
	}
}
