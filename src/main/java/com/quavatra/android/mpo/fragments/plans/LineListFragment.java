/*
 * Shows the lines of one vehicle type within one municipality and opens a line's stop list when
 * one is tapped. newInstance stores the municipality id and vehicle type as arguments, and
 * onCreate reads them back. onActivityCreated builds the list, then either restores the lines from
 * saved state or loads them through StopAndLineData. The loaded lines are kept in a field so
 * onSaveInstanceState can write them out and a recreated fragment can show them without a new
 * request.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.data.StopAndLineData.ResultCallback2;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.plans.ui.LineListAdapter;
import com.quavatra.android.mpo.fragments.plans.ui.listitems.LineItem;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.ArrayList;
import java.util.List;

public class LineListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	private long municipalityId;
	private EnumVehicle vehicleType;
	private ListView listView;
	private LineListAdapter adapter;
	private ArrayList<Line> lines;

	public static LineListFragment newInstance(EnumVehicle vehicle, long municipalityId)
	{
		LineListFragment fragment = new LineListFragment();
		Bundle args = new Bundle();
		// The keys "mid" and "vehicletype" must match the ones read in onCreate.
		args.putLong("mid", municipalityId);
		args.putSerializable("vehicletype", vehicle);
		fragment.setArguments(args);
		return fragment;
	}

	public LineListFragment()
	{
		super("LineListFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.ft_mpo_plans_linelist_fragment, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		municipalityId = getArguments().getLong("mid");
		vehicleType = (EnumVehicle) getArguments().getSerializable("vehicletype");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) getView().findViewById(R.id.ft_mpo_plans_linelist_lv);
		adapter = new LineListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (savedInstanceState != null)
		{
			// On first creation savedInstanceState is null, so lines stays null and a load starts
			// below.
			lines = savedInstanceState.getParcelableArrayList("entries");
		}

		setActionBarTitle(StopAndLineData.getVehicleTypeName(getActivity(), vehicleType));

		if (lines == null)
		{
			loadLines();
		}
		else
		{
			showLines();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// lines is still null if the load had not finished, so a restored fragment then loads
		// again.
		outState.putParcelableArrayList("entries", lines);
	}

	private void loadLines()
	{
		StopAndLineData.loadLines(new ResultCallback2<List<Line>>()
		{
			@Override
			protected void onSuccess(List<Line> data)
			{
				// The result is dropped once the fragment is no longer added. The cast requires
				// the callback to deliver an ArrayList, because onSaveInstanceState stores the
				// list with putParcelableArrayList.
				if (data != null && isAdded())
				{
					lines = (ArrayList<Line>) data;
					showLines();
				}
			}
		}, municipalityId, vehicleType);
	}

	private void showLines()
	{
		if (adapter != null && lines != null)
		{
			// Clearing first stops a repeated call from adding every line twice.
			adapter.clear();
			for (Line line : lines)
			{
				adapter.add(new LineItem(line));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		LineItem clickedItem = (LineItem) adapter.getItem(position);
		// A null direction makes LineStopFragment start on its default direction, H.
		MenuRegistry.notifyFragmentShown(LineStopFragment.newInstance(clickedItem.getLine(), null));
	}
}
