/*
 * Carries a user id, a password string, a route of type JsonResponseRoute and a free-form map of
 * named values, all as serializable mutable properties. Setters store references as given and
 * getters return them unchanged. toString writes the user fields and the route, then each map
 * entry as a bracketed key and value after a line break.
 */
package com.quavatra.brivel.json.response.ticket;

import com.quavatra.brivel.json.response.route.JsonResponseRoute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class JsonTicketOrder  implements Serializable{

    private static final long serialVersionUID = 1L;

    private String userId;
    private String pwd;
    private JsonResponseRoute route;
    /**
     * May be null or empty; in both cases toString leaves out the attributes section.
     */
    private HashMap<String, Object> attributes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public JsonResponseRoute getRoute() {
        return route;
    }

    public void setRoute(JsonResponseRoute route) {
        this.route = route;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JsonTicketOrder{");
        sb.append("userId=").append(userId);
        sb.append(", pwd='").append(pwd);
        // The route prints through its own toString; a null route prints as null.
        sb.append("', route='").append(route);
        if(attributes != null){
            Set<String> keys = attributes.keySet();
            if(keys !=null && keys.iterator().hasNext()){
                sb.append(", attributes=");
                sb.append("\n");
                Object value = null;
                // HashMap iteration order is unspecified, and entries follow one another with no
                // separator, e.g. [key=a,value=1][key=b,value=2].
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
