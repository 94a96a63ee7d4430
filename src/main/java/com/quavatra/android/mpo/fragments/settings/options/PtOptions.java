/*
 * Turns the stored public transport preferences into transport options on a route, and exposes a
 * few other app settings from the same private preference file. applyRouteOptions clears the
 * route's options and rebuilds them in a fixed order: change limit, vehicle types, walking time,
 * walking speed and mobility constraints. Every read goes through getPreferences, so all methods
 * share one preference file. Two static fields hold process-wide state: an optional route modifier
 * that takes over the return value of applyRouteOptions, and a barrier-free flag that is read once
 * and then kept until it is set from outside.
 */
package com.quavatra.android.mpo.fragments.settings.options;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumMobilityConstraints;
import com.quavatra.brivel.enums.EnumVehicle;

public class PtOptions
  implements PreferenceDefaults
{
  /**
   * Shared by all callers; when set, its result replaces the modified flag computed in
   * applyRouteOptions.
   */
  private static RouteModifier routeModifier;
  /**
   * Null means not yet read; isMonitorBarrierFree fills it on the first call, and later calls
   * ignore the preference until setBarrierFreeCache replaces it.
   */
  private static Boolean barrierFreeCache;

  /**
   * Returns true when at least one vehicle option was added. Vehicle preferences default to true,
   * so this holds unless every vehicle preference is switched off. The change limit, walking and
   * mobility options do not affect the result.
   */
  public static boolean applyRouteOptions(Context context, Route route)
  {
    boolean modified = false;
    SharedPreferences preferences = getPreferences(context);

    // Clearing first keeps repeated calls from stacking duplicate options on the same route.
    route.clearTransportOptions();

    String changes = preferences.getString("Changes", "3");
    // A value of "3", which is also the default when nothing is stored, adds no change limit
    // option; any other stored string, for example "1", is passed as ptMC.
    if (!changes.equals("3")) {
      route.addTransportOption("ptMC", changes);
    }

    // Each vehicle preference defaults to true, so a missing key includes that vehicle; some
    // preferences add two vehicle types, as train adds both ptTrainR and ptTrainS.
    if (preferences.getBoolean(EnumVehicle.ptTrain.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptTrainR.toString());
      route.addTransportOption("ptV", EnumVehicle.ptTrainS.toString());
      modified = true;
    }
    if (preferences.getBoolean(EnumVehicle.ptMetro.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptMetro.toString());
      modified = true;
    }
    if (preferences.getBoolean(EnumVehicle.ptTram.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptTram.toString());
      modified = true;
    }
    if (preferences.getBoolean(EnumVehicle.ptBusCity.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptBusCity.toString());
      route.addTransportOption("ptV", EnumVehicle.ptBusNight.toString());
      modified = true;
    }
    if (preferences.getBoolean(EnumVehicle.ptBusRegion.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptBusRegion.toString());
      modified = true;
    }
    if (preferences.getBoolean(EnumVehicle.ptTaxi.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptTaxi.toString());
      modified = true;
    }
    if (preferences.getBoolean(EnumVehicle.ptAirportBus.toString(), true)) {
      route.addTransportOption("ptV", EnumVehicle.ptAirportBus.toString());
      route.addTransportOption("ptV", EnumVehicle.ptTrainCAT.toString());
      modified = true;
    }

    // The same walking time, default "15", is sent both as the public transport limit and as the
    // walking limit.
    String maxWalkingTime = preferences.getString("ptMaxWalkingTime", "15");
    route.addTransportOption("ptMWT", maxWalkingTime);
    route.addTransportOption("walkMT", maxWalkingTime);

    route.addTransportOption("ptWS", preferences.getString("ptWalkingSpeed", defaultWalkingSpeed.toString()));

    // Mobility constraints default to false and are added only when switched on, each as its own
    // ptMobC option.
    if (preferences.getBoolean(EnumMobilityConstraints.ptNoStairs.toString(), false)) {
      route.addTransportOption("ptMobC", EnumMobilityConstraints.ptNoStairs.toString());
    }
    if (preferences.getBoolean(EnumMobilityConstraints.ptNoEscalators.toString(), false)) {
      route.addTransportOption("ptMobC", EnumMobilityConstraints.ptNoEscalators.toString());
    }
    if (preferences.getBoolean(EnumMobilityConstraints.ptNoElevators.toString(), false)) {
      route.addTransportOption("ptMobC", EnumMobilityConstraints.ptNoElevators.toString());
    }

    // A registered modifier decides the result on its own
    return routeModifier != null ? routeModifier.modifyRoute(context, route) : modified;
  }

  public static MenuRegistry.MenuItem getStartScreen(Context applicationContext)
  {
    // The stored value is one of the start screen ids SettingsFragment saves; any unmatched value,
    // including the default, falls through to the monitor screen.
    int prefValue = getPreferences(applicationContext).getInt("startscreen", R.id.ft_mpo_settings_startscreen_monitor);
    if (prefValue == R.id.ft_mpo_settings_startscreen_favorites) return MenuRegistry.MenuItem.favorites; if (prefValue == R.id.ft_mpo_settings_startscreen_route) return MenuRegistry.MenuItem.route;
    // The ticket screen's menu item is not fixed here but comes from AppSettings.
    if (prefValue == R.id.ft_mpo_settings_startscreen_map) return MenuRegistry.MenuItem.map; if (prefValue == R.id.ft_mpo_settings_startscreen_ticket) return AppSettings.getInstance().getTicketMenuItem();
    return MenuRegistry.MenuItem.monitor;
  }

  public static boolean isStartWithMenu(Context context) {
    return getPreferences(context).getBoolean("startwithmenu", false);
  }

  public static boolean isMonitorBarrierFree(Context context) {
    // The context is only used while the cache is empty; after that the cached value is returned
    // as is.
    if (barrierFreeCache == null) {
      barrierFreeCache = Boolean.valueOf(getPreferences(context).getBoolean("monitorbarrierfree", false));
    }
    return barrierFreeCache.booleanValue();
  }

  public static boolean isContactsEnabled(Context context)
  {
    // With the feature available and no stored choice, the default is the inverse of whether the
    // user was already asked, so contacts count as enabled until asked; with the feature
    // unavailable the result is false whatever is stored.
    return (AppSettings.getInstance().isContactsFeatureAvailable()) && (getPreferences(context).getBoolean("contactsEnabled", !isContactsAlreadyAsked(context)));
  }

  public static boolean isContactsAlreadyAsked(Context context)
  {
    return (AppSettings.getInstance().isContactsFeatureAvailable()) && (getPreferences(context).getBoolean("contactsAlreadyAsked", false));
  }

  public static void setContactsEnabled(Context applicationContext, boolean enabled)
  {
    // Saving a choice also marks the question as asked, so isContactsEnabled stops defaulting to
    // true; apply updates the in-memory values at once and writes to disk in the background.
    getPreferences(applicationContext).edit().putBoolean("contactsEnabled", enabled).putBoolean("contactsAlreadyAsked", true).apply();
  }

  private static SharedPreferences getPreferences(Context context)
  {
    // All accessors use this one private file, so the keys above share a single namespace.
    return context.getSharedPreferences("PTOptions", Context.MODE_PRIVATE);
  }

  public static void setRouteModifier(RouteModifier modifier)
  {
    routeModifier = modifier;
  }

  public static void setBarrierFreeCache(Boolean barrierFreeCache2) {
    barrierFreeCache = barrierFreeCache2;
  }

  /**
   * A subclass registered through setRouteModifier receives the route after all preference options
   * have been added.
   */
  public static abstract class RouteModifier {
    public boolean enabled = false;

    public abstract boolean modifyRoute(Context paramContext, Route paramRoute);
  }
}
