package com.quavatra.android.salzburgag;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.settings.SettingsFragment;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.fragments.ticket.TicketRootFragment;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.android.salzburgag.fragments.ticket.register.TicketRootNotRegisteredFragment;
import com.quavatra.brivel.enums.EnumVehicle;

/**
 * App-specific values for the app settings; installed in QandoApplication.onCreate before the base
 * application starts.
 */
public class AppSettings extends com.quavatra.android.mpo.locationsearch.AppSettings.DefaultAppConfig {
    /**
     * The key and default of each item should match the routeFilter lookups: train and city bus on
     * by default, regional bus off.
     */
    private static final SettingsFragment.SettingsItem[] routeTypeSettings = new SettingsFragment.SettingsItem[]{
            new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_train, EnumVehicle.ptTrain.toString(),true),
            new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_busCity, EnumVehicle.ptBusCity.toString(), true),
            new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_busRegion, EnumVehicle.ptBusRegion.toString(), false)
    };

    @Override
    public long getCacheDuration() {
        // Zero cache duration.
        return 0;
    }

    @Override
    public int getMaxPageCount() {
        return 4;
    }

    /**
     * @return the id of this app's own instance (Salzburg) in the sync's instances
     */
    @Override
    public int getInstanceId() {
        return 1;
    }

    @Override
    public String getServerEnvironment() {
        return "sbg_local";
    }

    /**
     * @return  true if the tickets menu item should be added to the app
     */
    @Override
    public boolean isTicketsEnabled() {
        return true;
    }

    /**
     * @return  the app id
     */
    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    /**
     * @return  the support e-mail address
     */
    @Override
    public String getSupportEmail() {
        return "support@transit.example";
    }

    /**
     * @return the name of the app
     */
    @Override
    public String getAppName() {
        return "Transit App";
    }

    /**
     * @return true if the news menu item should be added to the app
     */
    @Override
    public boolean isNewsEnabled() {
        return false;
    }

    /**
     * @return true if the location menu item should be added to the app
     */
    @Override
    public boolean isLocationEnabled() {
        return true;
    }

    /**
     * @return the route type settings items
     */
    @Override
    public SettingsFragment.SettingsItem[] getRouteTypes() {
        return routeTypeSettings;
    }

    /**
     * Rebuilds a route's vehicle options from the "PTOptions" preferences and returns false when
     * no vehicle type is left enabled.
     */
    public static final PtOptions.RouteModifier routeFilter = new PtOptions.RouteModifier() {
        @Override
        public boolean modifyRoute(Context context, Route route) {
            // enabled is the RouteModifier's field; it is reset on every call.
            enabled = false;

            SharedPreferences localSettings = context.getSharedPreferences("PTOptions", Context.MODE_PRIVATE);
            // Existing vehicle options are cleared first, so only the types enabled now remain.
            route.removeVehicleTransportOptions();

            // The train setting also enables the S and R train variants.
            if (localSettings.getBoolean(EnumVehicle.ptTrain.toString(), true)) {
                route.addTransportOption("ptV", EnumVehicle.ptTrain.toString());
                route.addTransportOption("ptV", EnumVehicle.ptTrainS.toString());
                route.addTransportOption("ptV", EnumVehicle.ptTrainR.toString());
                enabled = true;
            }
            if (localSettings.getBoolean(EnumVehicle.ptBusCity.toString(), true)) {
                route.addTransportOption("ptV", EnumVehicle.ptBusCity.toString());
                enabled = true;
            }
            if (localSettings.getBoolean(EnumVehicle.ptBusRegion.toString(), false)) {
                route.addTransportOption("ptV", EnumVehicle.ptBusRegion.toString());
                enabled = true;
            }

            // Tram has no settings item, so unless something else writes this key it stays at its
            // default of true, and the route is always valid.
            if (localSettings.getBoolean(EnumVehicle.ptTram.toString(), true)) {
                route.addTransportOption("ptV", EnumVehicle.ptTram.toString());
                enabled = true;
            }

            return enabled;
        }
    };

    /**
     * @return  the MenuItem for the ticket fragment
     */
    @Override
    public MenuRegistry.MenuItem getTicketMenuItem() {
        // The fragment is chosen when it is created, so a profile saved later applies the next
        // time the fragment is built.
        return new MenuRegistry.MenuItem("tickets", R.id.ft_mpo_menu_left_tickets) {
            @Override
            protected BaseFragment createFragment() {
                if (TicketStore.hasProfile()) {
                    return TicketRootFragment.newInstance();
                } else {
                    return TicketRootNotRegisteredFragment.newInstance();
                }
            }
        };
    }
}
