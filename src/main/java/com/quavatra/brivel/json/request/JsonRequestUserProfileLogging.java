/*
 * Collects device log entries as strings in four lists, GPS, accelerometer, device status and
 * modality, each starting empty and growing only through the add methods.
 */
package com.quavatra.brivel.json.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonRequestUserProfileLogging implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> gps = new ArrayList<>();
    private List<String> accelerometer = new ArrayList<>();
    private List<String> devicestatus = new ArrayList<>();
    private List<String> modality = new ArrayList<>();

    public void addGps(String data) {
        // Each add method first replaces a null list with a new empty one, so appending never
        // dereferences null; entries, null included, are appended unchecked.
        if (gps == null) {
            gps = new ArrayList<>();
        }
        gps.add(data);
    }

    public void addAccelerometer(String data) {
        if (accelerometer == null) {
            accelerometer = new ArrayList<>();
        }
        accelerometer.add(data);
    }

    public void addDevicestatus(String data) {
        if (devicestatus == null) {
            devicestatus = new ArrayList<>();
        }
        devicestatus.add(data);
    }

    /**
     * Appends in the order of the given list; a null dataList makes addAll throw
     * NullPointerException. Modality has only this bulk form.
     */
    public void addAllGps(ArrayList<String> dataList) {
        if (gps == null) {
            gps = new ArrayList<>();
        }
        gps.addAll(dataList);
    }

    public void addAllModality(ArrayList<String> dataList) {
        if (modality == null) {
            modality = new ArrayList<>();
        }
        modality.addAll(dataList);
    }

    /**
     * Getters return the live lists, so changes made through them alter this object.
     */
    public List<String> getAccelerometer() {
        return accelerometer;
    }

    public List<String> getDevicestatus() {
        return devicestatus;
    }

    public List<String> getGps() {
        return gps;
    }

    public List<String> getModality() {
        return modality;
    }

}
