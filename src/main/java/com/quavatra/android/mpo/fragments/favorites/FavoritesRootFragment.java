/*
 * Hosts the favorites screen as a tabbed pager of two or three pages: monitor, routes, and traffic
 * infos when that setting is on. onCreate picks the starting page from the arguments, or from the
 * "lastpage" value in the "favorites" preferences when the argument is -1. onCreateView builds the
 * pager and the tab strip, and onActivityCreated then runs onPageSelected once for that page.
 * Every page selection stores the page, updates the edit button and the refresh state, and may
 * show a tutorial. The edit and bookmark buttons pass their clicks to the current page's
 * FavoritesActions through the adapter's cache of live page fragments.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;

public class FavoritesRootFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    // the third page (traffic infos) only exists when enabled in the settings
    private static boolean pagerTabsEnabled = AppSettings.getInstance().isTrafficInfosEnabled();
    /**
     * Also used as the offscreen limit, so no page is ever more than the limit away from the
     * current one and every created page stays attached.
     */
    public static final int pageCount = pagerTabsEnabled ? 3 : 2;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private int currentPage;
    /**
     * When false, the first showTutorial call shows nothing; showTutorial then sets this to true,
     * so every later page change shows its tutorial.
     */
    private boolean tutorialPending;
    View editButton;
    View bookmarkButton;

    /**
     * A page of -1 restores the last selected page, and isTutorial decides whether the first
     * page's tutorial is shown.
     */
    public static FavoritesRootFragment newInstance(int page, boolean isTutorial) {
        FavoritesRootFragment fragment = new FavoritesRootFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("tutorial", isTutorial);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoritesRootFragment() {
        super("FavoritesViewPager", false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = getArguments().getInt("page");
        tutorialPending = getArguments().getBoolean("tutorial");
        // Example: a stored lastpage of 1 opens the route page, and with nothing stored the screen
        // falls back to page 0.
        if (currentPage == -1) {
            currentPage = getActivity().getSharedPreferences("favorites", Context.MODE_PRIVATE).getInt("lastpage", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ft_mpo_favorites_viewpager, container, false);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setShouldExpand(true);
        tabStrip.setOnPageChangeListener(this);

        pager = (ViewPager) view.findViewById(R.id.wizard_viewpager);
        pager.setOffscreenPageLimit(pageCount);
        FavoritesPagerAdapter adapter = new FavoritesPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // The tab strip is not yet attached to the pager here, so this jump raises no selection
        // callback; onActivityCreated makes up for that.
        pager.setCurrentItem(currentPage, false);
        tabStrip.setViewPager(pager);

        tabStrip.setTextColor(getResources().getColor(R.color.ft_mpo_text_light));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.ft_mpo_text_light));
        tabStrip.setIndicatorHeight(5);
        tabStrip.setTabPaddingLeftRight(0);
        // The strip's first child holds one view per tab. This runs after setViewPager has filled
        // it from the adapter's titles, so every tab loses its padding.
        ViewGroup container2 = (ViewGroup) tabStrip.getChildAt(0);
        for (int i = 0; i < container2.getChildCount(); i++) {
            View tab = container2.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
        }

        editButton = view.findViewById(R.id.ft_mpo_actionbar_actionright_edit);
        editButton.setOnClickListener(editClickListener);
        bookmarkButton = view.findViewById(R.id.ft_mpo_actionbar_actionright_bookmark);
        bookmarkButton.setOnClickListener(bookmarkClickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.ft_mpo_favorites_root_title);
        setRefreshEnabled(false);
        // Applies the initial page's edit button, refresh state and tutorial. It relies on
        // editButton having been set in onCreateView, which runs before this.
        onPageSelected(currentPage != -1 ? currentPage : 0);
    }

    /**
     * Returns null when no live fragment for that position is in the adapter's cache.
     */
    private FavoritesActions getPageFragment(int position) {
        return ((FavoritesPagerAdapter) pager.getAdapter()).getPageFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        updateActionButtons(position);
        // commit() writes synchronously, so the page is stored before a later onCreate with page
        // -1 reads it back.
        getActivity().getSharedPreferences("favorites", Context.MODE_PRIVATE).edit().putInt("lastpage", position).commit();
        if (position == 0) {
            setRefreshEnabled(true);
            showTutorial("FAVORITES_MONITOR");
        } else if (position == 1) {
            setRefreshVisible(false);
            showTutorial("FAVORITES_ROUTE");
        } else if (position == 2) {
            setRefreshEnabled(true);
            showTutorial("FAVORITES_TRAFFICINFOS");
        }
    }

    private void showTutorial(String tutorialType) {
        if (tutorialPending) {
            Tutorial.show(getActivity(), tutorialType);
        }
        tutorialPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the edit button on return, so it follows favorites that were added or removed
        // while this screen was paused.
        updateActionButtons(pager != null ? pager.getCurrentItem() : 0);
    }

    /**
     * Shows the edit button only when the page has entries to edit. Any position other than 1 or 2
     * counts as the monitor page.
     */
    public void updateActionButtons(int position) {
        switch (position) {
            case 1:
                editButton.setVisibility(FavoritesRouteFragment.hasRoutes() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                editButton.setVisibility(FavoritesTrafficInfosFragment.hasFavorites() ? View.VISIBLE : View.GONE);
                break;
            default:
                editButton.setVisibility(FavoritesMonitorFragment.hasFavorites() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Passes the loading state on to the action bar while the monitor page is shown.
     */
    public void refreshEditAction(boolean n) {
        // isAdded keeps late calls from touching the pager after the fragment has left its
        // activity.
        if (isAdded()) {
            if (pager.getCurrentItem() == 0) {
                setRefreshLoading(n);
            }
        }
    }

    private View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getPageFragment(pager.getCurrentItem()).addFavorite();
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getPageFragment(pager.getCurrentItem()).editFavorites();
        }
    };

    /**
     * Keeps a map from position to live fragment so the action buttons can reach the current page.
     * instantiateItem refreshes it, which also covers fragments the FragmentManager restores
     * without calling getItem, and destroyItem drops entries.
     */
    private class FavoritesPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragmentCache;

        public FavoritesPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new SparseArray<Fragment>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FavoritesMonitorFragment();
                    fragment.setTargetFragment(fragment.getParentFragment(), 0);
                    break;
                case 1:
                    fragment = new FavoritesRouteFragment();
                    break;
                default:
                    // Position 2 and any higher one get the traffic infos page, which is only
                    // reached when pageCount is 3.
                    fragment = new FavoritesTrafficInfosFragment();
                    break;
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentCache.remove(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        public FavoritesActions getPageFragment(int position) {
            // The cast requires every page fragment to implement FavoritesActions.
            return (FavoritesActions) fragmentCache.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = getString(R.string.ft_mpo_favorites_tab_title_monitor);
                    break;
                case 1:
                    title = getString(R.string.ft_mpo_favorites_tab_title_route);
                    break;
                default:
                    title = getString(R.string.ft_mpo_favorites_tab_title_disruptions);
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

    }
}
