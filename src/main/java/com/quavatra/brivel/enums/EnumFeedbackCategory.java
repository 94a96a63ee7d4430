/*
 * Sorts feedback into four categories; fromString returns the constant with the exact name, or
 * null for null or unknown input.
 */
package com.quavatra.brivel.enums;

public enum EnumFeedbackCategory
{
    crash, issue, suggestion, other;


    public static EnumFeedbackCategory fromString(String val) {

        EnumFeedbackCategory enumVal;
        try {
            enumVal = EnumFeedbackCategory.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
