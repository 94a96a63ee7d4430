/*
 * Fills the category row holder's title field with the view found by its id. findRequiredView
 * fails with the field description when the layout lacks that id. unbind drops the reference.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class FavoritesTafficInfosCategoryListItem$ViewHolder$$ViewBinder<T extends FavoritesTafficInfosCategoryListItem.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfos_line_category_title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.ft_mpo_favorites_trafficinfos_line_category_title_tv, "field 'titleTv'");
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
    }
}
