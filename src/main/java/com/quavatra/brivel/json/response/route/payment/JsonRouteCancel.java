/*
 * Holds a route id and a free-form map of named values, and is Serializable so instances can
 * travel through Java serialization. The getters and setters pass references through without
 * copying or checking, so the map a caller sets is the same map later read or printed. toString
 * builds a one-line summary and then adds each map entry as a bracketed key and value after a line
 * break.
 */
package com.quavatra.brivel.json.response.route.payment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class JsonRouteCancel  implements Serializable {

    private static final long serialVersionUID = 1L;

    //==============================================================================================
    //                                     Attributes
    //==============================================================================================
    private Long routeId;
    /**
     * May be null, in which case toString leaves out the attributes section entirely.
     */
    private HashMap<String, Object> attributes;
    //==============================================================================================
    //                                     Access Methods
    //==============================================================================================

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JsonRouteCancel{");
        sb.append(", routeId='").append(routeId);
        // Skips the attributes part when the map is null or has no keys, so an empty map prints
        // the same as no map.
        if(attributes != null){
            Set<String> keys = attributes.keySet();
            if(keys !=null && keys.iterator().hasNext()){
                sb.append(", attributes=");
                sb.append("\n");
                Object value = null;
                // Entries follow HashMap iteration order, which is unspecified, and nothing
                // separates them, e.g. keys a and b print as [key=a,value=1][key=b,value=2] in
                // whatever order the map yields.
                for (String key : keys) {
                    value = attributes.get(key);
                    sb.append("[").append("key=").append(key).append(",");
                    sb.append("value=").append(value).append("]");
                }
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
