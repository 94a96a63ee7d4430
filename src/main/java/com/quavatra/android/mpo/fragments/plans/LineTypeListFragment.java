/*
 * Lists the vehicle types in one municipality under a header that shows the municipality's title,
 * and opens the line list for the type the user taps. The types are loaded through StopAndLineData
 * unless the saved state already holds them, and onSaveInstanceState saves them again. When a
 * municipality has exactly one type, the list is skipped and that type's line list opens at once.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.stopandline.Municipality;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.data.StopAndLineData.ResultCallback2;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.plans.ui.LineListAdapter;
import com.quavatra.android.mpo.fragments.plans.ui.listitems.LineListHeaderItem;
import com.quavatra.android.mpo.fragments.plans.ui.listitems.LineTypeItem;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.DrawerHost;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.List;

public class LineTypeListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	private long municipalityId;
	private ListView listView;
	private LineListAdapter adapter;
	private ArrayList<StopAndLineData.VehicleTypEntry> vehicleTypes;

	public static LineTypeListFragment newInstance(long municipalityId)
	{
		LineTypeListFragment fragment = new LineTypeListFragment();
		Bundle args = new Bundle();
		args.putLong("mid", municipalityId);
		fragment.setArguments(args);
		return fragment;
	}

	public LineTypeListFragment()
	{
		super("LineTypeListFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.ft_mpo_plans_linetypelist_fragment, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The id comes from the "mid" argument that newInstance sets.
		municipalityId = getArguments().getLong("mid");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) getView().findViewById(R.id.ft_mpo_plans_linelisttype_lv);
		adapter = new LineListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (savedInstanceState != null)
		{
			vehicleTypes = savedInstanceState.getParcelableArrayList("entries");
		}

		// The list is null on a first start. It is also null when the saved state was written
		// before the load finished, or after the single-type shortcut, which never sets the field.
		// Each of these cases loads again.
		if (vehicleTypes == null)
		{
			loadVehicleTypes();
		}
		else
		{
			showVehicleTypes();
		}

		setActionBarTitleRes(R.string.ft_mpo_plans_linetypelist_title);
	}

	private void loadVehicleTypes()
	{
		StopAndLineData.loadVehicleTypes(new ResultCallback2<List<StopAndLineData.VehicleTypEntry>>()
		{
			@Override
			protected void onSuccess(List<StopAndLineData.VehicleTypEntry> data)
			{
				if (data != null && isAdded())
				{
					// With exactly one type, this fragment is first made the drawer host's root
					// fragment, if the activity is a DrawerHost. Then the line list for that type
					// opens, and vehicleTypes stays null.
					if (data.size() == 1)
					{
						if (getActivity() instanceof DrawerHost)
						{
							((DrawerHost) getActivity()).setRootFragment(LineTypeListFragment.this);
						}
						openLineList(data.get(0));
					}
					else
					{
						// The cast requires the callback to deliver an ArrayList, because
						// onSaveInstanceState stores the list with putParcelableArrayList.
						vehicleTypes = (ArrayList<StopAndLineData.VehicleTypEntry>) data;
						showVehicleTypes();
					}
				}
			}
		}, municipalityId);
	}

	private void showVehicleTypes()
	{
		if (adapter != null && vehicleTypes != null)
		{
			adapter.clear();
			// The municipality must be found in FavoritesStore, since its title is read without a
			// null check. The header goes in first, so the type rows start at position 1.
			Municipality municipality = FavoritesStore.getMunicipality(municipalityId);
			adapter.add(new LineListHeaderItem(municipality.getTitle()));
			for (StopAndLineData.VehicleTypEntry entry : vehicleTypes)
			{
				adapter.add(new LineTypeItem(entry, municipalityId));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("entries", vehicleTypes);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// The header row is not a LineTypeItem, so tapping it does nothing.
			if (adapter.getItem(position) instanceof LineTypeItem)
				openLineList(((LineTypeItem) adapter.getItem(position)).getEntry());
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			// An out-of-range position is logged and the click is ignored.
			LogFacade.error(ex, "Invalid index " + position);
		}
	}

	private void openLineList(StopAndLineData.VehicleTypEntry entry)
	{
		LogFacade.debug("starte " + entry);
		// The entry's vehicle together with the municipality id decides which lines the next
		// fragment loads.
		MenuRegistry.notifyFragmentShown(LineListFragment.newInstance(entry.vehicle, municipalityId));
	}
}
