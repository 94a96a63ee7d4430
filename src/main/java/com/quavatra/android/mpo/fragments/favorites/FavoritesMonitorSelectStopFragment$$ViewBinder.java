/*
 * Binds the select-stop fragment's views and handlers. It stores the error view, the empty-text
 * view and the no-GPS box in the fragment's fields. It routes the search box's clicks and focus
 * changes, and the done button's clicks, to the fragment's methods. unbind nulls the three fields,
 * so the fragment holds none of these views after unbinding.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class FavoritesMonitorSelectStopFragment$$ViewBinder<T extends com.quavatra.android.mpo.fragments.favorites.FavoritesMonitorSelectStopFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_inline_error, "field 'errorView'");
    // castView converts the found view to the field's type, so a view of another type in the
    // layout fails here.
    target.errorView = finder.castView(view, R.id.ft_mpo_inline_error, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.ft_mpo_monitor_root_nooptionsenabled, "field 'nothingToShowTv'");
    target.nothingToShowTv = finder.castView(view, R.id.ft_mpo_monitor_root_nooptionsenabled, "field 'nothingToShowTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_monitor_root_nogps_info_container, "field 'noGpsInfoBox'");
    target.noGpsInfoBox = view;
    // One view gets two listeners. Clicks are debounced, and focus changes pass the new focus
    // state to onSearchBoxFocus.
    view = finder.findRequiredView(source, R.id.ft_mpo_monitor_root_stop_et, "method 'onSearchBoxClick' and method 'onSearchBoxFocus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBoxClick();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onSearchBoxFocus(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_actionbar_actionright_done, "method 'onDoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.errorView = null;
    target.nothingToShowTv = null;
    target.noGpsInfoBox = null;
  }
}
