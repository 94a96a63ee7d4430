/*
 * Holds a ticket id and a free-form map of named values, and is serializable with plain
 * reference-passing accessors. toString prints the ticket id and then, when the map has any
 * entries, a line break followed by each entry in brackets. This is the same layout the
 * route-level cancel holder uses, with ticketId in place of routeId.
 */
package com.quavatra.brivel.json.response.ticket.payment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class JsonRouteTicketCancel  implements Serializable {

    private static final long serialVersionUID = 1L;

    //==============================================================================================
    //                                     Attributes
    //==============================================================================================
    private Long ticketId;
    /**
     * A null map and an empty map both print as nothing after the ticket id.
     */
    private HashMap<String, Object> attributes;
    //==============================================================================================
    //                                     Access Methods
    //==============================================================================================

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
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
        // Boxed Long, so a ticket id that was never set prints as null.
        sb.append(", ticketId='").append(ticketId);
        if(attributes != null){
            Set<String> keys = attributes.keySet();
            if(keys !=null && keys.iterator().hasNext()){
                sb.append(", attributes=");
                sb.append("\n");
                Object value = null;
                // HashMap order is unspecified, so entries may print in any order; each prints as
                // [key=k,value=v] with nothing between entries.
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
