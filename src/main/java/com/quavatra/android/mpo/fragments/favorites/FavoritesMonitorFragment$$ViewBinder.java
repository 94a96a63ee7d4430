/*
 * Connects the favorites monitor fragment's add-stop button to its onAddStopBtnClick handler.
 * unbind clears nothing, because no view is stored in a field of the fragment.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class FavoritesMonitorFragment$$ViewBinder<T extends com.quavatra.android.mpo.fragments.favorites.FavoritesMonitorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the inflated layout lacks this id. The debouncing listener drops
    // a click that arrives before the previous one has been handled.
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_monitor_add_stop_btn, "method 'onAddStopBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddStopBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
