/*
 * Lists plan categories from StopAndLineData and opens the matching screen when an entry is
 * tapped. onStart registers on the event bus. It then loads at once if SyncService.isDestroyed()
 * is true; otherwise it launches the service and reloads on a finished ServiceEvent. onStop
 * unregisters. The scroll position is captured in onDestroyView and onSaveInstanceState and
 * reapplied after the items load.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.data.events.ServiceEvent;
import com.quavatra.android.mpo.exception.VehicleInfo;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.FragmentHost;
import com.quavatra.android.mpo.fragments.plans.ui.RootLinesAdapter;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PlansRootFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private RootLinesAdapter adapter;
	private ErrorView errorView;
	/**
	 * Holds the scroll state from onDestroyView until the next onActivityCreated; a scrollPos of
	 * -1 means there is nothing to restore.
	 */
	private Bundle savedListState = null;
	private int scrollPos = -1;
	private int scrollOffset;

	public PlansRootFragment() {
		super("PlansRootFragment", false, true);
	}

	public static PlansRootFragment newInstance(boolean rootFragment) {
		PlansRootFragment fragment = new PlansRootFragment();
		fragment.setRootLevel(rootFragment);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_plans_root_fragment, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
		listView = (ListView) getView().findViewById(R.id.ft_mpo_plans_root_lv);
		adapter = new RootLinesAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setActionBarTitleRes(R.string.ft_mpo_plans_root_title);

		// Saved instance state is used only when no in-memory state from onDestroyView exists.
		if (savedInstanceState != null && savedListState == null) {
			savedListState = savedInstanceState.getBundle("saveInstanceState");
		}

		if (savedListState != null) {
			scrollPos = savedListState.getInt("listScrollPos", -1);
			scrollOffset = savedListState.getInt("listScrollOffset");
		}
		// Cleared after reading, so a later onSaveInstanceState measures the live list.
		savedListState = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		savedListState = saveScrollState();
	}

	/**
	 * Stores the first visible position and the top offset of the first child, or 0 when there is
	 * no child. For example, item 4 scrolled 30 px above the top gives position 4 and offset -30,
	 * which setSelectionFromTop later restores.
	 */
	private Bundle saveScrollState() {
		final Bundle state;
		if (listView == null) {
			state = null;
		} else {
			int listScrollPos = listView.getFirstVisiblePosition();
			int listScrollOffset;
			View firstChild = listView.getChildAt(0);
			if (firstChild != null) {
				listScrollOffset = firstChild.getTop();
			} else {
				listScrollOffset = 0;
			}
			state = new Bundle();
			state.putInt("listScrollPos", listScrollPos);
			state.putInt("listScrollOffset", listScrollOffset);
		}
		return state;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When the view is already destroyed, the bundle captured in onDestroyView is saved
		// instead of re-measuring.
		outState.putBundle("saveInstanceState", savedListState != null ? savedListState : saveScrollState());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering before SyncService.launch lets onSyncServiceEvent receive a finished event
		// posted after the launch.
		DataContext.bus.register(this);
		if (SyncService.isDestroyed()) {
			loadPlans();
		} else {
			updateLoadingState(true);
			SyncService.launch(getActivity());
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		DataContext.bus.unregister(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A null entry is ignored.
		final StopAndLineData.MapTypeEntry mapEntry = adapter.getItem(position);
		LogFacade.debug("click auf " + mapEntry);
		if (mapEntry != null) {
			postEvent(mapEntry);
		}
	}

	@Subscribe
	public void onSyncServiceEvent(final ServiceEvent event) {
		if (event.isFinished()) {
			loadPlans();
		}
	}

	/**
	 * Type 1 loads the vehicle types for the entry: exactly one type opens LineListFragment
	 * directly, and any other count opens LineTypeListFragment. Type 2 opens NetworkPlanFragment
	 * with the entry id and line title. Other types do nothing.
	 */
	private void postEvent(final StopAndLineData.MapTypeEntry entry) {

		if (entry.getType() == 1) {
			StopAndLineData.loadVehicleTypes(new StopAndLineData.ResultCallback2<List<StopAndLineData.VehicleTypEntry>>() {
				@Override
				protected void onSuccess(final List<StopAndLineData.VehicleTypEntry> vehicles) {
					// A null list or a detached fragment drops the result.
					if (vehicles != null && isAdded()) {
						if (vehicles.size() == 1) {
							MenuRegistry.notifyFragmentShown(LineListFragment.newInstance(vehicles.get(0).vehicle, entry.getId()));
						} else {
							MenuRegistry.notifyFragmentShown(LineTypeListFragment.newInstance(entry.getId()));
						}
					}
				}
			}, entry.getId());
		} else if (entry.getType() == 2) {
			MenuRegistry.notifyFragmentShown(NetworkPlanFragment.newInstance(entry.getId(),
					VehicleInfo.getVehicleInfo().getLineTitle(getActivity(), entry)));
		}

	}

	/**
	 * Starting a load hides the error view. The state goes to the refresh control when this
	 * fragment has one, and otherwise to a FragmentHost activity.
	 */
	protected void updateLoadingState(boolean loading) {
		if (loading) {
			errorView.hide();
		}
		final boolean loadingViaPullToRefresh = !hasNoRefreshButton();
		if (loadingViaPullToRefresh) {
			if (loading) {
				setRefreshLoading(true);
			} else {
				setRefreshVisible(false);
			}
		} else {
			if (getActivity() instanceof FragmentHost) ((FragmentHost) getActivity()).onLoadingChanged(loading);
		}
	}

	/**
	 * An empty result goes to onError, which only logs, so the list keeps its old items. onFinish
	 * clears the loading indicator.
	 */
	private void loadPlans() {
		final long startTime = System.currentTimeMillis();
		StopAndLineData.loadMapTypeEntries(new StopAndLineData.ResultCallback2<List<StopAndLineData.MapTypeEntry>>() {
			@Override
			public void onSuccess(final List<StopAndLineData.MapTypeEntry> locations) {
				LogFacade.debug("Got " + locations);
				LogFacade.debug("took us " + (System.currentTimeMillis() - startTime) + " ms");
				if (locations.size() > 0) {
					if (PlansRootFragment.this.isAdded()) {
						adapter.clear();
						adapter.setItems(locations);
						// Scrolling is restored only after the items are set, so the saved
						// position exists in the list.
						if (scrollPos != -1) {
							listView.setSelectionFromTop(scrollPos, scrollOffset);
						}
					}
				} else {
					onError(new Exception());
				}
			}

			@Override
			protected void onError(final Exception e) {
				LogFacade.error(e, "error while loading plans");
			}

			@Override
			protected void onFinish() {
				updateLoadingState(false);
			}
		});
	}

}
