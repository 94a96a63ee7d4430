/*
 * Sends clicks on FavoritesRouteFragment's add-stop button to onAddStopBtnClick through a
 * debounced listener. bind fails if the layout lacks that id, and unbind has nothing to clear
 * because no view fields are bound.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class FavoritesRouteFragment$$ViewBinder<T extends com.quavatra.android.mpo.fragments.favorites.FavoritesRouteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_route_add_stop_btn, "method 'onAddStopBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onAddStopBtnClick();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
