/*
 * Connects FavoritesRouteAddFragment to its inflated views. bind looks up each required view by
 * id, stores the from, to and list views in the target's fields, and sends clicks, focus changes
 * and list item clicks to the target's handler methods. The from and to fields share the same
 * click and focus handlers, which tell them apart by the view passed in. unbind clears only the
 * three view fields, and the listeners stay on the views.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class FavoritesRouteAddFragment$$ViewBinder<T extends com.quavatra.android.mpo.fragments.favorites.FavoritesRouteAddFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given description, when the id is not in the layout, so
    // the layout must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.ft_mpo_route_root_from_et, "field 'fromText', method 'onEditTextClick', and method 'onFocusChange'");
    target.fromText = finder.castView(view, R.id.ft_mpo_route_root_from_et, "field 'fromText'");
    // DebouncingOnClickListener drops a click that follows another too closely, such as the second
    // half of a double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onEditTextClick(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.ft_mpo_route_root_to_et, "field 'toText', method 'onEditTextClick', and method 'onFocusChange'");
    target.toText = finder.castView(view, R.id.ft_mpo_route_root_to_et, "field 'toText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onEditTextClick(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.ft_mpo_favorites_route_add_lv, "field 'listView' and method 'onItemSelected'");
    target.listView = finder.castView(view, R.id.ft_mpo_favorites_route_add_lv, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the row position is passed on; the target looks the row up in its own adapter.
          target.onItemSelected(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ft_mpo_actionbar_actionleft, "method 'onFinishClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFinishClick();
        }
      });
    // The swap button is the clicked view passed on, so the target can animate that view itself.
    view = finder.findRequiredView(source, R.id.ft_mpo_route_change_direction, "method 'onSwitchFromToClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSwitchFromToClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.fromText = null;
    target.toText = null;
    target.listView = null;
  }
}
