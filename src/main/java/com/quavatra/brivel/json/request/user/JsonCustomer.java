/*
 * A serializable class with no fields; its serialVersionUID is the only member.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;

/**
 * A customer of the user data; the app reads none of its content.
 */
public class JsonCustomer implements Serializable {

    private static final long serialVersionUID = 1L;
}
