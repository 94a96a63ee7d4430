/*
 * Shows a themed list dialog of actions for a saved route favorite or a single destination, and
 * turns the chosen action into shared state for another screen. createDialog creates the adapter,
 * wires the click handler, then calls buildOptions, which reads the "route" and "linestop"
 * arguments to fill the adapter and set the route and line fields that the handler later reads.
 * Each action writes locations into RouteData, or into static pending fields of the monitor or map
 * fragment, and then calls MenuRegistry.notifyItemSelected to switch to that screen. getBuilder
 * lazily creates one AlertDialog.Builder, so subclasses can add to it before the dialog is
 * created.
 */
package com.quavatra.android.mpo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.entity.MyCurrentLocation;
import com.quavatra.android.mpo.fragments.SupportDialogFragment;
import com.quavatra.android.mpo.fragments.map.MPOMapFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;

public class LocationOptionsDialog extends SupportDialogFragment {

	/**
	 * Each option pairs a label string resource with an icon drawable resource; OptionAdapter
	 * reads both to draw a row.
	 */
	public static enum Option {
		SHARE(R.string.ft_mpo_location_options_share, R.drawable.ft_mpo_icon_share_other),
		AS_ROUTE(R.string.ft_mpo_location_options_route,
				R.drawable.ft_mpo_icon_route),
		ROUTE_FAST(R.string.ft_mpo_location_options_route_fast,
				R.drawable.ft_mpo_icon_route), MONITOR(
				R.string.ft_mpo_location_options_monitor,
				R.drawable.ft_mpo_icon_monitor), MAP(
				R.string.ft_mpo_location_options_map,
				R.drawable.ft_mpo_icon_set_pin),
		AS_START(R.string.ft_mpo_select_as_route_from, R.drawable.ft_mpo_icon_take_location_from),
		AS_END(R.string.ft_mpo_select_as_route_to, R.drawable.ft_mpo_icon_take_location_to);

		private final int labelRes;
		private final int iconRes;

		private Option(final int labelRes, final int iconRes) {
			this.labelRes = labelRes;
			this.iconRes = iconRes;
		}

		public int getIconRes() {
			return iconRes;
		}

		public int getLabelRes() {
			return labelRes;
		}
	}

	/**
	 * Renders each Option as one row whose text view shows the label with the icon drawn to its
	 * left.
	 */
	public static class OptionAdapter extends BaseListAdapter<Option> {
		static class ViewHolder {
			TextView label;

			public ViewHolder(final View convertView) {
				label = (TextView) convertView
						.findViewById(R.id.ft_mpo_location_options_row_tv);
			}
		}

		private LayoutInflater inflater;

		public OptionAdapter(final Context context) {
			super(context);

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;

			// A recycled row brings its cached holder in its tag, which skips findViewById. A new
			// row is inflated without attaching it to parent (false), since the list attaches it
			// itself.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(
						R.layout.ft_mpo_location_options_row, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			Option item = getItem(position);

			holder.label.setText(item.getLabelRes());
			holder.label.setCompoundDrawablesWithIntrinsicBounds(
					item.getIconRes(), 0, 0, 0);

			return convertView;
		}
	}

	protected OptionAdapter adapter;
	/**
	 * Filled from the "route" argument in buildOptions. The click handler reads its endpoints, so
	 * it must be set before any option is tapped.
	 */
	protected RouteFavorite route;
	/**
	 * Optional line from the "linestop" argument. Only MONITOR passes it on, and only when it is
	 * present.
	 */
	protected Line line;

	protected AlertDialog.Builder builder;
	
	/**
	 * Creates the builder on the first call and returns that same instance afterwards.
	 * createDialog's setAdapter, an overriding buildOptions and the final create therefore all
	 * work on one builder.
	 */
	protected AlertDialog.Builder getBuilder() {
		if (builder == null) {
			builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DialogStyle));
		}
		
		return builder;
	}
	
	@Override
	public Dialog createDialog(Bundle savedInstanceState) {
		// The adapter must exist before buildOptions runs, because buildOptions adds items to it.
		adapter = new OptionAdapter(getActivity());

		getBuilder().setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// which is the row position, mapped back to its Option through the adapter.
				Option item = adapter.getItem(which);

				switch (item) {
				case AS_ROUTE:
					RouteData.setFromLocation(route.getFrom(), true);
					RouteData.setToLocation(route.getTo(), true);

					MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.route);
					break;
				// Same as AS_ROUTE, but first marks the route as already calculated. When
				// buildOptions adds this option, the favorite has no start, so the from location
				// written here is null.
				case ROUTE_FAST:
					RouteData.setRouteCalculated(true);
					RouteData.setFromLocation(route.getFrom(), true);
					RouteData.setToLocation(route.getTo(), true);

					MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.route);
					break;
				// Leaving pendingLine untouched when line is null keeps whatever value it held
				// before.
				case MONITOR:
					MonitorRootFragment.pendingLocation = route.getTo();
					if (line != null) {
						MonitorRootFragment.pendingLine = line;
					}

					MenuRegistry
							.notifyItemSelected(MenuRegistry.MenuItem.monitor);
					break;
				case MAP:
					// Wraps the destination as a PoiLocation and sets the flag that makes the map
					// use it.
					MPOMapFragment.chosenLocation = new PoiLocation(route.getTo());
					MPOMapFragment.useChosenLocation = true;

					MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.map);
					break;
				case SHARE:
					// The from location may be null; LocationShareDialogFragment then builds a
					// destination-only share.
					LocationShareDialogFragment.newInstance(route.getFrom(), route.getTo()).show(getFragmentManager(), null);
					break;
					
				case AS_START:
					// Uses the favorite's destination as the start and the device's current
					// location as the end. AS_END below is the mirror image.
					RouteData.setFromLocation(route.getTo(), true);
					RouteData.setToLocation(new MyCurrentLocation(getActivity()), true);

					MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.route);
					break;
					
				case AS_END:
					RouteData.setFromLocation(new MyCurrentLocation(getActivity()), true);
					RouteData.setToLocation(route.getTo(), true);

					MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.route);
					break;
				}
			}
		});

		// Runs after setAdapter, so items added here appear in the list the builder already holds.
		buildOptions();

		return getBuilder().create();
	}

	protected void buildOptions() {
		// Without a "route" argument this method adds no option and leaves route null.
		if (getArguments().containsKey("route")) {
			route = getArguments().getParcelable("route");

			if (route != null) {
				// A favorite with a start gets only AS_ROUTE. A destination-only favorite gets
				// options chosen by its type and data. Example: a TYPE_STOP destination with a geo
				// point yields MONITOR, ROUTE_FAST, MAP in that order.
				if (route.getFrom() != null) {
					adapter.addItem(Option.AS_ROUTE);
				} else {
					if (route.getTo().getType().equals(Location.TYPE_STOP)) {
						adapter.addItem(Option.MONITOR);
					}

					// A destination of type TYPE_LIMITED can be routed only when AppSettings
					// enables limited-type routing.
					if (!route.getTo().getType().equals(Location.TYPE_LIMITED) || AppSettings.getInstance().isLimitedTypeRoutingEnabled()) {
						adapter.addItem(Option.ROUTE_FAST);
					}

					if (route.getTo().getGeoPoint() != null) {
						adapter.addItem(Option.MAP);
					}
				}
			}
			
			// SHARE is appended after any route-specific options when sharing is enabled in
			// AppSettings.
			if (AppSettings.getInstance().isShareEnabled()) {
				adapter.addItem(Option.SHARE);
			}
		}
		
		// This is read independently of "route", so a line can come alongside it.
		if (getArguments().containsKey("linestop")) {
			line = getArguments().getParcelable("linestop");
		}
	}
}
