/*
 * Renders one favorite-line row for a list of ListItem objects. getView inflates the row layout
 * only when no recycled view is given, keeps its three child views in a holder stored as the
 * view's tag, and on every call refills the title, line icon and star icon from the wrapped
 * LineFavorite. The favorite is held by reference, so a changed flag shows up the next time
 * getView runs.
 */
package com.quavatra.android.mpo.fragments.plans.ui.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.salzburgag.R;

public class FavoriteLineItem extends ListItem {

    private LineFavorite favorite;

    public FavoriteLineItem(LineFavorite favorite) {
        this.favorite = favorite;
    }

    public LineFavorite getFavorite() {
        return favorite;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // The tag cast only works if convertView was inflated by this class, so a recycled view
        // handed in here must come from a FAVORITE row.
        FavoriteLineViewHolder holder;
        if (convertView != null) {
            holder = (FavoriteLineViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.ft_mpo_favorites_linelist_row, parent, false);
            holder = new FavoriteLineViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.titleView.setText(context.getString(R.string.ft_mpo_plans_linelist_row_title, favorite.getLine().getName()));

        // Replaces the spoken text of the title with a no-break space
        holder.titleView.setContentDescription("\u00a0");
        holder.lineIcon.setLine(favorite.getLine());

        final int iconRes;

        // Selected star when the line is marked favorite, outline star otherwise. The resource is
        // set on every call so that a recycled row never keeps the previous row's star.
        if (favorite.isFavorite()) {
            iconRes = R.drawable.ft_mpo_icon_fav_selected;
        } else {
            iconRes = R.drawable.ft_mpo_icon_fav;
        }

        holder.favoriteIcon.setImageResource(iconRes);

        return convertView;
    }

    @Override
    public ListItemType getType() {
        return ListItemType.FAVORITE;
    }

    /**
     * Looks up the row's child views once per inflated layout, so later rebinds skip findViewById.
     */
    private class FavoriteLineViewHolder {
        public final TextView titleView;
        public final LineIconView lineIcon;
        public final ImageView favoriteIcon;

        public FavoriteLineViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.ft_mpo_favorites_linelist_row_title_tv);
            lineIcon = (LineIconView) convertView.findViewById(R.id.ft_mpo_favorites_linelist_row_ico);
            favoriteIcon = (ImageView) convertView.findViewById(R.id.ft_mpo_favorites_linelist_row_fav_ico);
        }
    }
}
