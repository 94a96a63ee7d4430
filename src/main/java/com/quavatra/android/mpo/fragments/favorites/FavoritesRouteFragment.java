/*
 * Shows the saved route favorites as the route page of the favorites pager and carries out that
 * page's add and edit actions. onActivityCreated loads and sorts the stored favorites once and
 * lists complete routes and single destinations, each group under its own header, or shows a
 * no-entries text instead. Tapping an entry copies its ends into RouteData and switches the menu
 * to the route screen. Add opens FavoritesRouteAddFragment and edit opens RouteBookmarkFragment.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.OnClick;

import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.entity.MyCurrentLocation;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.favorites.util.RouteFavoriteComparator;
import com.quavatra.android.mpo.fragments.route.RouteBookmarkFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteItemAdapter;
import com.quavatra.android.mpo.fragments.route.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.LocationRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.RouteRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.RowItem;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesRouteFragment extends BaseFragment implements AdapterView.OnItemClickListener, FavoritesActions {

    /**
     * Loaded in onActivityCreated and not reloaded while this fragment instance lives;
     * editFavorites reads its size.
     */
    private List<RouteFavorite> routes;
    private RouteItemAdapter routeAdapter;

    public FavoritesRouteFragment() {
        super("FavoritesRouteFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ft_mpo_favorites_route_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = (ListView) getView().findViewById(R.id.ft_mpo_favorites_route_lv);
        routeAdapter = new RouteItemAdapter(getActivity());
        listView.setAdapter(routeAdapter);

        View noEntriesTV = getView().findViewById(R.id.ft_mpo_favorites_routes_no_entries_tv);
        routes = FavoritesStore.getRouteFavorites();
        Collections.sort(routes, new RouteFavoriteComparator());
        if (routes.size() > 0) {
            noEntriesTV.setVisibility(View.GONE);
            List<RowItem> routeFavorites = new ArrayList<>();
            boolean addedRouteHeader = false;
            boolean addedLocationHeader = false;
            // Each header is added just before the first item of its kind, and items keep their
            // sorted order.
            for (RouteFavorite item : routes) {
                if (item.getTo() != null && item.getFrom() != null) {
                    if (!addedRouteHeader) {
                        routeFavorites.add(new HeaderRow(getString(R.string.ft_mpo_favorites_route_header_routes)));
                        addedRouteHeader = true;
                    }
                    routeFavorites.add(new RouteRow(item, true));
                } else {
                    if (!addedLocationHeader) {
                        routeFavorites.add(new HeaderRow(getString(R.string.ft_mpo_favorites_route_header_destinations)));
                        addedLocationHeader = true;
                    }
                    routeFavorites.add(new LocationRow(item, true));
                }
            }
            routeAdapter.setItems(routeFavorites);
        } else {
            noEntriesTV.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(this);
    }

    @OnClick(R.id.ft_mpo_favorites_route_add_stop_btn)
    void onAddStopBtnClick() {
        addFavorite();
    }

    @Override
    public void editFavorites() {
        // Does nothing when no favorites were loaded, which matches the root fragment hiding the
        // edit button in that case.
        if (routes.size() > 0) {
            postFragment(RouteBookmarkFragment.newInstance(3));
        }
    }

    @Override
    public void addFavorite() {
        MenuRegistry.notifyFragmentShown(new FavoritesRouteAddFragment());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RowItem rowItem = routeAdapter.getItem(position);
        RouteFavorite route = null;
        if (rowItem.getType() == RowItem.RowType.ROUTE) {
            route = ((RouteRow) rowItem).getFavorite();
        } else if (rowItem.getType() == RowItem.RowType.LOCATION) {
            route = ((LocationRow) rowItem).getFavorite();
        }

        if (route != null) {
            // A destination-only favorite has no start. It starts at the device's current location
            // when that setting is on; otherwise the from location already in RouteData is left as
            // it is.
            if (route.getFrom() == null) {
                if (AppSettings.getInstance().isCurrentLocationEnabled()) {
                    RouteData.setRouteCalculated(true);
                    RouteData.setFromLocation(new MyCurrentLocation(getContext()));
                }
            } else {
                RouteData.setFromLocation(route.getFrom(), true);
            }
            RouteData.setToLocation(route.getTo(), true);
            MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.route);
        }
    }

    /**
     * Reads the store on each call and needs no instance, so FavoritesRootFragment can call it
     * before this page exists.
     */
    public static boolean hasRoutes() {
        return FavoritesStore.getRouteFavorites().size() > 0;
    }

}
