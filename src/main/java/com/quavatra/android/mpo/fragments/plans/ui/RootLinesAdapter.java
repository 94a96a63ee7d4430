/*
 * Lists the root entries of the plans screen, where each MapTypeEntry's type selects one of three
 * row kinds. Type 0 is a non-selectable separator showing the line title. Type 1 is a fixed
 * root-lines row with no data bound to it. Type 2 is a network plan row whose title gets either a
 * night-line icon or a network icon. Rows are recycled, and the two row kinds that set text keep
 * their holders in the view tag.
 */
package com.quavatra.android.mpo.fragments.plans.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.exception.VehicleInfo;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumNetworkPlan;

public class RootLinesAdapter extends BaseListAdapter<StopAndLineData.MapTypeEntry> {

  private LayoutInflater inflater;

  public RootLinesAdapter(Context context) {
    super(context, 0);

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getType();
  }

  @Override
  public int getViewTypeCount() {
    // Matches the three types 0 to 2 that getView handles. getType must stay within this range for
    // view recycling to work.
    return 3;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only separators (type 0) are disabled, so they do not respond to taps.
    return getItemViewType(position) != 0;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;

    switch (getItemViewType(position)) {
      case 1:
        view = getRootLinesView(convertView, parent);
        break;
      case 2:
        view = getNetworkPlanView(getItem(position), convertView, parent);
        break;
      case 0:
      default:
        view = getSeparatorView(getItem(position), convertView, parent);
        break;
    }

    return view;
  }

  protected View getRootLinesView(View convertView, ViewGroup parent) {
    View view;

    // The row is inflated once and reused as it is, because no item data is bound to it.
    if (convertView == null) {
      view = inflater.inflate(R.layout.ft_mpo_plans_root_lines_row, parent, false);
    } else {
      view = convertView;
    }

    return view;
  }

  protected View getSeparatorView(StopAndLineData.MapTypeEntry line, View convertView,
      ViewGroup parent) {
    SeparatorHolder holder;
    View view;

    if (convertView != null) {
      view = convertView;
      holder = (SeparatorHolder) convertView.getTag();
    } else {
      view = inflater.inflate(R.layout.ft_mpo_separator_row, parent, false);
      holder = new SeparatorHolder(view);

      view.setTag(holder);
    }

    holder.titleView.setText(VehicleInfo.getVehicleInfo().getLineTitle(getAdapterContext(), line));
    return view;
  }

  protected View getNetworkPlanView(StopAndLineData.MapTypeEntry line, View convertView,
      ViewGroup parent) {
    NetworkPlanHolder holder;
    View view;

    if (convertView != null) {
      view = convertView;
      holder = (NetworkPlanHolder) convertView.getTag();
    } else {
      view = inflater.inflate(R.layout.ft_mpo_plans_root_networkplan_row, parent, false);
      holder = new NetworkPlanHolder(view);

      view.setTag(holder);
    }

    holder.titleView.setText(VehicleInfo.getVehicleInfo().getLineTitle(getAdapterContext(), line));

    // Both night-line plan kinds get the night icon, while entries with no plan or any other plan
    // get the network icon. Both branches set an icon because a recycled view keeps the previous
    // row's drawable.
    if (line.getNetworkPlan() != null && (line.getNetworkPlan() == EnumNetworkPlan.networkMapWeekdayNightline
            || line.getNetworkPlan() == EnumNetworkPlan.networkMapWeekendNightline)) {
      holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_nightline, 0, 0, 0);
    } else {
      holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_network, 0, 0, 0);
    }

    return view;
  }
  protected static class NetworkPlanHolder {
    public TextView titleView;

    public NetworkPlanHolder(View v) {
      // The inflated row is itself the title TextView, so the layout root is cast directly.
      titleView = (TextView) v;
    }
  }

  protected static class SeparatorHolder {
    public TextView titleView;

    public SeparatorHolder(View v) {
      titleView = (TextView) v.findViewById(R.id.ft_mpo_separator_row_title_tv);
    }
  }
}
