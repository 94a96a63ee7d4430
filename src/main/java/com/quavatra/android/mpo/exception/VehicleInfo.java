/*
 * Gives each vehicle type a display name resource and a route color, and turns known plan titles
 * into localized strings. Both lookups are static maps filled once at class load and shared by
 * every instance. getColorByVehicle supplies the color map in place of the base class's lookup,
 * and getVehicleNames exposes the names map. getVehicleInfo reaches the shared instance held by
 * the base class, which must have been created as a VehicleInfo.
 */
package com.quavatra.android.mpo.exception;

import android.content.Context;
import android.graphics.Color;

import com.quavatra.android.brivel.entities.stopandline.VehicleColors;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.HashMap;

public class VehicleInfo extends VehicleColors {
    /**
     * Maps a vehicle type to the string resource for its name; ptBusCity reuses the ptBus name, so
     * both show the same text, and an unlisted vehicle such as ptTrain gets null from get.
     */
    private static final HashMap<EnumVehicle, Integer> vehicleNames = new HashMap<>();
    static {
        vehicleNames.put(EnumVehicle.ptAirportBus, R.string.ft_mpo_vehicle_ptAirportBus);
        vehicleNames.put(EnumVehicle.ptAstAlt, R.string.ft_mpo_vehicle_ptAstAlt);
        vehicleNames.put(EnumVehicle.bike, R.string.ft_mpo_vehicle_bike);
        vehicleNames.put(EnumVehicle.bikeElectric, R.string.ft_mpo_vehicle_bikeElectric);
        vehicleNames.put(EnumVehicle.bikeSharing, R.string.ft_mpo_vehicle_bikeSharing);
        vehicleNames.put(EnumVehicle.bikeSharingElectric, R.string.ft_mpo_vehicle_bikeSharingElectric);
        vehicleNames.put(EnumVehicle.ptBikeBus, R.string.ft_mpo_vehicle_ptBikeBus);
        vehicleNames.put(EnumVehicle.ptBus, R.string.ft_mpo_vehicle_ptBus);
        vehicleNames.put(EnumVehicle.ptBusCity, R.string.ft_mpo_vehicle_ptBus);
        vehicleNames.put(EnumVehicle.ptBusFremd, R.string.ft_mpo_vehicle_ptBusFremd);
        vehicleNames.put(EnumVehicle.ptBusNight, R.string.ft_mpo_vehicle_ptBusNight);
        vehicleNames.put(EnumVehicle.ptBusRegion, R.string.ft_mpo_vehicle_ptBusRegion);
        vehicleNames.put(EnumVehicle.ptCableCar, R.string.ft_mpo_vehicle_ptCableCar);
        vehicleNames.put(EnumVehicle.car, R.string.ft_mpo_vehicle_car);
        vehicleNames.put(EnumVehicle.carElectric, R.string.ft_mpo_vehicle_carElectric);
        vehicleNames.put(EnumVehicle.carSharing, R.string.ft_mpo_vehicle_carSharing);
        vehicleNames.put(EnumVehicle.carSharingElectric, R.string.ft_mpo_vehicle_carSharingElectric);
        vehicleNames.put(EnumVehicle.change, R.string.ft_mpo_vehicle_change);
        vehicleNames.put(EnumVehicle.ptElevator, R.string.ft_mpo_vehicle_ptElevator);
        vehicleNames.put(EnumVehicle.ptMetro, R.string.ft_mpo_vehicle_ptMetro);
        vehicleNames.put(EnumVehicle.other, R.string.ft_mpo_vehicle_other);
        vehicleNames.put(EnumVehicle.ptPlane, R.string.ft_mpo_vehicle_ptPlane);
        vehicleNames.put(EnumVehicle.ptSaveConnection, R.string.ft_mpo_vehicle_ptSaveConnection);
        vehicleNames.put(EnumVehicle.ptSchoolBus, R.string.ft_mpo_vehicle_ptSchoolBus);
        vehicleNames.put(EnumVehicle.ptShip, R.string.ft_mpo_vehicle_ptShip);
        vehicleNames.put(EnumVehicle.ptStayIn, R.string.ft_mpo_vehicle_ptStayIn);
        vehicleNames.put(EnumVehicle.ptTaxi, R.string.ft_mpo_vehicle_ptTaxi);
        vehicleNames.put(EnumVehicle.ptTaxiCall, R.string.ft_mpo_vehicle_ptTaxiCall);
        vehicleNames.put(EnumVehicle.ptTouristBus, R.string.ft_mpo_vehicle_ptTouristBus);
        vehicleNames.put(EnumVehicle.ptTrainCAT, R.string.ft_mpo_vehicle_ptTrainCAT);
        vehicleNames.put(EnumVehicle.ptTrainCog, R.string.ft_mpo_vehicle_ptTrainCog);
        vehicleNames.put(EnumVehicle.ptTrainFV, R.string.ft_mpo_vehicle_ptTrainFV);
        vehicleNames.put(EnumVehicle.ptTrainIC, R.string.ft_mpo_vehicle_ptTrainIC);
        vehicleNames.put(EnumVehicle.ptTrainICE, R.string.ft_mpo_vehicle_ptTrainICE);
        vehicleNames.put(EnumVehicle.ptTrainMotoRail, R.string.ft_mpo_vehicle_ptTrainMotoRail);
        vehicleNames.put(EnumVehicle.ptTrainR, R.string.ft_mpo_vehicle_ptTrainR);
        vehicleNames.put(EnumVehicle.ptTrainRB, R.string.ft_mpo_vehicle_ptTrainRB);
        vehicleNames.put(EnumVehicle.ptTrainRE, R.string.ft_mpo_vehicle_ptTrainRE);
        vehicleNames.put(EnumVehicle.ptTrainS, R.string.ft_mpo_vehicle_ptTrainS);
        vehicleNames.put(EnumVehicle.ptTrainSnelTrein, R.string.ft_mpo_vehicle_ptTrainSnelTrein);
        vehicleNames.put(EnumVehicle.ptTrainStopTrein, R.string.ft_mpo_vehicle_ptTrainStopTrein);
        vehicleNames.put(EnumVehicle.ptTrainWEST, R.string.ft_mpo_vehicle_ptTrainWEST);
        vehicleNames.put(EnumVehicle.ptTram, R.string.ft_mpo_vehicle_ptTram);
        vehicleNames.put(EnumVehicle.ptTramVRT, R.string.ft_mpo_vehicle_ptTramVRT);
        vehicleNames.put(EnumVehicle.ptTramWLB, R.string.ft_mpo_vehicle_ptTramWLB);
        vehicleNames.put(EnumVehicle.ptTrolley, R.string.ft_mpo_vehicle_ptTrolley);
        vehicleNames.put(EnumVehicle.walk, R.string.ft_mpo_vehicle_walk);
    }
    /**
     * Maps a vehicle type to a color int parsed at class load; vehicles absent here, such as
     * ptBus, get null from get, unlike ptBusCity.
     */
    private static final HashMap<EnumVehicle, Integer> vehicleColors = new HashMap<>();
    static {
        // Several vehicles share one color string and so draw alike, for example ptBusCity,
        // ptSchoolBus, ptBusFremd and ptBusNight all use "#0000ff".
        vehicleColors.put(EnumVehicle.ptTram, Color.parseColor("#ff0000"));
        vehicleColors.put(EnumVehicle.ptTramWLB, Color.parseColor("#007979"));
        vehicleColors.put(EnumVehicle.ptMetro, Color.parseColor("#118283"));
        vehicleColors.put(EnumVehicle.ptTrainS, Color.parseColor("#007979"));
        vehicleColors.put(EnumVehicle.ptTrainR, Color.parseColor("#ff000b"));
        vehicleColors.put(EnumVehicle.ptTrain, Color.parseColor("#0000FF"));
        vehicleColors.put(EnumVehicle.ptTrainCog, Color.parseColor("#ff0000"));
        vehicleColors.put(EnumVehicle.ptTrainCAT, Color.parseColor("#71a600"));
        vehicleColors.put(EnumVehicle.ptTrainWEST, Color.parseColor("#07a8e2"));
        vehicleColors.put(EnumVehicle.ptCableCar, Color.parseColor("#ff0000"));
        vehicleColors.put(EnumVehicle.ptBusCity, Color.parseColor("#0000ff"));
        vehicleColors.put(EnumVehicle.ptSchoolBus, Color.parseColor("#0000ff"));
        vehicleColors.put(EnumVehicle.ptBusFremd, Color.parseColor("#0000ff"));
        vehicleColors.put(EnumVehicle.ptBusRegion, Color.parseColor("#ff000b"));
        vehicleColors.put(EnumVehicle.ptBusNight, Color.parseColor("#0000ff"));
        vehicleColors.put(EnumVehicle.ptAirportBus, Color.parseColor("#ff000b"));
        vehicleColors.put(EnumVehicle.ptTaxi, Color.parseColor("#0000FF"));
        vehicleColors.put(EnumVehicle.other, Color.parseColor("#333333"));
        vehicleColors.put(EnumVehicle.walk, Color.parseColor("#000000"));
        vehicleColors.put(EnumVehicle.ptSaveConnection, Color.parseColor("#37ed37"));
        // Color.parseColor reads the eight-digit form as alpha plus RGB, so this color carries an
        // alpha channel, while the six-digit entries are fully opaque.
        vehicleColors.put(EnumVehicle.change, Color.parseColor("#C099ed37"));
        vehicleColors.put(EnumVehicle.ptShip, Color.parseColor("#0000FF"));
        vehicleColors.put(EnumVehicle.bike, Color.parseColor("#000000"));
        vehicleColors.put(EnumVehicle.car, Color.parseColor("#000000"));
    }

    public static VehicleInfo getVehicleInfo(){
        // The cast succeeds only when the instance held by the base class is a VehicleInfo;
        // otherwise it throws ClassCastException.
        return (VehicleInfo)VehicleInfo.getInstance();
    }

    @Override
    public HashMap<EnumVehicle, Integer> getColorByVehicle() { return vehicleColors; }

    public HashMap<EnumVehicle, Integer> getVehicleNames() {
        // Also the live static map, not a copy.
        return vehicleNames;
    }

    public String getLineTitle(Context context, StopAndLineData.MapTypeEntry entry) {
        // Only entries of type 2 with a non-null context are translated; any other entry returns
        // its raw title, so a type 1 entry titled "Netzplan" returns "Netzplan".
        if (context != null && entry.getType() == 2) {
            // Exact title matches come first, so "Netzplan Tag" yields the
            // ft_mpo_plans_title_networkplan_day text even when its network plan is a night line
            // kind.
            switch (entry.getTitle()) {
                case "Netzplan":
                    return context.getString(R.string.ft_mpo_plans_overview_networkplan_row_title);
                case "Netzplan Tag":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_day);
                case "Netzplan Abend":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_evening);
                case "Liniennetzplan Stadt":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_city);
                case "Netzplan Nachtbusse":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_night_bus);
                case "Haltestellenplan":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_stopsplan);
                case "Schnellverkehrsplan":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_rapidtrafficplan);
                case "NRW-Regionalverkehr":
                    return context.getString(R.string.ft_mpo_plans_title_networkplan_nrw);
            }

            // Titles that are not matched fall through to the plan kind: the two night line kinds
            // get the workday or weekend row titles, and any other kind falls back to the raw
            // title below.
            switch (entry.getNetworkPlan()) {
                case networkMapWeekdayNightline:
                    return context.getString(R.string.ft_mpo_plans_overview_workday_row_title);
                case networkMapWeekendNightline:
                    return context.getString(R.string.ft_mpo_plans_overview_weekend_row_title);
            }
        }
        return entry.getTitle();
    }
}
