/*
 * Lists the news items of one category and opens a detail screen when one is tapped. The category
 * id and title come in through the arguments set by newInstance and are read in onCreate. The list
 * is loaded once on resume from the category's news endpoint and kept in the news field. Later
 * resumes refill the adapter from that field without a new request. The error view and the refresh
 * indicator show empty, failure and loading states.
 */
package com.quavatra.android.mpo.fragments.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.converter.NewsMapper;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.news.adapters.NewsRootCategoryAdapter;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.List;

public class NewsCategoryDetailListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ErrorView errorView;

    private ListView listView;

    private NewsRootCategoryAdapter adapter;

    private long categoryId;

    private String categoryTitle;

    /**
     * Holds the result of the last successful load; it stays null until a response is mapped, and
     * onResume uses that null to decide whether to fetch.
     */
    private List<News> news;

    /**
     * Holds the request in flight so that a new load can cancel it first.
     */
    private ServerRequest request;

    public NewsCategoryDetailListFragment() {
        super("NewsCategoryDetailListFragment");
    }

    /**
     * The argument keys must match the ones onCreate reads; creating the fragment without this
     * method leaves getArguments() null and onCreate fails.
     */
    public static NewsCategoryDetailListFragment newInstance(long id, String title) {
        NewsCategoryDetailListFragment fragment = new NewsCategoryDetailListFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("catid", id);
        arguments.putString("catTitle", title);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_news_category_detail_list_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryId = getArguments().getLong("catid");
        categoryTitle = getArguments().getString("catTitle");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        listView = (ListView) getView().findViewById(R.id.ft_mpo_news_category_detail_lv);

        adapter = new NewsRootCategoryAdapter(getActivity());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        // Starts with the refresh indicator hidden; the request callbacks switch it on and off.
        showLoadingState(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        setActionBarTitle(categoryTitle);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only the first time; when returning from a detail screen, the cached list is
        // shown again without a network call.
        if (news == null) {
            loadNews();
        } else {
            adapter.clearItems();
            adapter.addItems(news);
        }
    }

    protected void loadNews() {
        // Cancelling the earlier request keeps only one in flight, so a late reply cannot
        // overwrite a newer one; retries from the error view also pass through here.
        if (request != null) {
            request.cancel();
        }

        // The category id goes straight into the path, so category 7 requests "news?catId=7".
        final StaticUrlBuilder builder = new StaticUrlBuilder("news?catId=" + categoryId, "news");
        request = new ServerRequest(getActivity(), builder);
        request.get(new AsyncResponseCallback(JsonResponseRoot.class) {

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
                        loadNews();
                    }
                });
            }

            @Override
            protected void onRoot(JsonResponseRoot root) {
                super.onRoot(root);

                // Stores the mapped list in the field; onData below and onItemClick both read the
                // list from there.
                news = NewsMapper.toNewsList(root.getData());
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                adapter.clearItems();

                // A null or empty list shows the "no entries" message instead of an empty list.
                if (news != null && news.size() > 0) {
                    adapter.addItems(news);
                } else if (errorView != null) {
                    errorView.showMessage(getActivity().getString(R.string.ft_mpo_news_noentries), R.drawable.ft_mpo_icon_info_dark);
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
     * True hides any old error and shows the spinner; false hides the refresh control entirely, so
     * this screen has no pull-to-refresh once loading is done.
     */
    protected void showLoadingState(boolean loadingState) {
        if (loadingState) {
            errorView.hide();
            setRefreshLoading(true);
        } else {
            setRefreshVisible(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Position i indexes the news field directly, which holds because the adapter was filled
        // from that same list in the same order.
        postFragment(NewsDetailFragment.newInstance(news.get(i)));
    }
}
