/*
 * An empty serializable type with only its serialVersionUID of 1.
 */
package com.quavatra.brivel.json.response.lines;

import java.io.Serializable;

/**
 * Details of one line of a mobility provider; the app reads none of its content.
 */
public class JsonLineDetail implements Serializable {

    private static final long serialVersionUID = 1L;
}
