/*
 * Binds the feedback category list and the inline error view into the fragment, and forwards list
 * item clicks to listItemClick with the raw list position.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

// Generated code from Butter Knife. Do not modify!
public class FeedbackCategoriesOverviewFragment$$ViewBinder<T extends FeedbackCategoriesOverviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_categories_overview_lv, "field 'listView' and method 'listItemClick'");
    target.listView = finder.castView(view, R.id.ft_mpo_feedback_categories_overview_lv, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // p2 still counts the header row the fragment adds, which is why listItemClick subtracts
          // one from it.
          target.listItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ft_mpo_inline_error, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.ft_mpo_inline_error, "field 'errorView'");
  }

  /**
   * Only the two fields are cleared; the item listener stays attached to the list.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.errorView = null;
  }
}
