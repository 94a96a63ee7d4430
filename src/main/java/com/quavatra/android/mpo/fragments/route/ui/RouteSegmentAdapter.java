/*
 * Binds the segments of a route into a list and picks one of five row layouts from each segment's
 * vehicle type: the default public-transport row, walk, stay-in or save-connection, taxi, and
 * change. Default and change rows keep a holder in the view tag, show traffic info, and expand on
 * click to list stops or turn instructions. Expanded positions are tracked as strings in two
 * separate collections. Traffic-info and map clicks go to an optional SegmentListener, and the
 * monitor icon passes a RouteDetailMonitorFragment for the segment to MenuRegistry. If binding a
 * row throws, the row is replaced by an empty TextView tagged with the exception.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Turn;
import com.quavatra.android.mpo.fragments.route.RouteDetailMonitorFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.ArrayList;
import java.util.HashSet;

public class RouteSegmentAdapter extends BaseListAdapter<Segment> {

    private LayoutInflater inflater;
    private RouteSegmentAdapter.SegmentListener listener;
    /**
     * Positions of expanded default rows, stored as decimal strings such as "3";
     * notifyDataSetChanged clears it.
     */
    private ArrayList<String> expandedRows = new ArrayList<>();
    /**
     * Positions of expanded change rows. notifyDataSetChanged does not clear this set, so after a
     * data change the expansion stays with the position number.
     */
    private HashSet<String> expandedChangeRows = new HashSet<>();

    Context context;

    /**
     * listener may be null; each call to it checks for null first.
     */
    public RouteSegmentAdapter(Context context, LayoutInflater inflater,
                               SegmentListener listener) {
        super(context, 0);
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 4, because ListView hands a
        // recycled view only to rows of the same type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (default row) covers segments with no vehicle, no vehicle type, or any type not
        // listed below. For example, walk gives 1, ptSaveConnection gives 2 and ptTaxiCall gives
        // 3.
        int type = 0;
        if (getItem(position).getVehicle() != null && getItem(position).getVehicle().getType() != null) {
            switch (getItem(position).getVehicle().getType()) {
                case walk:
                    type = 1;
                    break;
                case ptStayIn:
                case ptSaveConnection:
                    type = 2;
                    break;
                case ptTaxi:
                case ptTaxiCall:
                    type = 3;
                    break;
                case change:
                    type = 4;
                    break;
            }
        }
        return type;
    }

    @Override
    public void notifyDataSetChanged() {
        // Collapses every default row on each data change, before the list rebinds. Change rows
        // are not reset here.
        expandedRows.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A substitute view from an earlier failed bind is tagged with its exception and is not
        // reused as a row layout.
        if (convertView != null && convertView.getTag() instanceof Exception) {
            convertView = null;
        }
        try {
            Segment segment = getItem(position);

            // convertView comes from a row of the same type, so each builder can cast its tag to
            // that layout's holder.
            switch (getItemViewType(position)) {
                case 0:
                    view = defaultRowView(segment, convertView, parent, position);
                    break;
                case 1:
                    view = walkRowView(segment, convertView, parent, position);
                    break;
                case 2:
                    view = stayInRowView(segment, convertView, parent, position);
                    break;
                case 3:
                    view = taxiRowView(segment, convertView, parent, position);
                    break;
                case 4:
                    view = changeRowView(segment, convertView, parent, position);
                    break;
            }
        } catch (Exception e) {
            // The error is logged and a blank row is returned, so one bad segment does not stop
            // the rest of the list from drawing.
            LogFacade.error(e, "error while creating row view");
            view = new TextView(getAdapterContext());
            view.setTag(e);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Type 2 rows (stay-in and save-connection) are the only ones that cannot be selected.
        if (getItemViewType(position) != 2) {
            return true;
        }
        return false;
    }

    private View walkRowView(Segment segment, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView =
                    inflater.inflate(R.layout.ft_mpo_route_detail_walk_row, parent, false);
        }
        TextView entryTimeTV =
                (TextView) convertView
                        .findViewById(R.id.ft_mpo_route_detail_row_entry_time_tv);
        // The segment's duration in minutes fills the ft_mpo_inxmin format string.
        entryTimeTV
                .setText(getAdapterContext().getString(R.string.ft_mpo_inxmin, segment.getDurationMinutes()));
        return convertView;
    }

    private View stayInRowView(Segment segment, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ft_mpo_route_detail_stayin_row, parent, false);
        }
        TextView entryTimeTV =
                (TextView) convertView
                        .findViewById(R.id.ft_mpo_route_detail_row_entry_time_tv);
        entryTimeTV
                .setText(getAdapterContext().getString(R.string.ft_mpo_inxmin, segment.getDurationMinutes()));
        // Only ptSaveConnection replaces the title; ptStayIn shows the layout's own title.
        TextView entryTitleTV =
                (TextView) convertView
                        .findViewById(R.id.ft_mpo_route_detail_row_entry_title_tv);
        // The title is set on every bind because a recycled type-2 row may still show the other
        // variant's title.
        if (segment.getVehicle().getType() == EnumVehicle.ptSaveConnection) {
            entryTitleTV.setText(getAdapterContext().getString(R.string.ft_mpo_route_detail_saveconnection_title));
        } else {
            entryTitleTV.setText(R.string.ft_mpo_vehicle_ptStayIn);
        }
        return convertView;
    }

    private View taxiRowView(Segment segment, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView =
                    inflater.inflate(R.layout.ft_mpo_route_detail_astax_row, parent, false);
        }
        TextView telTV =
                (TextView) convertView
                        .findViewById(R.id.ft_mpo_route_detail_astax_row_tel_tv);
        // Type 3 rows always have a vehicle, since getItemViewType returns 3 only when getVehicle
        // is non-null. The number stays empty unless the attributes contain a phone key.
        String tel = "";
        if (segment.getVehicle().getAttributes() != null && segment.getVehicle().getAttributes().containsKey("phone")) {
            tel = segment.getVehicle().getAttributes().get("phone").toString();
        }
        telTV.setText(getAdapterContext()
                .getString(R.string.ft_mpo_route_detail_astax_row_tel, tel));
        // The text is set even when the number is empty; an empty number only hides the line.
        telTV.setVisibility(ViewUtils.visibilityOrGone(tel != null && !"".equals(tel)));
        TextView detailTV =
                (TextView) convertView
                        .findViewById(R.id.ft_mpo_route_detail_astax_row_detail_tv);
        // The info line is shown only when the attributes contain info, and its value is cast to
        // String. A failed cast reaches the catch in getView.
        if (segment.getVehicle().getAttributes() != null && segment.getVehicle().getAttributes().containsKey("info")) {
            detailTV.setText((String) segment.getVehicle().getAttributes().get("info"));
            detailTV.setVisibility(View.VISIBLE);
        } else {
            detailTV.setVisibility(View.GONE);
        }

        // The municipality id of the start location, or null when there is none, is passed to
        // setLine together with the vehicle.
        Long id = null;
        if (segment.getLocationFrom() != null) {
            id = segment.getLocationFrom().getMunicipalityId();
        }
        LineIconView lineIcon =
                ((LineIconView) convertView
                        .findViewById(R.id.ft_mpo_route_detail_row_lineicon));
        lineIcon.setLine(segment.getVehicle(), id);
        return convertView;
    }

    private View changeRowView(final Segment segment, View convertView, ViewGroup parent,
                               final int position) {

        RowHolder holder;
        if (convertView != null) {
            holder = (RowHolder) convertView.getTag();
        } else {
            convertView =
                    this.inflater.inflate(R.layout.ft_mpo_route_detail_change_row, parent,
                            false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        }

        // Only the duration is written to the header here; the turn entries come from expand or
        // collapse below.
        holder.timeView.setText(getAdapterContext().getResources().getString(R.string.ft_mpo_inxmin, segment.getDurationMinutes()));

        // Binds traffic info and news into trafficInfoLayout, with the same false flag that the
        // default row passes.
        MonitorHelper.bindTrafficInfoRow(context, holder.trafficInfoLayout,
                segment.getTrafficInfo(), segment.getNews(), false);

        final RowHolder holder1 = holder;
        // The hint text is read at click time, so the listener receives whatever
        // bindTrafficInfoRow last wrote into the row.
        holder.trafficInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    TextView hint = (TextView) holder1.trafficInfoLayout
                            .findViewById(R.id.ft_mpo_route_detail_row_trafficinfo_hint);
                    listener.onTrafficInfoClick(segment, hint.getText().toString());
                }
            }
        });

        // Expansion is restored from the set on every bind, because a recycled holder still
        // carries the expanded flag of the position it showed before.
        if (expandedChangeRows.contains("" + position)) {
            holder.expand(segment);
        } else {
            holder.collapse(segment);
        }

        // Created on each bind to capture this position and segment. A toggle updates the holder
        // and the set directly, without a data-set notification.
        View.OnClickListener rowClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder1.isExpanded()) {
                    holder1.collapse(segment);
                    expandedChangeRows.remove("" + position);
                } else {
                    holder1.expand(segment);
                    expandedChangeRows.add("" + position);
                }
            }
        };

        // Clicks on the header and on the entries area both toggle the row.
        holder.headerView.setOnClickListener(rowClickListener);
        holder.entriesLayout.setOnClickListener(rowClickListener);
        // The map view reports only to the listener; nothing happens when the listener is null.
        holder.mapView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMapClick(segment);
                }
            }
        });
        return convertView;
    }

    /**
     * Holder for change rows that keeps the expanded flag next to the views. expand and collapse
     * set the flag and rebuild entriesLayout through populateRows, which ExpandedRowHolder
     * overrides.
     */
    class RowHolder {
        View headerView;
        LinearLayout trafficInfoLayout;
        LinearLayout entriesLayout;
        protected boolean expanded = false;
        /**
         * A single LayoutParams instance, with the height taken from a dimension resource, is
         * reused for every turn entry this holder adds.
         */
        private ViewGroup.LayoutParams entryLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAdapterContext().getResources()
                .getDimensionPixelSize(R.dimen.ft_mpo_route_detail_change_entries_height));
        TextView timeView;
        View mapView;

        public RowHolder(View layout) {
            super();
            headerView = layout.findViewById(R.id.ft_mpo_route_detail_row_header);
            trafficInfoLayout = (LinearLayout) layout.findViewById(R.id.ft_mpo_route_detail_row_trafficinfo);
            entriesLayout = (LinearLayout) layout.findViewById(R.id.ft_mpo_route_detail_row_entries);
            timeView = (TextView) layout.findViewById(R.id.ft_mpo_route_detail_change_row_time_tv);
            mapView = layout.findViewById(R.id.ft_mpo_route_detail_change_row_map);
        }

        public void expand(Segment segment) {
            expanded = true;
            populateRows(segment, expanded);
        }

        public void collapse(Segment segment) {
            expanded = false;
            populateRows(segment, expanded);
        }

        protected void populateRows(Segment segment, boolean expanded) {
            // Existing entries are always removed first, because the holder is reused across
            // positions. A collapsed row therefore shows no entries.
            entriesLayout.removeAllViews();
            if (expanded && segment.getTurnList() != null) {
                for (Turn turn : segment.getTurnList()) {
                    View turnView = turnEntryView(turn, expanded, entriesLayout);
                    // A turn without a manoeuvre yields null and is skipped, so the number of
                    // entries can be lower than the number of turns.
                    if (turnView != null) {
                        entriesLayout.addView(turnView, entryLayoutParams);
                    }
                }
            }
        }

        private View turnEntryView(Turn turn, boolean expanded, LinearLayout targetLayout) {
            View view;
            if (turn.getManoeuvre() == null) {
                view = null;
            } else {
                view = RouteSegmentAdapter.this.inflater.inflate(R.layout.ft_mpo_route_detail_change_row_entry_row, targetLayout,
                        false);
                TextView entryTv = (TextView) view
                        .findViewById(R.id.ft_mpo_route_detail_change_row_entry_title);
                // The manoeuvre selects both the text and the icon shown on the left of the entry.
                entryTv.setText(TurnManeuvreResources.getManeuvreText(turn.getManoeuvre()));
                entryTv.setCompoundDrawablesWithIntrinsicBounds(
                        TurnManeuvreResources.getManeuvreIcon(turn.getManoeuvre()), 0, 0, 0);
            }
            return view;
        }

        public boolean isExpanded() {
            return expanded;
        }
    }

    /**
     * Holder for default rows that adds the title, direction, line and monitor views. When
     * collapsed it lists only the start and end locations. When expanded it lists the start, each
     * stop in the stop sequence, then the end.
     */
    class ExpandedRowHolder extends RowHolder {
        TextView towardsTv;
        TextView titleTv;
        LineIconView lineIcon;
        ImageView monitorIcon;
        /**
         * Height for each location entry comes from a separate dimension from the one used for
         * turn entries.
         */
        private ViewGroup.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAdapterContext().getResources()
                .getDimensionPixelSize(R.dimen.ft_mpo_route_detail_stopsequence_entries_height));

        public ExpandedRowHolder(View layout) {
            super(layout);
            towardsTv =
                    (TextView) layout.findViewById(R.id.ft_mpo_route_detail_row_towards_tv);
            titleTv =
                    (TextView) layout
                            .findViewById(R.id.ft_mpo_route_detail_row_title_tv);
            lineIcon = (LineIconView) layout.findViewById(R.id.ft_mpo_route_detail_row_lineicon);
            monitorIcon =
                    (ImageView) layout.findViewById(R.id.ft_mpo_route_detail_row_monitor);
        }

        @Override
        protected void populateRows(Segment segment, boolean expanded) {
            entriesLayout.removeAllViews();

            if (expanded) {

                // first is true only for the start location and is passed on to updateTime.
                entriesLayout.addView(locationEntryView(entriesLayout,
                        segment.getLocationFrom(), expanded, true, segment), rowLayoutParams);
                if (segment.getStopSequence() != null) {
                    for (RouteLocation icl : segment.getStopSequence()) {
                        entriesLayout.addView(locationEntryView(entriesLayout, icl,
                                expanded, false, segment), rowLayoutParams);
                    }
                }

                entriesLayout.addView(locationEntryView(entriesLayout,
                        segment.getLocationTo(), expanded, false, segment), rowLayoutParams);

            } else {
                entriesLayout.addView(locationEntryView(entriesLayout,
                        segment.getLocationFrom(), expanded, true, segment), rowLayoutParams);
                entriesLayout.addView(locationEntryView(entriesLayout,
                        segment.getLocationTo(), expanded, false, segment), rowLayoutParams);
            }
        }

        private View locationEntryView(LinearLayout targetLayout,
                                       RouteLocation location, boolean expanded, boolean first, Segment segment) {
            // Expanded and collapsed entries inflate different layouts. A null location gets an
            // empty name and a hidden time.
            View layout = RouteSegmentAdapter.this.inflater.inflate(expanded ?
                            R.layout.ft_mpo_route_detail_row_entry_expanded
                            : R.layout.ft_mpo_route_detail_row_entry_notexpanded,
                    targetLayout, false);
            ((TextView) layout
                    .findViewById(R.id.ft_mpo_route_detail_row_entry_stop_tv))
                    .setText(location == null ? "" : AppSettings.getInstance().showsFullStopNames() ?
                            location.getTitle() :
                            location.getName());
            // The layout must declare this view as a RouteDetailTimeListener, or the cast fails
            // and getView shows the blank row.
            RouteDetailTimeListener timeView =
                    (RouteDetailTimeListener) layout
                            .findViewById(R.id.ft_mpo_route_detail_row_entry_time_view);
            if (location != null && location.getTime() != null) {
                timeView.updateTime(location, first, segment);
            } else {
                // INVISIBLE keeps the time's space, so names stay aligned with entries that do
                // show a time.
                timeView.setTimeViewVisibility(View.INVISIBLE);
            }

            // The related-lines view is handled only in expanded entries and is hidden when the
            // value is missing or empty.
            if (expanded) {
                if (location != null && location.getRelatedLines() != null
                        && location.getRelatedLines().length() > 0) {
                    TextView linesTv = ((TextView) layout
                            .findViewById(R.id.ft_mpo_route_detail_row_entry_lines_tv));
                    linesTv.setText(location.getRelatedLines());

                } else {
                    layout.findViewById(R.id.ft_mpo_route_detail_row_entry_lines_tv)
                            .setVisibility(View.GONE);
                }
            }
            return layout;
        }
    }

    private View defaultRowView(final Segment segment, View convertView, ViewGroup parent, final int position) {

        ExpandedRowHolder holder;
        if (convertView != null) {
            // Views of this type are always created with an ExpandedRowHolder tag below, so the
            // cast holds for recycled views.
            holder = (ExpandedRowHolder) convertView.getTag();
        } else {
            convertView =
                    this.inflater.inflate(R.layout.ft_mpo_route_detail_row, parent,
                            false);
            holder = new ExpandedRowHolder(convertView);
            convertView.setTag(holder);
        }

        final ExpandedRowHolder holder2 = holder;
        // The direction text is cleared when there is no vehicle, so a recycled row does not keep
        // an old direction.
        holder.towardsTv.setText(segment.getVehicle() != null ? segment.getVehicle().getTowards() : "");

        // Only ptTrain, ptTrainR and ptBusRegion show the vehicle name as a title; every other row
        // hides the title.
        if (segment.getVehicle() != null && (segment.getVehicle().getType() == EnumVehicle.ptTrain
                || segment.getVehicle().getType() == EnumVehicle.ptTrainR
                || segment.getVehicle().getType() == EnumVehicle.ptBusRegion)) {
            holder.titleTv.setText(segment.getVehicle().getName());
            holder.titleTv.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setVisibility(View.GONE);
        }

        Long id = null;
        if (segment.getLocationFrom() != null) {
            id = segment.getLocationFrom().getMunicipalityId();
        }
        // A segment without vehicle has no line to draw and no departures to open.
        holder.lineIcon.setVisibility(segment.getVehicle() != null ? View.VISIBLE : View.INVISIBLE);
        holder.monitorIcon.setVisibility(segment.getVehicle() != null ? View.VISIBLE : View.INVISIBLE);
        if (segment.getVehicle() != null) {
            // setLine is called only when a vehicle exists; otherwise the icon is just made
            // invisible.
            holder.lineIcon.setLine(segment.getVehicle(), id);
        }
        MonitorHelper.bindTrafficInfoRow(context, holder.trafficInfoLayout,
                segment.getTrafficInfo(), segment.getNews(), false);

        final RowHolder holder1 = holder;
        holder.trafficInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    TextView hint = (TextView) holder1.trafficInfoLayout
                            .findViewById(R.id.ft_mpo_route_detail_row_trafficinfo_hint);
                    listener.onTrafficInfoClick(segment, hint.getText().toString());
                }
            }
        });

        // Unlike change rows, this state is lost whenever notifyDataSetChanged clears
        // expandedRows.
        if (expandedRows.contains("" + position)) {
            holder.expand(segment);
        } else {
            holder.collapse(segment);
        }

        View.OnClickListener rowClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder2.isExpanded()) {
                    holder2.collapse(segment);
                    expandedRows.remove("" + position);
                } else {
                    holder2.expand(segment);
                    expandedRows.add("" + position);
                }
            }
        };

        holder.headerView.setOnClickListener(rowClickListener);
        holder.entriesLayout.setOnClickListener(rowClickListener);
        // The monitor click does not go through the listener; it always hands a new
        // RouteDetailMonitorFragment for this segment to MenuRegistry.
        holder.monitorIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuRegistry.notifyFragmentShown(RouteDetailMonitorFragment
                        .newInstance(segment));
            }
        });
        return convertView;
    }

    /**
     * listener for optional actions.
     */
    public static interface SegmentListener {
        /**
         * Receives the segment and the traffic-info hint text as it reads when the click happens.
         */
        void onTrafficInfoClick(Segment segment, String trafficInfoTitle);

        /**
         * Called when the map view of a change row is clicked.
         */
        void onMapClick(Segment segment);
    }

}
