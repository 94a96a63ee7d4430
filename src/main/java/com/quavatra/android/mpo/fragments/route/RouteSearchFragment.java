/*
 * Lets the user pick a start and a destination, either for a route search or for a favorite,
 * through two clearable text fields of which one at a time is the focused field. Typing in the
 * focused field runs a LocationSearch, whose results come back through onResults into
 * searchResultsAdapter; otherwise the list shows placesAdapter with its own entries. A picked
 * location is stored in RouteData when viewType is 1 and in SelectedLocations otherwise, then
 * focus moves to the next empty field, and the activity is told via onFragmentHidden once both are
 * set. The shared state is focusedEditText, searchText and viewType; onActivityCreated must have
 * run before the lifecycle and listener methods, since they all use the views and searcher it sets
 * up.
 */
package com.quavatra.android.mpo.fragments.route;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.SelectStopActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.SelectedLocations;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.fragments.route.ui.LocationSearchAdapter;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.LocationSearch;
import com.quavatra.android.mpo.locationsearch.LocationSearch.ResultListener;
import com.quavatra.android.mpo.locationsearch.LocationSearch.SearchSource;
import com.quavatra.android.mpo.locationsearch.LocationSearch.SearchTarget;
import com.quavatra.android.mpo.ui.ClearableEditText;
import com.quavatra.android.mpo.ui.SearchAdapterBase;
import com.quavatra.android.salzburgag.R;

import java.util.EnumSet;
import java.util.List;

/**
 * Listens both for taps on the result list and for asynchronous search results, which it routes
 * into searchResultsAdapter.
 */
public class RouteSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		ResultListener {
	private static final String TAG = RouteSearchFragment.class.getSimpleName();

	private ClearableEditText fromEditText;
	private ClearableEditText toEditText;
	private ImageView directionIcon;
	private View noResultsBox;
	/**
	 * The field that receives searches and picks, or null until one is focused; updateTitle and
	 * refreshFieldTexts need it set.
	 */
	private ClearableEditText focusedEditText;
	private ListView resultsList;
	private InputMethodManager inputMethodManager;
	private SearchAdapterBase searchResultsAdapter;
	/**
	 * Set by onLocation and not reset in this class; while false, a stored "currentlocation" entry
	 * gets the vague icon.
	 */
	private boolean hasCurrentLocation;
	private LocationSearchAdapter placesAdapter;
	/**
	 * Current angle of the swap icon, either 0 or 180, so that the next animation starts where the
	 * last one ended.
	 */
	private int rotationDegrees = 0;
	/**
	 * Text shorter than this keeps the places list and never shows the no-results box.
	 */
	private int minSearchLength = 0;
	private String searchText = "";
	private LocationSearch locationSearcher;
	/**
	 * Lets the contacts rationale dialog appear at most once, and the retained instance keeps the
	 * flag across configuration changes.
	 */
	private boolean contactsRationaleShown;
	/**
	 * 1 when an extra item heads the places list, shifting the positions of the stop-plan and map
	 * entries down by one.
	 */
	private int specialItemsOffset;
	/**
	 * 1 routes reads and writes to RouteData and "route_" result keys; any other value uses
	 * SelectedLocations, and only 2 is written.
	 */
	private int viewType;

	public RouteSearchFragment() {
		super(TAG, true);
	}
	/**
	 * The argument keys match those written by onSaveInstanceState, so onActivityCreated can read
	 * either bundle the same way.
	 */
	public static RouteSearchFragment newInstance(String lastFocus, int type) {
		RouteSearchFragment fragment = new RouteSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("last_focused_box", lastFocus);
		bundle.putInt("viewtype", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Empty text clears old results instead of searching; non-empty text hides the no-results box
	 * until onResults decides again.
	 */
	private void performSearch(String term) {
		if (!term.isEmpty()) {
			noResultsBox.setVisibility(View.GONE);
			locationSearcher.search(term);
		} else {
			searchResultsAdapter.clearResults();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps flags such as rotationDegrees and contactsRationaleShown,
		// while the views are looked up again in onActivityCreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.ft_mpo_route_search_location_fragment,
				container, false);

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		fromEditText = (ClearableEditText) getView().findViewById(
				R.id.ft_mpo_route_root_from_et);
		toEditText = (ClearableEditText) getView().findViewById(R.id.ft_mpo_route_root_to_et);
		resultsList = (ListView) getView().findViewById(R.id.ft_mpo_route_search_location_lv);
		directionIcon = (ImageView) getView().findViewById(R.id.ft_mpo_route_change_direction);
		noResultsBox = getView().findViewById(R.id.ft_mpo_route_search_location_no_result_infobox);

		fromEditText.setTag("from");
		toEditText.setTag("to");
		// Saved state wins over the arguments, so the focused field and view type survive a
		// recreation.
		String lastFocus;
		if (savedInstanceState != null) {
			lastFocus = savedInstanceState.getString("last_focused_box");
			viewType = savedInstanceState.getInt("viewtype");
		} else {
			lastFocus = this.getArguments().getString("last_focused_box");
			viewType = this.getArguments().getInt("viewtype");
		}
		// Example: with the extra item enabled and viewType 1 the offset is 1, so plans sit at
		// position 1 and the map entry at 2; with viewType 2 they sit at 0 and 1.
		boolean withSpecialItems = AppSettings.getInstance().hasRouteSearchExtraItem() && viewType == 1;
		specialItemsOffset = withSpecialItems ? 1 : 0;

		// Any other value, including null, leaves no field focused.
		if ("from".equals(lastFocus))
			setFocusedField(fromEditText);
		else if ("to".equals(lastFocus))
			setFocusedField(toEditText);

		fromEditText.setOnFocusChangeListener(focusChangeListener);
		toEditText.setOnFocusChangeListener(focusChangeListener);

		fromEditText.setListener(textChangeListener);
		toEditText.setListener(textChangeListener);

		resultsList.setOnItemClickListener(this);
		resultsList.setOnTouchListener(hideKeyboardOnTouch);

		directionIcon.setOnClickListener(swapClickListener);

		searchResultsAdapter = new SearchAdapterBase(getActivity().getApplicationContext());
		placesAdapter = new LocationSearchAdapter(getActivity(), withSpecialItems);

		// The places list shows first; updateResultsAdapter swaps in search results once the user
		// types.
		resultsList.setAdapter(placesAdapter);

		// EnumSet.of returns a mutable set, so the optional sources can be added below.
		EnumSet<SearchSource> searchSources = EnumSet.of(SearchSource.STOP,
				SearchSource.ADDRESS, SearchSource.HISTORY);
		if (AppSettings.getInstance().isPoiSearchEnabled()) {
			searchSources.add(SearchSource.POI);
		}
		// The contacts check runs if contacts are enabled in both the app settings and the user
		// option, or if the user has never been asked. Without the permission it is requested
		// here, and the source is added later in onRequestPermissionsResult.
		if ((AppSettings.getInstance().isContactsSearchEnabled()
				&& PtOptions.isContactsEnabled(getContext()))
				|| !PtOptions.isContactsAlreadyAsked(getContext())) {
			if (PermissionUtils.hasContactsPermission(getContext())) {
				searchSources.add(SearchSource.CONTACTS);
			} else {
				requestPermissions(new String[] { Manifest.permission.READ_CONTACTS },
						27982);
			}
		}
		locationSearcher = new LocationSearch(getActivity(), searchSources, this);
		// Example: minimums of 2 internal and 3 external chars give 2.
		minSearchLength = Math.min(locationSearcher.getMinInternalChars(),
				locationSearcher.getMinExternalChars());
	}

	/**
	 * Handles only request 27982 with exactly one result. A grant adds the contacts source to the
	 * running searcher and turns the option on. A first denial where Android advises a rationale
	 * shows a dialog that cannot be cancelled: OK turns the option off, and Back asks again. Any
	 * other denial turns the option off.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		if (requestCode == 27982
				&& grantResults.length == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				locationSearcher.addSource(SearchSource.CONTACTS);
				PtOptions.setContactsEnabled(getContext(), true);
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !contactsRationaleShown
					&& ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
				AlertDialog alertDialog = new AlertDialog.Builder(getContext())
						.setCancelable(false)
						.setMessage(R.string.ft_mpo_permission_contacts_rationale_description)
						.setTitle(R.string.ft_mpo_permission_contacts_rationale_title)
						.setPositiveButton(R.string.ft_mpo_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PtOptions.setContactsEnabled(getContext(), false);
									}
								})
						.setNegativeButton(R.string.ft_mpo_back,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestPermissions(new String[] { Manifest.permission.READ_CONTACTS},
												27982);
									}
								})
						.create();
				// Set before showing, so a second denial after Back goes straight to turning the
				// option off.
				contactsRationaleShown = true;
				alertDialog.show();
			} else {
				PtOptions.setContactsEnabled(getContext(), false);
			}
		}
	}

	/**
	 * Any tag other than "from" gets the destination title.
	 */
	private void updateTitle() {
		if (focusedEditText.getTag().equals("from")) {
			setActionBarTitleRes(R.string.ft_mpo_route_search_choose_from_title);
		} else {
			setActionBarTitleRes(R.string.ft_mpo_route_search_choose_to_title);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Re-applies the saved focus, which runs a search for its text and shows the keyboard.
		if (focusedEditText != null) {
			setFocusedField(focusedEditText);
			focusTextField(focusedEditText);
		}

		refreshFields();
		updateFieldIcons();
		if (focusedEditText != null) {
			focusedEditText.setSelection(focusedEditText.getText().length());
		}
		RouteRootFragment.setWasResumed(false);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancelling stops results from arriving while the fragment is stopped.
		locationSearcher.cancelSearches();
		inputMethodManager.hideSoftInputFromWindow(fromEditText.getWindowToken(), 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the two known tags are saved; with no focused field the key is left out and no
		// field is focused on restore.
		if (focusedEditText != null) {
			if ("to".equals(focusedEditText.getTag()))
				outState.putString("last_focused_box", "to");
			if ("from".equals(focusedEditText.getTag()))
				outState.putString("last_focused_box", "from");
		}

		outState.putInt("viewtype", viewType);
	}

	private void refreshFields() {
		refreshFieldTexts(true);
	}

	/**
	 * A focused field holding "currentlocation" or "chosenlocation" is blanked so the user can
	 * type over it. With graphicsOnly true, the other fields are refilled from the stored names;
	 * with false they keep their text. Example: focused "from" holding the current location, false
	 * → from is emptied and "to" is untouched.
	 */
	private void refreshFieldTexts(boolean graphicsOnly) {
		if (currentFromLocation() != null
				&& (currentFromLocation().getType().equals("currentlocation") || currentFromLocation().getType().equals("chosenlocation"))
				&& focusedEditText.getTag().equals("from"))
			fromEditText.setTextProgramatic("");
		else if (graphicsOnly)
			fromEditText.setTextProgramatic(getFromText());

		if (currentToLocation() != null
				&& (currentToLocation().getType().equals("currentlocation") || currentToLocation().getType().equals("chosenlocation"))
				&& focusedEditText.getTag().equals("to"))
			toEditText.setTextProgramatic("");
		else if (graphicsOnly)
			toEditText.setTextProgramatic(getToText());
	}

	/**
	 * Search results show only after the user has edited the field and the text reaches
	 * minSearchLength, or results already exist. Example: with a minimum of 3, typing "ab" with no
	 * results falls back to the places list and clears the results.
	 */
	private void updateResultsAdapter() {
		if (focusedEditText.isUserEdited()
				&& (searchText.length() >= minSearchLength || !searchResultsAdapter.isEmpty())) {
			resultsList.setAdapter(searchResultsAdapter);
		} else {
			noResultsBox.setVisibility(View.GONE);
			resultsList.setAdapter(placesAdapter);
			searchResultsAdapter.clearResults();
		}
	}

	/**
	 * An icon of 0 is passed for a field with no stored location.
	 */
	private void updateFieldIcons() {
		int iconFrom = 0;
		int iconTo = 0;

		if (currentFromLocation() != null) {
			// The vague icon marks a "currentlocation" entry until onLocation has reported a
			// position fix.
			if (currentFromLocation().getType().equals("currentlocation") && !hasCurrentLocation)
				iconFrom = R.drawable.ft_mpo_icon_location_vague_white;
			else
				iconFrom = R.drawable.ft_mpo_search_valid;
		}

		if (currentToLocation() != null) {
			if (currentToLocation().getType().equals("currentlocation") && !hasCurrentLocation)
				iconTo = R.drawable.ft_mpo_icon_location_vague_white;
			else
				iconTo = R.drawable.ft_mpo_search_valid;
		}

		fromEditText.setCompoundDrawableLeft(iconFrom);
		toEditText.setCompoundDrawableLeft(iconTo);
		// Also refreshes the title, so this needs focusedEditText set.
		updateTitle();
	}

	/**
	 * The result key depends on viewType so the chosen stop is filed under the route or the
	 * favorites. The request code 23511 is matched in onActivityResult.
	 */
	private void openStopSelector(boolean isFrom, String type) {
		Intent intent = new Intent(getActivity(), SelectStopActivity.class);
		if (viewType == 1) {
			intent.putExtra("result_location", isFrom ? "route_from" : "route_to");
		} else {
			intent.putExtra("result_location", isFrom ? "favorites_from" : "favorites_to");
		}
		intent.putExtra("type", type);
		startActivityForResult(intent, 23511);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogFacade.debug("onActivityResult(" + requestCode + ", " + resultCode + ",)");

		// A cancelled selection leaves focus where it was; a successful one moves on from the
		// re-read stored locations.
		if (23511 == requestCode
				&& resultCode == Activity.RESULT_OK)
			advanceToNextField();
	}

	/**
	 * Stores the pick as the start with setByFavorite true, shows its stored name and ends the
	 * search text.
	 */
	private void onLocationChosen(Location location) {
		saveFromLocation(location, true);
		fromEditText.setTextProgramatic(getFromText());
		searchText = "";
		updateFieldIcons();
	}

	private void selectToLocation(Location location) {
		saveToLocation(location, true);
		toEditText.setTextProgramatic(getToText());
		searchText = "";
		updateFieldIcons();
	}

	@Override
	protected void onLocation(android.location.Location location) {
		// Location fixes can arrive after the fragment is detached, when the views and title are
		// no longer usable.
		if (isAdded()) {
			hasCurrentLocation = true;
			updateFieldIcons();
		}
	}

	/**
	 * Focuses the field whose tag matches, copies its text into searchText and puts the cursor at
	 * the end. It searches only while that field has no stored location; otherwise it clears the
	 * results.
	 */
	private void focusTextField(ClearableEditText editText) {
		if (editText.getTag().equals("to")) {
			setFocusedField(toEditText);
			toEditText.requestFocus();
		} else if (editText.getTag().equals("from")) {
			setFocusedField(fromEditText);
			fromEditText.requestFocus();
		}

		searchText = focusedEditText.getText().toString();
		focusedEditText.setSelection(searchText.length());

		// only search for the typed text while the focused field has no location yet
		if((focusedEditText.getTag().equals("from") && currentFromLocation() == null) || (focusedEditText.getTag().equals("to") && currentToLocation() == null)){
			performSearch(searchText);
		} else {
			performSearch("");
		}

		inputMethodManager.showSoftInput(editText, 0);
	}

	private View.OnTouchListener hideKeyboardOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			inputMethodManager.hideSoftInputFromWindow(fromEditText.getWindowToken(), 0);
			// Returning false lets the list still scroll and handle taps after hiding the
			// keyboard.
			return false;
		}
	};

	/**
	 * Does nothing without a focused field. A search result is stored for the focused side and
	 * saved to FavoritesStore. A contact only puts its name into the field and returns without
	 * storing or advancing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (focusedEditText != null) {
			boolean specialItemSelected = false;
			Location location = null;
			if (resultsList.getAdapter().equals(searchResultsAdapter)) {
				location = (Location) searchResultsAdapter.getItem(position);
				if (location != null) {
					if ("from".equals(focusedEditText.getTag())) {
						if ("contact".equals(location.getType())) {
							fromEditText.setText(location.getName());
							return;
						} else {
							onLocationChosen(location);
							FavoritesStore.saveSearchLocation(location);
						}
					} else if ("to".equals(focusedEditText.getTag())) {
						if ("contact".equals(location.getType())) {
							toEditText.setText(location.getName());
							return;
						} else {
							selectToLocation(location);
							FavoritesStore.saveSearchLocation(location);
						}
					}
				}
			} else if (resultsList.getAdapter().equals(placesAdapter)) {
				// Example with offset 1: position 1 opens plans, 2 opens the map, and 0 or 3 and
				// up read a location from placesAdapter, which may be null.
				if (position == specialItemsOffset) {
					specialItemSelected = true;
					openStopSelector("from".equals(focusedEditText.getTag()), "type_plans");
				} else if (position == specialItemsOffset + 1) {
					specialItemSelected = true;
					String type = viewType == 2 ? "type_map_route_favorite" : "type_map_route";
					openStopSelector("from".equals(focusedEditText.getTag()), type);
				} else {
					location = placesAdapter.getLocation(position);
				}

				if ("from".equals(focusedEditText.getTag())) {
					if (location != null) {
						onLocationChosen(location);
					}
				} else if ("to".equals(focusedEditText.getTag()) && location != null) {
					selectToLocation(location);
				}
			}
			// The special entries skip advancing because onActivityResult advances after the
			// selector returns; a null location still advances.
			if (!specialItemSelected) {
				advanceToNextField();
			}
		}
	}

	private void setFocusedField(ClearableEditText editText) {
		focusedEditText = editText;
		updateTitle();
	}

	/**
	 * The start is filled before the destination, and the fragment is finished only when both are
	 * set.
	 */
	private void advanceToNextField() {
		if (currentFromLocation() == null) {
			setFocusedField(fromEditText);
			focusTextField(fromEditText);
			updateFieldIcons();
		} else if (currentToLocation() == null) {
			setFocusedField(toEditText);
			focusTextField(toEditText);
			updateFieldIcons();
		} else {
			((BaseActivity) getActivity()).onFragmentHidden(this);
		}
	}
	/**
	 * A viewType other than 1 or 2 writes nothing, although currentFromLocation then reads
	 * SelectedLocations.
	 */
	private void saveFromLocation(Location location, boolean setByFavorite) {
		if (viewType == 1) {
			RouteData.setFromLocation(location, setByFavorite);
		} else if (viewType == 2) {
			SelectedLocations.setFromLocation(location, setByFavorite);
		}
	}
	private Location currentFromLocation() {
		if (viewType == 1) {
			return RouteData.getFromLocation();
		} else {
			return SelectedLocations.getFromLocation();
		}
	}
	private void saveToLocation(Location location, boolean setByFavorite) {
		if (viewType == 1) {
			RouteData.setToLocation(location, setByFavorite);
		} else if (viewType == 2) {
			SelectedLocations.setToLocation(location, setByFavorite);
		}
	}
	private Location currentToLocation() {
		if (viewType == 1) {
			return RouteData.getToLocation();
		} else {
			return SelectedLocations.getToLocation();
		}
	}
	private void saveFromText(String text) {
		if (viewType == 1) {
			RouteData.setFromName(text);
		} else if (viewType == 2) {
			SelectedLocations.setFromName(text);
		}
	}
	private String getFromText() {
		if (viewType == 1) {
			// A stored name of "chosenlocation" is shown as the localized selected-location title,
			// but only for route data.
			return "chosenlocation".equals(RouteData.getFromName()) ? getString(R.string.ft_mpo_route_selectedlocation_title) : RouteData.getFromName();
		} else {
			return SelectedLocations.getFromName();
		}
	}
	private void saveToText(String text) {
		if (viewType == 1) {
			RouteData.setToName(text);
		} else if (viewType == 2) {
			SelectedLocations.setToName(text);
		}
	}
	private String getToText() {
		if (viewType == 1) {
			return "chosenlocation".equals(RouteData.getToName()) ? getString(R.string.ft_mpo_route_selectedlocation_title) :RouteData.getToName();
		} else {
			return SelectedLocations.getToName();
		}
	}
	private void swapLocations() {
		if (viewType == 1) {
			RouteData.swapLocations();
		} else if (viewType == 2) {
			SelectedLocations.swap();
		}
	}
	private View.OnClickListener swapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rotates around the icon's centre from the current angle by 180 degrees. Example:
			// 0→180, then 180→360, with the stored angle going 180 then 0.
			RotateAnimation anim = new RotateAnimation((float) rotationDegrees,
					(float) rotationDegrees + 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotationDegrees = (rotationDegrees + 180) % 360;
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(300);
			anim.setFillEnabled(true);
			// Fill-after keeps the icon at the end angle until the next swap starts from there.
			anim.setFillAfter(true);
			directionIcon.setAnimation(anim);

			swapLocations();

			// Both fields are rewritten from the swapped store rather than swapped as text, so
			// their names and locations stay paired.
			fromEditText.setTextProgramatic(getFromText());
			toEditText.setTextProgramatic(getToText());

			updateFieldIcons();
		}
	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When a field gains focus, any field in the ACTIVE state becomes the focused one, and
			// "to" wins if both are. The view that gained focus is then focused directly, and only
			// the blanking part of refreshFieldTexts runs.
			if (hasFocus) {
				if (fromEditText.getState().equals(ClearableEditText.FocusState.ACTIVE)) {
					setFocusedField(fromEditText);
				}

				if (toEditText.getState().equals(ClearableEditText.FocusState.ACTIVE)) {
					setFocusedField(toEditText);
				}

				focusTextField((ClearableEditText) v);
				refreshFieldTexts(false);
			}
			// Runs on both gaining and losing focus, so the list matches the current field.
			updateResultsAdapter();
		}
	};

	private ClearableEditText.ClearListener textChangeListener = new ClearableEditText.ClearListener() {

		@Override
		public void onCleared(ClearableEditText editText) {
			LogFacade.debug("user cleared text");
			searchText = "";
			searchResultsAdapter.clearResults();
			if (fromEditText.getState() == ClearableEditText.FocusState.ACTIVE) {
				saveFromText("");
				saveFromLocation(null, false);
				setFocusedField(fromEditText);
			} else if (toEditText.getState() == ClearableEditText.FocusState.ACTIVE) {
				saveToText("");
				saveToLocation(null, false);
				setFocusedField(toEditText);
			}
			locationSearcher.cancelSearches();
			updateFieldIcons();
			updateResultsAdapter();
		}

		@Override
		public void onTextEdited(ClearableEditText editText, String text) {
			LogFacade.debug("user changed text");
			searchText = text;
			performSearch(searchText);
			if (fromEditText.getState() == ClearableEditText.FocusState.ACTIVE) {
				saveFromText(searchText);
				saveFromLocation(null, false);
				setFocusedField(fromEditText);
			} else if (toEditText.getState() == ClearableEditText.FocusState.ACTIVE) {
				saveToText(searchText);
				saveToLocation(null, false);
				setFocusedField(toEditText);
			}
			updateFieldIcons();
			updateResultsAdapter();
		}
	};

	@Override
	public void onResults(List<Location> locations, boolean isPartial, SearchTarget searchType) {
		LogFacade.debug(">>> got " + locations.size() + " locations for type " + searchType.name() + " , still loading? " + isPartial);

		switch (searchType) {
			case LOCAL:
				searchResultsAdapter.setLocalResults(locations);
				break;
			case STOP_POI:
				searchResultsAdapter.setStopPoiResults(locations);
				break;
			case ADDRESS:
				searchResultsAdapter.setAddressResults(locations);
				break;
		}

		updateResultsAdapter();

		// Partial results hide the box; it appears only for a final, empty result for text at
		// least minSearchLength long.
		if (isPartial) {
			noResultsBox.setVisibility(View.GONE);
		} else if (searchResultsAdapter.isEmpty() && searchText.length() >= minSearchLength) {
			noResultsBox.setVisibility(View.VISIBLE);
		}
	}
}
