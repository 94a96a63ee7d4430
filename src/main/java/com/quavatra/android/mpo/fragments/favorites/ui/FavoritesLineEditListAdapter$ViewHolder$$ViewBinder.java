/*
 * Fills a row holder's three view fields from a row view and clears them again on unbind. Each
 * view is required: findRequiredView fails with the given field description if the id is absent,
 * and castView stores the view as the field's type.
 */
package com.quavatra.android.mpo.fragments.favorites.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.salzburgag.R;

// Generated code from Butter Knife. Do not modify!
public class FavoritesLineEditListAdapter$ViewHolder$$ViewBinder<T extends FavoritesLineEditListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_line_edit_row_bookmark_lineicon, "field 'lineIconView'");
    target.lineIconView = finder.castView(view, R.id.ft_mpo_favorites_line_edit_row_bookmark_lineicon, "field 'lineIconView'");
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_line_edit_row_fav_iv, "field 'favIv'");
    target.favIv = finder.castView(view, R.id.ft_mpo_favorites_line_edit_row_fav_iv, "field 'favIv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_line_edit_row_bookmark_title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.ft_mpo_favorites_line_edit_row_bookmark_title_tv, "field 'titleTv'");
  }

  /**
   * Only the fields are set to null; the row view itself is left as it is.
   */
  @Override public void unbind(T target) {
    target.lineIconView = null;
    target.favIv = null;
    target.titleTv = null;
  }
}
