/*
 * Resolves a tutorial target to the window-relative centre point of an Android view, given either
 * directly or found by id in an activity.
 */
package com.quavatra.android.tutoriallib.target;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Implementation of {@link Target}.
 *
 */
public class ViewTarget implements Target
{

  private final View mView;

  public ViewTarget( final View view )
  {
    this.mView = view;
  }

  public ViewTarget( final int viewId, final Activity activity )
  {
    this.mView = activity.findViewById( viewId );
  }

  @Override
  public Point getPoint()
  {
    final int[] loc = new int[2];
    mView.getLocationInWindow( loc );
    // E.g. a view at (100, 40) sized 50x20 yields (125, 50); integer division drops half pixels.
    final int x = loc[0] + mView.getWidth() / 2;
    final int y = loc[1] + mView.getHeight() / 2;
    return new Point( x, y );
  }
}
