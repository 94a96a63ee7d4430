/*
 * Shows the stored route history as from/to rows and lets the user delete entries. The constructor
 * starts a load that asks FavoritesStore for up to pageSize entries through a CompatAsyncTask and
 * passes the result to setItems when the task finishes. toggleMode switches between showing and
 * hiding a delete icon on each row. Clicking that icon deletes the store entry at the row's
 * position and then reloads the whole list.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.entity.LocationPair;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter<LocationPair> {

    private LayoutInflater inflater;
    /**
     * Read each time the background load runs, so a changed value takes effect on the next
     * loadHistory call.
     */
    protected int pageSize = 25;
    private HistoryMode mode = HistoryMode.normal;

    public HistoryAdapter(Context context) {
        super(context, 0);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadHistory();
    }

    public void toggleMode() {
        if (mode == HistoryMode.delete) {
            mode = HistoryMode.normal;
        } else {
            mode = HistoryMode.delete;
        }
        // Rebinds the visible rows so each one shows or hides its delete icon for the new mode.
        notifyDataSetChanged();
    }

    public void loadHistory() {
        // The old items are dropped first, so the list stays empty until the loaded entries
        // arrive.
        clearItems();
        new CompatAsyncTask<Void, Void, List<LocationPair>>() {

            @Override
            protected List<LocationPair> doInBackground(Void... params) {
                return loadEntries(params);
            }

            @Override
            protected void onPostExecute(List<LocationPair> result) {
                // setItems runs only in onPostExecute, after the store query has returned its
                // list.
                applyEntries(result);
            }

            protected List<LocationPair> loadEntries(Void... params) {
                return FavoritesStore.getRouteHistory(pageSize);
            }

            protected void applyEntries(List<LocationPair> result) {
                HistoryAdapter.this.setItems(result);
            }
        }.startTask();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryRowHolder holder;
        if (convertView != null) {
            holder = (HistoryRowHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_route_root_history_row, parent, false);
            holder = new HistoryRowHolder(convertView);
            convertView.setTag(holder);
        }

        // Final copy of the index for the click listener; in delete mode each bind of a recycled
        // row installs a new listener for its current position.
        final int position1 = position;
        LocationPair entry = getItem(position);
        holder.fromView.setText(entry.first.getTitle());
        holder.toView.setText(entry.second.getTitle());
        if (mode == HistoryMode.delete) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter position is passed to the store as the index of the entry to
                    // delete.
                    deleteEntry(position1);
                }
            });
        } else {
            // The listener from an earlier bind stays attached, but a GONE view receives no
            // clicks.
            holder.deleteView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void deleteEntry(int position) {
        FavoritesStore.deleteRouteHistoryEntry(position);
        // Reloads from the store rather than removing the item locally, so the list shows what the
        // store kept.
        loadHistory();
    }

    public static enum HistoryMode {
        delete, normal
    }

    private static class HistoryRowHolder {

        TextView fromView;
        TextView toView;
        ImageView deleteView;

        public HistoryRowHolder(View layout) {
            super();
            fromView =
                    (TextView) layout
                            .findViewById(R.id.ft_mpo_route_root_history_row_from_tv);
            toView =
                    (TextView) layout
                            .findViewById(R.id.ft_mpo_route_root_history_row_to_tv);
            deleteView =
                    (ImageView) layout
                            .findViewById(R.id.ft_mpo_route_root_history_row_delete_iv);
        }
    }

}
