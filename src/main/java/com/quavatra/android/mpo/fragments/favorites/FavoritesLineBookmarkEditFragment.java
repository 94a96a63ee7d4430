/*
 * Shows the stored line favorites in a list and toggles one on tap, saving the change through
 * FavoritesStore before the row is redrawn.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.favorites.ui.FavoritesLineEditListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;

/**
 * Edit screen of the line favorites: lists the stored favorites, and a tap unmarks or marks one
 * again and saves it at once.
 */
public class FavoritesLineBookmarkEditFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private FavoritesLineEditListAdapter adapter;

    public FavoritesLineBookmarkEditFragment() {
        super("FavoritesLineBookmarkEditFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_favorites_line_bookmark_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.ft_mpo_favorites_line_bookmark_edit_title);

        ListView listView = (ListView) getView().findViewById(R.id.ft_mpo_favorites_line_bookmark_lv);
        adapter = new FavoritesLineEditListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The result arrives asynchronously; isAdded keeps it from filling the adapter after the
        // fragment has been detached.
        StopAndLineData.loadLineFavorites(new StopAndLineData.ResultCallback2<List<LineFavorite>>() {
            @Override
            protected void onSuccess(List<LineFavorite> favorites) {
                if (isAdded()) {
                    adapter.setItems(favorites);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row is a LineFavorite, so the position maps straight to an item.
        LineFavorite favorite = adapter.getItem(position);
        // The flag is flipped rather than the item removed, so an unmarked row stays in the list
        // and a second tap marks it again.
        favorite.setFavorite(!favorite.isFavorite());
        FavoritesStore.saveLineFavorite(favorite);
        // The item changed in place, so the adapter must be told to redraw it.
        adapter.notifyDataSetChanged();
    }
}
