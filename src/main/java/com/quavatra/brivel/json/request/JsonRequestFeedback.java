/*
 * Holds one feedback submission as a serializable bean: free-text fields, an image string, a
 * category and screen type, star ratings, and a location given both as latitude/longitude and as a
 * separate x/y pair with a coordinate name. Every field is optional and unvalidated, and toString
 * prints all of them.
 */
package com.quavatra.brivel.json.request;

import com.quavatra.brivel.enums.EnumCoordName;
import com.quavatra.brivel.enums.EnumFeedbackCategory;
import com.quavatra.brivel.enums.EnumScreenType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class JsonRequestFeedback implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private String email;
    private String request;
    private String image;
    /**
     * BigDecimal keeps the coordinate digits exactly as supplied, with no rounding to binary
     * floating point; lat and lon are set independently, so one can be present without the other.
     */
    private BigDecimal wgs84lat;
    private BigDecimal wgs84lon;
    /**
     * A second coordinate pair next to the WGS84 one, paired with coordname; the class never
     * converts between the two pairs or checks that they agree.
     */
    private BigDecimal coordx;
    private BigDecimal coordy;
    private EnumFeedbackCategory category;
    private EnumScreenType type;
    private EnumCoordName coordname;
    /**
     * Integer-to-integer map stored as the caller's instance; no range is enforced on keys or
     * values.
     */
    private Map<Integer, Integer> starFeedback;
    private String title;
    
    public Map<Integer, Integer> getStarFeedback() {
        return starFeedback;
    }

    public void setStarFeedback(Map<Integer, Integer> starfeedback) {
        this.starFeedback = starfeedback;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
    	return title;
    }
    
    public void setTitle(String title) {
		this.title = title;
	}
    
    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public BigDecimal getWgs84lat() {
        return wgs84lat;
    }

    public void setWgs84lat(BigDecimal wgs84lat) {
        this.wgs84lat = wgs84lat;
    }

    public BigDecimal getWgs84lon() {
        return wgs84lon;
    }

    public void setWgs84lon(BigDecimal wgs84lon) {
        this.wgs84lon = wgs84lon;
    }

    public BigDecimal getCoordx() {
        return coordx;
    }

    /**
     * The parameter is named x here and y in setCoordy; each setter simply replaces the stored
     * value, null included.
     */
    public void setCoordx(BigDecimal x) {
        this.coordx = x;
    }

    public BigDecimal getCoordy() {
        return coordy;
    }

    public void setCoordy(BigDecimal y) {
        this.coordy = y;
    }

    public EnumFeedbackCategory getCategory() {
        return category;
    }

    public void setCategory(EnumFeedbackCategory category) {
        this.category = category;
    }

    public EnumScreenType getType() {
        return type;
    }

    public void setType(EnumScreenType type) {
        this.type = type;
    }

    public EnumCoordName getCoordname() {
        return coordname;
    }

    public void setCoordname(EnumCoordName coordname) {
        this.coordname = coordname;
    }

    @Override
    public String toString() {
        // Includes email, description and the full image string as they are, so a large image
        // value makes the output just as long.
        return "JsonRequestFeedback{" +
                "description='" + description + '\'' +
                ", email='" + email + '\'' +
                ", request='" + request + '\'' +
                ", image='" + image + '\'' +
                ", wgs84lat=" + wgs84lat +
                ", wgs84lon=" + wgs84lon +
                ", coordx=" + coordx +
                ", coordy=" + coordy +
                ", category=" + category +
                ", type=" + type +
                ", coordname=" + coordname +
                ", starFeedback=" + starFeedback +
                ", title=" + title +
                '}';
    }
}
