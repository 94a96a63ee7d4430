/*
 * Offers actions for one stop picked from a line's stop list, headed by the stop's name and its
 * related lines. newInstance packs the location and an optional line into the arguments. onCreate
 * reads them into the inherited line and route fields and builds the custom title before the
 * superclass's onCreate runs. buildOptions supplies the actions on offer.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.ui.LocationOptionsDialog;
import com.quavatra.android.salzburgag.R;

public class LocationWithTitleOptionsDialog extends LocationOptionsDialog
{

	public static LocationWithTitleOptionsDialog newInstance(RouteLocation locationWithName, Line line)
	{
		LocationWithTitleOptionsDialog fragment = new LocationWithTitleOptionsDialog();
		Bundle arguments = new Bundle();

		// The keys "route" and "linestop" must match the ones onCreate reads. When line is null
		// its key is left out, and onCreate then does not assign line.
		arguments.putParcelable("route", locationWithName);
		if (line != null)
		{
			arguments.putParcelable("linestop", line);
		}
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Location routeLocation = null;
		if (getArguments() != null)
		{
			if (getArguments().containsKey("route")) routeLocation = (Location) getArguments().getParcelable("route");
			if (getArguments().containsKey("linestop")) line = (Line) getArguments().getParcelable("linestop");
		}
		// The location goes in as the second constructor argument, and the header below reads it
		// back through getTo().
		route = new RouteFavorite(null, routeLocation);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// build the header for the dialog
		if (route != null)
		{
			final View view = inflater.inflate(R.layout.ft_mpo_location_options_header, null, false);
			View captionView = view.findViewById(R.id.ft_mpo_location_options_row_caption);

			TextView captionTextView = (TextView) view.findViewById(R.id.ft_mpo_location_options_row_caption_text);
			TextView captionLinesView = (TextView) view.findViewById(R.id.ft_mpo_location_options_row_caption_lines);
			captionTextView.setText(route.getTo().getName());
			captionLinesView.setText(route.getTo().getRelatedLines());

			// Only the caption child of the inflated header becomes the dialog's custom title. It
			// is set on the builder before super.onCreate runs.
			getBuilder().setCustomTitle(captionView);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void buildOptions()
	{
		// Four actions are added in this order: monitor, fast route, map, share.
		adapter.add(Option.MONITOR);
		adapter.add(Option.ROUTE_FAST);
		adapter.add(Option.MAP);
		adapter.add(Option.SHARE);
	}
}
