package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;

    public ListViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Swipe-to-refresh only starts when the list is at the very top: first row visible and not
        // scrolled up. An empty list counts as at the top, so refresh is allowed; with no list set
        // it is allowed.
        return listView != null && (
                listView.getFirstVisiblePosition() > 0 ||
                        (listView.getChildAt(0) != null &&
                        listView.getChildAt(0).getTop() < 0)
        );
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
