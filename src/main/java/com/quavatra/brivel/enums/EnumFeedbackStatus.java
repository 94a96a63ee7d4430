/*
 * Lists four feedback states in uppercase; fromString needs the exact name, so "new" yields null
 * rather than NEW.
 */
package com.quavatra.brivel.enums;

public enum EnumFeedbackStatus
{
    NEW, NEW_ANSWERED, ANSWERED, READ;


    public static EnumFeedbackStatus fromString(String val) {

        EnumFeedbackStatus enumVal;
        try {
            enumVal = EnumFeedbackStatus.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
