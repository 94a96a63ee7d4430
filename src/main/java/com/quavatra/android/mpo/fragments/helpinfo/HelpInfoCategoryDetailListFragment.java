/*
 * Lists the help entries of one category, whose id and title come from the arguments set by
 * newInstance. On resume it fetches the entries from the server the first time; after that it
 * refills the adapter from the list kept in aboutList. Tapping an entry opens
 * HelpInfoDetailFragment for the entry at that position. The refresh indicator shows loading, and
 * the inline error view offers a retry that repeats the request.
 */
package com.quavatra.android.mpo.fragments.helpinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.converter.AboutMapper;
import com.quavatra.android.brivel.entities.about.About;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.helpinfo.adapters.AboutAdapter;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.List;

public class HelpInfoCategoryDetailListFragment extends BaseFragment
            implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ErrorView errorView;
    private AboutAdapter adapter;

    private List<About> aboutList;

    private ServerRequest request;

    private long categoryId;
    private String categoryTitle;

    public HelpInfoCategoryDetailListFragment() {
        super("HelpInfoCategoryDetailListFragment");
    }

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static HelpInfoCategoryDetailListFragment newInstance(final long categoryId, final String categoryTitle) {
        HelpInfoCategoryDetailListFragment fragment = new HelpInfoCategoryDetailListFragment();

        Bundle extras = new Bundle();
        extras.putLong("catid", categoryId);
        extras.putString("catTitle", categoryTitle);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_helpinfo_category_detail_list_fragment, container, false);
    }

    /**
     * Reads the arguments before the view exists, so onStart can set the title and loadDetails can
     * build the URL from the id.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.categoryId = getArguments().getLong("catid");
        this.categoryTitle = getArguments().getString("catTitle");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        listView = (ListView) getView().findViewById(R.id.ft_mpo_helpinfo_category_detail_lv);

        adapter = new AboutAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Hides the refresh indicator until a request starts.
        setLoading(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(this.categoryTitle);
    }

    @Override
    public void onResume() {
        super.onResume();

        // aboutList stays null until a response has been mapped, so coming back to this fragment
        // after a load reuses the list without a new request.
        if(aboutList == null) {
            // load information from server
            loadDetails();
        } else {
            adapter.clearItems();
            adapter.addItems(aboutList);
        }
    }

    /**
     * Cancels any request still held, so only the newest response fills the list. onData fills the
     * adapter from the aboutList that onRoot set from the same response.
     */
    protected void loadDetails() {
        if (request != null) {
            request.cancel();
        }

        // Example: category id 12 requests the path about?catId=12.
        StaticUrlBuilder urlBuilder = new StaticUrlBuilder("about?catId=" + categoryId, "about");

        request = new ServerRequest(getActivity(), urlBuilder);
        request.get(new AsyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onError(Throwable error) {
                // A retry calls loadDetails again, which cancels the held request before starting
                // a new one.
                errorView.showError(error, new ErrorView.RetryListener() {

                    @Override
                    public void onRetry() {
                        loadDetails();
                    }
                });
            }

            @Override
            protected void onRoot(final JsonResponseRoot root) {
                super.onRoot(root);
                aboutList = AboutMapper.toAbouts(root.getData());
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                adapter.clearItems();
                adapter.addItems(aboutList);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setLoading(false);
            }
        });
    }

    /**
     * Only the loading branch clears the error view; turning loading off hides the refresh
     * indicator but leaves any shown error in place.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            errorView.hide();
            setRefreshLoading(true);
        } else {
            setRefreshVisible(false);
        }
    }

    /**
     * Uses the list position as the index into aboutList, which relies on the adapter holding the
     * same items in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.postFragment(HelpInfoDetailFragment.newInstance(
                aboutList.get(position).getId(), aboutList.get(position).getTitle()));
    }
}
