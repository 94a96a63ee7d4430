/*
 * Supplies the default walking speed that implementing classes read as a plain constant.
 */
package com.quavatra.android.mpo.fragments.settings.options;

import com.quavatra.brivel.enums.EnumWalkingSpeed;

public abstract interface PreferenceDefaults
{
  public static final EnumWalkingSpeed defaultWalkingSpeed = EnumWalkingSpeed.ptNormal;
}
