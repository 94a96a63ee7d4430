/*
 * Renders a list that mixes separator rows and category rows built from NewsCategoryTypeEntry
 * items, and picks each row's layout from the entry's type field. Type 0 rows use the separator
 * layout and cannot be clicked. Every other type uses the category layout, which has a title and
 * an optional count. Each row view keeps a holder of its TextViews as its tag, so recycled views
 * skip the findViewById lookups.
 */
package com.quavatra.android.mpo.fragments.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.data.NewsListData.NewsCategoryTypeEntry;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

public class NewsMixedAdapter extends BaseListAdapter<NewsCategoryTypeEntry>
{
	private LayoutInflater inflater;

	public NewsMixedAdapter(Context context)
	{
		super(context, 0);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemViewType(int position)
	{
		// The entry's type is also the ListView view type, so it must be 0 or 1 to stay within
		// getViewTypeCount. ListView only passes back a convertView of the same type, which keeps
		// the holder casts in the two row builders valid.
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Separators (type 0) ignore clicks. Because areAllItemsEnabled returns false, ListView
		// asks this method for each row.
		return getItemViewType(position) != 0;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		switch (getItemViewType(position))
		{
		case 0:
			// Any type other than 0 falls through to the category row.
			return getSeparatorView(getItem(position), convertView, parent);
		}
		return getCategoryView(getItem(position), convertView, parent);
	}

	private View getSeparatorView(NewsCategoryTypeEntry item, View convertView, ViewGroup parent)
	{
		SeparatorViewHolder viewHolder;

		if (convertView != null)
		{
			viewHolder = (SeparatorViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.ft_mpo_separator_row, parent, false);
			viewHolder = new SeparatorViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		viewHolder.titleView.setText(item.title);

		return convertView;
	}

	private View getCategoryView(NewsCategoryTypeEntry item, View convertView, ViewGroup parent)
	{
		CategoryViewHolder viewHolder;

		if (convertView != null)
		{
			viewHolder = (CategoryViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.ft_mpo_news_root_category_row, parent, false);
			viewHolder = new CategoryViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		viewHolder.titleView.setText(item.title);

		// The count is shown only when sortOrder is above 1: a sortOrder of 3 shows "3", while 1
		// or 0 hides it. GONE is set explicitly because a recycled row may still be showing an
		// earlier count.
		if (item.sortOrder > 1)
		{
			viewHolder.countView.setVisibility(View.VISIBLE);
			viewHolder.countView.setText(String.valueOf(item.sortOrder));
		}
		else
		{
			viewHolder.countView.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class CategoryViewHolder
	{
		TextView titleView;
		TextView countView;

		public CategoryViewHolder(View view)
		{
			titleView = (TextView) view.findViewById(R.id.ft_mpo_news_root_category_row_title_tv);
			countView = (TextView) view.findViewById(R.id.ft_mpo_news_root_category_row_count_tv);
		}
	}

	static class SeparatorViewHolder
	{
		TextView titleView;

		public SeparatorViewHolder(View view)
		{
			titleView = (TextView) view.findViewById(R.id.ft_mpo_separator_row_title_tv);
		}
	}
}
