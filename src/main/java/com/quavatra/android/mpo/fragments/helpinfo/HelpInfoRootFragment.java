/*
 * Builds the top help screen from two fixed local rows, a section title and an imprint entry,
 * followed by rows built from the server's category groups. Each group's title row is followed by
 * its categories. showEntries rebuilds the shared entries list from the local rows plus whatever
 * list it is given, and onItemClick reads that same list by position. The fetched rows are kept in
 * aboutEntries, so a later resume shows them without a request, and onRefresh2 fetches them again.
 */
package com.quavatra.android.mpo.fragments.helpinfo;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.converter.AboutMapper;
import com.quavatra.android.brivel.entities.about.AboutCategory;
import com.quavatra.android.brivel.entities.about.AboutCategoryGroup;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.data.HelpInfoData;
import com.quavatra.android.mpo.fragments.AboutFragment;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.helpinfo.adapters.HelpInfoAdapter;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.List;

public class HelpInfoRootFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ErrorView errorView;
    private HelpInfoAdapter adapter;

    /**
     * Holds everything currently in the adapter, in adapter order; onItemClick depends on that
     * match.
     */
    private List<HelpInfoData.HelpInfoTypeEntry> entries;
    /**
     * Holds only the rows built from the server; it stays null until the first response with data
     * is mapped.
     */
    private List<HelpInfoData.HelpInfoTypeEntry> aboutEntries;

    private ServerRequest request;

    public HelpInfoRootFragment() {
        super("HelpInfoFragment", false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_helpinfo_root_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        listView = (ListView) getView().findViewById(R.id.ft_mpo_helpinfo_root_lv);

        adapter = new HelpInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setRefreshEnabled(false);
        setLoading(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitleRes(R.string.ft_mpo_helpinfo_root_title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before any fetch, only the two local rows are shown while the request runs.
        if(aboutEntries == null) {
            showEntries(null);
            loadCategories();
        } else {
            showEntries(aboutEntries);
        }
    }

    @Override
    protected void onRefresh2() {
        loadCategories();
    }

    /**
     * Reuses one list and clears it first, so the local rows are never duplicated across calls.
     * Example: with three server rows the adapter ends up with five rows, with the local ones at
     * positions 0 and 1. Passing null shows only the two local rows.
     */
    protected void showEntries(final List<HelpInfoData.HelpInfoTypeEntry> entriesToAdd) {
        if (entries == null) {
            entries = new ArrayList<HelpInfoData.HelpInfoTypeEntry>();
        }

        entries.clear();

        Resources r = getResources();
        entries.add(new HelpInfoData.HelpInfoTypeEntry(r.getString(R.string.ft_mpo_helpinfo_local_entries_category_title)));
        // Type 2 is the value onItemClick checks to open AboutFragment.
        entries.add(new HelpInfoData.HelpInfoTypeEntry(r.getString(R.string.ft_mpo_helpinfo_local_entry_impressum),
                                                            2));

        if(entriesToAdd != null) {
            entries.addAll(entriesToAdd);
        }

        adapter.clearItems();
        adapter.addItems(entries);
    }

    /**
     * Cancels any earlier request before starting a new one, so a refresh during a load keeps only
     * the latest request.
     */
    protected void loadCategories() {

        if (request != null) {
            request.cancel();
        }

        StaticUrlBuilder urlBuilder = new StaticUrlBuilder("aboutCategories", "aboutCategories");

        request = new ServerRequest(getActivity(), urlBuilder);

        request.get(new AsyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onError(Throwable error) {
                errorView.showError(error, new ErrorView.RetryListener() {

                    @Override
                    public void onRetry() {
                        loadCategories();
                    }
                });
            }

            @Override
            protected void onRoot(JsonResponseRoot root) {

                // A missing root or missing data leaves aboutEntries unchanged, so onData then
                // shows the previous list, or only the local rows if it is still null.
                if (root != null && root.getData() != null) {
                    List<AboutCategoryGroup> aboutCategoryGroupList = AboutMapper.toAboutCategoryGroups(root.getData());
                    List<AboutCategory> aboutCategoryList = AboutMapper.toAboutCategories(root.getData());

                    // Groups keep the server's order. Each group's title row comes first, followed
                    // by every category whose group id matches, in server order. Categories whose
                    // group id matches no group are left out. Example: groups A(1) and B(2) with
                    // categories x(1), y(2) and z(1) give A, x, z, B, y.
                    aboutEntries = new ArrayList<HelpInfoData.HelpInfoTypeEntry>();

                    for (AboutCategoryGroup categoryGroup : aboutCategoryGroupList) {

                        aboutEntries.add(new HelpInfoData.HelpInfoTypeEntry(categoryGroup.getTitle()));

                        for (AboutCategory category : aboutCategoryList) {
                            if (category.getGroupId() == categoryGroup.getId()) {
                                aboutEntries.add(new HelpInfoData.HelpInfoTypeEntry(category));
                            }
                        }
                    }
                }
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {

                // Skips the update when the fragment is no longer attached, since showEntries
                // calls getResources.
                if(isAdded()) {
                    showEntries(aboutEntries);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setLoading(false);
            }
        });
    }

    /**
     * Turning loading on also hides any earlier error; turning it off calls enableRefresh.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            errorView.hide();
            setRefreshLoading(true);
        } else {
            enableRefresh();
        }
    }

    /**
     * Type 2 opens the about screen, type 3 does nothing on tap, and any other entry opens the
     * category list with its id and title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        HelpInfoData.HelpInfoTypeEntry entry = entries.get(position);

        if (entry.type == 2) {
            postFragment(new AboutFragment());

        } else if (entry.type == 3) {
            // do nothing

        } else {
            postFragment(HelpInfoCategoryDetailListFragment.newInstance(entries.get(position).id, entries.get(position).title));
        }
    }
}
