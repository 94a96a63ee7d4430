/*
 * A horizontally scrolling header with two lines that describe the current route request held in
 * RouteData. Each line combines a description with a location name. For a departure request
 * ("dep") the time goes with the origin and the optimisation text with the destination; otherwise
 * the two swap. updateDescription rebuilds both spannable texts, bolds the description and the
 * location name, and highlights one description according to DescriptionMode. On restore, the
 * saved fields are loaded, but updateDescription then recomputes them from RouteData.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumRouteOptimisation;

import org.joda.time.DateTime;

public class RouteDescriptionView extends HorizontalScrollView {

    /**
     * Compared with Build.VERSION.SDK_INT; overscroll is switched off only on API levels above
     * this value.
     */
    private static final int PRE_ICE_CREAM_SANDWICH_VERSION = 8;

    /**
     * Chooses which description is highlighted: TIME marks the time text, HOW marks the
     * optimisation text, and null marks neither.
     */
    public enum DescriptionMode {
        TIME, HOW
    }

    /**
     * Foreground and background colours of the highlight, set in the constructor from the platform
     * white and black.
     */
    private int textColor;
    private int highlightColor;
    private TextView fromView;
    private TextView toView;
    private DescriptionMode mode;

    /**
     * The last computed texts. Every updateDescription call recalculates them, so values restored
     * from saved state are overwritten.
     */
    private String fromDescription;
    private String toDescription;
    private String fromLocationName;
    private String toLocationName;

    /**
     * Maps the request's optimisation option to a label. Null and ptMinTime give the min-time
     * text, ptMinChanges and ptMinWalk give their own texts, and any other value is returned
     * unchanged as the label.
     */
    public static String getOptimisationText(Resources res, String ptRouteOptimization) {
        String description;
        if (ptRouteOptimization != null && !ptRouteOptimization.equals(EnumRouteOptimisation.ptMinTime.toString())) {
            if (ptRouteOptimization.equals(EnumRouteOptimisation.ptMinChanges.toString())) {
                description = res.getString(R.string.ft_mpo_route_root_min_change);
            } else if (ptRouteOptimization.equals(EnumRouteOptimisation.ptMinWalk.toString())) {
                description = res.getString(R.string.ft_mpo_route_root_min_walk);
            } else {
                description = ptRouteOptimization;
            }
        } else {
            description = res.getString(R.string.ft_mpo_route_root_min_time);
        }

        return description;
    }

    /**
     * A null time means the request is for now, so the "now" label is returned instead of a
     * formatted date-time.
     */
    public static String getTimeText(Context context, DateTime time) {
        if (time != null) {
            return DateFormats.formatShortDateTime(time.toDate());
        }
        return context.getResources().getString(R.string.ft_mpo_route_description_time_now);

    }

    public RouteDescriptionView(Context context) {
        this(context, null);
    }

    public RouteDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public RouteDescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // scroll view and the findViewById calls below can find them.
        inflater.inflate(R.layout.ft_mpo_route_description_layout, this, true);

        if (Build.VERSION.SDK_INT > PRE_ICE_CREAM_SANDWICH_VERSION) {
            // The call sits in a helper class whose constructor is annotated with TargetApi. The
            // instance is not kept; only the constructor's side effect matters.
            new OverScrollConfigurator(this);
        }

        // In the layout editor no view lookups or RouteData reads happen, so the preview shows
        // only the bare inflated layout.
        if (!isInEditMode()) {
            fromView = (TextView) findViewById(R.id.ft_mpo_route_description_from_tv);
            toView = (TextView) findViewById(R.id.ft_mpo_route_description_to_tv);
            highlightColor = getResources().getColor(android.R.color.black);
            textColor = getResources().getColor(android.R.color.white);
            setBackgroundResource(R.drawable.ft_mpo_greyblue_light_withbottomline);

            int dist = getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_small);
            setPadding(dist, dist, dist, dist);

            // The first fill uses a null mode, so both texts are bolded but neither is
            // highlighted.
            updateDescription(null);
        }
    }

    private class OverScrollConfigurator {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public OverScrollConfigurator(RouteDescriptionView rdv) {
            rdv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    /**
     * Reads the from and to locations and the request from RouteData on each call, so
     * RouteData.getRoute() must return a route here.
     */
    public void updateDescription(DescriptionMode mode) {
        this.mode = mode;

        fromLocationName = getLocationText(RouteData.getFromLocation(), R.string.ft_mpo_route_description_locationfromunknown);
        toLocationName = getLocationText(RouteData.getToLocation(), R.string.ft_mpo_route_description_locationtounknown);


        // "dep" marks a departure time at the origin. Any other value, including null, puts the
        // time on the destination line.
        if ("dep".equals(RouteData.getRoute().getDeparr())) {
            fromDescription = getTimeText(getContext(), RouteData.getRoute().getRequestTime());
            toDescription = getOptimisationText(getResources(), (String) RouteData.getRoute().getRequestOptions().get("ptRO"));
        } else {
            fromDescription = getOptimisationText(getResources(), (String) RouteData.getRoute().getRequestOptions().get("ptRO"));
            toDescription = getTimeText(getContext(), RouteData.getRoute().getRequestTime());
        }

        // Each description is assumed to start its formatted string, so its spans run from 0 to
        // the description's length. For example, fromDescription "Now" gives the range 0..3.
        int startStart = 0;
        int startEnd = startStart + fromDescription.length();
        int destStart = 0;
        int destEnd = destStart + toDescription.length();

        SpannableString from = new SpannableString(getResources().getString(R.string.ft_mpo_route_description_from, fromDescription,
                fromLocationName));
        SpannableString to = new SpannableString(getResources().getString(R.string.ft_mpo_route_description_to, toDescription,
                toLocationName));


        // Location names are assumed to end each formatted string, so their spans are measured
        // back from the end. For example, a from-string of length 20 with the name "Main St" (7
        // characters) gives 13..20.
        int startLocStart = from.length() - fromLocationName.length();
        int startLocEnd = from.length();
        int destLocStart = to.length() - toLocationName.length();
        int destLocEnd = to.length();

        from.setSpan(new StyleSpan(Typeface.BOLD), 0, startEnd, 0);
        from.setSpan(new StyleSpan(Typeface.BOLD), startLocStart, startLocEnd, 0);

        to.setSpan(new StyleSpan(Typeface.BOLD), destStart, destEnd, 0);
        to.setSpan(new StyleSpan(Typeface.BOLD), destLocStart, destLocEnd, 0);

        // Each highlight sets a background span and a foreground span on the same range, which
        // keeps the white text readable on the black background.
        if (mode == DescriptionMode.TIME) {
            if ("dep".equals(RouteData.getRoute().getDeparr())) {
                from.setSpan(new BackgroundColorSpan(highlightColor), startStart, startEnd, 0);
                from.setSpan(new ForegroundColorSpan(textColor), startStart, startEnd, 0);
            } else {
                to.setSpan(new BackgroundColorSpan(highlightColor), destStart, destEnd, 0);
                to.setSpan(new ForegroundColorSpan(textColor), destStart, destEnd, 0);
            }
        } else if (mode == DescriptionMode.HOW) {
            if ("dep".equals(RouteData.getRoute().getDeparr())) {
                to.setSpan(new BackgroundColorSpan(highlightColor), destStart, destEnd, 0);
                to.setSpan(new ForegroundColorSpan(textColor), destStart, destEnd, 0);
            } else {
                from.setSpan(new BackgroundColorSpan(highlightColor), startStart, startEnd, 0);
                from.setSpan(new ForegroundColorSpan(textColor), startStart, startEnd, 0);
            }
        }

        fromView.setText(from);
        toView.setText(to);
    }

    /**
     * Chosen and current locations are shown with fixed titles instead of their names, and a null
     * location gives the fallback text.
     */
    private String getLocationText(Location loc, int fallbackResource) {
        if (loc != null) {
            if ("chosenlocation".equals(loc.getType())) {
                return getResources().getString(R.string.ft_mpo_route_selectedlocation_title);
            } else if ("currentlocation".equals(loc.getType())) {
                return getResources().getString(R.string.ft_mpo_route_mycurrentlocation_title);
            } else {
                return loc.getName();
            }
        } else {
            return getResources().getString(fallbackResource);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.fromLocationName = fromLocationName;
        state.toLocationName = toLocationName;
        state.fromDescription = fromDescription;
        state.toDescription = toDescription;
        state.mode = mode;

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state object produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.fromLocationName = ss.fromLocationName;
        this.toLocationName = ss.toLocationName;
        this.fromDescription = ss.fromDescription;
        this.toDescription = ss.toDescription;
        this.mode = ss.mode;

        // Of the restored values, only the mode keeps its effect. updateDescription recomputes the
        // strings from RouteData and overwrites the restored ones.
        updateDescription(mode);
    }

    /**
     * Parcelable holder for this view's state. The write order in writeToParcel must match the
     * read order in the Parcel constructor.
     */
    static class SavedState extends BaseSavedState {
        String fromLocationName;
        String toLocationName;
        String fromDescription;
        String toDescription;
        DescriptionMode mode;

        /**
         * The creator Parcelable needs; its two named helpers only forward to the constructor and
         * the array allocation.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel source) {
                return fromParcel(source);
            }

            public SavedState fromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return arrayOf(size);
            }

            public SavedState[] arrayOf(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.fromLocationName = in.readString();
            this.toLocationName = in.readString();
            this.fromDescription = in.readString();
            this.toDescription = in.readString();
            // The enum is stored as a Serializable, so a null mode comes back as null.
            this.mode = (DescriptionMode) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(fromLocationName);
            out.writeString(toLocationName);
            out.writeString(fromDescription);
            out.writeString(toDescription);
            out.writeSerializable(mode);
        }
    }
}
