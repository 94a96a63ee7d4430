/*
 * Builds and starts one ObjectAnimator per call on the view's alpha property, from 0 to 1 to fade
 * in or from 1 to 0 to fade out, over the given duration. Each call creates a new animator, so two
 * calls on the same view run at once and the later one sets alpha last on each frame.
 */
package com.quavatra.android.tutoriallib.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades views in and out by animating their alpha.
 */
public class AnimatorAnimationFactory implements AnimationFactory
{
  private static final String ALPHA = "alpha";

  @Override
  public void fadeInView( final View view, final long duration, final AnimationStartListener listener )
  {
    // The start value is given explicitly, so the view first jumps to fully transparent even if it
    // was partly visible.
    final ObjectAnimator animator = ObjectAnimator.ofFloat( view, ALPHA, 0f, 1f );
    animator.setDuration( duration );
    animator.addListener( new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationStart( final Animator animation )
      {
        // The listener is called without a null check, so callers must pass one; it fires when the
        // fade begins, not when the view is fully shown.
        listener.onAnimationStart();
      }
    } );
    animator.start();
  }

  @Override
  public void fadeOutView( final View view, final long duration, final AnimationEndListener listener )
  {
    final ObjectAnimator animator = ObjectAnimator.ofFloat( view, ALPHA, 1f, 0f );
    animator.setDuration( duration );
    animator.addListener( new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd( final Animator animation )
      {
        listener.onAnimationEnd();
      }
    } );
    animator.start();
  }
}
