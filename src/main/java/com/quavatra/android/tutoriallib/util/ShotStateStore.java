/*
 * Persists per-shot shown flags in the tutorial's private SharedPreferences, under
 * TutorialConfig.SCREEN_ID followed by the shot id. Instance methods read, set or clear one shot's
 * flag, while the static reset wipes the whole preference file.
 */
package com.quavatra.android.tutoriallib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShotStateStore
{

  /**
   * Reflects only the last storeShot or shotAgain on this instance; hasShot() reads storage and
   * does not update this field.
   */
  public boolean hasShot;
  private final Context context;
  private final String shotId;

  public ShotStateStore( final Context context, final String shotId )
  {
    this.context = context;
    this.shotId = shotId;
  }

  public boolean hasShot()
  {
    final SharedPreferences prefs = context.getSharedPreferences( TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE );

    boolean hasShot = false;
    if ( prefs != null )
    {
      hasShot = prefs.getBoolean( TutorialConfig.SCREEN_ID + shotId, false );
    }
    return hasShot;
  }

  public void storeShot()
  {
    final SharedPreferences prefs = context.getSharedPreferences( TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE );
    prefs.edit().putBoolean( TutorialConfig.SCREEN_ID + shotId, true ).commit();
    hasShot = true;
  }

  public void shotAgain()
  {
    final SharedPreferences prefs = context.getSharedPreferences( TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE );
    prefs.edit().putBoolean( TutorialConfig.SCREEN_ID + shotId, false ).commit();
    hasShot = false;
  }

  public static void reset( final Context context )
  {
    final SharedPreferences prefs = context.getSharedPreferences( TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE );
    if ( prefs != null )
    {
      final SharedPreferences.Editor editor = prefs.edit();
      // clear() removes every key in the file, including the never-show-again flag that
      // TutorialViewHandler stores in the same file.
      editor.clear();
      editor.commit();
    }
  }

}
