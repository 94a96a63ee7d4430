/*
 * Helpers for screen tests over the main activity that read what the visible fragment shows: the
 * toolbar title, the text of each list row, and the HTML loaded into its web view. rows and page
 * wait until the content has arrived before they read it. tapRow clicks a row and then idles the
 * main looper, so the work the click posts has run before the caller goes on.
 */
package com.quavatra.android.mpo.fragments;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.mpo.StartBase;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Reads what the shown screen of the main activity says: its title, list rows and web page. */
public abstract class ScreenTestBase extends StartBase {

    protected static String title(FragmentActivity a) {
        // The toolbar lives inside the shown fragment's own view, so the lookup starts from that
        // view rather than from the activity.
        return ((Toolbar) shown(a).getView().findViewById(R.id.ft_mpo_actionbar)).getTitle().toString();
    }

    /** The shown texts of each row of the list, joined by "|", once it has at least n rows. */
    protected static List<String> rows(FragmentActivity a, int listId, int n) {
        // The list may not exist yet and fills in after its data loads, so both conditions are
        // polled together.
        waitFor(() -> a.findViewById(listId) != null && ((ListView) a.findViewById(listId)).getAdapter().getCount() >= n);
        ListView list = a.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, so rows
            // that are off screen are read too.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected static void tapRow(FragmentActivity a, int listId, int position) {
        shadowOf((ListView) a.findViewById(listId)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        // A hidden view gives an empty string, and because the method returns here, all of its
        // children are dropped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        String s = "";
        // For a view that is neither a TextView nor a ViewGroup, the loop condition fails at once
        // and the result is "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A bar is placed only between two non-empty parts: children "1", "" and "Messe" give
            // "1|Messe", with no leading or doubled bars.
            s += s.isEmpty() || t.isEmpty() ? t : "|" + t;
        }
        return s;
    }

    protected static WebView webView(FragmentActivity a) {
        return shown(a).getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
    }

    /** The HTML the shown screen's web view was given, once it has some. */
    protected static String page(FragmentActivity a) {
        waitFor(() -> shadowOf(webView(a)).getLastLoadDataWithBaseURL() != null);
        // data is the HTML that was passed to loadDataWithBaseURL, not the base URL.
        return shadowOf(webView(a)).getLastLoadDataWithBaseURL().data;
    }
}
