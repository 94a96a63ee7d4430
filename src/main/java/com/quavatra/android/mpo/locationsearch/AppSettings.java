/*
 * Global settings: a single static AppSettings instance, read through getInstance, answers feature
 * flags, timings, limits and build data for the rest of the app. DefaultAppConfig is installed
 * when the class loads, and setInstance replaces it for every later getInstance call. For example,
 * ImageUrls asks the current instance for isDemoMode on each URL it builds. getServerOverride is
 * static and reads a system property on each call, so it does not depend on the installed
 * instance.
 */
package com.quavatra.android.mpo.locationsearch;

import com.quavatra.android.mpo.AppConfig;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.fragments.monitor.MonitorDetailFragment;
import com.quavatra.android.mpo.fragments.settings.SettingsFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

public abstract class AppSettings {
    /**
     * Created eagerly, so getInstance returns null only after setInstance is given null.
     */
    private static AppSettings instance = new DefaultAppConfig();

    /**
     * Protected so that only subclasses create instances; callers reach the one installed through
     * setInstance.
     */
    protected AppSettings() {
    }

    public static void setInstance(AppSettings appConfig) {
        // Replaces the settings for all callers. Passing null makes callers such as
        // ImageUrls.addTestParameter throw a NullPointerException on their next
        // getInstance().isDemoMode() call.
        instance = appConfig;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public abstract boolean isPushEnabled();

    public abstract boolean isTrackingEnabled();

    public abstract boolean isLocationEnabled();

    public abstract boolean isFavoritesEnabled();

    public abstract boolean isDebugLogging();

    public abstract boolean isRouteSearchEnabled();

    public abstract SettingsFragment.SettingsItem[] getRouteTypes();

    public abstract boolean isCategoryIconsEnabled();

    public abstract boolean isMapClusteringEnabled();

    public abstract boolean isBetaFeatureEnabled();

    public abstract boolean isSplashEnabled();

    public abstract boolean isSurveyEnabled();

    public abstract int getDefaultMunicipalityId();

    /**
     * Id of the instance (city) this app runs as, among the instances of the sync; -1 for none,
     * which skips the geofences of the other instances.
     */
    public abstract int getInstanceId();

    public abstract boolean isOfflineMapsEnabled();

    public abstract boolean isNotificationsEnabled();

    public abstract boolean isHelpEnabled();

    public abstract boolean isTicketsEnabled();

    public abstract String getAppName();

    public abstract MenuRegistry.MenuItem getDefaultPanel();

    public abstract long getMapAnimationMs();

    public abstract int getMinZoomLevel();

    public abstract long getMarkerAnimationMs();

    public abstract int getDefaultZoomLevel();

    public abstract boolean isAnalyticsEnabled();

    public abstract boolean isDarkThemeAllowed();

    public abstract boolean isAutoUpdateEnabled();

    public abstract int getMaxDaysAhead();

    public abstract long getLocationTimeoutMs();

    /**
     * Fastest interval in ms between the location updates of the fused provider.
     */
    public abstract long getLocationInterval();

    public abstract int getMaxResultCount();

    public abstract long getNetworkTimeoutMs();

    public abstract String getVersionName();

    public abstract String getBuildDate();

    public abstract String getBuildFlavor();

    /**
     * Read by ImageUrls.addTestParameter for every URL; true appends &test=true.
     */
    public abstract boolean isDemoMode();

    public abstract String getServerEnvironment();

    public abstract String getSupportEmailSubject();

    public abstract String getMapsApiKey();

    public abstract String getSupportEmail();

    /**
     * Base URL (scheme://host:port) of a local stand-in for the app's servers, from the system
     * property "qando.server"; null keeps the servers' own hosts.
     */
    public static String getServerOverride() {
        // Read fresh on each call and not cached, so setting the property at runtime affects the
        // next share-script URL that ImageUrls builds.
        return System.getProperty("qando.server");
    }

    public abstract String getSupportEmailCc();

    public abstract boolean isCrashReportingEnabled();

    public abstract String getTrackingId();

    public abstract long getSplashDurationMs();

    public abstract Class<?> getMainActivityClass();

    public abstract MonitorDetailFragment createMonitorDetailFragment();

    public abstract boolean isOnboardingEnabled();

    public abstract boolean arePoisEnabled();

    public abstract boolean isPoiListEnabled();

    public abstract boolean isLocationChoiceEnabled();

    public abstract boolean isPositionSelectionEnabled();

    public abstract long getSearchDelay();

    public abstract int getMinSearchLength();

    public abstract int getInternalMinChars();

    public abstract int getExternalMinChars();

    public abstract long getInternalDelay();

    public abstract long getExternalDelay();

    public abstract long getNoGpsDelay();

    public abstract int getPoiSearchRadius();

    public abstract long getWidgetRefreshInterval();

    public abstract boolean hasRouteSearchExtraItem();

    public abstract boolean isPoiSearchEnabled();

    public abstract boolean isContactsSearchEnabled();

    public abstract boolean isAddressLookupEnabled();

    public abstract boolean isStartAtCurrentLocation();

    public abstract boolean isCurrentLocationEnabled();

    public abstract boolean isContactsEnabled();

    public abstract boolean isContactsFeatureAvailable();

    public abstract boolean isContactsPromptEnabled();

    public abstract boolean isDisruptionsCountEnabled();

    public abstract boolean isFavoriteLineCountEnabled();

    public abstract boolean isTrafficInfosEnabled();

    public abstract boolean isLimitedTypeRoutingEnabled();

    public abstract boolean isOptionalTypeEnabled();

    public abstract boolean isRoutingEnabled();

    public abstract boolean isStopRoutingEnabled();

    public abstract boolean isShareEnabled();

    public abstract boolean isShareLinkEnabled();

    public abstract boolean isShowDateForOtherDay();

    public abstract boolean showsFullStopNames();

    public abstract boolean useLocationTitles();

    public abstract int getMinChangeDuration();

    public abstract boolean isMonitorBarrierFreeEnabled();

    public abstract boolean isMaxChangesEnabled();

    public abstract boolean isMaxWalkingTimeEnabled();

    public abstract boolean isWalkingSpeedEnabled();

    public abstract boolean isWalkingConstraintsEnabled();

    public abstract boolean isTutorialResetEnabled();

    public abstract boolean isNewsEnabled();

    public abstract long getCacheDuration();

    public abstract int getMaxPageCount();

    public abstract String getAppId();

    public abstract MenuRegistry.MenuItem getTicketMenuItem();

    /**
     * Fixed defaults for every setting. The build-data methods and isDemoMode are final, so a
     * subclass of this class cannot turn on demo mode or change the version data and would have to
     * extend AppSettings directly.
     */
    public static class DefaultAppConfig extends AppSettings {
        /**
         * Seven vehicle types, each built from its label resource, the vehicle enum's name and
         * true.
         */
        private static final SettingsFragment.SettingsItem[] routeTypes = new SettingsFragment.SettingsItem[]{new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_train, EnumVehicle.ptTrain.toString(), true), new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_metro, EnumVehicle.ptMetro.toString(), true), new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_tram, EnumVehicle.ptTram.toString(), true), new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_busCity, EnumVehicle.ptBusCity.toString(), true), new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_busRegion, EnumVehicle.ptBusRegion.toString(), true), new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_taxi, EnumVehicle.ptTaxi.toString(), true), new SettingsFragment.SettingsItem(R.string.ft_mpo_settings_routetype_cat, EnumVehicle.ptAirportBus.toString(), true)};

        public DefaultAppConfig() {
        }

        @Override
        public boolean isPushEnabled() {
            return true;
        }

        @Override
        public boolean isTrackingEnabled() {
            return true;
        }

        @Override
        public boolean isLocationEnabled() {
            return true;
        }

        @Override
        public boolean isFavoritesEnabled() {
            return true;
        }

        @Override
        public boolean isDebugLogging() {
            return false;
        }

        @Override
        public boolean isRouteSearchEnabled() {
            return true;
        }

        @Override
        public SettingsFragment.SettingsItem[] getRouteTypes() {
            // Returns the shared static array itself, so a change made through it is seen by every
            // later caller.
            return routeTypes;
        }

        @Override
        public boolean isCategoryIconsEnabled() {
            return true;
        }

        @Override
        public boolean isMapClusteringEnabled() {
            return true;
        }

        @Override
        public boolean isBetaFeatureEnabled() {
            return false;
        }

        @Override
        public boolean isSplashEnabled() {
            return true;
        }

        @Override
        public boolean isSurveyEnabled() {
            return false;
        }

        @Override
        public int getDefaultMunicipalityId() {
            return -1;
        }

        @Override
        public int getInstanceId() {
            return -1;
        }

        @Override
        public boolean isOfflineMapsEnabled() {
            return false;
        }

        @Override
        public boolean isNotificationsEnabled() {
            return true;
        }

        @Override
        public boolean isHelpEnabled() {
            return true;
        }

        @Override
        public boolean isTicketsEnabled() {
            return false;
        }

        @Override
        public String getAppName() {
            return "MPO";
        }

        @Override
        public MenuRegistry.MenuItem getDefaultPanel() {
            // Null, so callers must cope with having no default panel item.
            return null;
        }

        @Override
        public long getMapAnimationMs() {
            // Map and marker animations share the same 800 ms.
            return 800L;
        }

        @Override
        public int getMinZoomLevel() {
            return 4;
        }

        @Override
        public long getMarkerAnimationMs() {
            return 800L;
        }

        @Override
        public int getDefaultZoomLevel() {
            // The default zoom equals the minimum zoom, both 4.
            return 4;
        }

        @Override
        public boolean isAnalyticsEnabled() {
            return true;
        }

        @Override
        public boolean isDarkThemeAllowed() {
            return true;
        }

        @Override
        public boolean isAutoUpdateEnabled() {
            return true;
        }

        @Override
        public int getMaxDaysAhead() {
            return 7;
        }

        @Override
        public long getLocationTimeoutMs() {
            return 5000L;
        }

        @Override
        public long getLocationInterval() {
            // 5000 ms, so the fused provider delivers at most one update every 5 seconds, the same
            // as getLocationTimeoutMs.
            return 5000L;
        }

        @Override
        public int getMaxResultCount() {
            return 600;
        }

        @Override
        public long getNetworkTimeoutMs() {
            return 5000L;
        }

        @Override
        public final String getVersionName() {
            return "1.6.11+126";
        }

        @Override
        public final String getBuildDate() {
            return "2019.12.03 13:34";
        }

        @Override
        public final String getBuildFlavor() {
            // The only build-data value computed at runtime, taken from the label of
            // AppConfig.stage.
            return AppConfig.stage.getLabel();
        }

        @Override
        public final boolean isDemoMode() {
            // False and final, so with this configuration ImageUrls never adds the test parameter.
            return false;
        }

        @Override
        public String getServerEnvironment() {
            return "qando_local";
        }

        @Override
        public String getMapsApiKey() {
            // Returns the null constant declared at the end of this class; the support CC, subject
            // and tracking id getters do the same, so all four give null.
            return mapsApiKey;
        }

        @Override
        public String getSupportEmail() {
            return null;
        }

        @Override
        public String getSupportEmailCc() {
            return supportEmailCc;
        }

        @Override
        public String getSupportEmailSubject() {
            return supportEmailSubject;
        }

        @Override
        public String getTrackingId() {
            return trackingId;
        }

        @Override
        public boolean isCrashReportingEnabled() {
            return false;
        }

        @Override
        public long getSplashDurationMs() {
            return 2200L;
        }

        @Override
        public Class<?> getMainActivityClass() {
            // Subclasses can return their own activity class here; the default gives MainActivity.
            return MainActivity.class;
        }

        @Override
        public MonitorDetailFragment createMonitorDetailFragment() {
            // Creates a new fragment on each call rather than sharing one.
            return new MonitorDetailFragment();
        }

        @Override
        public boolean isOnboardingEnabled() {
            return true;
        }

        @Override
        public boolean arePoisEnabled() {
            return true;
        }

        @Override
        public boolean isPoiListEnabled() {
            return true;
        }

        @Override
        public boolean isLocationChoiceEnabled() {
            return true;
        }

        @Override
        public boolean isPositionSelectionEnabled() {
            return true;
        }

        @Override
        public long getSearchDelay() {
            return 500L;
        }

        @Override
        public int getMinSearchLength() {
            return 3;
        }

        @Override
        public int getInternalMinChars() {
            // Internal lookups use a lower threshold than external ones: 2 characters and 300 ms
            // here, against 3 characters and 800 ms below.
            return 2;
        }

        @Override
        public int getExternalMinChars() {
            return 3;
        }

        @Override
        public long getInternalDelay() {
            return 300L;
        }

        @Override
        public long getExternalDelay() {
            return 800L;
        }

        @Override
        public long getNoGpsDelay() {
            return 10000L;
        }

        @Override
        public int getPoiSearchRadius() {
            return 500;
        }

        @Override
        public long getWidgetRefreshInterval() {
            // 30000 ms, that is 30 seconds between widget refreshes.
            return 30000L;
        }

        @Override
        public boolean hasRouteSearchExtraItem() {
            return true;
        }

        @Override
        public boolean isPoiSearchEnabled() {
            return true;
        }

        @Override
        public boolean isContactsSearchEnabled() {
            return true;
        }

        @Override
        public boolean isAddressLookupEnabled() {
            return true;
        }

        @Override
        public boolean isStartAtCurrentLocation() {
            return true;
        }

        @Override
        public boolean isCurrentLocationEnabled() {
            return true;
        }

        @Override
        public boolean isContactsEnabled() {
            return true;
        }

        @Override
        public boolean isContactsFeatureAvailable() {
            return true;
        }

        @Override
        public boolean isContactsPromptEnabled() {
            return true;
        }

        @Override
        public boolean isDisruptionsCountEnabled() {
            return true;
        }

        @Override
        public boolean isFavoriteLineCountEnabled() {
            return true;
        }

        @Override
        public boolean isTrafficInfosEnabled() {
            return true;
        }

        @Override
        public boolean isLimitedTypeRoutingEnabled() {
            return false;
        }

        @Override
        public boolean isOptionalTypeEnabled() {
            return false;
        }

        @Override
        public boolean isRoutingEnabled() {
            return true;
        }

        @Override
        public boolean isStopRoutingEnabled() {
            return true;
        }

        @Override
        public boolean isShareEnabled() {
            return true;
        }

        @Override
        public boolean isShareLinkEnabled() {
            return true;
        }

        @Override
        public boolean isShowDateForOtherDay() {
            return true;
        }

        @Override
        public boolean showsFullStopNames() {
            return false;
        }

        @Override
        public boolean useLocationTitles() {
            return false;
        }

        @Override
        public int getMinChangeDuration() {
            return 5;
        }

        @Override
        public boolean isMonitorBarrierFreeEnabled() {
            return true;
        }

        @Override
        public boolean isMaxChangesEnabled() {
            return true;
        }

        @Override
        public boolean isMaxWalkingTimeEnabled() {
            return true;
        }

        @Override
        public boolean isWalkingSpeedEnabled() {
            return true;
        }

        @Override
        public boolean isWalkingConstraintsEnabled() {
            return true;
        }

        @Override
        public boolean isTutorialResetEnabled() {
            return true;
        }

        @Override
        public boolean isNewsEnabled() {
            return true;
        }

        @Override
        public long getCacheDuration() {
            return 0L;
        }

        @Override
        public int getMaxPageCount() {
            return 4;
        }

        @Override
        public String getAppId() {
            // Null, like getSupportEmail and getTicketMenuItem, so callers must null-check these
            // values.
            return null;
        }

        @Override
        public MenuRegistry.MenuItem getTicketMenuItem() {
            return null;
        }

        /**
         * Null values that back the getters above; being public static, they can also be read
         * without an instance.
         */
        public static final String mapsApiKey = null;
        public static final String supportEmailCc = null;
        public static final String trackingId = null;
        public static final String supportEmailSubject = null;
        public static final String optionalKey = null;
    }
}
