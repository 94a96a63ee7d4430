/*
 * Holds the fixed, ordered list of left-menu entries and a static list of listeners that receive
 * item selection and fragment shown/hidden events. Each MenuItem pairs a key and a menu view id
 * with a factory for its fragment; getFragment either reuses the last fragment or builds a new one
 * per call, depending on keepFragment. The static initializer fixes the menu order, and lookups by
 * id walk that list and return the first match. All state is static, so every caller shares the
 * same items and listeners.
 */
package com.quavatra.android.mpo.locationsearch;

import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.favorites.FavoritesRootFragment;
import com.quavatra.android.mpo.fragments.feedback.FeedbackRootFragment;
import com.quavatra.android.mpo.fragments.helpinfo.HelpInfoRootFragment;
import com.quavatra.android.mpo.fragments.map.MPOMapFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.fragments.news.NewsRootFragment;
import com.quavatra.android.mpo.fragments.plans.PlansRootFragment;
import com.quavatra.android.mpo.fragments.route.RouteRootFragment;
import com.quavatra.android.mpo.fragments.settings.SettingsFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.TrafficInfoRootFragment;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This registry holds the definition of all menu items of the left menu and notifies
 * registered listeners about menu events.
 */
public final class MenuRegistry {
    /**
     * Listeners stay registered until removeListener; one added twice receives each event twice,
     * and each remove drops one occurrence.
     */
    private static List<MenuListener> listeners = new ArrayList<>();
    private static List<MenuItem> menuItems = new ArrayList<>();

    static {
        // The add order is the menu order: ten items, five of them the shared constants below.
        menuItems.add(MenuItem.favorites);
        menuItems.add(MenuItem.map);
        menuItems.add(MenuItem.monitor);
        menuItems.add(MenuItem.route);
        menuItems.add(new MenuItem("feedback", R.id.ft_mpo_menu_left_feedback, true) {
            @Override
            protected BaseFragment createFragment() {
                return new FeedbackRootFragment();
            }
        });
        menuItems.add(new MenuItem("helpinfo", R.id.ft_mpo_menu_left_about, true) {
            @Override
            protected BaseFragment createFragment() {
                return new HelpInfoRootFragment();
            }
        });

        // This entry reuses the key "helpinfo"; getMenuItemById matches on menu id, so the two
        // entries are still found separately.
        menuItems.add(new MenuItem("helpinfo", R.id.ft_mpo_menu_left_evidence_and_news, true) {
            @Override
            protected BaseFragment createFragment() {
                return new NewsRootFragment();
            }
        });

        menuItems.add(new MenuItem("trafficinfo", R.id.ft_mpo_menu_left_disruptions, true) {
            @Override
            protected BaseFragment createFragment() {
                return TrafficInfoRootFragment.createFragment();
            }
        });
        menuItems.add(MenuItem.settings);

        menuItems.add(new MenuItem("plans", R.id.ft_mpo_menu_left_plans, true) {
            @Override
            protected BaseFragment createFragment() {
                return new PlansRootFragment();
            }
        });
    }

    /**
     * Listeners must not add or remove listeners from within a callback, because the ArrayList
     * iterator would then throw ConcurrentModificationException; null entries are skipped.
     */
    public static void notifyItemSelected(MenuItem item) {
        for (MenuListener listener : listeners) {
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }
    }

    public static void notifyFragmentShown(BaseFragment fragment) {
        for (MenuListener listener : listeners) {
            if (listener != null) {
                listener.onFragmentShown(fragment);
            }
        }
    }

    public static void notifyFragmentHidden(BaseFragment fragment) {
        for (MenuListener listener : listeners) {
            if (listener != null) {
                listener.onFragmentHidden(fragment);
            }
        }
    }

    public static void addListener(MenuListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live list, so changes by a caller alter the menu for every user of this
     * registry.
     */
    public static List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public static void removeListener(MenuListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns null when no item has the id.
     */
    public static MenuItem getMenuItemById(int itemId) {
        for (MenuItem item : menuItems) {
            if (item != null && item.getMenuId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public interface MenuListener {
        void onItemSelected(MenuItem item);
        void onFragmentShown(BaseFragment fragment);
        void onFragmentHidden(BaseFragment fragment);
    }

    public static abstract class MenuItem {
        private final String key;
        private final int menuId;
        private BaseFragment fragment;
        /**
         * False by default, so createFragment runs on every getFragment call.
         */
        private boolean keepFragment = false;

        public static final MenuItem favorites = new MenuItem("favorites", R.id.ft_mpo_menu_left_favorites) {
            @Override
            protected BaseFragment createFragment() {
                return FavoritesRootFragment.newInstance(-1, true);
            }
        };

        /**
         * Route and monitor keep their fragment, and because these items are static that one
         * instance is returned for as long as the process lives.
         */
        public static final MenuItem route = new MenuItem("route", R.id.ft_mpo_menu_left_route, true) {
            @Override
            protected BaseFragment createFragment() {
                return new RouteRootFragment();
            }
        };

        public static final MenuItem monitor = new MenuItem("monitor", R.id.ft_mpo_menu_left_monitor, true) {
            @Override
            protected BaseFragment createFragment() {
                return new MonitorRootFragment();
            }
        };

        public static final MenuItem map = new MenuItem("map", R.id.ft_mpo_menu_left_map) {
            @Override
            protected BaseFragment createFragment() {
                return MPOMapFragment.newInstance();
            }
        };

        public static final MenuItem settings = new MenuItem("settings", R.id.ft_mpo_menu_left_settings) {
            @Override
            protected BaseFragment createFragment() {
                return new SettingsFragment();
            }
        };


        public MenuItem(String key, int menuId) {
            this.key = key;
            this.menuId = menuId;
        }

        public MenuItem(String key, int menuId, boolean keepFragment) {
            this.key = key;
            this.menuId = menuId;
            this.keepFragment = keepFragment;
        }

        /**
         * With keepFragment true the first call builds the fragment and later calls return it;
         * with false each call returns a new one.
         */
        public BaseFragment getFragment() {
            if (fragment == null || !keepFragment) {
                fragment = createFragment();
            }
            return fragment;
        }

        protected abstract BaseFragment createFragment();

        public int getMenuId() {
            return menuId;
        }

        /**
         * Empty hook for subclasses; none of the items defined here override it.
         */
        public void onAttachActivity(BaseActivity parent) {
        }

    }
}
