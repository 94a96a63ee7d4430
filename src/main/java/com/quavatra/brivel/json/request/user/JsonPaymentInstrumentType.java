/*
 * Declares only its serialVersionUID, so an instance holds no data.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;

/**
 * A payment instrument type of the user data; the app reads none of its content.
 */
public class JsonPaymentInstrumentType implements Serializable {

    private static final long serialVersionUID = 1L;
}
