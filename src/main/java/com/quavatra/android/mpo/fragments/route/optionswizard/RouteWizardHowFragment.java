/*
 * Lets the user pick how the route is optimised, using a radio group backed by the shared route's
 * request options. On start the group shows the stored "ptRO" value. Each change writes the
 * matching optimisation name back under that key and posts a SyncStopEvent on the shared bus,
 * which the wizard pager answers by reporting itself hidden through MenuRegistry.
 */
package com.quavatra.android.mpo.fragments.route.optionswizard;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.events.SyncStopEvent;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumRouteOptimisation;

public class RouteWizardHowFragment extends RouteWizardFragmentBase {

  protected final static String TAG = RouteWizardHowFragment.class.getName();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    RadioGroup rg = (RadioGroup) getView().findViewById(R.id.ft_mpo_routewizard_how_radiogroup);
    // The stored choice is checked before the listener is attached, so restoring it neither
    // rewrites the option nor posts an event.
    rg.check(getCheckedButtonId());
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.ft_mpo_routewizard_how_min_time_btn) {
          RouteData.getRoute().addRequestOption("ptRO", EnumRouteOptimisation.ptMinTime.toString());
        } else if (checkedId == R.id.ft_mpo_routewizard_how_min_changes_btn) {
          RouteData.getRoute().addRequestOption("ptRO", EnumRouteOptimisation.ptMinChanges.toString());
        } else if (checkedId == R.id.ft_mpo_routewizard_how_min_walk_btn) {
          RouteData.getRoute().addRequestOption("ptRO", EnumRouteOptimisation.ptMinWalk.toString());
        }
        // Posted for every change, including a checked id that matches none of the three buttons.
        DataContext.bus.post(new SyncStopEvent());
      }
    });
  }

  /**
   * Maps the stored option to a button id; a missing route, a missing option, ptMinTime or any
   * unrecognised value all select the minimum-time button.
   */
  private int getCheckedButtonId() {
    if (RouteData.getRoute() != null) {
      String routeOption = (String) RouteData.getRoute().getRequestOptions().get("ptRO");
      if (routeOption == null || routeOption.equals(EnumRouteOptimisation.ptMinTime.toString())) {
        return R.id.ft_mpo_routewizard_how_min_time_btn;
      }

      if (routeOption.equals(EnumRouteOptimisation.ptMinChanges.toString())) {
        return R.id.ft_mpo_routewizard_how_min_changes_btn;
      }

      if (routeOption.equals(EnumRouteOptimisation.ptMinWalk.toString())) {
        return R.id.ft_mpo_routewizard_how_min_walk_btn;
      }
    }

    return R.id.ft_mpo_routewizard_how_min_time_btn;
  }

  @Override
  protected int getDefaultLayoutId() {
    return R.layout.ft_mpo_route_optionswizard_how_fragment;
  }

}
