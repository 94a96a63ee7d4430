package com.quavatra.android.tutoriallib.util;

/**
 * Control surface of a single tutorial view.
 */
public interface TutorialLibApi
{

  /**
   * Shows the view.
   */
  void show();

  /**
   * Hides the view.
   */
  void hide();

  /**
   * Returns if the view is currently visible.
   * 
   * @return true if visible
   */
  boolean isShowing();

  /**
   * Method to show a screen again that was maybe hidden before.
   * 
   * @param shotId
   *          the info to show.
   */
  void showScreenAgain( final String shotId );

  /**
   * Hides the tutorial on touch.
   * 
   * @param flag
   *          if true, tutorial will be hidden on any touch
   */
  void setHideOnTouch( boolean flag );

  /**
   * If true, the view is shown at once rather than through its usual show path.
   */
  void immediateShow( boolean isShowImmediately );

  /**
   * enables / disables view animations.
   * 
   * @param animate
   *          true if the view should be animated
   */
  void setAnimations( boolean animate );

}
