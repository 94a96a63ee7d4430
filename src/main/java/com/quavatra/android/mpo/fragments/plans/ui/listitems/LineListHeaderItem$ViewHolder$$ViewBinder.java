/*
 * Fills and clears the titleTv field of LineListHeaderItem.ViewHolder for ButterKnife. bind
 * fetches the required view by id and casts it to TextView, failing if the layout lacks that view;
 * unbind resets the field to null.
 */
package com.quavatra.android.mpo.fragments.plans.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class LineListHeaderItem$ViewHolder$$ViewBinder<T extends LineListHeaderItem.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ft_mpo_separator_row_title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.ft_mpo_separator_row_title_tv, "field 'titleTv'");
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
  }
}
