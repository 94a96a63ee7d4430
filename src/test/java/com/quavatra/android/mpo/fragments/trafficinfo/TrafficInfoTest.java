/*
 * Covers the disruptions list from the left menu, the badge that counts disruptions not yet seen,
 * and the detail page, both when opened from a list row and when opened by disruption names. Seen
 * state outlives a restart, which is why the badge stays hidden after startMain is called again.
 * MenuRegistry is used directly to show and hide detail fragments, so the second test can swap one
 * page for the next without any list.
 */
package com.quavatra.android.mpo.fragments.trafficinfo;

import android.view.View;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.ScreenTestBase;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The disruptions from the drawer, the badge that counts the unseen ones, and a disruption's page. */
public class TrafficInfoTest extends ScreenTestBase {

    @Test
    public void listsDisruptionsUnderTheirCategoryAndTheBadgeCountsUnseenOnes() {
        MainActivity a = startMain();
        Line two = new Line();
        two.setId(2);
        LineFavorite favorite = new LineFavorite(two);
        favorite.setFavorite(true);
        FavoritesStore.saveLineFavorite(favorite);
        runSync();
        TextView badge = a.findViewById(R.id.ft_mpo_menu_left_disruptions_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString()); // the one on line 2

        tap(a, R.id.ft_mpo_menu_left_disruptions);
        // Rows come in category order, each heading followed by its disruptions, so index 3 is the
        // roadworks entry tapped further down.
        assertEquals(Arrays.asList("stoerunglang", "Linie 2: Verspätungen", "trafficinfos", "Baustelle Alpenstrasse"),
                rows(a, R.id.ft_mpo_trafficinfo_root_lv, 4));
        // Opening the list marks every disruption as seen, which hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        View refresh = shown(a).getView().findViewById(R.id.ft_mpo_actionbar_actionright_refresh);
        refresh.performClick(); // loads again
        // The refresh button stays disabled while it loads, so waiting for it to come back enabled
        // means the reload has finished.
        assertFalse(refresh.isEnabled());
        waitFor(refresh::isEnabled);
        a = startMain();
        runSync();
        assertEquals(View.GONE, a.findViewById(R.id.ft_mpo_menu_left_disruptions_count_tv).getVisibility());

        tap(a, R.id.ft_mpo_menu_left_disruptions);
        rows(a, R.id.ft_mpo_trafficinfo_root_lv, 4);
        tapRow(a, R.id.ft_mpo_trafficinfo_root_lv, 3);
        assertEquals("Baustelle Alpenstrasse", title(a));
        assertTrue(page(a).contains("<p>Die Haltestelle Alpenstrasse der Linie 170 ist 50 m stadtauswärts verlegt.</p>"));
    }

    /** As the monitor opens it: the texts of the named disruptions; closed, the next such page opens in its place. */
    @Test
    public void pageByNamesJoinsTheirTextsAndTheNextOneOpensAfterItCloses() {
        MainActivity a = startMain();
        MenuRegistry.notifyFragmentShown(TrafficInfoDetailFragment.newInstanceFromNames("Linie 2", Arrays.asList("ti-170-works", "ti-2-delay")));
        String page = page(a);
        assertTrue(page, page.contains("Verspätungen.</p><p>Die Haltestelle Alpenstrasse"));
        assertEquals("Linie 2", title(a));

        BaseFragment shown = (BaseFragment) shown(a);
        // The current page is hidden before the next one is shown, just as the monitor would close
        // it.
        MenuRegistry.notifyFragmentHidden(shown);
        // A name that matches no disruption ends in the default inline error, not an empty page.
        MenuRegistry.notifyFragmentShown(TrafficInfoDetailFragment.newInstanceFromNames("Linie 1", Arrays.asList("ti-none")));
        View error = shown(a).getView().findViewById(R.id.ft_mpo_inline_error);
        waitFor(() -> find(error, TextView.class) != null);
        assertEquals(a.getString(R.string.ft_mpo_error_default), find(error, TextView.class).getText().toString());
    }
}
