package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

/**
 * Binds titleTv. The view id must exist in both the normal and the bottom row layouts.
 */
public class FavoritesTrafficInfoListItem$ViewHolder$$ViewBinder<T extends FavoritesTrafficInfoListItem.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfo_row_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.ft_mpo_favorites_trafficinfo_row_tv, "field 'titleTv'");
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
    }
}
