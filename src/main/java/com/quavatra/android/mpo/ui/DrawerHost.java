/*
 * Lets fragments open the host's navigation drawer and reset its screen stack to a new root
 * fragment.
 */
package com.quavatra.android.mpo.ui;

import com.quavatra.android.mpo.fragments.BaseFragment;

/**
 * An activity that hosts the content fragments, with or without a navigation drawer.
 */
public interface DrawerHost {

	void openDrawer();

	/**
	 * Makes the given fragment the root of the shown screens.
	 */
	void setRootFragment(BaseFragment fragment);
}
