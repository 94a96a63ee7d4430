/*
 * Groups encoding helpers; Url.encode hands the text to Strings.urlEncode, which applies UTF-8
 * form encoding.
 */
package com.quavatra.android.brivel.base.encoding;

import com.quavatra.android.brivel.base.util.Strings;

public interface Encodings {

    class Url {
        public static String encode(String text) {
            return Strings.urlEncode(text);
        }
    }
}
