/*
 * Feeds a filter list of POI categories with three row kinds: separators that carry a title, a
 * header row for the default stop category, and toggle rows. setCategories first applies the
 * stored selection states from FavoritesStore to the given items, then replaces the list contents.
 * Each toggle writes the new state both to its item and back to the store. The collapsible flag
 * decides whether the default stop category gets the header layout or an ordinary toggle row.
 */
package com.quavatra.android.mpo.fragments.map.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavatra.android.brivel.entities.poi.PoiCategorySelect;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;

/**
 * Adapter for Categories to show in the filter drop down
 */
public class PoiCategoryAdapter extends BaseListAdapter<PoiCategorySelect> {
    /**
     * When true, the default stop category is drawn as a normal toggle row instead of the header.
     */
    private final boolean collapsible;

    private LayoutInflater inflater;

    public PoiCategoryAdapter(Context context, boolean collapsible) {
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.collapsible = collapsible;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns, 0 to 2. The list then hands back
        // only recycled views of the same kind, so the tag casts in the row getters hold.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A separator title wins over the id check; for other items getId must not be null because
        // equals is called on it. Example: an id equal to defaultStopId gives 1 when collapsible
        // is false and 2 when it is true.
        PoiCategorySelect c = getItem(position);
        if (c.getSeparatorTitle() != null) {
            // separator
            return 0;
        } else if (c.getId().equals(FavoritesStore.defaultStopId) && !collapsible) {
            // header
            return 1;
        } else {
            // Normal row
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiCategorySelect c = getItem(position);
        // Dispatches on the same view type the list used for recycling, so any convertView passed
        // in was built by the same getter.
        switch (getItemViewType(position)) {
            case 0:
                return getSeparatorView(convertView, c, parent);

            case 1:
                return getHeaderView(convertView, c, parent);

            default:
                return getFilterRowView(convertView, c, parent);
        }
    }

    /**
     * The header layout must contain the same toggle, title and icon ids as the filter row,
     * because HeaderHolder runs the CategoryHolder lookups first.
     */
    private View getHeaderView(View convertView, PoiCategorySelect c, ViewGroup parent) {
        HeaderHolder ch;
        if (convertView != null) {
            ch = (HeaderHolder) convertView.getTag();
        } else {
            convertView =
                    inflater.inflate(R.layout.ft_mpo_monitor_root_filter_header_row, parent, false);
            ch = new HeaderHolder(convertView);
            convertView.setTag(ch);
        }
        ch.bind(c);
        return convertView;
    }

    private View getSeparatorView(View convertView, PoiCategorySelect c, ViewGroup parent) {
        SeparatorHolder sh;

        if (convertView != null) {
            sh = (SeparatorHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_separator_row, parent, false);
            sh = new SeparatorHolder(convertView);
            convertView.setTag(sh);
        }

        sh.titleView.setText(c.getSeparatorTitle());
        return convertView;
    }

    private View getFilterRowView(View convertView, PoiCategorySelect c, ViewGroup parent) {
        CategoryHolder ch;

        if (convertView != null) {
            ch = (CategoryHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_map_filter_row, parent, false);
            ch = new CategoryHolder(convertView);
            convertView.setTag(ch);
        }
        ch.bind(c);
        return convertView;
    }

    /**
     * States are loaded into the items before they are shown, so the toggles reflect the stored
     * selection; the old items are dropped before the new ones are added.
     */
    public void setCategories(List<PoiCategorySelect> selects) {
        FavoritesStore.loadPoiCategoryStates(selects);
        clearItems();
        addItems(selects);
    }

    private class CategoryHolder {
        TextView titleView;

        ToggleButton toggler;

        ImageView iconView;

        public CategoryHolder(View view) {
            toggler = (ToggleButton) view.findViewById(R.id.ft_mpo_map_filter_row_toggler);
            titleView = (TextView) view.findViewById(R.id.ft_mpo_map_filter_row_title);
            iconView = (ImageView) view.findViewById(R.id.ft_mpo_map_filter_row_icon);
        }

        protected void bind(final PoiCategorySelect c) {
            titleView.setText(c.getTitle());

            // Clearing the listener before setChecked keeps a recycled row's old listener from
            // firing. Otherwise it would copy this item's state into the previous item and into
            // that item's stored entry.
            toggler.setOnCheckedChangeListener(null);
            toggler.setChecked(c.isSelected());
            toggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updates the in-memory item and persists the state under its id, so a later
                    // setCategories restores it.
                    c.setSelected(isChecked);
                    FavoritesStore.setPoiCategorySelected(c.getId(), isChecked);
                }
            });
            // The icon URL comes from the category id alone.
            ImageCacheHolder.getInstance().display(ImageUrls.getCategoryIconUrl(c.getId()), iconView);
        }
    }

    private class HeaderHolder extends CategoryHolder {
        TextView descriptionView;

        public HeaderHolder(View view) {
            super(view);
            descriptionView =
                    (TextView) view.findViewById(R.id.ft_mpo_map_filter_row_description);
        }

        @Override
        protected void bind(PoiCategorySelect c) {
            super.bind(c);
            // The description is hidden for any other scope, so a reused header view does not keep
            // text from an earlier bind.
            if ("onlyClient".equals(c.getScope())) {
                descriptionView.setText(R.string.ft_mpo_map_filter_description_stops);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the title view of a separator row.
     */
    private class SeparatorHolder {
        TextView titleView;

        public SeparatorHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_separator_row_title_tv);
        }
    }
}
