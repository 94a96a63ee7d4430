/*
 * Lists three editor status constants; fromString matches the exact, case-sensitive name and
 * returns null otherwise.
 */
package com.quavatra.brivel.enums;

public enum EnumEditorStatus
{
    neu, inprogress, done;


    public static EnumEditorStatus fromString(String val) {

        EnumEditorStatus enumVal;
        try {
            enumVal = EnumEditorStatus.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
