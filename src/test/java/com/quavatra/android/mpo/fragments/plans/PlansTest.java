package com.quavatra.android.mpo.fragments.plans;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class PlansTest extends AppTestBase {

    private static List<String> titles(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            out.add(item instanceof StopAndLineData.MapTypeEntry ? ((StopAndLineData.MapTypeEntry) item).getTitle() : String.valueOf(item));
        }
        return out;
    }

    @Test
    public void plansRootListsMunicipalitiesAndNetworkPlansFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ft_mpo_menu_left_plans).performClick();
        final ListView list = activity.findViewById(R.id.ft_mpo_plans_root_lv);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> titles = titles(list.getAdapter());
        System.out.println("TITLES " + titles);
        assertTrue(titles.toString(), titles.contains("Salzburg"));
        assertTrue(titles.toString(), titles.contains("Liniennetz Salzburg"));
    }
}
