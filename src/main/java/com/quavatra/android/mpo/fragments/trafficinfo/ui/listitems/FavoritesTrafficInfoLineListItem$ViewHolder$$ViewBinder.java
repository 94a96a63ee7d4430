/*
 * Binds the line row holder's icon and title fields to views found by their ids. findRequiredView
 * fails with the field description if either is missing. unbind clears both references so that the
 * holder no longer holds the views.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.salzburgag.R;

public class FavoritesTrafficInfoLineListItem$ViewHolder$$ViewBinder<T extends FavoritesTrafficInfoLineListItem.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfos_line_row_lineicon, "field 'lineIconView'");
        target.lineIconView = finder.castView(view, R.id.ft_mpo_favorites_trafficinfos_line_row_lineicon, "field 'lineIconView'");
        view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfos_line_row_title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.ft_mpo_favorites_trafficinfos_line_row_title_tv, "field 'titleTv'");
    }

    @Override
    public void unbind(T target) {
        target.lineIconView = null;
        target.titleTv = null;
    }
}
