/*
 * Hosts a three-page ticket area (tickets, history, profile) in a view pager with a tab strip, and
 * requests portrait while shown. The page setup in onActivityCreated runs only when the display
 * was unrotated at lock time. Refresh events on the shared bus are received while the view exists
 * and stored in refreshing. They appear as the loading indicator only while the first page is
 * current, and every page change re-applies the stored state. The TicketPickup resume flag is on
 * from creation until destroy.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.astuetz.PagerSlidingTabStrip;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.event.RefreshEvent;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketPickup;
import com.squareup.otto.Subscribe;

public class TicketRootFragment
		extends BaseFragment
		implements ViewPager.OnPageChangeListener {

    public TicketRootFragment() {
        super(TicketRootFragment.class.getSimpleName(), false, true);
    }

    public static BaseFragment newInstance() {
        return new TicketRootFragment();
    }

    @Bind(R.id.ticket_root_tab)
    PagerSlidingTabStrip tab;

	@Bind(R.id.ticket_root_vp)
	ViewPager viewPager;

	private TicketRootPagerAdapter pagerAdapter;

    private boolean wasRotated;

    @Override
	protected int getLayoutId() {
		return R.layout.ft_mpo_fragment_ticket_root;
	}

    private boolean refreshing;

    @Override
	protected void onRefresh2() {
		DataContext.bus.post(new RefreshEvent(true));
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setResumeEnabled(false) in onDestroy, so the flag stays on for the whole
        // fragment lifetime.
        TicketPickup.setResumeEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Undone in onDestroyView, so refresh events arrive only while the view and its pager
		// exist.
		DataContext.bus.register(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

        // lockPortrait always requests portrait, but the pager, tabs, title and refresh are set up
        // only if the display was at ROTATION_0.
        if ( !lockPortrait() ) {
            // The adapter outlives view recreation and is only reattached to the new pager.
            if (pagerAdapter == null) {
                pagerAdapter = new TicketRootPagerAdapter(getChildFragmentManager());
            }

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            // With three pages, a limit of two keeps every page loaded whichever is current; from
            // page 0, pages 1 and 2 both stay alive.
            viewPager.setOffscreenPageLimit(2);

            tab.setShouldExpand(true);
            tab.setViewPager(viewPager);

            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.ft_mpo_text_light));
            tab.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.ft_mpo_text_light));
            tab.setIndicatorHeight(5);
            tab.setTabPaddingLeftRight(0);

            setActionBarTitleRes(R.string.ft_mpo_ticket_root_title);
            enableRefresh();
        }
		}

	@Override
	public void onDestroyView() {
		DataContext.bus.unregister(this);
		super.onDestroyView();
	}

    @Override
    public void onDestroy() {
        releaseOrientation();
        TicketPickup.setResumeEnabled(false);
        super.onDestroy();
    }

    @Subscribe
	public void refresh(RefreshEvent e) {
        // The state is stored even while another page is current, so onPageSelected can show it on
        // return to page 0.
        refreshing = e.refreshing;
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                setRefreshLoading(refreshing);
            }
		}
	}

    // Forces portrait orientation; returns true if the display is currently rotated.
    private boolean lockPortrait() {
        wasRotated = getActivity().getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return wasRotated;
    }

    // Releases the orientation again if it was not rotated when locked.
    private void releaseOrientation() {
        // The orientation goes back to the system only if the lock found the display unrotated; a
        // rotated start leaves portrait requested.
        if ( !wasRotated ) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            wasRotated = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Refresh is visible only on page 0, and the stored loading state is applied on every
        // switch so it is current when page 0 returns.
        setRefreshLoading(refreshing);
        setRefreshVisible(0 == position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TicketRootPagerAdapter
				extends FragmentPagerAdapter {

			public TicketRootPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Position 2 and any other position fall to the profile title, in the same order
				// as getItem.
				switch (position) {
					case 0:
						return getContext().getText(R.string.ft_mpo_ticket_root_tickets_title);
					case 1:
						return getContext().getText(R.string.ft_mpo_ticket_root_history_title);
					default:
						return getContext().getText(R.string.ft_mpo_ticket_root_profile_title);
				}
			}

        @Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						return TicketOverviewFragment.newInstance();
					case 1:
						return TicketHistoryFragment.newInstance();
					default:
						return TicketProfileFragment.newInstance();
				}
			}

        @Override
        public int getCount() {
            // Must match the cases in getPageTitle and getItem, where anything past 1 yields the
            // profile page.
            return 3;
        }
    }
}
