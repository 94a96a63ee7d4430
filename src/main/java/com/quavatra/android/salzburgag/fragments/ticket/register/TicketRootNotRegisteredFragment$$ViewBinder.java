/*
 * Binds TicketRootNotRegisteredFragment's seven view fields to the inflated layout and connects
 * its input handlers. bind finds each view by id, casts it to the field's type and assigns it to
 * the target. The area-code field and the phone field each get a text watcher whose after-text
 * callback calls phoneChanged, so an edit in either field checks the whole number again. The next
 * button gets a debouncing click listener that calls next. unbind sets every field back to null,
 * while the watchers and the click listener stay on the views.
 */
package com.quavatra.android.salzburgag.fragments.ticket.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;

/**
 * Internal generated class
 *
 */
public class TicketRootNotRegisteredFragment$$ViewBinder<T extends TicketRootNotRegisteredFragment>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.loadingView = finder.castView(finder.findRequiredView(source, R.id.ft_mpo_inline_loading, "field 'loadingView'"),
            R.id.ft_mpo_inline_loading, "field 'loadingView'");
    target.loadingContainer = finder.findRequiredView(source, R.id.ft_mpo_loading_container, "field 'loadingContainer'");
    // One description names both the field and the handler, so when the view is missing, the
    // failure from findRequiredView reports both uses.
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_root_not_registered_area_code_et, "field 'areaCodeEt' and method 'phoneChanged'");
    target.areaCodeEt = finder.castView(view, R.id.ft_mpo_ticket_root_not_registered_area_code_et, "field 'areaCodeEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // phoneChanged takes no parameters, so the edited text is not passed on; the fragment
        // reads both fields itself.
        target.phoneChanged();
      }
    });
    // The phone field gets its own watcher calling the same phoneChanged, because validity depends
    // on both fields together.
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_root_not_registered_phone_et, "field 'phoneEt' and method 'phoneChanged'");
    target.phoneEt = finder.castView(view, R.id.ft_mpo_ticket_root_not_registered_phone_et, "field 'phoneEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneChanged();
      }
    });
    target.errorView = finder.castView(finder.findRequiredView(source, R.id.ft_mpo_inline_error, "field 'errorView'"),
            R.id.ft_mpo_inline_error, "field 'errorView'");
    target.agbTv = finder.castView(finder.findRequiredView(source, R.id.ft_mpo_ticket_root_not_registered_agb_tv, "field 'agbTv'"),
            R.id.ft_mpo_ticket_root_not_registered_agb_tv, "field 'agbTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_root_not_registered_next_btn, "field 'nextBtn' and method 'next'");
    target.nextBtn = finder.castView(view, R.id.ft_mpo_ticket_root_not_registered_next_btn, "field 'nextBtn'");
    // Debouncing turns rapid repeated taps into a single registration call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After this, the fragment's null checks on nextBtn and loadingContainer see the view as gone
    // and skip their updates.
    target.loadingView = null;
    target.loadingContainer = null;
    target.areaCodeEt = null;
    target.phoneEt = null;
    target.errorView = null;
    target.agbTv = null;
    target.nextBtn = null;
  }
}
