/*
 * Lists current traffic information grouped by category and opens a detail view when an entry is
 * tapped. Each resume or refresh cancels the previous request and starts a new one. In the
 * response callback, onRoot builds the grouped list and keeps it in a callback field. onData then
 * replaces the adapter contents with that list or shows a no-entries message, so it depends on
 * onRoot having run first for the same response. A static factory can supply a different fragment
 * from createFragment.
 */
package com.quavatra.android.mpo.fragments.trafficinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.android.brivel.converter.TrafficInfoMapper;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LineFavoritesLoader;
import com.quavatra.android.mpo.data.events.ProgressEvent;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.TrafficInfoListAdapter;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.ListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.SeparatorListItem;
import com.quavatra.android.mpo.fragments.trafficinfo.ui.listitems.TrafficInfoListItem;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TrafficInfoRootFragment extends BaseFragment
  implements AdapterView.OnItemClickListener
{
  /**
   * When set, createFragment returns the factory's fragment instead of an instance of this class.
   */
  private static RootFragmentFactory factory;
  private TrafficInfoListAdapter adapter;
  private ListView listView;
  private ErrorView errorView;
  /**
   * Holds the latest request so that a new load can cancel the previous one.
   */
  private ServerRequest request;

  public static BaseFragment createFragment()
  {
    return factory != null ? factory.create() : new TrafficInfoRootFragment();
  }

  public TrafficInfoRootFragment() {
    super("TrafficInfoRootFragment", false, true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.ft_mpo_trafficinfo_root_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    this.errorView = ((ErrorView)getView().findViewById(R.id.ft_mpo_inline_error));

    this.listView = ((ListView)getView().findViewById(R.id.ft_mpo_trafficinfo_root_lv));

    this.adapter = new TrafficInfoListAdapter(getActivity());
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);

    // Starts in the idle state, which only enables refresh; loading itself begins in onResume.
    showLoading(false);
  }

  @Override
  public void onStart()
  {
    super.onStart();

    setActionBarTitleRes(R.string.ft_mpo_trafficinfos_root_title);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Reloads on every resume, including when returning from a detail view.
    loadTrafficInfos();
  }

  @Override
  protected void onRefresh2()
  {
    loadTrafficInfos();
  }

  protected void loadTrafficInfos() {
    // Only one request is tracked; the previous one is cancelled before it is replaced.
    if (this.request != null) {
      this.request.cancel();
    }
    StaticUrlBuilder urlBuilder = new StaticUrlBuilder("trafficInfo", "trafficInfo");
    this.request = new ServerRequest(getActivity(), urlBuilder);

    this.request.get(new AsyncResponseCallback(JsonResponseRoot.class) {
      // Built in onRoot and read in onData; it stays null when onRoot got no data, which makes
      // onData show the no-entries message.
      private List<ListItem> items;

      @Override
      public void onStart() {
        super.onStart();
        TrafficInfoRootFragment.this.showLoading(true);
      }

      @Override
      public void onError(Throwable error)
      {
        // The retry action starts a full reload through the same method, which cancels this
        // request first.
        TrafficInfoRootFragment.this.errorView.showError(error, new ErrorView.RetryListener()
        {
          @Override
          public void onRetry()
          {
            TrafficInfoRootFragment.this.loadTrafficInfos();
          }
        });
      }

      @Override
      protected void onRoot(JsonResponseRoot root)
      {
        if ((root == null) || (root.getData() == null)) {
          return;
        }

        List<TrafficInfoCategory> categories = TrafficInfoMapper.toTrafficInfoCategories(root.getData());
        List<TrafficInfo> trafficInfos = TrafficInfoMapper.toTrafficInfos(root.getData());

        // Seen infos are saved and loadCount is reset for every response that has data, even when
        // nothing ends up in the list.
        FavoritesStore.saveSeenTrafficInfos(trafficInfos);
        LineFavoritesLoader.loadCount = 0;

        // Group the traffic infos by category, each group headed by a separator
        this.items = new ArrayList();
        List catItems = new ArrayList();
        // Without categories or without traffic infos the list stays empty.
        if ((categories != null) && (trafficInfos != null) && (categories.size() > 0) && (trafficInfos.size() > 0))
        {
          // Categories keep their server order, infos within a group keep theirs, and an info
          // whose category id matches no category is left out. For example, categories [5, 2] give
          // a separator for 5 and its infos, then a separator for 2 and its infos.
          for (TrafficInfoCategory category : categories)
          {
            for (TrafficInfo trafficInfo : trafficInfos) {
              if (trafficInfo.getRelTrafficInfoCategoryId() == category.getId()) {
                catItems.add(new TrafficInfoListItem(trafficInfo, category));
              }
            }
            // Categories with no matching info get no separator; catItems is cleared so it can be
            // reused for the next category.
            if (catItems.size() > 0) {
              this.items.add(new SeparatorListItem(category.getName()));
              this.items.addAll(catItems);
              catItems.clear();
            }
          }
        }
      }

      @Override
      public void onData(JsonResponseData data, JsonResponseMessage message)
      {
        // The adapter is touched only while the fragment is attached; the progress event below is
        // posted in either case.
        if (TrafficInfoRootFragment.this.isAdded()) {
          TrafficInfoRootFragment.this.adapter.clearItems();

          if ((this.items != null) && (this.items.size() > 0))
            TrafficInfoRootFragment.this.adapter.addItems((Collection) this.items);
          else if (TrafficInfoRootFragment.this.isAdded()) {
            TrafficInfoRootFragment.this.errorView.showMessage(TrafficInfoRootFragment.this.getActivity().getString(R.string.ft_mpo_trafficinfo_noentries), R.drawable.ft_mpo_icon_trafficinfo_default);
          }
        }
        // Posts progress 0 on the shared event bus after each data callback.
        DataContext.bus.post(new ProgressEvent(0));
      }

      @Override
      public void onFinish()
      {
        super.onFinish();
        // Re-enables refresh when the request ends.
        TrafficInfoRootFragment.this.showLoading(false);
      }
    });
  }

  protected void showLoading(boolean loading)
  {
    // Loading hides any earlier error and shows the refresh spinner; idle only re-enables refresh.
    if (loading) {
      this.errorView.hide();
      setRefreshLoading(true);
    }
    else {
      enableRefresh();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Tapping a row opens its description as HTML under its title; rows whose item has no traffic
    // info do nothing.
    TrafficInfo trafficInfo = this.adapter.getItem(position).getTrafficInfo();
    if (trafficInfo != null)
      postFragment(TrafficInfoDetailFragment.newInstanceFromHtml(trafficInfo.getTitle(), trafficInfo.getDescription()));
  }

  /**
   * Supplies the fragment that createFragment returns when a factory is set.
   */
  public static abstract interface RootFragmentFactory
  {
    public abstract BaseFragment create();
  }
}
