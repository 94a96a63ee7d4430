/*
 * Wires the feedback send screen's views to its fragment. bind looks up each view by id, stores it
 * in the matching field of the target and attaches click or focus listeners that call the target's
 * handler methods. unbind sets those fields back to null. Every lookup uses findRequiredView, so
 * the layout must contain each id, and the description text names the field or method that needed
 * a missing view. The location field gets both a click and a focus listener, and the send button
 * gets a listener but no field.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavatra.android.salzburgag.R;

public class FeedbackCategorySendFragment$$ViewBinder<T extends FeedbackCategorySendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names one field and two methods because this single view feeds locationEt,
    // locationEtClick and locationFocusChange.
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_location_et, "field 'locationEt', method 'locationEtClick', and method 'locationFocusChange'");
    target.locationEt = finder.castView(view, R.id.ft_mpo_send_feedback_category_location_et, "field 'locationEt'");
    // DebouncingOnClickListener forwards a click to doClick and drops a click that follows
    // straight after another, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.locationEtClick();
      }
    });
    // The focus flag is passed on unchanged, and the fragment acts only when focus is gained, so
    // both tapping and focusing the field open the search.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.locationFocusChange(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_location_iv, "field 'locationIv' and method 'locationIvClick'");
    target.locationIv = finder.castView(view, R.id.ft_mpo_send_feedback_category_location_iv, "field 'locationIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.locationIvClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_take_photo_btn, "field 'takePhotoBtn' and method 'takePhoto'");
    target.takePhotoBtn = finder.castView(view, R.id.ft_mpo_send_feedback_category_take_photo_btn, "field 'takePhotoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takePhoto();
      }
    });
    // The photo view is only stored, with no listener, because the fragment just shows or hides it
    // and sets its bitmap.
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_photo_iv, "field 'photoIv'");
    target.photoIv = finder.castView(view, R.id.ft_mpo_send_feedback_category_photo_iv, "field 'photoIv'");
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_delete_photo_btn, "field 'deletePhotoBtn' and method 'deletePhoto'");
    target.deletePhotoBtn = finder.castView(view, R.id.ft_mpo_send_feedback_category_delete_photo_btn, "field 'deletePhotoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deletePhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_note_et, "field 'noteEt'");
    target.noteEt = finder.castView(view, R.id.ft_mpo_send_feedback_category_note_et, "field 'noteEt'");
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_email_oet, "field 'emailOet'");
    target.emailOet = finder.castView(view, R.id.ft_mpo_send_feedback_category_email_oet, "field 'emailOet'");
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_telephone_oet, "field 'telephoneOet'");
    target.telephoneOet = finder.castView(view, R.id.ft_mpo_send_feedback_category_telephone_oet, "field 'telephoneOet'");
    // The send button is looked up only to attach its listener, and no field keeps it, which is
    // why unbind does not mention it.
    view = finder.findRequiredView(source, R.id.ft_mpo_send_feedback_category_send_btn, "method 'sendFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendFeedback();
      }
    });
  }

  /**
   * Clears exactly the eight fields that bind assigned, so the fragment keeps no references to
   * these views afterwards. The listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.locationEt = null;
    target.locationIv = null;
    target.takePhotoBtn = null;
    target.photoIv = null;
    target.deletePhotoBtn = null;
    target.noteEt = null;
    target.emailOet = null;
    target.telephoneOet = null;
  }
}
