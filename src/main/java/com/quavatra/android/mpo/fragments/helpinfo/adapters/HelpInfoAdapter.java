/*
 * Builds help info list rows in two layouts picked by each entry's type field: type 0 becomes a
 * non-clickable separator row showing only the title. Every other type becomes a category row
 * whose count view shows sortIndex. Each layout keeps its own holder in the row tag. The view type
 * doubles as the recycling key, so ListView only hands back a convertView built for the same type.
 */
package com.quavatra.android.mpo.fragments.helpinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.data.HelpInfoData;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

/**
 * List adapter for help info entries, showing separator rows and
 * category rows with an optional count.
 */
public class HelpInfoAdapter extends BaseListAdapter<HelpInfoData.HelpInfoTypeEntry> {

    static class SeparatorViewHolder {
        TextView titleView;

        public SeparatorViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_separator_row_title_tv);
        }
    }

    static class NewsCategoryViewHolder {
        TextView titleView;
        TextView countView;

        public NewsCategoryViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_news_root_category_row_title_tv);
            countView = (TextView) view.findViewById(R.id.ft_mpo_news_root_category_row_count_tv);
        }
    }

    private LayoutInflater inflater;

    public HelpInfoAdapter(Context context) {
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type is used as the view type, so it must lie between 0 and 3 to stay below
        // getViewTypeCount.
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type and expects every getItemViewType result to be
        // below this count.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        /** separators (view type 0) should not be clickable */
        return (getItemViewType(position) != 0);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which is how separator rows
        // become unclickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 1 to 3 all share the category layout, so only type 0 is distinguished here.
        switch (getItemViewType(position)) {
            case 0:
                return bindSeparatorRow(getItem(position), convertView, parent);
            default:
                return bindCategoryRow(getItem(position), convertView, parent);
        }
    }

    private View bindSeparatorRow(HelpInfoData.HelpInfoTypeEntry rootCategory, View convertView, ViewGroup parent) {
        SeparatorViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (SeparatorViewHolder) convertView.getTag();
        } else {
            convertView =
                    inflater.inflate(R.layout.ft_mpo_separator_row, parent, false);
            viewHolder = new SeparatorViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.titleView.setText(rootCategory.title);
        return convertView;
    }

    private View bindCategoryRow(HelpInfoData.HelpInfoTypeEntry rootCategory, View convertView, ViewGroup parent) {
        NewsCategoryViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (NewsCategoryViewHolder) convertView.getTag();
        } else {
            convertView =
                    inflater.inflate(R.layout.ft_mpo_news_root_category_row, parent, false);
            viewHolder = new NewsCategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.titleView.setText(rootCategory.title);
        // sortIndex values of 0 or 1 hide the count, while 2 or more are shown as text. For
        // example, sortIndex 5 displays "5".
        if (rootCategory.sortIndex < 2) {
            viewHolder.countView.setVisibility(View.GONE);
        } else {
            viewHolder.countView.setText(String.valueOf(rootCategory.sortIndex));
            // Visibility is reset explicitly because a recycled row may have been hidden by an
            // earlier bind.
            viewHolder.countView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
