/*
 * Shows the news categories as one flat list: a header entry for each group, followed by the
 * categories that belong to it. The list is requested again on every resume and on refresh. The
 * request callback builds the flat entries from the response root, and onData then puts them into
 * the adapter. Tapping an entry opens NewsCategoryDetailListFragment with that entry's id and
 * title.
 */
package com.quavatra.android.mpo.fragments.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.converter.NewsMapper;
import com.quavatra.android.brivel.entities.news.NewsCategory;
import com.quavatra.android.brivel.entities.news.NewsCategoryGroup;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.data.NewsListData;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.news.adapters.NewsMixedAdapter;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.List;

public class NewsRootFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;

    private NewsMixedAdapter adapter;

    private ServerRequest request;

    private ErrorView errorView;

    public NewsRootFragment() {
        super("NewsRootFragment", false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_news_root_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        listView = (ListView) getView().findViewById(R.id.ft_mpo_news_root_lv);

        adapter = new NewsMixedAdapter(getActivity());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        // Refresh starts disabled; showLoadingState(false) below switches it on through
        // enableRefresh.
        setRefreshEnabled(false);

        showLoadingState(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitleRes(R.string.ft_mpo_news_root_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the category detail list, nothing is cached, so every return to this screen
        // fetches the categories again.
        loadCategories();
    }

    @Override
    protected void onRefresh2() {
        loadCategories();
    }

    protected void loadCategories() {
        if (request != null) {
            request.cancel();
        }

        final StaticUrlBuilder builder = new StaticUrlBuilder("newsCategories", "newsCategories");
        request = new ServerRequest(getActivity(), builder);

        request.get(new AsyncResponseCallback(JsonResponseRoot.class) {
            // Lives in this callback instance only; onRoot fills it and onData reads it, so each
            // load starts with a fresh list.
            List<NewsListData.NewsCategoryTypeEntry> entries;

            @Override
            public void onStart() {
                super.onStart();

                showLoadingState(true);
            }

            @Override
            public void onError(Throwable t) {
                errorView.showError(t, new ErrorView.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadCategories();
                    }
                });
            }

            @Override
            protected void onRoot(JsonResponseRoot root) {
                if (root != null && root.getData() != null) {
                    List<NewsCategoryGroup> categoryGroups = NewsMapper.toNewsCategoryGroups(root.getData());
                    List<NewsCategory> categories = NewsMapper.toNewsCategories(root.getData());

                    entries = new ArrayList<NewsListData.NewsCategoryTypeEntry>();

                    // If either list is null or empty, entries stays empty and onData shows the
                    // "no entries" message.
                    if (categoryGroups != null && categories != null && categoryGroups.size() > 0 && categories.size() > 0) {
                        for (NewsCategoryGroup g : categoryGroups) {
                            NewsListData.NewsCategoryTypeEntry groupEntry = new NewsListData.NewsCategoryTypeEntry(g.getTitle());
                            entries.add(groupEntry);

                            for (NewsCategory c : categories) {
                                // Each group is followed by its categories in their original
                                // order. Groups A(id 1) and B(id 2) with categories x(1), y(2) and
                                // z(1) give A, x, z, B, y. A category whose groupId matches no
                                // group is left out.
                                if (c.getGroupId() == g.getId()) {
                                    NewsListData.NewsCategoryTypeEntry childEntry = new NewsListData.NewsCategoryTypeEntry(c);
                                    entries.add(childEntry);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // Skips the adapter update when the fragment has been detached by the time the
                // reply arrives.
                if (NewsRootFragment.this.isAdded()) {
                    adapter.clearItems();

                    if (entries != null && entries.size() > 0) {
                        adapter.addItems(entries);
                    } else {
                        errorView.showMessage(getActivity().getString(R.string.ft_mpo_news_noentries), R.drawable.ft_mpo_icon_info_dark);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                showLoadingState(false);
            }
        });
    }

    /**
     * False turns refresh on through enableRefresh, so pull-to-refresh stays available after each
     * load.
     */
    protected void showLoadingState(boolean loadingState) {
        if (loadingState) {
            errorView.hide();
            setRefreshLoading(true);
        } else {
            enableRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Reads the id and title of the clicked adapter entry and passes them to the detail list
        // as its category.
        postFragment(NewsCategoryDetailListFragment.newInstance(((NewsListData.NewsCategoryTypeEntry) adapter.getItem(i)).id, ((NewsListData.NewsCategoryTypeEntry) adapter.getItem(i)).title));
    }
}
