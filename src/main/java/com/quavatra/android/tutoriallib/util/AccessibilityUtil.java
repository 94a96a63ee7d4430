/*
 * Static helper that reads the state of the system AccessibilityManager; the private constructor
 * keeps it from being instantiated.
 */
package com.quavatra.android.tutoriallib.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells whether a screen reader (a spoken-feedback service with touch exploration) is running.
 */
public final class AccessibilityUtil
{
  private AccessibilityUtil()
  {
  }

  public static boolean isScreenReaderActive( final Context context )
  {
    final AccessibilityManager manager = ( AccessibilityManager ) context.getSystemService( Context.ACCESSIBILITY_SERVICE );
    // Returns false when the service is unavailable; all three checks must pass, so accessibility
    // enabled without touch exploration counts as no screen reader.
    return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
  }
}
