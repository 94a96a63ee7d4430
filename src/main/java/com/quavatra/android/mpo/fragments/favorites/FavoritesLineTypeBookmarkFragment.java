/*
 * Loads all line favorites grouped by municipality and flattens them into one list of header rows
 * and line rows. Tapping a line row flips its favorite flag and saves it through FavoritesStore.
 * The layout and list id are those of the edit screen; only the adapter, the rows and the title
 * differ.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.stopandline.Municipality;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.plans.ui.LineListAdapter;
import com.quavatra.android.mpo.fragments.plans.ui.listitems.FavoriteLineItem;
import com.quavatra.android.mpo.fragments.plans.ui.listitems.LineListHeaderItem;
import com.quavatra.android.salzburgag.R;

import java.util.List;

/**
 * Add screen of the line favorites: the lines usable as favorites under one header per
 * municipality; a tap marks or unmarks a line and saves it at once.
 */
public class FavoritesLineTypeBookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private LineListAdapter adapter;

    public FavoritesLineTypeBookmarkFragment() {
        super("FavoritesLineTypeBookmarkFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_favorites_line_bookmark_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.ft_mpo_favorites_line_bookmark_title);

        ListView listView = (ListView) getView().findViewById(R.id.ft_mpo_favorites_line_bookmark_lv);
        adapter = new LineListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // An empty search text matches every line of a municipality.
        StopAndLineData.loadLineFavoritesByMunicipality(new StopAndLineData.ResultCallback2<List<Pair<Municipality, List<LineFavorite>>>>() {
            @Override
            protected void onSuccess(List<Pair<Municipality, List<LineFavorite>>> municipalities) {
                // The callback can arrive after the fragment is detached; isAdded skips the update
                // then.
                if (isAdded()) {
                    // Cleared first so a repeated load doesn't append a second copy of the rows.
                    adapter.clear();
                    for (Pair<Municipality, List<LineFavorite>> entry : municipalities) {
                        // Municipalities without lines get no header: for [(A, [l1, l2]), (B, [])]
                        // the rows are header A, l1, l2.
                        if (!entry.second.isEmpty()) {
                            adapter.add(new LineListHeaderItem(entry.first.getTitle()));
                            for (LineFavorite favorite : entry.second) {
                                adapter.add(new FavoriteLineItem(favorite));
                            }
                        }
                    }
                }
            }
        }, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only line rows are enabled in the adapter; header rows never reach this.
        LineFavorite favorite = ((FavoriteLineItem) adapter.getItem(position)).getFavorite();
        // The flag flips on the favorite held by the row item, so the same row toggles back and
        // forth on repeated taps.
        favorite.setFavorite(!favorite.isFavorite());
        FavoritesStore.saveLineFavorite(favorite);
        // Redraws the rows so the changed flag shows.
        adapter.notifyDataSetChanged();
    }
}
