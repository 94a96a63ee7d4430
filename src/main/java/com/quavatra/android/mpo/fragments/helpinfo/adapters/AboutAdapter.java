/*
 * Turns a list of About entries into list rows, inflating the category row layout only when no
 * recycled view is offered and caching its title and count views in a holder stored as the row's
 * tag. Each bind shows the entry title and hides the count view.
 */
package com.quavatra.android.mpo.fragments.helpinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.about.About;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

public class AboutAdapter extends BaseListAdapter<About> {

    static class AboutViewHolder {
        TextView titleView;
        TextView countView;

        public AboutViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.ft_mpo_about_root_category_row_title_tv);
            countView = (TextView) view.findViewById(R.id.ft_mpo_about_root_category_row_count_tv);
        }
    }

    private LayoutInflater inflater;

    public AboutAdapter(Context context) {
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboutViewHolder viewHolder;
        // A recycled row already carries the holder set by setTag below, so its views are not
        // looked up again.
        if (convertView != null) {
            viewHolder = (AboutViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_about_root_category_row, parent, false);
            viewHolder = new AboutViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        About entry = getItem(position);
        viewHolder.titleView.setText(entry.getTitle());
        // The count is hidden on every bind, so no About row ever shows a count.
        viewHolder.countView.setVisibility(View.GONE);
        return convertView;
    }
}
