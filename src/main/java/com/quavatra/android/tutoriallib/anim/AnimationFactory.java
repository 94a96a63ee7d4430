/*
 * Declares fade-in and fade-out operations on a view over a given duration, reporting the
 * animation's start or end through the nested single-method callbacks.
 */
package com.quavatra.android.tutoriallib.anim;

import android.view.View;

public interface AnimationFactory
{
  void fadeInView( View view, long duration, AnimationStartListener listener );

  void fadeOutView( View view, long duration, AnimationEndListener listener );

  public interface AnimationEndListener
  {
    void onAnimationEnd();
  }

  public interface AnimationStartListener
  {
    void onAnimationStart();
  }
}
