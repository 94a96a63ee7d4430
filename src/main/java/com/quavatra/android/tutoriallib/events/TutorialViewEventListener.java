package com.quavatra.android.tutoriallib.events;

import com.quavatra.android.tutoriallib.TutorialView;

/**
 * Listener-class for tutorial views. Will be implemented by ViewHandler.
 *
 */
public interface TutorialViewEventListener
{

  /**
   * Will be called on showing the view.
   *
   * @param tutorialView the view-which is showing
   */
  void onTutorialViewShow( final TutorialView tutorialView );

  /**
   * Will be called after hiding the view.
   *
   * @param tutorialView the view that was hidden
   */
  void onTutorialViewDidHide( final TutorialView tutorialView );

  /**
   * No-op listener, usable where a listener is required but no reaction is wanted.
   */
  public static final TutorialViewEventListener NONE = new TutorialViewEventListener()
  {
    @Override
    public void onTutorialViewShow( TutorialView tutorialView )
    {
      // nothing
    }

    @Override
    public void onTutorialViewDidHide( TutorialView tutorialView )
    {
      // nothing
    }
  };

}
