/*
 * Lets the user mark routes and single destinations built from the currently selected from and to
 * locations as favorites. The from and to fields are read-only: clicking or focusing one opens a
 * RouteSearchFragment for that end, and the swap button exchanges the two ends in
 * SelectedLocations. Each onResume and each swap refreshes the fields and rebuilds the list from
 * loadFavorites, whose candidates get their flags from FavoritesStore. Tapping a row toggles its
 * flag and saves at once, and the finish button saves again and closes the screen.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;

import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.SelectedLocations;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.favorites.util.LocationFilter;
import com.quavatra.android.mpo.fragments.favorites.util.RouteFavoriteComparator;
import com.quavatra.android.mpo.fragments.route.RouteSearchFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteItemAdapter;
import com.quavatra.android.mpo.fragments.route.ui.rows.DescriptionRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.LocationRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.RouteRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.RowItem;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesRouteAddFragment extends BaseFragment {

    @Bind(R.id.ft_mpo_route_root_from_et)
    EditText fromText;
    @Bind(R.id.ft_mpo_route_root_to_et)
    EditText toText;
    @Bind(R.id.ft_mpo_favorites_route_add_lv)
    ListView listView;
    RouteItemAdapter routeAdapter;
    List<RouteFavorite> favorites;
    /**
     * Angle the swap icon rests at, either 0 or 180, so each tap turns it another half turn from
     * where the last one ended.
     */
    int switchRotation;

    @OnClick(R.id.ft_mpo_actionbar_actionleft)
    void onFinishClick() {
        FavoritesStore.saveRouteFavorites(favorites);
        MenuRegistry.notifyFragmentHidden(this);
    }

    @OnClick({R.id.ft_mpo_route_root_from_et, R.id.ft_mpo_route_root_to_et})
    void onEditTextClick(View v) {
        openRouteSearch(v);
    }

    @OnFocusChange({R.id.ft_mpo_route_root_from_et, R.id.ft_mpo_route_root_to_et})
    void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            openRouteSearch(v);
        }
    }

    @OnClick(R.id.ft_mpo_route_change_direction)
    void onSwitchFromToClick(View view) {
        RotateAnimation a = new RotateAnimation(switchRotation, switchRotation + 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Example: 180 becomes (180 + 180) % 360 = 0, so the next animation runs from 0 to 180
        // again.
        switchRotation = (switchRotation + 180) % 360;
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(300);
        a.setFillEnabled(true);
        // Fill-after keeps the icon at its end angle instead of snapping back when the animation
        // stops.
        a.setFillAfter(true);
        view.setAnimation(a);

        SelectedLocations.swap();

        updateLocationFields();
    }

    @OnItemClick(R.id.ft_mpo_favorites_route_add_lv)
    void onItemSelected(int position) {
        RowItem rowItem = routeAdapter.getItem(position);
        RouteFavorite item = null;
        // Description rows carry no favorite, so tapping one changes nothing.
        if (rowItem.getType() == RowItem.RowType.ROUTE) {
            item = ((RouteRow) rowItem).getFavorite();
        } else if (rowItem.getType() == RowItem.RowType.LOCATION) {
            item = ((LocationRow) rowItem).getFavorite();
        }

        if (item != null) {
            item.setFavorite(!item.isFavorite());
            routeAdapter.notifyDataSetChanged();
            // The whole candidate list is saved, with each entry's current flag.
            FavoritesStore.saveRouteFavorites(favorites);
        }
    }

    public FavoritesRouteAddFragment() {
        super("FavoritesRouteAddFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fromText.setTag("from");
        toText.setTag("to");

        // Without a key listener the keyboard cannot edit the text; the fields only change through
        // SelectedLocations.
        fromText.setKeyListener(null);
        toText.setKeyListener(null);

        routeAdapter = new RouteItemAdapter(getContext());
        listView.setAdapter(routeAdapter);

        setActionBarTitleRes(R.string.ft_mpo_actionbar_bookmark);

        Tutorial.show(getActivity(), "FAVORITES_ROUTE_ADD");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLocationFields();
    }

    private void updateFavoritesList() {
        favorites = loadFavorites();
        // Sorting before the flags are applied fixes the row order the loop below builds.
        Collections.sort(favorites, new RouteFavoriteComparator());
        FavoritesStore.updateRouteFavoriteFlags(favorites);
        routeAdapter.clearItems();

        if (favorites.size() > 0) {
            boolean addedHeader = false;
            // Each complete route gets its own description row before it, while all
            // single-location entries share one header added before the first of them.
            for (RouteFavorite item : favorites) {
                if (item.getTo() != null && item.getFrom() != null) {
                    routeAdapter.addItem(new DescriptionRow(getString(R.string.ft_mpo_favorites_mark_route_as_favorite)));
                    routeAdapter.addItem(new RouteRow(item));
                } else {
                    if (!addedHeader) {
                        routeAdapter.addItem(new DescriptionRow(getString(R.string.ft_mpo_favorites_mark_destination_as_favorite)));
                        addedHeader = true;
                    }
                    routeAdapter.addItem(new LocationRow(item));
                }
            }
        } else {
            // With no candidates, the list shows only a hint to enter locations.
            routeAdapter.addItem(new DescriptionRow(getString(R.string.ft_mpo_favorites_enter_data_to_save_as_favorite)));
        }
        routeAdapter.notifyDataSetChanged();
    }

    /**
     * Builds at most three candidates: the full route when both ends qualify, then each qualifying
     * end alone. Example: if both qualify the result is route, from, to; if only the to location
     * qualifies it is just the to entry.
     */
    public static List<RouteFavorite> loadFavorites() {
        List<RouteFavorite> result = new ArrayList<>();
        boolean fromFav = LocationFilter.isFavoriteLocation(SelectedLocations.getFromLocation());
        boolean toFav = LocationFilter.isFavoriteLocation(SelectedLocations.getToLocation());
        if (fromFav && toFav) {
            result.add(new RouteFavorite(SelectedLocations.getFromLocation(), SelectedLocations.getToLocation()));
        }
        if (fromFav) {
            result.add(new RouteFavorite(SelectedLocations.getFromLocation()));
        }
        if (toFav) {
            result.add(new RouteFavorite(SelectedLocations.getToLocation()));
        }
        return result;
    }

    private void updateLocationFields() {
        // An icon id of 0 clears the left drawable when that end is not set.
        int iconFrom = SelectedLocations.getFromLocation() != null ? R.drawable.ft_mpo_search_valid : 0;
        int iconTo = SelectedLocations.getToLocation() != null ? R.drawable.ft_mpo_search_valid : 0;

        fromText.setCompoundDrawablesWithIntrinsicBounds(iconFrom, 0, 0, 0);
        fromText.setText(SelectedLocations.getFromName());

        toText.setCompoundDrawablesWithIntrinsicBounds(iconTo, 0, 0, 0);
        toText.setText(SelectedLocations.getToName());

        updateFavoritesList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_favorites_route_add_fragment;
    }

    private void openRouteSearch(View v) {
        // Any view other than the from field is treated as the to field.
        String mode = v.getId() == R.id.ft_mpo_route_root_from_et ? "from" : "to";
        RouteSearchFragment newFragment = RouteSearchFragment.newInstance(mode, 2);
        MenuRegistry.notifyFragmentShown(newFragment);
    }

}
