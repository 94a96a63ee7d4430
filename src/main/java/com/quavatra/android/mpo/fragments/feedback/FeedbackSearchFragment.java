/*
 * Shows a location picker for feedback. While the search box is focused and holds more than three
 * characters, the list shows LocationSearch results; otherwise it shows a fixed category list
 * whose first three rows trigger special actions. Typing goes through onTextEdited to
 * searchLocations and LocationSearch, whose results come back in onResults and are stored in
 * locationAdapter by target, and refreshResultList then picks the adapter to show. A pick is
 * written into FeedbackCategorySendFragment's static state and the fragment is hidden through
 * MenuRegistry, or SelectStopActivity is started and its result handled in onActivityResult.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.SelectStopActivity;
import com.quavatra.android.mpo.data.CurrentLocation;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.ui.SearchAdapterBase;
import com.quavatra.android.mpo.fragments.feedback.adapters.LocationListAdapter;
import com.quavatra.android.mpo.locationsearch.LocationSearch;
import com.quavatra.android.mpo.locationsearch.LocationSearch.SearchSource;
import com.quavatra.android.mpo.locationsearch.LocationSearch.SearchTarget;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ClearableEditText;
import com.quavatra.android.mpo.ui.ClearableEditText.FocusState;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

import java.util.EnumSet;
import java.util.List;

public class FeedbackSearchFragment extends BaseFragment implements LocationSearch.ResultListener, ClearableEditText.ClearListener {
	
	@Bind(R.id.ft_mpo_monitor_root_stop_et) 					ClearableEditText searchBox;
	@Bind(R.id.ft_mpo_feedback_category_search_location_lv)		ListView listView;
	@Bind(R.id.ft_mpo_inline_error) 							ErrorView errorView;
	@Bind(R.id.ft_mpo_feedback_category_search_location_no_result_infobox) View noResultFoundInfoBox;

	private LocationListAdapter categoryAdapter;
	private SearchAdapterBase locationAdapter;
	private LocationSearch locationSearcher;
	private InputMethodManager inputMethodManager;

	public FeedbackSearchFragment() {
		super(FeedbackSearchFragment.class.getSimpleName());
	}

	/**
	 * The initial text is carried in the arguments under "searchText" and copied into the search
	 * box in onActivityCreated.
	 */
	public static BaseFragment newInstance(String searchText) {
		BaseFragment fragment = new FeedbackSearchFragment();
		fragment.setArguments(new Bundler().putString("searchText", searchText).getBundle());
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_feedback_categories_search_location_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Checked because the public no-argument constructor can create the fragment without
		// arguments.
		if (getArguments() != null && getArguments().containsKey("searchText")) {
			searchBox.setText(getArguments().getString("searchText"));
		}

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		searchBox.setListener(this);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// Only the Done action closes the keyboard, but returning true consumes every
				// editor action.
				if (actionId == EditorInfo.IME_ACTION_DONE)
					inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				return true;
			}
		});
		
		locationAdapter = new SearchAdapterBase(getContext());
		categoryAdapter = new LocationListAdapter(getContext());
		// Searches stops, addresses, points of interest and history, and reports back to this
		// fragment's onResults.
		locationSearcher = new LocationSearch(getContext(), EnumSet.of(SearchSource.STOP, SearchSource.ADDRESS, SearchSource.POI, SearchSource.HISTORY), this);
		// Starts on the category list; refreshResultList swaps adapters later.
		listView.setAdapter(categoryAdapter);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(inputMethodManager != null && searchBox != null)
					inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});

		setActionBarTitleRes(R.string.ft_mpo_send_feedback_category_location_hint);
	}

	@Override
	public void onStart() {
		super.onStart();
		searchBox.requestFocus();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0xff is the request code used in openSelectStop; on success the location is read from
		// CurrentLocation, not from the returned Intent.
		if(requestCode == 0xff && resultCode == Activity.RESULT_OK) {
			FeedbackCategorySendFragment.setSelectedLocation(CurrentLocation.getLocation());
			((BaseActivity) getActivity()).onFragmentHidden(this);
		}
	}


	@OnTouch(R.id.ft_mpo_feedback_category_search_location_lv) boolean listViewTouch() {
		inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		return false;
	}

	@OnItemClick(R.id.ft_mpo_feedback_category_search_location_lv) void onItemClick(int pos) {
		// The adapter currently shown decides what a position means, so the same position maps
		// either to a search result or to a category row.
		if(listView.getAdapter().equals(locationAdapter)) {
			FeedbackCategorySendFragment.setSelectedLocation((Location) locationAdapter.getItem(pos));
		} else if(listView.getAdapter().equals(categoryAdapter)) {
			// Row 0 resets the location through setLocationState with both flags true. Rows 1 and
			// 2 open stop selection as "type_plans" and "type_map_monitor" and return without
			// hiding, because the choice arrives in onActivityResult. Any later row is a location
			// stored in categoryAdapter.
			if(pos == 0) {
				FeedbackCategorySendFragment.setLocationState(null, true, true);
			} else if(pos == 1 || pos == 2) {
				openSelectStop(pos == 1 ? "type_plans" : "type_map_monitor");
				return;
			} else {
				FeedbackCategorySendFragment.setSelectedLocation(categoryAdapter.getLocation(pos)); // output stop
			}
		}
		MenuRegistry.notifyFragmentHidden(this);
	}

	@Override
	public void onResults(List<Location> list, boolean more, SearchTarget target) {
		if (locationAdapter != null && listView != null) {

			// Each target goes to its own setter on the adapter, so results that arrive from
			// different sources at different times are stored separately.
			if (target == SearchTarget.LOCAL) {
				locationAdapter.setLocalResults(list);
			} else if (target == SearchTarget.STOP_POI) {
				locationAdapter.setStopPoiResults(list);
			} else if (target == SearchTarget.ADDRESS) {
				locationAdapter.setAddressResults(list);
			}
			refreshResultList();
		}
	}

	@Override public void onCleared(ClearableEditText obj) {
		// Clearing the box also resets the shared selection in FeedbackCategorySendFragment, this
		// time with both flags false.
		FeedbackCategorySendFragment.setLocationState(null, false, false);

		errorView.hide();
		noResultFoundInfoBox.setVisibility(View.GONE);
		refreshResultList();
	}
	@Override public void onTextEdited(ClearableEditText obj, String text) {
		searchLocations(text);
		refreshResultList();
	}

	private void searchLocations(String searchTerm) {
		noResultFoundInfoBox.setVisibility(View.GONE);

		// An empty term skips the search, but the list is still refreshed. A term of one to three
		// characters is searched, but refreshResultList keeps the category list until the text is
		// longer than three.
		if (searchTerm.length() > 0) {
			locationSearcher.search(searchTerm);
		}
		refreshResultList();
	}


	private void openSelectStop(String type) {
		Intent selectStopIntent = new Intent(getContext(), SelectStopActivity.class);
		selectStopIntent.putExtra("result_location", "feedback");
		selectStopIntent.putExtra("type", type);

		startActivityForResult(selectStopIntent, 0xff);
	}

	private void refreshResultList() {
		// Does nothing when the fragment has no view.
		if (getView() != null) {
			// Example: with focus active, "Main" (4 characters) shows locationAdapter, while "Mai"
			// (3) shows the categories and empties locationAdapter.
			if (FocusState.ACTIVE.equals(searchBox.getState()) && searchBox.getText().length() > 3) {
				listView.setAdapter(locationAdapter);
			} else {
				noResultFoundInfoBox.setVisibility(View.GONE);
				listView.setAdapter(categoryAdapter);
				locationAdapter.clearResults();
			}
		}
	}

}
