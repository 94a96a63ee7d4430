/*
 * Maps a boolean to a View visibility: VISIBLE when true, else GONE, which frees layout space, or
 * INVISIBLE, which keeps it.
 */
package com.quavatra.android.brivel.util.view;

import android.view.View;

public final class ViewUtils {
    public static int visibilityOrGone(boolean condition) {
        return condition ? View.VISIBLE : View.GONE;
    }

    public static int visibilityOrInvisible(boolean condition) {
        return condition ? View.VISIBLE : View.INVISIBLE;
    }
}
