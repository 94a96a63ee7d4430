/*
 * One-method contract: callers get the Point only by calling getPoint, so each implementation
 * decides when the point is worked out.
 */
package com.quavatra.android.tutoriallib.target;

import android.graphics.Point;

/**
 * A point on the screen a tutorial page refers to.
 */
public interface Target
{
  Point getPoint();
}
