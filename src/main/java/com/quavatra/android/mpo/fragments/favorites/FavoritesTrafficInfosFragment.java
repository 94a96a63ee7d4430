/*
 * Lists traffic information for the user's line favorites, with an empty-state view and an inline
 * error view that offers retry. On activity creation it builds the adapter, starts a load through
 * LineFavoritesLoader and turns on the refresh spinner. The load callback either fills the adapter
 * or shows the error, and onFinish stops the spinner. Pull-to-refresh and retry repeat the same
 * load. The edit and add commands hand new favorites-editing fragments to MenuRegistry, and
 * tapping a row opens the detail screen for that row's traffic info.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LineFavoritesLoader;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.TrafficInfoDetailFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.TrafficInfoListAdapter;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class FavoritesTrafficInfosFragment extends BaseFragment implements FavoritesActions {

    @Bind(R.id.ft_mpo_favorites_trafficinfos_lv)
    ListView listView;
    @Bind(R.id.ft_mpo_favorites_trafficinfos_no_entries_tv)
    View noEntries;
    @Bind(R.id.ft_mpo_inline_error)
    ErrorView errorView;

    private TrafficInfoListAdapter adapter;

    public FavoritesTrafficInfosFragment() {
        super("FavoritesDisruptionsFragment");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListView(listView);
        adapter = new TrafficInfoListAdapter(getContext());
        listView.setAdapter(adapter);
        loadTrafficInfos();
        // View.post defers the spinner until the view's message queue runs, which is after this
        // method returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void loadTrafficInfos() {
        LineFavoritesLoader.loadTrafficForFavorites(getContext(), new LineFavoritesLoader.LoadCallback<LineFavorite>() {
            @Override
            protected void onSuccess(final List<LineFavorite> favorites) {
                // The result can arrive after the fragment is detached or its view is destroyed.
                // At that point unbind has set the bound fields to null, so the result is dropped.
                if (isAdded() && getView() != null) {
                    FavoritesTrafficInfosFragment.this.showFavorites(favorites);
                }
            }

            @Override
            protected void onFinish() {
                // This call has no attached check, so the refresh state is reset even when the
                // fragment is gone.
                FavoritesTrafficInfosFragment.this.setRefreshLoading(false);
            }

            @Override
            protected void onError(final Throwable e) {
                if (isAdded() && getView() != null) {
                    // The retry listener re-runs the whole load with a fresh callback.
                    errorView.showError(e, new ErrorView.RetryListener() {
                        @Override
                        public void onRetry() {
                            loadTrafficInfos();
                        }
                    });
                }
            }
        });


    }

    /**
     * The adapter's contents are replaced outright. The empty check reads adapter.isEmpty() after
     * adding rather than the input list, so it follows the rows the adapter actually holds.
     */
    private void showFavorites(final List<LineFavorite> favorites) {
        adapter.clear();
        adapter.addFavorites(favorites);

        if (adapter.isEmpty()) {
            noEntries.setVisibility(View.VISIBLE);
        } else {
            noEntries.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_favorites_trafficinfos_fragment;
    }

    @Override
    public void editFavorites() {
        // The edit screen is handed to MenuRegistry instead of being posted from here.
        MenuRegistry.notifyFragmentShown(new FavoritesLineBookmarkEditFragment());
    }

    @Override
    public void addFavorite() {
        MenuRegistry.notifyFragmentShown(new FavoritesLineTypeBookmarkFragment());
    }

    @Override
    protected void onRefresh2() {
        loadTrafficInfos();
    }

    /**
     * Static, so it works without a fragment instance; returns true when at least one line
     * favorite is stored.
     */
    public static boolean hasFavorites() {
        return FavoritesStore.getLineFavorites().isEmpty() == false;

    }

    @OnItemClick(R.id.ft_mpo_favorites_trafficinfos_lv)
    void onDisruptionClick(int position) {
        // This list has no header, so the click position indexes the adapter directly. A tapped
        // favorite with no traffic info does nothing; otherwise the detail screen is built from
        // the info's title and names.
        TrafficInfo info = adapter.getItem(position).getTrafficInfo();
        if (info != null) {
            postFragment(TrafficInfoDetailFragment.newInstanceFromNames(info.getTitle(), info.getNames()));
        }
    }

    @OnClick(R.id.ft_mpo_favorites_trafficinfos_add_stop_btn)
    void onAddLineClicked() {
        // The add-stop button takes the same path as the addFavorite command.
        addFavorite();
    }
}
