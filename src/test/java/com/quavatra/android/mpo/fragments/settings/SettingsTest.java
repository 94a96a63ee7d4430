/*
 * Drives the settings screen by taps and then checks each choice where the app reads it back:
 * PtOptions for the monitor and route options, and a fresh start of MainActivity for the start
 * screen, the open menu and the tutorial. The helpers either open the screen through the left menu
 * or write the start-screen preference directly, so a test can also cover a value the radio
 * buttons never produce.
 */
package com.quavatra.android.mpo.fragments.settings;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.StartBase;
import com.quavatra.android.mpo.fragments.favorites.FavoritesRootFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends StartBase {

    /**
     * Opens the settings through the left menu's entry and fails at once if another screen comes
     * up, so the taps that follow always land on SettingsFragment; it returns the same activity so
     * calls can be chained.
     */
    private static MainActivity openSettings(MainActivity a) {
        a.findViewById(R.id.ft_mpo_menu_left_settings).performClick();
        assertEquals(SettingsFragment.class, shown(a).getClass());
        return a;
    }

    private static void storeStartScreen(int value) {
        // commit writes synchronously, so the very next startMain already reads the new value from
        // this file and key.
        RuntimeEnvironment.getApplication().getSharedPreferences("PTOptions", 0).edit().putInt("startscreen", value).commit();
    }

    @Test
    public void eachOptionIsStoredAndReadBackByTheCodeThatUsesIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the cached barrier-free flag first, so isMonitorBarrierFree reads the preference
        // this test sets and not a value left over from an earlier test.
        PtOptions.setBarrierFreeCache(null);
        MainActivity a = openSettings(startMain());
        a.findViewById(R.id.ft_mpo_settings_startscreen_radio_favorites).performClick();
        a.findViewById(R.id.ft_mpo_settings_startscreen_showmenue_cb).performClick();
        a.findViewById(R.id.ft_mpo_settings_monitor_barrierfree_cb).performClick();
        a.findViewById(R.id.ft_mpo_settings_changes_1).performClick();
        ((ViewGroup) a.findViewById(R.id.ft_mpo_settings_vehicles_space)).getChildAt(2).performClick(); // regional bus, off by default
        ((SeekBar) a.findViewById(R.id.ft_mpo_settings_walkingtime_seekbar)).setProgress(20);
        a.findViewById(R.id.ft_mpo_settings_walkingspeed_fast_rb).performClick();
        ((ViewGroup) a.findViewById(R.id.ft_mpo_settings_walkingconstraints_space)).getChildAt(0).performClick(); // no stairs

        assertTrue(PtOptions.isMonitorBarrierFree(app));
        Route route = new Route();
        // applyRouteOptions turns the stored choices into name/value pairs on the route; the
        // slider set to 20 is expected back as walking time 25, so the bar's progress is not the
        // minutes themselves.
        PtOptions.applyRouteOptions(app, route);
        List<Pair<String, String>> options = route.getTransportOptions();
        for (String[] o : new String[][]{{"ptMC", "1"}, {"ptV", "ptBusRegion"}, {"ptMWT", "25"}, {"ptWS", "ptFast"}, {"ptMobC", "ptNoStairs"}}) {
            assertTrue(options.toString(), options.contains(new Pair<>(o[0], o[1])));
        }

        // A second start reads the stored start screen, so it shows favourites instead of the
        // monitor, and the ticked menu checkbox leaves the drawer open.
        MainActivity next = startMain();
        settle(next);
        assertEquals(FavoritesRootFragment.class, shown(next).getClass());
        assertTrue(drawerOpen(next));
    }

    @Test
    public void theTicketStartScreenOpensTheTicketsAndAnUnknownOneTheMonitor() {
        storeStartScreen(R.id.ft_mpo_settings_startscreen_ticket);
        assertTrue(shown(startMain()).getClass().getSimpleName().startsWith("TicketRoot"));
        // An id that matches no start screen falls back to the monitor rather than failing.
        storeStartScreen(12345);
        assertEquals(MonitorRootFragment.class, shown(startMain()).getClass());
    }

    @Test
    public void resettingTheTutorialShowsItAgainAtTheNextStart() {
        MainActivity a = startMain();
        dismissTutorial(a);
        // The reset only takes effect at the next start: the toast confirms it now, and the new
        // MainActivity shows the first tutorial page again.
        openSettings(a).findViewById(R.id.ft_mpo_settings_reset_tutorial).performClick();
        assertEquals(a.getString(R.string.ft_mpo_settings_tutorial_reset_successful_notification), ShadowToast.getTextOfLatestToast());
        assertEquals("Welcome", tutorial(startMain()));
    }
}
