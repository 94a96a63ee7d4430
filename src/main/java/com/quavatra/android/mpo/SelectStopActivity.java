/*
 * Lets the user pick a stop or location and passes it back through shared data stores rather than
 * the result intent. The "type" extra picks the first fragment (the plans list or one of three map
 * selection modes), and fragments call back through onFragmentShown, onFragmentHidden and the
 * choose callbacks. Shown fragments go on the back stack by name while currentFragment tracks its
 * top. A choice is written by saveLocation to the store named by "result_location" before the
 * activity finishes with RESULT_OK.
 */
package com.quavatra.android.mpo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.data.CurrentLocation;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.SelectedLocations;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.FragmentHost;
import com.quavatra.android.mpo.fragments.map.MapSelectFragment;
import com.quavatra.android.mpo.fragments.plans.PlansRootFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.DrawerHost;
import com.quavatra.android.salzburgag.R;

public class SelectStopActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener, MenuRegistry.MenuListener, FragmentHost, DrawerHost {

	protected FragmentManager fragmentManager;
	/**
	 * Tracks the fragment at the top of the back stack; onFragmentShown and restoreTopFragment
	 * reset it, and back presses ask it first.
	 */
	private BaseFragment currentFragment;
	private String rootTag;
	/**
	 * Selects the store saveLocation writes to, for example "route_from" or "feedback"; it is set
	 * only in onCreate.
	 */
	private String resultLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();

		setContentView(R.layout.ft_mpo_selectstop_activity);
		final Bundle extras = getIntent().getExtras();
		// Checked first so that a caller with no target store fails at once rather than after the
		// user has chosen.
		if (!extras.containsKey("result_location")) {
			throw new RuntimeException("You must supply the EXTRA_RESULT_LOCATION extra in your intent when calling this Activity!");
		}
		resultLocation = extras.getString("result_location");

		fragmentManager.addOnBackStackChangedListener(this);

		final String type;
		if (extras.containsKey("type")) {
			type = extras.getString("type");
		} else {
			type = "type_plans";
		}

		// On recreation the fragment manager has already restored the back stack, so only
		// currentFragment is re-read instead of a second root being pushed; an unrecognized type
		// shows no fragment.
		if (savedInstanceState != null) {
			restoreTopFragment();
		} else if ("type_plans".equals(type)) {
			onFragmentShown(PlansRootFragment.newInstance(false));
		} else if ("type_map_monitor".equals(type)) {
			onFragmentShown(MapSelectFragment.newInstance(MapSelectFragment.SelectionType.monitor));
		} else if ("type_map_route".equals(type)) {
			onFragmentShown(MapSelectFragment.newInstance(MapSelectFragment.SelectionType.route));
		} else if ("type_map_route_favorite".equals(type)) {
			onFragmentShown(MapSelectFragment.newInstance(MapSelectFragment.SelectionType.routeFavorite));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MenuRegistry.addListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MenuRegistry.removeListener(this);
	}

	@Override
	public String getResultLocation() {
		return resultLocation;
	}

	@Override
	public void onItemSelected(MenuRegistry.MenuItem item) {
	}

	@Override
	public void onFragmentShown(BaseFragment fragment) {
		if (rootTag == null) {
			rootTag = fragment.getFragmentName();
		}
		// A fragment with the same name as the current one is ignored, so the same screen is not
		// stacked twice; otherwise it replaces the container and is pushed under its name, which
		// later serves as the lookup tag.
		if (currentFragment == null || !currentFragment.getFragmentName().equals(fragment.getFragmentName())) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.ft_mpo_main_layout, fragment, fragment.getFragmentName());
	        fragmentTransaction.addToBackStack(fragment.getFragmentName());
	        currentFragment = fragment;
	        fragmentTransaction.commit();
		}
	}

	@Override
	public void onFragmentHidden(BaseFragment fragment) {
		// The immediate pop runs synchronously, so restoreTopFragment sees the reduced count.
		fragmentManager.popBackStackImmediate();
        restoreTopFragment();
	}

	private boolean restoreTopFragment() {
		boolean state = false;

        int lastEntryPosition = fragmentManager.getBackStackEntryCount();
        if (lastEntryPosition > 0) {
            String tag = null;
			try {
				 // The index equal to the count lies past the end, so the catch branch reads the
				 // top entry at count - 1.
				 tag = fragmentManager.getBackStackEntryAt(lastEntryPosition).getName();
			} catch (IndexOutOfBoundsException e) {
				tag = fragmentManager.getBackStackEntryAt(lastEntryPosition - 1).getName();
			}
            if (tag != null) {
                currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            }
            state = true;
        } else {
        	// Nothing is left to show, so the picker closes with no result.
        	setResult(RESULT_CANCELED);
        	finish();
        }

        return state;
	}

	@Override
    public void onBackPressed() {
        if(currentFragment != null && currentFragment.handleBackPressed()) {
        	// The fragment took care of it itself.
        } else {
        	super.onBackPressed();
        	// After the default pop, currentFragment is re-read; if that pop removed the last
        	// entry, restoreTopFragment finishes with RESULT_CANCELED.
        	restoreTopFragment();
        }
    }

	@Override
	public void onBackStackChanged() {
	}

	@Override
	public void onLocationChosen(Location location) {
		// This id is stored without addToList and kept out of search history; with target
		// "monitor" nothing is stored, since that branch needs addToList.
		if ("chosenlocation".equals(location.getId())) {
			saveLocation(location, false);
		} else {
			saveLocation(location, true);
			FavoritesStore.saveSearchLocation(location);
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onLineLocationChosen(Line chosenLine, Location chosenStop) {
		saveLocation(chosenStop, true);
		FavoritesStore.saveSearchLocation(chosenStop);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void openDrawer() {
	}

	@Override
	public void setRootFragment(BaseFragment fragment) {
		rootTag = fragment.getFragmentName();
	}

	@Override
	public void onLoadingChanged(boolean state) {
	}

	/**
	 * Writes to exactly one store chosen by resultLocation, and an unknown target writes nothing;
	 * addToList matters only for "monitor", so "route_to" always calls
	 * RouteData.setToLocation(location, true).
	 */
	private void saveLocation(Location location, boolean addToList) {
		if ("monitor".equals(resultLocation) && addToList) {
			LocationCache.setLocation(location);
			LocationCache.setSearchText(location.getName());
		} else if ("route_from".equals(resultLocation)) {
			RouteData.setFromLocation(location, true);
		} else if ("route_to".equals(resultLocation)) {
			RouteData.setToLocation(location, true);
		} else if ("favorites_from".equals(resultLocation)) {
			SelectedLocations.setFromLocation(location, true);
		} else if ("favorites_to".equals(resultLocation)) {
			SelectedLocations.setToLocation(location, true);
		} else if ("feedback".equals(resultLocation)) {
			CurrentLocation.setLocation(location);
		}
	}

}
