/*
 * Renders News items as category rows with a title and a count of the item's names. It uses the
 * same row layout and view ids as the category rows of the mixed news adapter. A holder kept in
 * each view's tag caches the two TextViews while rows are recycled.
 */
package com.quavatra.android.mpo.fragments.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

public class NewsRootCategoryAdapter extends BaseListAdapter<News>
{
	private LayoutInflater inflater;

	public NewsRootCategoryAdapter(Context context)
	{
		super(context, 0);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NewsRootCategoryViewHolder viewHolder;

		if (convertView != null)
		{
			viewHolder = (NewsRootCategoryViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.ft_mpo_news_root_category_row, parent, false);
			viewHolder = new NewsRootCategoryViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		News item = getItem(position);
		viewHolder.titleView.setText(item.getTitle());

		// The count appears only for two or more names: three names show "3", while a null list,
		// an empty list or one name hides it. Hiding is explicit because a recycled row may still
		// show the previous item's count.
		if (item.getNames() != null && item.getNames().size() > 1)
		{
			viewHolder.countView.setText(String.valueOf(item.getNames().size()));
			viewHolder.countView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.countView.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class NewsRootCategoryViewHolder
	{
		TextView titleView;
		TextView countView;

		public NewsRootCategoryViewHolder(View view)
		{
			titleView = (TextView) view.findViewById(R.id.ft_mpo_news_root_category_row_title_tv);
			countView = (TextView) view.findViewById(R.id.ft_mpo_news_root_category_row_count_tv);
		}
	}
}
