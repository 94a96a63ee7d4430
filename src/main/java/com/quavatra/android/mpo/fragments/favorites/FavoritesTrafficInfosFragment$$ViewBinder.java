/*
 * Wires the traffic-info favorites fragment's views and click handlers when the layout is bound,
 * and drops the view references on unbind. bind looks up each required view in the source by id,
 * casts it into the target's field, and attaches listeners that call straight into the fragment.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

// Generated code from Butter Knife. Do not modify!
public class FavoritesTrafficInfosFragment$$ViewBinder<T extends FavoritesTrafficInfosFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves two bindings: the listView field and the item-click listener below.
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfos_lv, "field 'listView' and method 'onDisruptionClick'");
    target.listView = finder.castView(view, R.id.ft_mpo_favorites_trafficinfos_lv, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the adapter position is forwarded; the row view and row id are ignored.
          target.onDisruptionClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfos_no_entries_tv, "field 'noEntries'");
    target.noEntries = view;
    view = finder.findRequiredView(source, R.id.ft_mpo_inline_error, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.ft_mpo_inline_error, "field 'errorView'");
    // The add button is not stored in a field; it only gets a debounced click listener, which
    // ignores rapid repeat taps.
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_trafficinfos_add_stop_btn, "method 'onAddLineClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAddLineClicked();
        }
      });
  }

  /**
   * Clears the three stored fields; the add button was never stored, so there is nothing to clear
   * for it.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.noEntries = null;
    target.errorView = null;
  }
}
