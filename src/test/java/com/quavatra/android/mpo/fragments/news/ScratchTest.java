package com.quavatra.android.mpo.fragments.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class ScratchTest extends AppTestBase {
    MainActivity activity;

    ListView list(int id) {
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter().getCount() > 0);
        ListView list = activity.findViewById(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ROW " + i + " " + text(list.getAdapter().getView(i, null, list)));
        return list;
    }

    @Test
    public void news() {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.quavatra.android.brivel.base.log.LogFacade.enable();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("CLICK NEWS");
        activity.findViewById(R.id.ft_mpo_menu_left_evidence_and_news).performClick();
        waitFor(() -> true);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        try { Thread.sleep(2000);} catch (Exception e) {}
        waitFor(() -> true);
        ListView nl = activity.findViewById(R.id.ft_mpo_news_root_lv);
        System.out.println("NL " + nl + " " + (nl == null ? "" : nl.getAdapter().getCount()));
        System.out.println("ERR " + text(activity.findViewById(R.id.ft_mpo_inline_error)));
        ListView l = list(R.id.ft_mpo_news_root_lv);
        shadowOf(l).performItemClick(1);
        l = list(R.id.ft_mpo_news_category_detail_lv);
        shadowOf(l).performItemClick(0);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv) != null && shadowOf((WebView) activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv)).getLastLoadDataWithBaseURL() != null);
        WebView web = activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        System.out.println("WEB " + shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void help() {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.quavatra.android.brivel.base.log.LogFacade.enable();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ft_mpo_menu_left_about).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_helpinfo_root_lv) != null && ((ListView) activity.findViewById(R.id.ft_mpo_helpinfo_root_lv)).getAdapter().getCount() > 2);
        ListView l = list(R.id.ft_mpo_helpinfo_root_lv);
        shadowOf(l).performItemClick(3);
        l = list(R.id.ft_mpo_helpinfo_category_detail_lv);
        shadowOf(l).performItemClick(0);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv) != null && shadowOf((WebView) activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv)).getLastLoadDataWithBaseURL() != null);
        WebView web = activity.findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        System.out.println("WEB " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        System.out.println("BACK1");
        activity.onBackPressed(); waitFor(() -> true);
        System.out.println("BACK2");
        activity.onBackPressed(); waitFor(() -> true);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        l = list(R.id.ft_mpo_helpinfo_root_lv);
        shadowOf(l).performItemClick(1);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_about_webview) != null);
        WebView about = activity.findViewById(R.id.ft_mpo_about_webview);
        System.out.println("ABOUT " + shadowOf(about).getLastLoadedUrl() + " " + shadowOf(about).getJavascriptInterface("HTMLOUT"));
    }

    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString() + (v.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append("|").append(text(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
