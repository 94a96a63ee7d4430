/*
 * List adapter for editing line favorites. Each row shows the line's icon, a title formatted with
 * the line name, and a star image that reflects whether the entry is currently a favorite. Rows
 * are recycled through a holder kept in the view's tag, so each row view is looked up only once,
 * when it is first inflated.
 */
package com.quavatra.android.mpo.fragments.favorites.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.salzburgag.R;

public class FavoritesLineEditListAdapter extends BaseListAdapter<LineFavorite>  {

    private LayoutInflater inflater;

    public FavoritesLineEditListAdapter(final Context context) {
        super(context);
        // The inflater is fetched once from the construction context and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row already carries its holder in its tag, set when that row was first
        // inflated in the branch below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            // attachToRoot is false because the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.ft_mpo_favorites_line_edit_bookmark_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final Line line = getItem(position).getLine();
        holder.titleTv.setText(getContext().getString(R.string.ft_mpo_plans_linelist_row_title, line.getName()));
        holder.lineIconView.setLine(line);
        // Note the negation: a non-favorite gets the plain icon and a favorite gets the selected
        // one.
        holder.favIv.setImageResource(!getItem(position).isFavorite() ? R.drawable.ft_mpo_icon_fav :
                R.drawable.ft_mpo_icon_fav_selected);

        return convertView;

    }

    static class ViewHolder {

        @Bind(R.id.ft_mpo_favorites_line_edit_row_bookmark_lineicon)
        LineIconView lineIconView;
        @Bind(R.id.ft_mpo_favorites_line_edit_row_fav_iv)
        ImageView favIv;
        @Bind(R.id.ft_mpo_favorites_line_edit_row_bookmark_title_tv)
        TextView titleTv;

        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }
}
