/*
 * Holds no fields; only its serialVersionUID of 1 is declared.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

/**
 * One attribute of a dynamic card form; the app reads none of its content.
 */
public class JsonDynamicForm implements Serializable {

    private static final long serialVersionUID = 1L;
}
