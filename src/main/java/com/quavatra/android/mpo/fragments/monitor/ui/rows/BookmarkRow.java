/*
 * Displays one saved favorite in the monitor list. createView inflates the bookmark layout or
 * reuses a recycled view. It then fills the title and line icon from the favorite's first line and
 * picks the star icon and its spoken description from isFavorite. A BookmarkHolder stored as the
 * view's tag caches the three child views, so a reused row skips the lookups.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

public class BookmarkRow extends MonitorRow {

	class BookmarkHolder {
		TextView titleView;
		LineIconView lineIconView;
		ImageView favIconView;

		public BookmarkHolder(View view) {
			titleView = (TextView) view
					.findViewById(R.id.ft_mpo_monitor_row_bookmark_title_tv);
			lineIconView = (LineIconView) view
					.findViewById(R.id.ft_mpo_monitor_row_bookmark_lineicon);
			favIconView = (ImageView) view
					.findViewById(R.id.ft_mpo_bookmark_row_fav_iv);
		}
	}

	private MonitorFavorite favorite;

	/**
	 * Not public, so instances come from MonitorRowFactory.bookmarkRow or from code in this
	 * package.
	 */
	BookmarkRow(MonitorFavorite favorite) {
		this.favorite = favorite;
	}

	@Override
	public MonitorRowType getRowType() {
		return MonitorRowType.TYPE_BOOKMARK;
	}

	public MonitorFavorite getFavorite() {
		return this.favorite;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		final BookmarkHolder holder;
		View view;
		// A recycled view must have been built by this class, because its tag is cast to
		// BookmarkHolder.
		if (convertView != null) {
			view = convertView;
			holder = (BookmarkHolder) view.getTag();
		} else {

			view = inflater.inflate(R.layout.ft_mpo_monitor_bookmark_row,
					parent, false);

			holder = new BookmarkHolder(view);

			view.setTag(holder);
		}

		holder.titleView
				.setText(MonitorHelper.getLineDisplayName(favorite.getFirstLine(), null));

		// Both branches set the icon and the content description, so a recycled row never keeps
		// the other state's star.
		if (favorite.isFavorite()) {

			holder.favIconView.setImageResource(R.drawable.ft_mpo_icon_fav_selected);
			holder.favIconView.setContentDescription(context.getString(R.string.ft_mpo_favorites_mark_active));

		} else {

			holder.favIconView.setImageResource(R.drawable.ft_mpo_icon_fav);
			holder.favIconView.setContentDescription(context.getString(R.string.ft_mpo_favorites_mark_notActive));
		}

		holder.lineIconView.setLine(favorite.getFirstLine());

		return view;
	}
}
