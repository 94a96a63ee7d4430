/*
 * Runs the stop search screen. Text typed into the clearable field goes to a LocationSearch over
 * stops and history, and its answers come back through onResults into locationAdapter.
 * updateListAdapter then picks what the list shows: that result adapter, or the default stop
 * adapter, whose first two rows open SelectStopActivity. The chosen stop is kept in the static
 * LocationCache and handed to MonitorRootFragment or FavoritesMonitorSelectStopFragment, depending
 * on viewType. onActivityCreated must have built the views and the search before onStart and
 * onResume use them.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.SelectStopActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.favorites.FavoritesMonitorSelectStopFragment;
import com.quavatra.android.mpo.fragments.monitor.ui.RouteSearchAdapter;
import com.quavatra.android.mpo.locationsearch.LocationSearch;
import com.quavatra.android.mpo.ui.ClearableEditText;
import com.quavatra.android.mpo.ui.SearchAdapterBase;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

import java.util.EnumSet;
import java.util.List;

public class MonitorSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, LocationSearch.ResultListener{
	private ListView listView;
	private SearchAdapterBase locationAdapter;
	private RouteSearchAdapter stopAdapter;
	private LocationSearch stopPicker;
	private ClearableEditText searchField;
	private InputMethodManager inputMethodManager;
	private View noResultInfobox;
	private ErrorView errorView;

	/**
	 * Smallest input length that either search source accepts, e.g. internal 2 and external 3 give
	 * 2. Below it, the result list is shown only if it already holds results.
	 */
	private int minQueryLength;
	/**
	 * 1 means the selection goes to MonitorRootFragment and opens a MonitorOverviewFragment. Any
	 * other value uses the favorites fragment and MonitorBookmarkFragment.
	 */
	private  int viewType ;


	public MonitorSearchFragment() {
		super("MonitorSearchLocationFragment", false);
	}

	/**
	 * Create through this factory: onActivityCreated reads the "viewtype" argument, and
	 * getArguments() returns null if no arguments were set.
	 */
	public static MonitorSearchFragment newInstance(int type){
		MonitorSearchFragment searchFragment = new MonitorSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("viewtype", type);
		searchFragment.setArguments(bundle);
		return searchFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_monitor_search_location_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewType =getArguments().getInt("viewtype");

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

		// Searches only stops and history. Every answer is delivered to this fragment's onResults.
		stopPicker = new LocationSearch(getActivity(), EnumSet.of(LocationSearch.SearchSource.STOP, LocationSearch.SearchSource.HISTORY), this);
		minQueryLength = Math.min(stopPicker.getMinInternalChars(), stopPicker.getMinExternalChars());

		searchField = (ClearableEditText) getView().findViewById(R.id.ft_mpo_monitor_root_stop_et);

		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				}
				// Returning true consumes every editor action, not just DONE.
				return true;
			}
		});
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogFacade.info("focus");
			}
		});
		searchField.setListener(listener);


		noResultInfobox = getView().findViewById(R.id.ft_mpo_monitor_search_location_no_result_infobox);
		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

		listView = (ListView) getView().findViewById(R.id.ft_mpo_monitor_search_location_lv);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				// Returning false hides the keyboard but still lets the list scroll and receive
				// item clicks.
				return false;
			}
		});
		stopAdapter = new RouteSearchAdapter(getActivity());
		locationAdapter = new SearchAdapterBase(getActivity().getApplicationContext());

		// Starts on the stop adapter. updateListAdapter swaps in the result adapter once there
		// is input.
		listView.setAdapter(stopAdapter);
		listView.setOnItemClickListener(this);

		setActionBarTitleRes(R.string.ft_mpo_monitor_search_locaton_title);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restores the text from LocationCache so that it survives leaving and returning to this
		// screen. The cursor is then moved to the end of the text.
		searchField.setTextProgramatic(LocationCache.getSearchText());
		searchField.requestFocus();
		refreshSearch();
		searchField.setSelection(searchField.getText().length());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reruns the query held in searchText. While that is empty, search only clears the
		// results.
		search(searchText);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending queries so that no results arrive while the fragment is stopped.
		stopPicker.cancelSearches();
		inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

	}

	/**
	 * Last text the user typed. It is kept apart from the text in LocationCache, which is also
	 * written by setSelectedLocation and openSelectedLocation.
	 */
	protected String searchText = "";

	private ClearableEditText.ClearListener listener = new ClearableEditText.ClearListener() {
		@Override
		public void onTextEdited(ClearableEditText field, String newText) {
			LogFacade.debug("user changed text");
			searchText = newText;
			errorView.hide();
			search(searchText);
			LocationCache.setSearchText(searchText);
			LocationCache.setLocation(null);
			updateClearIcon(false);
			updateListAdapter();
		}

		@Override
		public void onCleared(ClearableEditText field) {
			// Resets the text, the cache and pending queries, then falls back to the stop adapter
			// because the query is now empty.
			setSelectedLocation(null);
			errorView.hide();
			noResultInfobox.setVisibility(View.GONE);
			updateListAdapter();
		}
	};

	/**
	 * Empty text never reaches stopPicker. The info box stays hidden until onResults receives
	 * final, empty answers.
	 */
	private void search(String text) {
		noResultInfobox.setVisibility(View.GONE);
		if (text.length() > 0) {
			LogFacade.debug("search string: " + text);
			stopPicker.search(text);
		} else {
			locationAdapter.clearResults();
		}
	}

	/**
	 * The adapter on display decides what a position means. A tap on an item without a location
	 * still hands over whatever location is already cached.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listView.getAdapter().equals(locationAdapter)) {
			Location location = (Location) locationAdapter.getItem(position);
			if (location != null) {
				setSelectedLocation(location);
				FavoritesStore.saveSearchLocation(location);
			}
		} else if (listView.getAdapter().equals(stopAdapter)) {
			// Positions 0 and 1 of the stop adapter are fixed entries that open
			// SelectStopActivity. They return early, so the back stack is not popped.
			if (position == 0) {
				startStopSelection("type_plans");
				return;
			}

			if (position == 1) {
				startStopSelection("type_map_monitor");
				return;
			}

			Location location = stopAdapter.getLocation(position);
			if (location != null) {
				setSelectedLocation(location);
				FavoritesStore.saveSearchLocation(location);
			}
		}

		// Hands the selection to the calling screen through a static field. It is read from
		// LocationCache, so it is the location just stored there.
		if(viewType == 1)
			MonitorRootFragment.pendingLocation =LocationCache.getLocation();
		else
			FavoritesMonitorSelectStopFragment.selectedLocation = LocationCache.getLocation();

		// Runs immediately, so the caller is back on screen before refreshSearch updates this
		// fragment's views.
		getActivity().getSupportFragmentManager().popBackStackImmediate();
		refreshSearch();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// user selected a stop using SelectStopActivity
		if (SELECT_STOP == requestCode && resultCode == Activity.RESULT_OK) {
			// Opens a screen only if LocationCache holds a location at this point.
			openSelectedLocation();
		}
	}


	/**
	 * Request code that onActivityResult matches to recognise the SelectStopActivity result.
	 */
	private static final int SELECT_STOP = 23512;
	private void startStopSelection(String type) {
		Intent intent = new Intent(getActivity(), SelectStopActivity.class);
		intent.putExtra("result_location", "monitor");
		intent.putExtra("type",type);
		startActivityForResult(intent, SELECT_STOP);
	}



	/**
	 * Null clears the text everywhere and cancels searches. A location is only cached and leaves
	 * the text as it is.
	 */
	private void setSelectedLocation(Location location) {
		if (location == null) {
			searchText = "";
			LocationCache.setSearchText("");
			LocationCache.setLocation(null);
			stopPicker.cancelSearches();
			refreshSearch();
		} else {
			LocationCache.setLocation(location);
		}
	}

	private void refreshSearch() {
		updateClearIcon(true);
	}

	/**
	 * Example: after picking a stop with cached text "Ha", both conditions hold and the valid icon
	 * shows. Typing nulls the location, so the icon becomes 0. Every call also refreshes the list
	 * adapter.
	 */
	private void updateClearIcon(boolean refreshList) {
		int icon = 0;

		if (LocationCache.getLocation() != null && LocationCache.getSearchText().length() > 0) {
			icon = R.drawable.ft_mpo_search_valid;
		}

		searchField.setCompoundDrawableLeft(icon);
		updateListAdapter();
	}

	/**
	 * Shows results only while the field is ACTIVE and the query is long enough or results already
	 * exist. Example: with minQueryLength 3, "ab" and no results, the stop adapter returns and any
	 * results are cleared.
	 */
	private void updateListAdapter() {
		if (searchField.getState().equals(ClearableEditText.FocusState.ACTIVE) &&
				(searchText.length() >= minQueryLength
						|| !locationAdapter.isEmpty()
				)) {
			listView.setAdapter(locationAdapter);
		} else {
			noResultInfobox.setVisibility(View.GONE);
			listView.setAdapter(stopAdapter);
			locationAdapter.clearResults();
		}

	}

	/**
	 * Clears the cached text and swaps this fragment for a stop screen built from the cached
	 * location. It returns false and does nothing if no location is cached.
	 */
	private boolean openSelectedLocation() {
		boolean result = false;
		if (LocationCache.getLocation() != null) {
			LocationCache.setSearchText("");
			BaseActivity activity = (BaseActivity) getActivity();
			activity.onFragmentHidden(this);
			BaseFragment fragment =viewType==1?MonitorOverviewFragment.newInstance(LocationCache.getLocation()):MonitorBookmarkFragment.forLocation(LocationCache.getLocation());
			activity.onFragmentShown(fragment);
			result = true;
		}
		return result;
	}

	@Override
	public void onResults(List<Location> results, boolean isPartial, LocationSearch.SearchTarget searchTarget) {
	LogFacade.debug(">>> got " + results.size() + " locations for type " + searchTarget.name() + " , still loading? " + isPartial);

	// Local and stop/POI answers fill separate parts of the adapter. Any other target is ignored
	// here but still refreshes the list.
	switch (searchTarget) {
	case LOCAL:
		locationAdapter.setLocalResults(results);
		break;
	case STOP_POI:
		locationAdapter.setStopPoiResults(results);
		break;
	}

	updateListAdapter();

	// Partial answers hide the info box. It shows only when final answers leave the adapter empty
	// for a query of at least minQueryLength, and otherwise keeps its current state.
	if (isPartial) {
		noResultInfobox.setVisibility(View.GONE);
	} else if (locationAdapter.isEmpty() && searchText.length() >= minQueryLength) {
		noResultInfobox.setVisibility(View.VISIBLE);
	}

}

}
