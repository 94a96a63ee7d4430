/*
 * Shows the stops of one line as a list split into sections. Items holding a RouteLocation become
 * stop rows, and items holding only a title become separator rows. The constructor picks three
 * icon drawables once, from the line colour. Each stop row then takes the top, middle or bottom
 * icon depending on whether its neighbours are separators or list ends, so the icons join into one
 * line graphic per section. Row views are recycled through holder objects stored in each view's
 * tag.
 */
package com.quavatra.android.mpo.fragments.plans.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;

public class LineStopAdapter extends BaseListAdapter<LineStopAdapter.LineStopItem> {

  /**
   * The top icon marks the first stop of a section, the bottom icon the last, and the middle icon
   * any other stop.
   */
  private final int topDrawable;
  private final int bottomDrawable;
  private final int middleDrawable;
  private LayoutInflater inflater;

  public LineStopAdapter(Context context, LineColor lineColor) {
    super(context, 0);
    inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // black has no case of its own and falls to the default branch, as would any colour without a
    // case. A null lineColor throws a NullPointerException at this switch.
    switch (lineColor) {
      case red:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_red_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_red_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_red_middle;
        break;
      case brown:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_brown_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_brown_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_brown_middle;
        break;
      case gray:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_gray_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_gray_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_gray_middle;
        break;
      case green:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_green_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_green_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_green_middle;
        break;
      case orange:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_orange_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_orange_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_orange_middle;
        break;
      case purple:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_purple_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_purple_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_purple_middle;
        break;
      case sbahn:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_sbahn_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_sbahn_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_sbahn_middle;
        break;
      case wlb:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_wlb_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_wlb_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_wlb_middle;
        break;
      default:
        topDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_black_top;
        bottomDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_black_bottom;
        middleDrawable = R.drawable.ft_mpo_linelist_icon_linestoplist_black_middle;
        break;
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;

    // Type 1 is a stop row and type 0 a separator, as returned by LineStopItem.getViewType. Any
    // other value falls back to a separator.
    switch (getItemViewType(position)) {
      case 1:
        view = getLineStopView(position, convertView, parent);
        break;
      case 0:
      default:
        view = getSeparatorView(position, convertView, parent);
        break;
    }

    return view;
  }

  private View getSeparatorView(int position, View convertView, ViewGroup parent) {
    SeparatorHolder holder;
    View view;

    // A recycled view of this type already carries its SeparatorHolder in its tag, because the
    // list only passes back views of the same view type.
    if (convertView != null) {
      view = convertView;
      holder = (SeparatorHolder) convertView.getTag();
    } else {
      view = inflater.inflate(R.layout.ft_mpo_separator_row, parent, false);
      holder = new SeparatorHolder(view);

      view.setTag(holder);
    }

    holder.titleView.setText(getItem(position).title);

    return view;
  }

  private View getLineStopView(int position, View convertView, ViewGroup parent) {
    LineStopHolder holder;
    View view;

    if (convertView != null) {
      view = convertView;
      holder = (LineStopHolder) convertView.getTag();
    } else {
      view = inflater.inflate(R.layout.ft_mpo_plans_linestop_row, parent, false);
      holder = new LineStopHolder(view);

      view.setTag(holder);
    }

    RouteLocation routeLocation = getItem(position).routeLocation;

    holder.titleView.setText(routeLocation.getName());
    
    String relatedLines = routeLocation.getRelatedLines();
    // The row collapses when there are no related lines instead of leaving an empty gap. The else
    // branch must reset visibility, because a recycled view may have been hidden for an earlier
    // row.
    if (relatedLines == null || relatedLines.length() == 0) {
      holder.relatedLinesView.setVisibility(View.GONE);
    } else {
      holder.relatedLinesView.setVisibility(View.VISIBLE);
      holder.relatedLinesView.setText(relatedLines);
    }

    // Top is checked before bottom, so a stop that is both first and last in its section gets the
    // top icon. For items [sep, A, B, C, sep], A gets top, B gets middle and C gets bottom.
    if (position == 0 || getItem(position - 1).isSeparator()) {
      holder.iconView.setImageResource(topDrawable);
    } else if (position == getCount() - 1 || getItem(position + 1).isSeparator()) {
      holder.iconView.setImageResource(bottomDrawable);
    } else {
      holder.iconView.setImageResource(middleDrawable);
    }

    return view;
  }

  @Override
  public int getViewTypeCount() {
    // Must match the two values getViewType can return, 0 and 1.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getViewType();
  }

  public enum LineColor {
    black,
    brown,
    gray,
    green,
    orange,
    purple,
    sbahn,
    wlb,
    red
  }

  /**
   * One list entry. Built with a title it is a separator; built with a RouteLocation it is a stop.
   * The other field stays null, so a RouteLocation passed as null also yields a separator.
   */
  public static class LineStopItem {
    String title;
    RouteLocation routeLocation;

    public LineStopItem(String title) {
      this.title = title;
    }

    public LineStopItem(RouteLocation routeLocation) {
      this.routeLocation = routeLocation;
    }

    public RouteLocation getRouteLocation() {
      return routeLocation;
    }

    public int getViewType() {
      return routeLocation != null ? 1 : 0;
    }

    public boolean isSeparator() {
      return routeLocation == null;
    }
  }

  /**
   * Caches the three child views of a stop row so that recycled rows skip the findViewById
   * lookups.
   */
  private class LineStopHolder {
    public final TextView titleView;
    public final TextView relatedLinesView;
    public final ImageView iconView;

    public LineStopHolder(View view) {
      titleView = (TextView) view.findViewById(R.id.ft_mpo_plans_linestop_row_title_tv);
      relatedLinesView = (TextView) view.findViewById(R.id.ft_mpo_plans_linestop_row_relatedlines_tv);
      iconView = (ImageView) view.findViewById(R.id.ft_mpo_plans_linestop_row_ico);
    }
  }

  private class SeparatorHolder {
    public final TextView titleView;

    public SeparatorHolder(View view) {
      titleView = (TextView) view.findViewById(R.id.ft_mpo_separator_row_title_tv);
    }
  }
}
