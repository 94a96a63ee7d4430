/*
 * Lists four address server choices as lowercase constants with no further behaviour.
 */
package com.quavatra.brivel.enums;

public enum EnumAddressServer
{
  efa, aachen, google, cloudmade;
}
