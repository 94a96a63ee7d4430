/*
 * Bundles seven lists in one serializable container: lines, locations, municipalities, line icons,
 * line types, and the MultResLocation and MultResMunicipality lists. Each list is set and returned
 * by reference with no copying, null check or cross-list consistency check. Callers fill the
 * container through the setters and read back the same list objects. toString joins each list's
 * own toString, so its output depends on the element classes' toString methods.
 */
package com.quavatra.brivel.json.response.stopandline;

import java.io.Serializable;
import java.util.List;

public class JsonResponseStopAndLine  implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Any of these lists may be left null; the getter then returns null and toString prints, for
     * example, lines=null.
     */
    private List<JsonResponseLine> lines;
    private List<JsonResponseLocation> locations;
    private List<JsonResponseLineMultResLocation> multResLocations;
    private List<JsonResponseLineMultResMunicipality> multResMunicipalities;
    /**
     * Holds JsonResponseLineIcon elements, whose toString prints their full image byte arrays, so
     * printing this container can produce a large string when icons carry images.
     */
    private List<JsonResponseLineIcon> lineIcons;
    private List<JsonResponseLineType> lineTypes;
    private List<JsonResponseMunicipality> municipalities;

    public List<JsonResponseLine> getLines() {
        return lines;
    }

    /**
     * Stores the caller's list itself, so elements the caller adds or removes later are visible
     * here too.
     */
    public void setLines(List<JsonResponseLine> lines) {
        this.lines = lines;
    }

    public List<JsonResponseLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<JsonResponseLocation> locations) {
        this.locations = locations;
    }

    public List<JsonResponseLineMultResLocation> getMultResLocations() {
        return multResLocations;
    }

    public void setMultResLocations(List<JsonResponseLineMultResLocation> multResLocations) {
        this.multResLocations = multResLocations;
    }

    public List<JsonResponseLineMultResMunicipality> getMultResMunicipalities() {
        return multResMunicipalities;
    }

    public void setMultResMunicipalities(List<JsonResponseLineMultResMunicipality> multResMunicipalities) {
        this.multResMunicipalities = multResMunicipalities;
    }

    public List<JsonResponseLineIcon> getLineIcons() {
        return lineIcons;
    }

    public void setLineIcons(List<JsonResponseLineIcon> lineIcons) {
        this.lineIcons = lineIcons;
    }

    public List<JsonResponseLineType> getLineTypes() {
        return lineTypes;
    }

    public void setLineTypes(List<JsonResponseLineType> lineTypes) {
        this.lineTypes = lineTypes;
    }

    public List<JsonResponseMunicipality> getMunicipalities() {
        return municipalities;
    }

    public void setMunicipalities(List<JsonResponseMunicipality> municipalities) {
        this.municipalities = municipalities;
    }

    @Override
    public String toString() {
        // Relies on List.toString, e.g. two lines print as lines=[a, b] with each element's own
        // toString, an empty list prints as [] and a null one as null.
        return "JsonResponseStopAndLine{" +
                "lines=" + lines +
                ", locations=" + locations +
                ", multResLocations=" + multResLocations +
                ", multResMunicipalities=" + multResMunicipalities +
                ", lineIcons=" + lineIcons +
                ", lineTypes=" + lineTypes +
                ", municipalities=" + municipalities +
                '}';
    }
}
