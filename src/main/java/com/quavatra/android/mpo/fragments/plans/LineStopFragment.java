/*
 * Shows the stops of one line in one direction and lets the user flip the direction or pick a
 * stop. onActivityCreated starts two loads side by side. One reads the stored line in the
 * background, sets the title and builds the adapter with a line colour. The other sends a
 * lineDetail server request, splits the returned locations into forward (H) and reverse (R) lists
 * and puts one of them into stops. showStops fills the list only when both the adapter and stops
 * exist, so both loads call it. The direction button toggles the direction and sends the request
 * again. A tapped stop goes to a FragmentHost activity, or else to an options dialog.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.FragmentHost;
import com.quavatra.android.mpo.fragments.plans.ui.LineStopAdapter;
import com.quavatra.android.mpo.fragments.plans.ui.LineStopAdapter.LineColor;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumDirection;
import com.quavatra.brivel.enums.EnumVehicle;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.List;

public class LineStopFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * newInstance uses this direction when the caller passes none.
	 */
	private static final EnumDirection defaultDirection = EnumDirection.H;

	private long lineId;
	private ListView stopListView;
	private LineStopAdapter stopAdapter;
	private EnumDirection direction;
	private List<RouteLocation> stops;
	/**
	 * Each server response sets this. It is true only when both directions have stops, and it
	 * decides whether the direction button is shown.
	 */
	private boolean bothDirections = true;
	private View directionButton;
	private ErrorView errorView;
	private Line line;
	private boolean isFirstLoad = true;

	public LineStopFragment()
	{
		super("LineStopFragment");
	}

	public static LineStopFragment newInstance(Line line, EnumDirection direction)
	{
		LineStopFragment fragment = new LineStopFragment();
		Bundle args = new Bundle();
		args.putParcelable("lineId", line);
		// The Line parcel is stored under the key "lineId"; onCreate reads it from that key and
		// takes the id from it.
		args.putString("lineDirection", direction != null ? direction.toString() : defaultDirection.toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.ft_mpo_plans_linestop_fragment, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		line = (Line) getArguments().getParcelable("lineId");
		lineId = line.getId();
		direction = EnumDirection.fromString(getArguments().getString("lineDirection"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
		stopListView = (ListView) getView().findViewById(R.id.ft_mpo_plans_linestop_lv);
		directionButton = getView().findViewById(R.id.ft_mpo_actionbar_actionright_direction);

		stopListView.setOnItemClickListener(this);

		// The button stays hidden until showStops finds stops in both directions.
		directionButton.setVisibility(View.GONE);
		directionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A half turn around the button's centre, kept at its end position by fillAfter,
				// marks the change of direction.
				RotateAnimation rotateAnim = new RotateAnimation(0.0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnim.setInterpolator(new LinearInterpolator());
				rotateAnim.setDuration(300);
				rotateAnim.setFillEnabled(true);
				rotateAnim.setFillAfter(true);
				directionButton.setAnimation(rotateAnim);

				switchDirection();
			}
		});

		showLoading(true);
		// The line is read off the main thread; the adapter only exists after onPostExecute, so
		// stops arriving earlier are bound once it is created.
		new CompatAsyncTask()
		{
			protected Line loadLine(Void... params)
			{
				return FavoritesStore.getLine(lineId);
			}

			protected void bindLine(Line line)
			{
				if (line != null)
				{
					setActionBarTitle(line.getName());
				}

				if (getContext() != null)
				{
					stopAdapter = new LineStopAdapter(getContext(), getLineColor(line));
					stopListView.setAdapter(stopAdapter);
					showStops();
				}
			}

			@Override
			protected Object doInBackground(Object[] params)
			{
				return loadLine((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				bindLine((Line) result);
			}
		}.startTask(new Void[0]);
		loadStops();
	}

	protected LineColor getLineColor(Line line)
	{
		if (line != null)
		{
			// Metro lines get a colour by exact name match. A metro line whose name matches none
			// of these, any vehicle type not listed here, and a null line all fall through to
			// black.
			if (line.getType() == EnumVehicle.ptMetro)
			{
				if ("U1".equals(line.getName()))
					return LineColor.red;
				else if ("U2".equals(line.getName()))
					return LineColor.purple;
				else if ("U3".equals(line.getName()))
					return LineColor.orange;
				else if ("U4".equals(line.getName()))
					return LineColor.green;
				else if ("U6".equals(line.getName()))
					return LineColor.brown;
			}
			else if (line.getType() == EnumVehicle.ptBusCity || line.getType() == EnumVehicle.ptBusNight)
			{
				return LineColor.gray;
			}
			else if (line.getType() == EnumVehicle.ptTramWLB)
			{
				return LineColor.wlb;
			}
			else if (line.getType() == EnumVehicle.ptTrainS)
			{
				return LineColor.sbahn;
			}
		}
		return LineColor.black;
	}

	private void loadStops()
	{

		// A new request and a new callback are built on each call, so switchDirection starts with
		// fresh forward and reverse lists.
		ServerRequest request = new ServerRequest(getActivity(), new StaticUrlBuilder("lineDetail?id=" + lineId, "line_detail"));
		request.get(new AsyncResponseCallback(JsonResponseRoot.class)
		{
			private List<RouteLocation> forwardLocations = new ArrayList<RouteLocation>();
			private List<RouteLocation> reverseLocations = new ArrayList<RouteLocation>();

			@Override
			public void onStart()
			{
				showLoading(true);
			}

			@Override
			public void onError(Throwable error)
			{
				errorView.showError(error);
			}

			@Override
			protected void onRoot(JsonResponseRoot root)
			{
				super.onRoot(root);
				List<RouteLocation> locations = JsonEntityConverter.convertRouteLocations(root.getData().getLocations());
				EnumDirection dir;
				for (RouteLocation location : locations)
				{
					// Locations whose direction parses to neither H nor R go into neither list.
					dir = EnumDirection.fromString(location.getDirection());
					if (dir == EnumDirection.H)
					{
						forwardLocations.add(location);
					}
					else if (dir == EnumDirection.R)
					{
						reverseLocations.add(location);
					}
				}
				bothDirections = !forwardLocations.isEmpty() && !reverseLocations.isEmpty();

				// && binds tighter than ||, so the reverse list is taken when R was asked for and
				// has stops, or whenever the forward list is empty. For example, H with no forward
				// stops gives reverse, and R with no reverse stops but some forward stops gives
				// forward.
				if (direction == EnumDirection.R && !reverseLocations.isEmpty() || forwardLocations.isEmpty())
				{
					stops = reverseLocations;
				}
				else
				{
					stops = forwardLocations;
				}
			}

			@Override
			public void onData(JsonResponseData data, JsonResponseMessage message)
			{
				// Shows whatever onRoot put into stops. If the line task has not built the adapter
				// yet, its bindLine call shows the stops later.
				showStops();
			}

			@Override
			public void onFinish()
			{
				showLoading(false);
			}
		});
	}

	protected void showLoading(boolean show)
	{
		// With a refresh button, true turns its spinner on and false hides the button. Without
		// one, the state is passed to the activity if it is a FragmentHost and is otherwise
		// dropped.
		if (!hasNoRefreshButton())
		{
			if (show)
				setRefreshLoading(true);
			else
				setRefreshVisible(false);
		}
		else
		{
			if (getActivity() instanceof FragmentHost)
				((FragmentHost) getActivity()).onLoadingChanged(show);
		}
	}

	private void showStops()
	{
		// The isAdded check covers a response that arrives after the fragment is detached. An
		// empty stop list leaves the earlier rows and the button state as they were.
		if (stopAdapter != null && stops != null && isAdded())
		{
			if (stops.size() > 0)
			{
				stopAdapter.clear();
				for (RouteLocation location : stops)
				{
					if (hasGroupLabel(location))
					{
						// A location with a "groupLabel" attribute gets a label row with that
						// attribute's text just before its own row.
						stopAdapter.add(new LineStopAdapter.LineStopItem(location.getAttributes().get("groupLabel").toString()));
					}
					stopAdapter.add(new LineStopAdapter.LineStopItem(location));
				}
				directionButton.setVisibility(bothDirections ? View.VISIBLE : View.GONE);
			}
		}
	}

	private void switchDirection()
	{
		direction = (direction == EnumDirection.H ? EnumDirection.R : EnumDirection.H);
		// Scrolls back to the top while the stops for the new direction load.
		stopListView.setSelection(0);
		loadStops();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		RouteLocation location = stopAdapter.getItem(position).getRouteLocation();

		LogFacade.debug("starte " + location);

		// Rows without a route location are ignored.
		if (location != null && getActivity() != null)
		{
			if (getActivity() instanceof FragmentHost)
			{

				((FragmentHost) getActivity()).onLineLocationChosen(line, location);
			}
			else
			{
				try
				{
					// show throws IllegalStateException once the activity has saved its state; the
					// click is then only logged.
					LocationWithTitleOptionsDialog.newInstance(location, line).show(getChildFragmentManager(), "NetworkPlanSelectionDialog");
				}
				catch (IllegalStateException ex)
				{
					LogFacade.error(ex, "Error showing dialog. State was already saved");
				}
			}
		}
	}

	private boolean hasGroupLabel(RouteLocation location)
	{
		// Null attributes count as having no label.
		return location.getAttributes() != null && location.getAttributes().containsKey("groupLabel");
	}
}
