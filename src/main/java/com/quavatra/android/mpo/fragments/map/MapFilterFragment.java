/*
 * shows the poi categories as a list, optionally headed by a toggle row for the monitor category.
 * categories are taken from saved instance state when present, otherwise fetched from the server,
 * stored in FavoritesStore as the default categories and handed to the adapter through updateList.
 * leaving through the back button sets MPOMapFragment.categoriesDirty.
 */
package com.quavatra.android.mpo.fragments.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.quavatra.android.brivel.converter.PoiMapper;
import com.quavatra.android.brivel.entities.poi.PoiCategorySelect;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.map.ui.PoiCategoryAdapter;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;

/**
 * a list of selectable filter categories. issues a rest call to load the filters
 */
public class MapFilterFragment extends BaseFragment {
    /**
     * fixed-id category flagged as monitor; the header toggle writes its selection to
     * FavoritesStore under this id.
     */
    public static final PoiCategorySelect monitorCategory = new PoiCategorySelect();

    static {
        monitorCategory.setId(666L);
        monitorCategory.setMonitor(true);
    }

    private ListView listView;
    private PoiCategoryAdapter filterAdapter;
    private View monitorHeader;
    private ToggleButton monitorToggle;
    private ErrorView errorView;
    private boolean withMonitor;
    private ArrayList<PoiCategorySelect> categories;

    /**
     * withMonitor travels as a fragment argument, so it survives recreation and is read back in
     * onActivityCreated.
     */
    public static MapFilterFragment newInstance(boolean withMonitor) {
        MapFilterFragment f = new MapFilterFragment();
        Bundle b = new Bundle();
        b.putBoolean("withmonitor", withMonitor);
        f.setArguments(b);
        return f;
    }

    public MapFilterFragment() {
        super("MapFilterFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ft_mpo_map_filter_fragment, container, false);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // a missing argument means no monitor row.
            withMonitor = getArguments().getBoolean("withmonitor", false);
        }

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        listView = (ListView) getView().findViewById(R.id.ft_mpo_map_filter_lv);
        if (withMonitor) {
            // inflated with the list as parent for layout parameters but not attached until
            // addHeaderView.
            monitorHeader = getLayoutInflater(savedInstanceState).inflate(R.layout
                    .ft_mpo_monitor_root_filter_header_row, listView, false);
            monitorToggle = (ToggleButton) monitorHeader.findViewById(R.id
                    .ft_mpo_map_filter_row_toggler);
            monitorToggle.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FavoritesStore.setPoiCategorySelected(monitorCategory.getId(),
                            isChecked);
                }
            });
            // added as a non-selectable header, so only the toggle inside the row reacts.
            listView.addHeaderView(monitorHeader, null, false);
            Tutorial.show(getActivity(), "MONITOR_OPTION");
        }
        // the adapter is also told whether the monitor row is present.
        filterAdapter = new PoiCategoryAdapter(getActivity(), withMonitor);
        listView.setAdapter(filterAdapter);
        setActionBarTitleRes(R.string.ft_mpo_map_filter_title);

        // categories kept in saved state are reused, so recreation needs no new request.
        if (savedInstanceState != null && savedInstanceState.containsKey("poiCategories")) {
            categories = savedInstanceState.getParcelableArrayList("poiCategories");
        }
        updateList();
    }

    /**
     * requests the categories while none are known, otherwise fills the adapter; in both cases the
     * monitor toggle is synced with the stored default selection.
     */
    private void updateList() {

        if (categories == null) {
            loadCategories();
        } else {
            filterAdapter.setCategories(categories);

        }

        if (monitorHeader != null) {
            // setChecked fires the change listener when the state actually changes, which writes
            // the same value back to FavoritesStore.
            monitorToggle.setChecked(FavoritesStore.isDefaultPoiCategorySelected());
        }

    }

    /**
     * rest call to load the poi categories
     */
    private void loadCategories() {
        // each call builds a new request; the callbacks drive the refresh indicator, error view
        // and list.
        StaticUrlBuilder builder = new StaticUrlBuilder("poiCategories", "poi_categories");

        ServerRequest request = new ServerRequest(getActivity(), builder);
        AsyncResponseCallback resp = new AsyncResponseCallback(
                JsonResponseRoot.class) {
            @Override
            public void onStart() {
                super.onStart();
                setLoadingState(true);
            }

            @Override
            public void onError(Throwable t) {
                errorView.showError(t, new ErrorView.RetryListener() {
                    @Override
                    public void onRetry() {
                        // retrying goes through updateList, which requests again as long as
                        // categories is still null.
                        updateList();
                    }
                });
            }

            @Override
            protected void onRoot(JsonResponseRoot response) {
                // a response without data leaves categories as they were; otherwise the list is
                // cleared and refilled in place.
                if (response.getData() != null) {
                    if (categories == null) {
                        categories = new ArrayList<>();
                    }
                    categories.clear();
                    categories.addAll(PoiMapper.toPoiCategorySelects(response.getData()));
                    // the fresh list is also saved as the default category selection.
                    FavoritesStore.saveDefaultPoiCategories(categories);
                }
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // categories are set by now, so updateList hands them to the adapter instead of
                // requesting again.
                updateList();
            }

            @Override
            public void onFinish() {
                setLoadingState(false);
            }
        };
        request.get(resp);

    }

    @Override
    public boolean handleBackPressed() {
        // sets the static flag on MPOMapFragment before the base class handles the back press.
        MPOMapFragment.categoriesDirty = true;
        return super.handleBackPressed();
    }

    /**
     * starting shows the refresh indicator as loading; finishing hides it through
     * setRefreshVisible(false) instead of clearing the loading flag.
     */
    protected void setLoadingState(boolean loading) {
        if (loading) {
            setRefreshLoading(true);
        } else {
            setRefreshVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // read back in onActivityCreated under the same key.
        outState.putParcelableArrayList("poiCategories", categories);
    }
}
