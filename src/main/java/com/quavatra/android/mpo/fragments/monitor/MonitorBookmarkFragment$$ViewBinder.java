/*
 * Butter Knife binder for MonitorBookmarkFragment. bind finds the inline error view and the
 * overview list in the source by id, fails if either is missing, then casts each one and stores it
 * in the fragment's field. unbind sets both fields back to null.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

public class MonitorBookmarkFragment$$ViewBinder<T extends MonitorBookmarkFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_mpo_inline_error, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.ft_mpo_inline_error, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.ft_mpo_monitor_overview_lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.ft_mpo_monitor_overview_lv, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.errorView = null;
    target.listView = null;
  }
}
