package com.quavatra.android.mpo.fragments.trafficinfo;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrafficInfoTest extends AppTestBase {
    @Test
    public void showsDisruptionsByCategoryAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Line two = new Line();
        two.setId(2);
        LineFavorite fav = new LineFavorite(two);
        fav.setFavorite(true);
        FavoritesStore.saveLineFavorite(fav);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        System.out.println("SERVICE " + intent);
        ServiceController<SyncService> c = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        TextView badge = activity.findViewById(R.id.ft_mpo_menu_left_disruptions_count_tv);
        System.out.println("BADGE " + badge.getVisibility() + " " + badge.getText());

        activity.findViewById(R.id.ft_mpo_menu_left_disruptions).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_trafficinfo_root_lv) != null
                && ((ListView) activity.findViewById(R.id.ft_mpo_trafficinfo_root_lv)).getAdapter().getCount() > 0);
        ListView list = activity.findViewById(R.id.ft_mpo_trafficinfo_root_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ROW " + i + " " + text(list.getAdapter().getView(i, null, list)));
        System.out.println("BADGE " + badge.getVisibility() + " " + badge.getText());
        shadowOf(list).performItemClick(1);
        waitFor(() -> true);
        WebView web = activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        System.out.println("WEB " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        System.out.println("TITLE " + ((androidx_title(activity))));
    }

    static String androidx_title(MainActivity a) {
        android.support.v7.widget.Toolbar t = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        return "";
    }

    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append("|").append(text(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
