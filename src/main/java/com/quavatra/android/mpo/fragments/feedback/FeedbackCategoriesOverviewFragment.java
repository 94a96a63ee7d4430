/*
 * Loads feedback categories from the feedbackCategories endpoint, sorts them by id and lists them
 * under a text header that serves as the loading, empty and list label. onActivityCreated sets up
 * the header, adapter and refresh layout, then triggers the first load. Pull-to-refresh and
 * tapping the error view repeat that load. Each load cancels the request held in the request field
 * before replacing it. Parsing and sorting happen in onRoot, which fills the callback's categories
 * field that onData then reads. Tapping a category opens the send screen for it.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.mpo.entity.FeedbackCategory;
import com.quavatra.android.mpo.entity.feedback.FeedbackCategoryMapper;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.feedback.adapters.FeedbackCategoryAdapter;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedbackCategoriesOverviewFragment extends BaseFragment {

    @Bind(R.id.ft_mpo_feedback_categories_overview_lv)
    ListView listView;
    @Bind(R.id.ft_mpo_inline_error)
    ErrorView errorView;

    private FeedbackCategoryAdapter adapter;
    TextView headerView;
    /**
     * Holds the request in flight so that the next load can cancel it.
     */
    private ServerRequest request;


    public FeedbackCategoriesOverviewFragment() {
        super(FeedbackCategoriesOverviewFragment.class.getSimpleName());
    }

    public static BaseFragment newInstance() {
        return new FeedbackCategoriesOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the container attaches the returned view.
        return inflater.inflate(R.layout.ft_mpo_feedback_categories_overview_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.ft_mpo_feedback_categories_title);
        adapter = new FeedbackCategoryAdapter(getContext());

        // Inflated against listView so it gets list layout params, but not attached; addHeaderView
        // attaches it.
        headerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ft_mpo_list_header_row, listView, false);
        // isSelectable is false, so tapping the header fires no item click, but the header still
        // takes list position 0.
        listView.addHeaderView(headerView, null, false);
        // The header is added before setAdapter, which older Android releases require.
        listView.setAdapter(adapter);
        refreshLayout.setListView(listView);
        // The first load goes through the same path as pull-to-refresh.
        onRefresh2();
    }

    @Override
    protected void onRefresh2() {
        loadCategories();
    }

    @OnItemClick(R.id.ft_mpo_feedback_categories_overview_lv)
    void listItemClick(int position) {
        // Position 0 is the header, so the adapter index is the position minus one. For example,
        // tapping the first category gives position 1 and index 0, while position 0 gives -1 and
        // is skipped.
        final int itemIndex = position - 1;
        if (itemIndex > -1) {
            FeedbackCategory category = adapter.getItem(itemIndex);
            postFragment(FeedbackCategorySendFragment.newInstance(category));
        }
    }

    private void loadCategories() {
    	// Any earlier request is cancelled before it is replaced, so only one request is tracked
    	// at a time.
    	if (request != null) {
    		request.cancel();
    	}
    	request = new ServerRequest(getContext(), new CategoryPathProvider());
        request.get(new AsyncResponseCallback(JsonResponseRoot.class) {

            private List<FeedbackCategory> categories;


            @Override
            public void onStart() {
                // Puts the screen into a loading state: hides any previous error, empties the list
                // and shows the loading text in the header.
                errorView.hide();
                setRefreshLoading(true);
                adapter.setItems(Collections.<FeedbackCategory>emptyList());
                headerView.setText(R.string.ft_mpo_feedback_categories_loading);
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // A null view means it has been destroyed and the bound fields are null after
                // unbind, so nothing is updated.
                if (getView() != null) {
                    adapter.setItems(categories);
                    // An empty result shows the no-data text instead of the list header.
                    headerView.setText(!categories.isEmpty() ? R.string.ft_mpo_feedback_categories_list_header : R.string.ft_mpo_feedback_categories_no_data);
                    setRefreshLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error is logged even when the view is already gone.
                LogFacade.error(e, "Error loading /feedbackCategories");
                if (getView() != null) {
                    errorView.showError(e);
                    // Retry is wired as a click on the whole error view.
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadCategories();
                        }
                    });
                    adapter.setItems(Collections.<FeedbackCategory>emptyList());
                    // The header goes back to the loading text here, while the error view carries
                    // the failure.
                    headerView.setText(R.string.ft_mpo_feedback_categories_loading);
                    setRefreshLoading(false);
                }
            }

            @Override
            protected void onRoot(JsonResponseRoot payload) {
            	// The mapped list is kept in the callback's field for onData to display.
            	categories = FeedbackCategoryMapper.map(payload.getData());
            	//sort categories by id
                Collections.sort(categories, new Comparator<FeedbackCategory>(){
                    @Override
                    public int compare(FeedbackCategory catA, FeedbackCategory catB)
                    {
                    	// Sorts in place in ascending id order, using the id type's own compareTo.
                    	return catA.getId().compareTo(catB.getId());
                    }
                });
            }
        });
    }

    private static class CategoryPathProvider implements UrlBuilder {

        @Override
        public String buildUrl(final Context context) {
            // Returns the same relative path whatever the context.
            return "feedbackCategories";
        }
    }
}
