/*
 * Shows feedback categories as single-line rows, one row per category with its name as the row's
 * text. getView reuses recycled rows through a holder kept in each row's tag, so the text view is
 * looked up only once per inflated row.
 */
package com.quavatra.android.mpo.fragments.feedback.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.entity.FeedbackCategory;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class FeedbackCategoryAdapter extends BaseListAdapter<FeedbackCategory> {

    public FeedbackCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces rather than appends: the old items are cleared before the new ones are added, so
     * calling it twice with the same list does not duplicate rows.
     */
    public void setItems(List<FeedbackCategory> items) {
        clearItems();
        addItems(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ft_mpo_single_line_row, parent, false);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.text.setText(getItem(position).getName());

        return convertView;
    }

    static final class CategoryViewHolder {

        TextView text;

        public CategoryViewHolder(View row) {
            this.text = (TextView) row
                    .findViewById(R.id.ft_mpo_single_line_row_tv);
        }
    }
}
