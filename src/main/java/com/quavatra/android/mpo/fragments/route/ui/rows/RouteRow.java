/*
 * Renders a saved from-to route row from a RouteFavorite, inflating its layout only when no
 * recycled view is given and caching the two labels and the favorite icon in a holder kept in the
 * tag. Each call rewrites both names and the favorite icon's image, content description and
 * visibility, so a reused row shows nothing from its previous route.
 */
package com.quavatra.android.mpo.fragments.route.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.salzburgag.R;

public class RouteRow extends RowItem {
    RouteFavorite favorite;
    /**
     * Defaults to false through the one-argument constructor; when true, the favorite icon is
     * removed from the layout.
     */
    boolean favoriteHidden;

    public RouteRow(final RouteFavorite position) {
        this.favorite = position;
    }

    public RouteRow(final RouteFavorite position, final boolean favoriteHidden) {
        this.favorite = position;
        this.favoriteHidden = favoriteHidden;
    }

    public RouteFavorite getFavorite() {
        return favorite;
    }

    @Override
    public RowType getType() {
        return RowType.ROUTE;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        View rowView = convertView;

        RouteHolder holder;
        if (rowView != null) {
            // The cast only works when convertView was built by this class and carries a
            // RouteHolder.
            holder = (RouteHolder) rowView.getTag();
        } else {
            rowView = inflater.inflate(R.layout.ft_mpo_route_bookmark_row, parent, false);
            holder = new RouteHolder(rowView);
            rowView.setTag(holder);
        }
        holder.toLabel.setText(favorite.getTo().getName());
        // Origin and destination names come from getFrom and getTo of the same favorite.
        holder.fromLabel.setText(favorite.getFrom().getName());

        if (favoriteHidden) {
            holder.favoriteIcon.setVisibility(View.GONE);

        } else {
            // The selected or plain icon follows isFavorite, each paired with its own
            // accessibility string.
            if (favorite.isFavorite()) {
                holder.favoriteIcon.setImageResource(R.drawable.ft_mpo_icon_fav_selected);
                holder.favoriteIcon.setContentDescription(context.getString(R.string.ft_mpo_favorites_mark_active));
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.ft_mpo_icon_fav);
                holder.favoriteIcon.setContentDescription(context.getString(R.string.ft_mpo_favorites_mark_notActive));
            }
            // Reset on every call, because a recycled view may have been set to GONE by a row that
            // hides the icon.
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    class RouteHolder {
        TextView fromLabel;
        TextView toLabel;
        ImageView favoriteIcon;

        public RouteHolder(View row) {
            fromLabel = (TextView) row.findViewById(R.id.ft_mpo_route_bookmark_row_from_title_tv);
            toLabel = (TextView) row.findViewById(R.id.ft_mpo_route_bookmark_row_to_title_tv);
            favoriteIcon = (ImageView) row.findViewById(R.id.ft_mpo_bookmark_row_fav_iv);
        }
    }
}
