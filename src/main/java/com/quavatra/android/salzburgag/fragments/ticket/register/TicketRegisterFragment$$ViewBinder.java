/*
 * Connects TicketRegisterFragment's annotated fields and handlers to the inflated layout. bind
 * looks up each view by id in source, casts it to the field's type and stores it on the target. It
 * then sends the activation-code field's after-text callback to activationCodeChange and the next
 * button's click to next. unbind clears the five view fields so the fragment keeps no views once
 * released; the listeners stay attached to the views themselves.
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

import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;

/**
 * Internal generated class
 *
 */
public class TicketRegisterFragment$$ViewBinder<T extends TicketRegisterFragment>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a changed layout id shows up here instead of as a later null field.
    target.loadingContainer = finder.findRequiredView(source, R.id.ft_mpo_loading_container, "field 'loadingContainer'");
    target.loadingView = finder.castView(finder.findRequiredView(source, R.id.ft_mpo_inline_loading, "field 'loadingView'"),
            R.id.ft_mpo_inline_loading, "field 'loadingView'");
    target.headerTv = finder.castView(finder.findRequiredView(source, R.id.ft_mpo_ticket_register_header_tv, "field 'headerTv'"),
            R.id.ft_mpo_ticket_register_header_tv, "field 'headerTv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_register_activation_code_et, "field 'activationCodeEt' and method 'activationCodeChange'");
    target.activationCodeEt = finder.castView(view, R.id.ft_mpo_ticket_register_activation_code_et, "field 'activationCodeEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-text callback forwards anything; the Editable is passed through castParam
        // as the CharSequence parameter that activationCodeChange declares.
        target.activationCodeChange(
          finder.<CharSequence>castParam(p0, "afterTextChanged", 0, "activationCodeChange", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_ticket_register_next_btn, "field 'nextBtn' and method 'next'");
    target.nextBtn = finder.castView(view, R.id.ft_mpo_ticket_register_next_btn, "field 'nextBtn'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so a quick double
    // tap starts one claim and not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the fragment's getView() and null checks treat the view as gone
    // without holding on to released views.
    target.loadingContainer = null;
    target.loadingView = null;
    target.headerTv = null;
    target.activationCodeEt = null;
    target.nextBtn = null;
  }
}
