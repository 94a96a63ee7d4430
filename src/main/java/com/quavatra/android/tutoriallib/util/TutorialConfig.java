/*
 * Holds the preference file and key names shared by the tutorial library, plus a replaceable
 * process-wide config whose default enables tutorials.
 */
package com.quavatra.android.tutoriallib.util;

public abstract class TutorialConfig
{

  public static final String SHARED_PREFS = "ft_tutoriallib_preferences";
  public static final String NEVER_SHOW_AGAIN = "ft_tutoriallib_nevershow";
  public static final String SCREEN_ID = "ft_tutoriallib_screen_IDs";

  private static TutorialConfig instance;

  /**
   * Lazily creates Defaults on first use; after setInstance(null) the next call creates a fresh
   * Defaults again.
   */
  public static TutorialConfig getInstance()
  {
    if ( instance == null )
    {
      instance = new Defaults();
    }
    return instance;
  }

  public static void setInstance( final TutorialConfig instance )
  {
    TutorialConfig.instance = instance;
  }

  protected TutorialConfig()
  {
  }

  public abstract boolean isTutorialEnabled();

  public static class Defaults extends TutorialConfig
  {

    @Override
    public boolean isTutorialEnabled()
    {
      return true;
    }
  }

}
