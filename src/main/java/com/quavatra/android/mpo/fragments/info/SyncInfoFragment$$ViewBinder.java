/*
 * Looks up the SyncInfoFragment's five view fields by id in the given source, casts each to its
 * declared type and assigns it to the target. It also attaches click listeners to the link button,
 * action button and help text that call the matching fragment methods. unbind clears the fields
 * again.
 */
package com.quavatra.android.mpo.fragments.info;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class SyncInfoFragment$$ViewBinder<T extends SyncInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // every bound view must exist.
    view = finder.findRequiredView(source, R.id.ft_mpo_sync_info_title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.ft_mpo_sync_info_title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_sync_info_text_tv, "field 'textTv'");
    target.textTv = (TextView) finder.castView(view, R.id.ft_mpo_sync_info_text_tv, "field 'textTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_sync_info_link_btn, "field 'linkBtn' and method 'onLinkClick'");
    target.linkBtn = (Button) finder.castView(view, R.id.ft_mpo_sync_info_link_btn, "field 'linkBtn'");
    // DebouncingOnClickListener ignores a click arriving before the previous one's re-enable has
    // run on the main thread, so a double tap calls onLinkClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLinkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_sync_info_action_btn, "field 'actionButton' and method 'onActionClick'");
    target.actionButton = (Button) finder.castView(view, R.id.ft_mpo_sync_info_action_btn, "field 'actionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_sync_info_help_tv, "field 'helpTv' and method 'onHelpClick'");
    target.helpTv = (TextView) finder.castView(view, R.id.ft_mpo_sync_info_help_tv, "field 'helpTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views, which still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.textTv = null;
    target.linkBtn = null;
    target.actionButton = null;
    target.helpTv = null;
  }
}
