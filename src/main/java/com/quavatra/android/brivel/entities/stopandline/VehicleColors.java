/*
 * Maps each listed vehicle type to an ARGB color int, built once when the class loads, and exposes
 * that map through a lazily created shared instance. getInstance creates the instance on its first
 * call unless setInstance has supplied one. Every instance returns the same static map.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.graphics.Color;

import com.quavatra.brivel.enums.EnumVehicle;

import java.util.HashMap;

public class VehicleColors {

    private static final HashMap<EnumVehicle, Integer> colorByVehicle;
    static {
        // Color.parseColor accepts #RRGGBB, treated as fully opaque, and #AARRGGBB, so both forms
        // below yield ints in the same ARGB layout.
        colorByVehicle = new HashMap<>();
        colorByVehicle.put(EnumVehicle.ptTram,      Color.parseColor("#ff2600"));   // tram
        colorByVehicle.put(EnumVehicle.ptMetro,     Color.parseColor("#118283"));   // metro
        colorByVehicle.put(EnumVehicle.ptTrainS,    Color.parseColor("#00797A"));   // S Bahn
        colorByVehicle.put(EnumVehicle.ptTrainR,    Color.parseColor("#FFFF0000"));   // regional train
        colorByVehicle.put(EnumVehicle.ptTrain,     Color.parseColor("#FF0000FF"));   // train
        colorByVehicle.put(EnumVehicle.ptTrainCog,  Color.parseColor("#FFFF0000"));   // cog railway
        colorByVehicle.put(EnumVehicle.ptCableCar,  Color.parseColor("#FFFF0000"));   // cable car
        colorByVehicle.put(EnumVehicle.ptBusCity,   Color.parseColor("#FF0000FF"));   // bus
        colorByVehicle.put(EnumVehicle.ptBusRegion, Color.parseColor("#FF0000FF"));   // regional bus
        colorByVehicle.put(EnumVehicle.ptBusNight,  Color.parseColor("#FF0000FF"));   // night bus
        colorByVehicle.put(EnumVehicle.ptTaxi,      Color.parseColor("#FF0000FF"));   // taxi
        colorByVehicle.put(EnumVehicle.other,       Color.parseColor("#333333"));
        colorByVehicle.put(EnumVehicle.walk,        Color.parseColor("#FF00FF00"));
        colorByVehicle.put(EnumVehicle.change,      Color.parseColor("#FF0000FF"));
        colorByVehicle.put(EnumVehicle.ptShip,      Color.parseColor("#FF0000FF"));
        colorByVehicle.put(EnumVehicle.bike,        Color.parseColor("#FF000000"));
        colorByVehicle.put(EnumVehicle.car,         Color.parseColor("#FF000000"));
    };

    /**
     * Replaceable through setInstance, for example by a subclass that overrides getColorByVehicle.
     * Passing null there makes the next getInstance build a fresh default.
     */
    private static VehicleColors instance;

    public static VehicleColors getInstance() {

        if (instance == null) {
            instance = new VehicleColors();
        }

        return instance;
    }

    public static void setInstance(VehicleColors instance) {
        VehicleColors.instance = instance;
    }

    /**
     * Returns the shared mutable map itself; a type without an entry gives null from get, which
     * fails if unboxed into an int.
     */
    public HashMap<EnumVehicle, Integer> getColorByVehicle() {
        return VehicleColors.colorByVehicle;
    }

}
