/*
 * Base for the route wizard pages: each page inflates the layout id passed under "layout_id" in
 * its arguments, or its own default layout when no arguments are given.
 */
package com.quavatra.android.mpo.fragments.route.optionswizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RouteWizardFragmentBase extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(getLayoutId(), container, false);
  }

  protected int getLayoutId() {
    // Arguments that lack the "layout_id" key also fall back to the default layout.
    return getArguments() != null ? getArguments().getInt("layout_id", getDefaultLayoutId()) : getDefaultLayoutId();
  }

  protected abstract int getDefaultLayoutId();

}
