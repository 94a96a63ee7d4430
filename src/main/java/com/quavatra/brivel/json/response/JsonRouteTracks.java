/*
 * Serializable holder for one routeTracks String with a getter, setter and toString.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

public class JsonRouteTracks implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No access modifier, so classes in the same package can read and write it without the setter.
     */
    String routeTracks;

    public String getRouteTracks() {
        return routeTracks;
    }

    public void setRouteTracks(String routeTracks) {
        this.routeTracks = routeTracks;
    }

    @Override
    public String toString() {
        return "JsonRouteTracks{" +
                "routeTracks='" + routeTracks + '\'' +
                '}';
    }
}
