package com.quavatra.android.tutoriallib;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.quavatra.android.tutoriallib.events.TutorialViewEventListener;
import com.quavatra.android.tutoriallib.util.ShotStateStore;
import com.quavatra.android.tutoriallib.util.TutorialConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle the view for a tutorial. Acts on as an event-listener for tutorial views.
 * 
 */
public class TutorialViewHandler implements TutorialViewEventListener
{
  /**
   * Views are kept in insertion order; the head of the list is always the one shown next. Identity
   * for duplicates is the view id, not the object.
   */
  private final List<TutorialView> tutorialViewList = new ArrayList<TutorialView>();

  /**
   * A view whose id is already listed is ignored, and it then gets no event listener from this
   * handler.
   */
  public void addTutorialView( final TutorialView tutorialView )
  {
    if ( !isAlreadyInList( tutorialView ) )
    {
      tutorialViewList.add( tutorialView );
      tutorialView.setTutorialEventListeners( this );
    }
  }

  private boolean isAlreadyInList( final TutorialView tutorialView )
  {
    for ( final TutorialView inlist : tutorialViewList )
    {
      // Throws if a view's id is null, since equals is called on it.
      if ( tutorialView.getViewId().equals( inlist.getViewId() ) ) { return true; }
    }
    return false;
  }

  /**
   * Shows the head of the list without removing it; removal happens only in onTutorialViewDidHide.
   * Returns false when the list is empty.
   */
  public boolean showNextView()
  {
    if ( !this.tutorialViewList.isEmpty() )
    {
      // show the next tutorial view in the list
      final TutorialView view = this.tutorialViewList.get( 0 );
      view.show();
      return true;
    }
    else
    { // no views left, return false
      return false;
    }
  }

  /**
   * Hides only the first visible view found and reports whether one was hidden.
   */
  public boolean hideActualView()
  {
    for ( final TutorialView view : tutorialViewList )
    {
      if ( view.getVisibility() == View.VISIBLE )
      {
        view.hide();
        return true;
      }
    }
    return false;
  }

  public void showView( final TutorialView view )
  {
    view.show();
  }

  public int getTutorialViewCount()
  {
    return this.tutorialViewList.size();
  }

  /**
   * Sets the never-show-again flag in the shared preferences; commit writes synchronously.
   */
  public void setAllAsShown( final Context context )
  {
    final SharedPreferences prefs = context.getSharedPreferences( TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE );
    prefs.edit().putBoolean( TutorialConfig.NEVER_SHOW_AGAIN, true ).commit();
  }

  /**
   * Returns the stored never-show-again flag.
   * 
   * @param context
   *          {@link Context} required to get the shared preferences
   * @return true if the tutorial was marked as never to be shown again
   */
  public boolean shouldShow( final Context context )
  {
    final SharedPreferences prefs = context.getSharedPreferences( TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE );
    final boolean shallNotShow = prefs.getBoolean( TutorialConfig.NEVER_SHOW_AGAIN, false );
    return shallNotShow;
  }

  /**
   * Clears all tutorial-views that are in the list and the stored shot states.
   * 
   * @param context
   *          the current context
   */
  public void reset( final Context context )
  {
    // Also wipes every key in the shared preferences file, including the never-show-again flag.
    this.tutorialViewList.clear();
    ShotStateStore.reset( context );
  }

  /**
   * Clears the list (-> clears all tutorial views).
   */
  public void clearList()
  {
    tutorialViewList.clear();
  }

  @Override
  public void onTutorialViewShow( final TutorialView view )
  {
    // nothing to do
  }

  /**
   * Removing the hidden view before showShowNextView makes the chain advance; without the removal
   * the same view would be shown again forever.
   */
  @Override
  public void onTutorialViewDidHide( final TutorialView view )
  {
    // remove from list of views
    tutorialViewList.remove( view );
    // show the next tutorial view
    this.showNextView();
  }
}
