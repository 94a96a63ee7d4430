/*
 * Connects TicketRootFragment's tab strip and view pager fields to their views by id, failing with
 * the quoted field description if a view is missing. Unbinding clears both fields so the fragment
 * stops holding the views.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.view.View;

import butterknife.ButterKnife;

import com.quavatra.android.salzburgag.R;

public class TicketRootFragment$$ViewBinder<T extends TicketRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_root_tab, "field 'tab'");
    target.tab = finder.castView(view, R.id.ticket_root_tab, "field 'tab'");
    view = finder.findRequiredView(source, R.id.ticket_root_vp, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.ticket_root_vp, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.tab = null;
    target.viewPager = null;
  }
}
