/*
 * Looks up the four views of FeedbackSearchFragment in the given source by resource id, casts them
 * into the fragment's fields, and wires the list's item-click and touch events to the fragment's
 * onItemClick and listViewTouch; unbind drops the four view references again.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class FeedbackSearchFragment$$ViewBinder<T extends FeedbackSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_monitor_root_stop_et, "field 'searchBox'");
    target.searchBox = finder.castView(view, R.id.ft_mpo_monitor_root_stop_et, "field 'searchBox'");
    // The list view is looked up once and serves the field, the item-click listener and the touch
    // listener, so the description string names all three for the missing-view error.
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_category_search_location_lv, "field 'listView', method 'onItemClick', and method 'listViewTouch'");
    target.listView = finder.castView(view, R.id.ft_mpo_feedback_category_search_location_lv, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent, View itemView, int position, long id
        ) {
          // Only the position is forwarded; the parent, row view and id are dropped.
          target.onItemClick(position);
        }
      });
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(View view, MotionEvent event) {
          // The fragment's return value decides whether the touch is consumed; listViewTouch
          // returns false, so the list still gets the touch for scrolling and clicks.
          return target.listViewTouch();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_mpo_inline_error, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.ft_mpo_inline_error, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_category_search_location_no_result_infobox, "field 'noResultFoundInfoBox'");
    // The info box is kept as a plain View, so no cast is needed.
    target.noResultFoundInfoBox = view;
  }

  /**
   * Clears only the four view fields; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.searchBox = null;
    target.listView = null;
    target.errorView = null;
    target.noResultFoundInfoBox = null;
  }
}
