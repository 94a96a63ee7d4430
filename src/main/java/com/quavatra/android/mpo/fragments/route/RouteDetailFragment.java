/*
 * Shows one trip's segments in a list below a map header row, reading the trip from the fragment
 * arguments. Taps on rows, taps on the map header and the adapter's segment callbacks open a map
 * fragment, a traffic-info fragment or a call dialog. The share button opens a share dialog with
 * the trip and the route endpoints from RouteData. A static FragmentProvider can replace the
 * instance that newInstance creates, and the nested dialog fragment offers to dial a number
 * attached to a segment's vehicle.
 */
package com.quavatra.android.mpo.fragments.route;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.SupportDialogFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteDetailShareDialogFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteSegmentAdapter;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;

public class RouteDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, RouteSegmentAdapter.SegmentListener {

    protected LayoutInflater layoutInflater;
    protected Trip trip;
    protected RouteSegmentAdapter adapter;
    private View mapRowView;
    private ListView listView;
    private View shareButton;
    /**
     * Static, so once a provider is set it applies to every later newInstance call.
     */
    private static FragmentProvider fragmentProvider;

    public static RouteDetailFragment newInstance(Trip trip) {
        RouteDetailFragment fragment;

        if (fragmentProvider != null) {
            fragment = fragmentProvider.create();
        } else {
            fragment = new RouteDetailFragment();
        }

        // The provider's fragment still receives the trip argument, so a subclass it returns reads
        // the trip the same way.
        Bundle bundle = new Bundle();
        bundle.putParcelable("trip", trip);
        fragment.setArguments(bundle);

        return fragment;
    }

    public RouteDetailFragment() {
        super("RouteDetailFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_route_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        trip = (Trip) getArguments().getParcelable("trip");

        // Without a trip the method stops before wiring any view, leaving the share button, list,
        // adapter and title unset.
        if (trip != null) {
            LogFacade.debug("trip: " + trip);
        } else {
            return;
        }

        // Must be set before addMapHeader runs, because that method inflates the header with this
        // inflater.
        layoutInflater = getActivity().getLayoutInflater();

        shareButton = getView().findViewById(R.id.ft_mpo_actionbar_actionright_share);
        shareButton.setOnClickListener(shareClickListener);

        listView = (ListView) getView().findViewById(R.id.ft_mpo_route_detail_lv);
        // The header is added before setAdapter, so it sits above every segment row and shifts
        // click positions by one.
        addMapHeader(listView);
        adapter = new RouteSegmentAdapter(getActivity(), layoutInflater, this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        adapter.setItems(trip.getSegmentList());

        setActionBarTitleRes(R.string.ft_mpo_route_detail_title);
    }

    /**
     * Protected so that a subclass can supply a different header row.
     */
    protected void addMapHeader(ListView listView) {
        mapRowView = layoutInflater.inflate(R.layout.ft_mpo_route_detail_map_row, listView, false);
        mapRowView.setOnClickListener(mapClickListener);
        listView.addHeaderView(mapRowView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Correct index for header view
        if (position > 0) {
            position--;
        }

        Segment segment = adapter.getItem(position);

        // The view type at the shifted position picks the action; any other type does nothing.
        switch (adapter.getItemViewType(position)) {
            case 1:
                // Opens the map with the segment start's geo point, but only when the segment has
                // both a start location and a geo point.
                if (segment.getLocationFrom() != null && segment.getLocationFrom().getGeoPoint() != null) {
                    postFragment(RouteMapFragment.newInstance(trip, segment.getLocationFrom().getGeoPoint()));
                }
                break;

            case 3:
                // Both the "phone" and "info" attributes must be present; their values are cast to
                // String for the dialog.
                if (segment.getVehicle().getAttributes() != null &&
                        segment.getVehicle().getAttributes().containsKey("phone") &&
                        segment.getVehicle().getAttributes().containsKey("info")) {
                    showCallDialog((String) segment.getVehicle().getAttributes().get("phone"), (String) segment.getVehicle().getAttributes().get("info"));
                } else {
                    LogFacade.error("ASTAX segment has invalid attributes");
                }
                break;

            default:
                return;
        }
    }

    /**
     * Shown through the child fragment manager under the tag "teldiag", so the dialog is tied to
     * this fragment.
     */
    private void showCallDialog(String phone, String info) {
        AstaxDialogFragment dialog = AstaxDialogFragment.newInstance(info, phone);

        dialog.show(getChildFragmentManager(), "teldiag");
    }

    @Override
    public void onTrafficInfoClick(Segment segment, String message) {
        // Unlike the map actions, this opens the traffic info through MenuRegistry rather than
        // postFragment.
        MenuRegistry.notifyFragmentShown(RouteDetailTrafficInfoFragment.newInstance(segment, message));
    }

    @Override
    public void onMapClick(Segment segment) {
        if (segment.getLocationFrom() != null && segment.getLocationFrom().getGeoPoint() != null) {
            postFragment(RouteMapFragment.newInstance(trip, segment.getLocationFrom().getGeoPoint()));
        }
    }

    /**
     * The header map gets the whole trip with no focus point, unlike onMapClick, which passes a
     * segment's start point.
     */
    private View.OnClickListener mapClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            postFragment(RouteMapFragment.newInstance(trip));
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ft_mpo_actionbar_actionright_share) {
                // The dialog receives the trip plus the start and end currently held in RouteData.
                RouteDetailShareDialogFragment shareDialog = RouteDetailShareDialogFragment.newInstance(trip,
                        RouteData.getFromLocation(),
                        RouteData.getToLocation());

                shareDialog.show(getChildFragmentManager(), "sharedialog");
            }
        }
    };

    /**
     * Lets a caller have newInstance return its own RouteDetailFragment subclass.
     */
    public interface FragmentProvider {
        public RouteDetailFragment create();
    }

    /**
     * Keeps phone and info in its arguments so that they survive recreation; createDialog copies
     * them into fields that the button listener reads.
     */
    public static class AstaxDialogFragment extends SupportDialogFragment {

        private String phone;
        private String info;

        public static AstaxDialogFragment newInstance(String info, String phone) {
            AstaxDialogFragment fragment = new AstaxDialogFragment();

            Bundle args = new Bundle();
            args.putString("info", info);
            args.putString("phone", phone);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            this.info = getArguments().getString("info");
            this.phone = getArguments().getString("phone");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.ft_mpo_route_detail_astax_call_dialog_title);
            builder.setMessage(info);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);

                        // The number is trimmed and prefixed with "tel:", so " 123 " becomes
                        // "tel:123". ACTION_DIAL only opens the dialer with the number filled in
                        // and does not place the call.
                        callIntent.setData(Uri.parse("tel:" + phone.trim()));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.ft_mpo_route_detail_astax_call_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Cancels the dialog without dialling.
                    dialog.cancel();
                }
            });

            return builder.create();
        }
    }
}
