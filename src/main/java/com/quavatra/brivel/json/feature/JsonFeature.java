/*
 * Carries one feature as a serializable bean with id, type, title, geometry and properties, and
 * can emit a reduced JSON text holding only the title and the first two coordinate values in
 * reverse order. Equality and hashing both use only type, title and properties, so two features
 * that differ only in id or geometry count as equal and share a hash code.
 */
package com.quavatra.brivel.json.feature;

import com.quavatra.brivel.json.JsonProperties;

import java.io.Serializable;

public class JsonFeature implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String type;
    private String title;
    private JsonGeometry geometry;
    private JsonProperties properties;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JsonGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(JsonGeometry geometry) {
        this.geometry = geometry;
    }

    public JsonProperties getProperties() {
        return properties;
    }

    public void setProperties(JsonProperties properties) {
        this.properties = properties;
    }

    /**
     * Static accessor for the serialization version, always 1L here; serialization reads the field
     * itself, not this method.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        return "JsonFeature{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", geometry=" + geometry +
                ", properties=" + properties +
                '}';
    }

    /**
     * Builds a small JSON object with the title and, if present, the coordinates in swapped order.
     */
    public String toJsonString(){
        // Title is escaped as a JSON string before insertion; a null
        // geometry or null coordinates yields only the title. With coordinates [16.37, 48.21] the
        // output holds "geometry":[48.21, 16.37].
        String t = escapeJson(String.valueOf(title));
        return geometry == null ? "{\"title\":\"" +t+ "\"}" :
                geometry.getCoordinates() == null ? "{\"title\":\"" +t+ "\"}" : "{\"title\":\"" +t+
                        "\", \"geometry\":[" +((Object[]) geometry.getCoordinates())[1]+ ", " +((Object[]) geometry.getCoordinates())[0]+ "]}";
    }

    private static String escapeJson(String s) {
        // The input length is only the starting capacity; escapes can grow the builder past it.
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares properties, title and type with null-safe checks, skipping id and geometry;
        // instanceof returns false for null and also accepts subclasses.
        return this == o || o instanceof JsonFeature && (properties != null ? properties.equals(((JsonFeature)o).properties) : ((JsonFeature)o).properties == null) && (title != null ? title.equals(((JsonFeature)o).title) : ((JsonFeature)o).title == null) && (type != null ? type.equals(((JsonFeature)o).type) : ((JsonFeature)o).type == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, each null counted as 0, combined with
        // multiplier 31, so features that are equal always get equal hashes.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        return result;
    }
}
