/*
 * Shows a list of route and destination favorites that the user taps to toggle, and saves the list
 * through FavoritesStore. The mode in the fragment arguments decides where the list comes from:
 * built from the current route's endpoints, taken from the stored favorites, or made from a single
 * passed location. onActivityCreated loads the list, sorts it and turns it into header, location
 * and route rows for RouteItemAdapter. Both the row click listener and the action-bar button write
 * the shared favorites field back to the store.
 */
package com.quavatra.android.mpo.fragments.route;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.favorites.util.LocationFilter;
import com.quavatra.android.mpo.fragments.favorites.util.RouteFavoriteComparator;
import com.quavatra.android.mpo.fragments.route.ui.RouteItemAdapter;
import com.quavatra.android.mpo.fragments.route.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.LocationRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.RouteRow;
import com.quavatra.android.mpo.fragments.route.ui.rows.RowItem;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteBookmarkFragment extends BaseFragment {

    private List<RouteFavorite> favorites;
    private RouteItemAdapter adapter;
    private ListView listView;
    private View actionLeftView;
    /**
     * The list has one header view, so ListView positions run one ahead of adapter positions.
     * Tapping the first adapter row gives position 1, which becomes index 0; a tap on the header
     * gives -1 and is ignored.
     */
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position--; // For header row

            if (position >= 0) {
                RowItem item = (RowItem) adapter.getItem(position);

                RouteFavorite favorite = null;

                // Header rows carry no favorite, so favorite stays null for them and nothing is
                // toggled or saved.
                if (item.getType() == RowItem.RowType.ROUTE) {
                    RouteRow routeRow = (RouteRow) item;
                    favorite = routeRow.getFavorite();
                } else if (item.getType() == RowItem.RowType.LOCATION) {
                    LocationRow locationRow = (LocationRow) item;
                    favorite = locationRow.getFavorite();

                }

                // Each toggle flips the flag, redraws the rows with notifyDataSetChanged and saves
                // the whole favorites list at once.
                if (favorite != null) {
                    favorite.setFavorite(!favorite.isFavorite());

                    adapter.notifyDataSetChanged();

                    FavoritesStore.saveRouteFavorites(favorites);
                }
            }
        }
    };

    /**
     * The mode is stored under "type" and read back in onActivityCreated, where the values 2, 3
     * and 4 select how the list is filled.
     */
    public static RouteBookmarkFragment newInstance(int mode) {
        RouteBookmarkFragment fragment = new RouteBookmarkFragment();
        Bundle args = new Bundle();

        args.putInt("type", mode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Mode 4: the location is resolved before it is parceled, and it later becomes the only
     * favorite in the list.
     */
    public static RouteBookmarkFragment newInstanceForLocation(PoiLocation location) {
        RouteBookmarkFragment fragment = new RouteBookmarkFragment();
        Bundle args = new Bundle();

        args.putInt("type", 4);
        args.putParcelable("poilocation", EntityConverters.resolveDynamicLocation(location));
        fragment.setArguments(args);

        return fragment;
    }

    public RouteBookmarkFragment() {
        super("RouteBookmarkFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_route_bookmark_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

	    setActionBarTitleRes(R.string.ft_mpo_route_bookmarks_title);

        // Without a "type" argument the fragment behaves as mode 2 and builds the list from the
        // current route.
        final int starMode = getArguments().getInt("type", 2);

        if (starMode == 2) {
            favorites = loadFavorites();

            // The freshly built entries pass through FavoritesStore.updateRouteFavoriteFlags
            // before display, whereas mode 3 shows the stored list as it is.
            FavoritesStore.updateRouteFavoriteFlags(favorites);

            Tutorial.show(getActivity(), "ROUTE_ADD_FAVORITES");
            Tutorial.show(getActivity(), "FAVORITES_ADD");
        } else if (starMode == 3) {
            // Mode 3 edits the stored list directly and gets its own title, tutorial and removal
            // header text.
            favorites = FavoritesStore.getRouteFavorites();
            setActionBarTitleRes(R.string.ft_mpo_route_bookmarks_edit_title);

            Tutorial.show(getActivity(), "FAVORITES_EDIT");
        } else if (starMode == 4) {
            favorites = new ArrayList<>();

            Location location = (Location) getArguments().getParcelable("poilocation");
            favorites.add(new RouteFavorite(location));

            FavoritesStore.updateRouteFavoriteFlags(favorites);
        }

        actionLeftView = getView().findViewById(R.id.ft_mpo_actionbar_actionleft);
        // Leaving through this button saves the current flags first, then tells MenuRegistry that
        // the fragment is hidden.
        actionLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoritesStore.saveRouteFavorites(favorites);

                MenuRegistry.notifyFragmentHidden(RouteBookmarkFragment.this);
            }
        });

        listView = (ListView) getView().findViewById(R.id.ft_mpo_route_bookmark_lv);

        TextView headerView = new TextView(new ContextThemeWrapper(getActivity(), R.style.Text_headerrow));
        if (starMode == 3) {
            headerView.setText(R.string.ft_mpo_favorites_remove_from_favorites);
        } else {
            headerView.setText(R.string.ft_mpo_favorites_mark_as_favorites_route);
        }
        // This is the single header that the click listener accounts for when it decrements the
        // position.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter = new RouteItemAdapter(getActivity()));
        listView.setOnItemClickListener(itemClickListener);

        // Sorting happens before any rows are built, so each section header lands in front of the
        // first favorite of its kind in sorted order.
        Collections.sort(favorites, new RouteFavoriteComparator());

        boolean destinationHeaderAdded = false;
        boolean routeHeaderAdded = false;

        List<RowItem> items = new ArrayList<>();
        for (RouteFavorite favorite : favorites) {
            // A favorite missing either end is shown as a destination; one with both ends is a
            // route. Each header is added at most once. For example, sorted favorites of two
            // destinations followed by one route yield five rows: destination header, two location
            // rows, route header, route row.
            if (favorite.getTo() == null || favorite.getFrom() == null) {
                if (!destinationHeaderAdded) {
                    items.add(new HeaderRow(getString(R.string.ft_mpo_favorites_route_header_destinations)));

                    destinationHeaderAdded = true;
                }
                items.add(new LocationRow(favorite));
            } else {
                if (!routeHeaderAdded) {
                    items.add(new HeaderRow(getString(R.string.ft_mpo_favorites_route_header_route)));

                    routeHeaderAdded = true;
                }
                items.add(new RouteRow(favorite));
            }
        }

        adapter.setItems(items);
    }

    /**
     * Builds favorites from the current route's start and end, keeping only ends that
     * LocationFilter accepts. If both ends are accepted there are three entries: the route, then
     * the start, then the end. One accepted end gives just that location, and none gives an empty
     * list.
     */
    public static List<RouteFavorite> loadFavorites() {
        List<RouteFavorite> favoritesList = new ArrayList<>();

        boolean isFrom = LocationFilter.isFavoriteLocation(RouteData.getFromLocation());
        boolean isTo = LocationFilter.isFavoriteLocation(RouteData.getToLocation());

        if (isFrom && isTo) {
            favoritesList.add(new RouteFavorite(RouteData.getFromLocation(), RouteData.getToLocation()));
        }
        if (isFrom) {
            favoritesList.add(new RouteFavorite(RouteData.getFromLocation()));
        }
        if (isTo) {
            favoritesList.add(new RouteFavorite(RouteData.getToLocation()));
        }

        return favoritesList;
    }
}
