/*
 * The setter lets a caller link the product to its service after creation. The reference is stored
 * as passed, not copied, and it is null until set.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;

/**
 * A product of a mobility service; it only keeps the back-reference to its service.
 */
public class JsonMobilityServiceProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private JsonMobilityService mobilityService;

    public JsonMobilityService getMobilityService() {
        return mobilityService;
    }

    public void setMobilityService(JsonMobilityService mobilityService) {
        this.mobilityService = mobilityService;
    }
}
