/*
 * Wires the feedback start screen's views to its fragment. It stores the info button and the
 * Facebook container in fields and attaches debounced click listeners that call the fragment's
 * handlers. unbind clears those two fields. The email button is looked up with findOptionalView,
 * so a layout without it still binds and only skips the email listener, while every other id must
 * be present.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class FeedbackRootFragment$$ViewBinder<T extends FeedbackRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The info button is both kept in a field and wired to infoClick, because the fragment also
    // sets its visibility.
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_info_btn, "field 'infoBtn' and method 'infoClick'");
    target.infoBtn = finder.castView(view, R.id.ft_mpo_feedback_info_btn, "field 'infoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.infoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_facebook_container, "field 'facebookContainer'");
    // No cast is needed because the field is declared as a plain View.
    target.facebookContainer = view;
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_contact_developer_btn, "method 'contactDeveloperClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.contactDeveloperClick();
      }
    });
    // With a null description the lookup simply returns null when the id is absent, and the if
    // then skips the listener.
    view = finder.findOptionalView(source, R.id.ft_mpo_feedback_email_btn, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.emailClick();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.ft_mpo_feedback_facebook_btn, "method 'facebookClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.facebookClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.infoBtn = null;
    target.facebookContainer = null;
  }
}
