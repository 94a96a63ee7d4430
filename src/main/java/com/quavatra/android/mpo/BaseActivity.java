/*
 * Hosts one content fragment at a time inside a drawer layout and keeps a fragment back stack in
 * step with the side menu. Menu picks arrive in onItemSelected and go through showFragment, which
 * swaps the fragment, records the page tag and selected menu id, and refreshes the highlights.
 * onFragmentHidden and onBackPressed pop the stack, and restoreTopFragment then re-reads which
 * fragment is current. The activity listens to MenuRegistry only between onStart and onStop, and
 * one static listener shared by all instances is told of each lifecycle step.
 */
package com.quavatra.android.mpo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.locationsearch.MenuRegistry.MenuItem;
import com.quavatra.android.mpo.locationsearch.MenuRegistry.MenuListener;
import com.quavatra.android.mpo.ui.DrawerHost;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;

/**
 * Subclasses pass a title resource, which onCreate sets as the title before it inflates the main
 * layout.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        FragmentManager.OnBackStackChangedListener,
        DrawerLayout.DrawerListener, MenuListener, DrawerHost {

    private DrawerLayout drawerLayout;
    protected FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private InputMethodManager inputMethodManager;
    /**
     * Back stack name of the last page shown from a menu item; the next menu pick pops back to
     * this name, including it.
     */
    private String currentPageTag;
    private int titleResId;
    /**
     * Menu view id of the selected top-level page. It is saved across recreation and compared in
     * updateMenuHighlight.
     */
    private int selectedMenuResId;

    /**
     * Static, so the one listener set through setLifecycleListener receives callbacks from every
     * BaseActivity instance.
     */
    private static ActivityLifecycleListener lifecycleListener;
    private MenuItem selectedMenuItem;

    /**
     * Set in onCreate when the start-with-menu option is on, and cleared in onStart once the
     * drawer opening is scheduled, so it fires once per instance.
     */
    private boolean showTutorialOnStart;

    public BaseActivity(int titleResId, BaseFragment content) {
        this.titleResId = titleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogFacade.debug("onCreate()");
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onActivityCreated(this,
                    savedInstanceState);
        }
        fragmentManager = getSupportFragmentManager();
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        setTitle(titleResId);
        setContentView(R.layout.ft_mpo_main_activity);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setFocusableInTouchMode(false);
            drawerLayout.addDrawerListener(this);
        }
        // After recreation the fragment manager hands back the saved content fragment and the last
        // selected menu id, which is 0 when none was stored.
        if (savedInstanceState != null) {
            currentFragment = (BaseFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "ContentFragment");
            selectedMenuResId = savedInstanceState.getInt(
                    "lastPageTypeMenuResId", 0);
        }

        if (PtOptions.isStartWithMenu(this)) {
            showTutorialOnStart = true;
        }

        // For a restored fragment, showFragment finds the same name as the current one, so no
        // transaction runs; only the ready call, the highlight and the drawer closing are applied.
        if (currentFragment != null) {
            onFragmentShown(currentFragment);
        }

        fragmentManager.addOnBackStackChangedListener(this);

        // On a fresh start the configured start screen is selected as if it had been picked from
        // the menu.
        if (currentFragment == null) {
            onItemSelected(PtOptions.getStartScreen(this));
        }
    }

    /**
     * Called when the activity starts (on first launch and after restart).
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStartOrStop(this);
        }
        LogFacade.debug("onStart()");

        // Registering here and removing in onStop means registry notifications reach this activity
        // only while it is started.
        MenuRegistry.addListener(this);
        updateMenuHighlight();

        if (showTutorialOnStart) {
            // Opens the drawer 200 ms after start; the flag is cleared right away so a later
            // onStart does not open it again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openDrawer();
                }
            }, 200);
            showTutorialOnStart = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (lifecycleListener != null) {
            lifecycleListener.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        if (lifecycleListener != null) {
            lifecycleListener.onActivityPaused(this);
        }
        super.onPause();
    }

    /**
     * Called when the activity is stopped.
     */
    @Override
    protected void onStop() {
        // onActivityStartOrStop is called from both onStart and onStop, so the call alone does not
        // tell the listener which of the two happened.
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStartOrStop(this);
        }
        super.onStop();
        LogFacade.debug("onStop()");
        MenuRegistry.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onActivityDestroyed(this);
        }
        super.onDestroy();
        LogFacade.debug("onDestroy()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a fragment that is attached can be put into the bundle; the menu id is saved in
        // every case.
        if (currentFragment != null && currentFragment.isAdded()) {
            fragmentManager.putFragment(outState, "ContentFragment", currentFragment);
        }
        outState.putInt("lastPageTypeMenuResId", selectedMenuResId);
    }

    public static void setLifecycleListener(ActivityLifecycleListener listener) {
        lifecycleListener = listener;
    }

    @Override
    public void onFragmentShown(BaseFragment fragment) {
        showFragment(fragment, null);
    }

    public void showFragment(BaseFragment contentFragment,
            MenuItem menuType) {
        // The transaction runs only when the new fragment's name differs from the current one.
        // Either way the fragment is told it is ready, the highlights are refreshed and the drawer
        // closes.
        if (currentFragment == null
                || !currentFragment.getFragmentName().equals(
                contentFragment.getFragmentName())) {
            if (currentFragment != null) {
                currentFragment.hideKeyboard();
            }
            // Date formatter caches are cleared on each real page change.
            DateFormats.clearCaches();
            // A menu pick starts a new top-level page: the previous menu page and everything above
            // it are popped first, so the sub-pages of the old menu page are dropped.
            if (menuType != null) {
                // remove the backstack entries up to and including the current page
                fragmentManager.popBackStackImmediate(currentPageTag,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.replace(R.id.ft_mpo_main_layout, contentFragment,
                    contentFragment.getFragmentName());
            // Sub-pages are stacked under their own name with an open animation; menu pages record
            // their tag and menu id instead.
            if (menuType == null) {
                transaction.addToBackStack(contentFragment.getFragmentName());
            } else {
                currentPageTag = contentFragment.getFragmentName();
                transaction.addToBackStack(currentPageTag);
                this.selectedMenuResId = menuType.getMenuId();
            }
            if (menuType == null) {
                transaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            // currentFragment is set before commit, so it already names the new fragment while the
            // transaction is still pending.
            currentFragment = contentFragment;
            transaction.commit();
        }

        contentFragment.onFragmentReady();
        this.updateMenuHighlight();
        this.closeDrawer();
    }

    @Override
    public void onFragmentHidden(BaseFragment contentFragment) {
        if (currentFragment != null) {
            currentFragment.hideKeyboard();
        }
        // Logs the top back stack entry, the one about to be popped.
        LogFacade.error("Pop Fragment: " + fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1));
        // Pops at once, so restoreTopFragment sees the new count.
        fragmentManager.popBackStackImmediate();
        this.restoreTopFragment();
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onBackPressed() {
        // A visible tutorial consumes the back press first.
        if (Tutorial.onBackPressed()) {
            return;
        }
        // The fragment gets the back press first. Only when it declines, or no fragment is shown,
        // does the activity choose: on a root page it opens the drawer and finishes on a second
        // press, it closes an open drawer, it opens the drawer when nothing is shown, and
        // otherwise it pops normally.
        if (currentFragment == null
                || currentFragment
                .handleBackPressed() == false) {
            if (currentFragment != null && currentFragment.isRootLevel()) {
                if (!isDrawerOpen()) {
                    // open drawer first on root levels
                    openDrawer();
                } else {
                    finish();
                }
            } else if (currentFragment != null && isDrawerOpen()) {
                closeDrawer();
            } else if (currentFragment == null && !isDrawerOpen()) {
                openDrawer();
            } else {
                // After the default pop, currentFragment is re-read from the new top of the back
                // stack.
                super.onBackPressed();
                this.restoreTopFragment();
            }
        }
    }

    protected boolean isDrawerOpen() {
        return drawerLayout != null
                && drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    private void updateMenuHighlight() {
        // Each registered menu item whose view exists in this layout gets the selected background
        // when its id matches selectedMenuResId, and the plain background otherwise.
        for (MenuItem menuItem : MenuRegistry.getMenuItems()) {
            View leftMenuItem = this.findViewById(menuItem.getMenuId());
            if (leftMenuItem != null) {
                leftMenuItem.setBackgroundResource(menuItem.getMenuId() == selectedMenuResId ? R.drawable.ft_mpo_sidebar_table_selected : R.drawable.ft_mpo_sidebar_table_background);
            }
        }
    }

    /**
     * Replaces the current fragment with the fragment being the top of the
     * backstack.
     */
    private void restoreTopFragment() {
        // With an empty stack the activity finishes. Otherwise the top entry's name is used as the
        // tag to look up the fragment, and currentFragment becomes null when the entry has no
        // name.
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            String fragmentTag;
            // For a count of 3, the first lookup asks for index 3, past the last index 2, so the
            // catch reads entry 2, which is the top one.
            int lastPos = backStackCount;
            try {
                fragmentTag = fragmentManager
                        .getBackStackEntryAt(lastPos).getName();
            } catch (IndexOutOfBoundsException e) {
                // fall back to the last backstack entry
                fragmentTag = fragmentManager
                        .getBackStackEntryAt(lastPos - 1).getName();
            }
            if (fragmentTag != null) {
                currentFragment = (BaseFragment) fragmentManager
                        .findFragmentByTag(fragmentTag);
            } else {
                currentFragment = null;
            }
        } else {
            finish();
        }
    }

    public void onMenuLeftItemSelected(View menuItemView) {
        // Maps the clicked view's id to a registered item and passes that item to
        // MenuRegistry.notifyItemSelected.
        MenuItem item = MenuRegistry
                .getMenuItemById(menuItemView.getId());
        if (item != null) {
            selectedMenuItem = item;
            MenuRegistry.notifyItemSelected(item);
            // Choosing the monitor item also shows the monitor tutorial.
            if (selectedMenuItem == MenuItem.monitor) {
                Tutorial.show(this, "MONITOR");
            }
        } else {
            LogFacade
                    .error("invalid click target - not registered in navigation manager");
        }
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Items without a fragment act on the activity directly. Items with one become a top-level
        // page through showFragment, which pops the previous menu page.
        if (item.getFragment() == null) {
            item.onAttachActivity(this);
        } else {
            showFragment(item.getFragment(), item);
        }
    }

    @Override
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void setRootFragment(BaseFragment fragment) {
        // On root-level fragments, back opens the drawer and then finishes instead of popping.
        fragment.setRootLevel(true);
    }

    /**
     * Closes the drawer (if present).
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The keyboard is hidden whenever the drawer finishes opening.
        if (currentFragment != null) {
            currentFragment.hideKeyboard();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Receives lifecycle steps from every BaseActivity; start and stop share one callback.
     */
    public interface ActivityLifecycleListener {
        void onActivityCreated(BaseActivity activity, Bundle savedInstanceState);

        void onActivityStartOrStop(BaseActivity activity);

        void onActivityResumed(BaseActivity activity);

        void onActivityPaused(BaseActivity activity);

        void onActivityDestroyed(BaseActivity activity);
    }
}
