/*
 * Drives MainActivity's navigation drawer, back button and first-run tutorial with helpers
 * inherited from StartBase (startMain, settle, drawerOpen, shown, tutorial, dismissTutorial). Each
 * test starts a fresh activity and acts on views by their ids. It then checks which fragment is
 * shown, whether the drawer is open and which tutorial caption, if any, is up. settle is called
 * after each drawer change before the drawer's state is read.
 */
package com.quavatra.android.mpo;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.quavatra.android.mpo.fragments.favorites.FavoritesRootFragment;
import com.quavatra.android.mpo.fragments.feedback.FeedbackRootFragment;
import com.quavatra.android.mpo.fragments.helpinfo.HelpInfoRootFragment;
import com.quavatra.android.mpo.fragments.map.MPOMapFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorSearchFragment;
import com.quavatra.android.mpo.fragments.news.NewsRootFragment;
import com.quavatra.android.mpo.fragments.plans.PlansRootFragment;
import com.quavatra.android.mpo.fragments.route.RouteRootFragment;
import com.quavatra.android.mpo.fragments.settings.SettingsFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.TrafficInfoRootFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.TutorialView;
import com.quavatra.android.tutoriallib.TutorialViewHandler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends StartBase {

    @Test
    public void everyDrawerItemShowsItsScreen() {
        MainActivity a = startMain();
        // Each row pairs a drawer item's view id with the fragment class its click should show;
        // null marks the tickets item, whose screen is only checked by class-name prefix below.
        Object[][] items = {{R.id.ft_mpo_menu_left_favorites, FavoritesRootFragment.class}, {R.id.ft_mpo_menu_left_map, MPOMapFragment.class},
                {R.id.ft_mpo_menu_left_monitor, MonitorRootFragment.class}, {R.id.ft_mpo_menu_left_route, RouteRootFragment.class},
                {R.id.ft_mpo_menu_left_feedback, FeedbackRootFragment.class}, {R.id.ft_mpo_menu_left_about, HelpInfoRootFragment.class},
                {R.id.ft_mpo_menu_left_evidence_and_news, NewsRootFragment.class},
                {R.id.ft_mpo_menu_left_disruptions, TrafficInfoRootFragment.class}, {R.id.ft_mpo_menu_left_settings, SettingsFragment.class},
                {R.id.ft_mpo_menu_left_plans, PlansRootFragment.class}, {R.id.ft_mpo_menu_left_tickets, null}};
        // The drawer is reopened for every item because each click closes it, so each screen is
        // reached from the one opened before, not from the start screen.
        for (Object[] item : items) {
            a.openDrawer();
            settle(a);
            assertTrue(drawerOpen(a));
            a.findViewById((Integer) item[0]).performClick();
            settle(a);
            assertFalse(drawerOpen(a));
            if (item[1] != null) {
                assertEquals(item[1], shown(a).getClass());
            } else {
                // the ticket screens are the ticket job's; here only that one of them opens
                assertTrue(shown(a).getClass().getSimpleName().startsWith("TicketRoot"));
            }
        }
    }

    @Test
    public void backHidesTheTutorialLeavesAPageAndOpensTheDrawerBeforeLeavingTheApp() {
        MainActivity a = startMain();
        // On a fresh start a tutorial tip is up, and the first back press only hides it instead of
        // navigating.
        assertNotNull(tutorial(a));
        a.onBackPressed();
        assertNull(tutorial(a));
        // The stop field belongs to the monitor root, so the start screen here is the monitor
        // root; clicking the field opens the search page.
        a.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        assertEquals(MonitorSearchFragment.class, shown(a).getClass());
        a.onBackPressed();
        assertEquals(MonitorRootFragment.class, shown(a).getClass());
        // On the root page back does not leave at once: it opens the drawer, and only the next
        // back press finishes the activity.
        a.onBackPressed();
        settle(a);
        assertTrue(drawerOpen(a));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnAPageWithTheDrawerOpenClosesTheDrawerAndStaysOnThePage() {
        MainActivity a = startMain();
        // This back press only hides the start tutorial, as in the test above.
        a.onBackPressed();
        a.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        assertEquals(MonitorSearchFragment.class, shown(a).getClass());
        a.openDrawer();
        settle(a);
        // With the drawer open, back is taken by the drawer alone, and the search page stays shown
        // beneath it.
        a.onBackPressed();
        settle(a);
        assertFalse(drawerOpen(a));
        assertEquals(MonitorSearchFragment.class, shown(a).getClass());
    }

    @Test
    public void tutorialShowsOnTheStartScreenOnceAndOnTheMonitorWhenFirstOpened() {
        MainActivity a = startMain();
        // tutorial returns the caption of the tip on screen, or null when none is shown.
        assertEquals("Welcome", tutorial(a));
        dismissTutorial(a);
        assertNull(tutorial(a));
        a.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        assertEquals("Departures", tutorial(a));
        dismissTutorial(a);
        // A second opening of the monitor shows no tip, and neither does a fresh MainActivity, so
        // the "already shown" state must outlive the activity.
        a.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        assertNull(tutorial(a));
        assertNull(tutorial(startMain()));
    }

    /** A tip built to hide on touch goes at the first touch on it. */
    @Test
    public void aTipThatHidesOnTouchGoesAtTheFirstTouch() {
        MainActivity a = startMain();
        dismissTutorial(a);
        // Building with isShownImmediatly(true) is enough to put the tip on screen, as the next
        // assertion expects.
        TutorialView tip = new TutorialView.Builder(a, new TutorialViewHandler(), "tip", TutorialView.Alignment.center)
                .setCaptionText("Tip", TutorialView.TextStyle.STYLE_BIG).setHideOnTouch(true).isShownImmediatly(true).build();
        assertEquals("Tip", tutorial(a));
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10), with no following UP, must be enough to hide the tip.
        tip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(tutorial(a));
    }
}
