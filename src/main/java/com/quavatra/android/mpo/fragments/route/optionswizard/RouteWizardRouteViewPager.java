/*
 * Hosts the two route wizard pages in a swipeable pager, with the when page at position 0 and the
 * how page at position 1, and keeps the shared description view and action bar title in step with
 * the current page. The start page comes from the "page" argument set by newInstance and is
 * tracked in page as the user swipes. While resumed the fragment listens on the shared bus: a
 * SyncStartEvent re-renders the description, and a SyncStopEvent reports the fragment as hidden
 * through MenuRegistry. The left action bar button reports it hidden to the host activity instead.
 */
package com.quavatra.android.mpo.fragments.route.optionswizard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.events.SyncStartEvent;
import com.quavatra.android.mpo.data.events.SyncStopEvent;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.route.RouteRootFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteDescriptionView;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.squareup.otto.Subscribe;

public class RouteWizardRouteViewPager extends BaseFragment {

  private final static String TAG = RouteWizardRouteViewPager.class.getName();
  private int page;
  View rootView;
  private PagerAdapter pagerAdapter;
  private ViewPager viewPager;
  private RouteDescriptionView descriptionView;
  private InputMethodManager inputMethodManager;
  private TextView actionLeftView;
  SpannableString blankText = new SpannableString("");

  public RouteWizardRouteViewPager() {
    super("RouteOptionsWizardFragment");
  }

  private class WizardPagerAdapter extends FragmentPagerAdapter {

    public WizardPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      RouteWizardFragmentBase result = null;
      switch (position) {
        case 0: // these ids are reflected in titles!
          result = new RouteWizardWhenFragment();
          break;
        case 1: // these ids are reflected in titles!
          result = new RouteWizardHowFragment();
          break;
        default:
          LogFacade.error("invalid position");
      }

      return result;
    }

    @Override
    public int getCount() {
      return 2;
    }
  }

  /**
   * Stores the start page in the arguments; onCreate reads the arguments unconditionally, so a
   * fragment built without them would fail there.
   */
  public static RouteWizardRouteViewPager newInstance(int page) {
    RouteWizardRouteViewPager fragment = new RouteWizardRouteViewPager();
    Bundle bundle = new Bundle();
    bundle.putInt("page", page);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    page = getArguments().getInt("page");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = inflater.inflate(R.layout.ft_mpo_route_optionswizard_route_viewpager, container, false);

    this.viewPager = (ViewPager) this.rootView.findViewById(R.id.wizard_viewpager);

    this.pagerAdapter = new WizardPagerAdapter(getChildFragmentManager());
    this.viewPager.setAdapter(this.pagerAdapter);
    // Passing false jumps straight to the start page without a scroll animation.
    this.viewPager.setCurrentItem(page, false);

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.descriptionView = (RouteDescriptionView) getView().findViewById(R.id.ft_mpo_route_description);
    // The description view has to be looked up before refresh runs, because refresh dereferences
    // it.
    this.refresh();

    this.inputMethodManager = (InputMethodManager)
        this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int pageNum) {
        page = pageNum;
        // Hides the keyboard from the description view's window before updating the description
        // and title for the new page.
        if (descriptionView != null) {
          inputMethodManager.hideSoftInputFromWindow(descriptionView.getWindowToken(), 0);
          refresh();
        } else {
          LogFacade.error("invalid page selected");
        }
      }
    });

    this.actionLeftView = (TextView) getView().findViewById(R.id.ft_mpo_actionbar_actionleft);
    // The host activity must be a BaseActivity, or the cast in the click handler throws.
    this.actionLeftView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity) getActivity()).onFragmentHidden(RouteWizardRouteViewPager.this);
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    RouteRootFragment.setWasResumed(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration lasts only from onResume to onPause, so events posted while the fragment is
    // paused are not delivered to it.
    DataContext.bus.register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    DataContext.bus.unregister(this);
  }

  @Subscribe
  public void onRouteOptionChangedEvent(SyncStartEvent event) {
    this.refresh();
  }

  @Subscribe
  public void onNextBtnClick(SyncStopEvent event) {
    MenuRegistry.notifyFragmentHidden(this);
  }

  private void refresh() {

    // Page 0 is the when page, so it shows the time description and title; any other page shows
    // the how description and title.
    this.descriptionView.updateDescription((this.page == 0) ?
        RouteDescriptionView.DescriptionMode.TIME : RouteDescriptionView.DescriptionMode.HOW);

    this.setActionBarTitleRes((this.page == 0) ?
            R.string.ft_mpo_route_optionswizard_when_title :
            R.string.ft_mpo_route_optionswizard_how_title
    );
  }
}
