/*
 * Feeds the trip overview list with these rows in order: an "earlier" row, the loaded trips, a
 * "later" row, then an optional first trip and an optional last trip supplied through the setters.
 * getCount, getItemViewType, getTrip and getView all work out the role of a position from the size
 * of the trip list and from which extra trips are set, so they must stay in step. Trip rows show a
 * duration or label, times and a line summary built as spannable text. Binding failures are logged
 * and replaced by an empty TextView.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.mpo.locationsearch.AccessibilityUtils;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.ui.BaseListAdapter;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TripOverviewAdapter extends BaseListAdapter {

	/**
	 * Holder shared by the earlier and later rows; both layouts are looked up through the same
	 * text view id.
	 */
	public class EarlierLaterRowHolder {
		public TextView text;

		public EarlierLaterRowHolder(View v) {
			text = (TextView) v.findViewById(R.id.ft_mpo_route_ovierview_earlierlater_row_text);
		}
	}

	public class TripRowHolder {
		public RouteOverviewTimeListener timeDeparture;
		public TextView title;
		public RouteOverviewTimeListener timeArrival;
		public TextView lines;

		public TripRowHolder(View v) {
			timeDeparture = (RouteOverviewTimeListener) v.findViewById(R.id.ft_mpo_route_overview_row_time_dep);
			title = (TextView) v.findViewById(R.id.ft_mpo_route_overview_row_title);
			timeArrival = (RouteOverviewTimeListener) v.findViewById(R.id.ft_mpo_route_overview_row_time_arr);
			lines = (TextView) v.findViewById(R.id.ft_mpo_route_overview_row_lines);
		}
	}

	/**
	 * Fallback label colors, used when a vehicle has no color attributes or they fail to parse.
	 */
	private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#293033");
	private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#cacaca");

	/**
	 * Static, so decoded icons are shared by every adapter instance and kept for as long as the
	 * class is loaded; created lazily in getVehicleIcon.
	 */
	private static SparseArray<Bitmap> iconCache;

	/**
	 * Matches a leading line number, optionally preceded by letters and whitespace: "RE 12
	 * Express" gives "RE 12", "42A" gives "42", and a name starting with a space or a symbol does
	 * not match.
	 */
	private static final Pattern LINE_NUMBER_PATTERN = Pattern.compile("^(([A-Za-z]+\\s*)?\\d+)");

	LayoutInflater inflater;
	/**
	 * Extra trips shown after the later row, set through setFirstTrip and setLastTrip.
	 */
	private Trip firstTrip;
	private Trip lastTrip;

	public TripOverviewAdapter(Context context) {
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// row ids
	@Override
	public int getViewTypeCount() {
		// Four layouts: 0 for trip rows including the first trip, 1 for the earlier row, 2 for the
		// later row and 3 for the last trip, whose different background must not be recycled into
		// a plain trip row.
		return 4;
	}

	// row ids
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 1;
		}
		if (position == getLaterRowPosition()) {
			return 2;
		}
		if (lastTrip != null && position == getCount() - 1) {
			return 3;
		}
		return 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		count += lastTrip != null ? 1 : 0;
		count += firstTrip != null ? 1 : 0;
		// Example: 3 trips with both extras give 3 + 1 + 1 + 2 = 7 rows. With no trips and no
		// extras, the list is empty and has no earlier or later rows.
		if (count != 0) {
			count += 2; // earlier/later rows
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getTrip(position);
	}

	public Trip getTrip(int position) {
		// The view types are checked first, so the later row returns null even when it falls at
		// getCount() - 2.
		if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
			return null;
		} else if (firstTrip != null && position == getCount() - 2 || firstTrip != null && lastTrip == null && position == getCount() - 1) {
			return firstTrip;
		} else if (lastTrip != null && position == getCount() - 1) {
			return lastTrip;
		} else {
			// Minus 1 skips the earlier row at position 0.
			return (Trip) super.getItem(position - 1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			return inflateEarlierRow(convertView, parent);
		}
		if (getItemViewType(position) == 2) {
			return inflateLaterRow(convertView, parent);
		}
		// Uses the same position rules as getTrip for the first and last trips.
		if (firstTrip != null && position == getCount() - 2 || firstTrip != null && lastTrip == null && position == getCount() - 1) {
			return bindTripRow(firstTrip, getAdapterContext().getString(R.string.ft_mpo_route_overview_trip_first_title), convertView, parent);
		}
		if (lastTrip != null && position == getCount() - 1) {
			return bindLastTrip(lastTrip, convertView, parent);
		}
		return bindTripRow(getTrip(position), null, convertView, parent);
	}

	private View bindLastTrip(Trip lastTrip2, View convertView, ViewGroup parent) {
		View view = bindTripRow(lastTrip2, getAdapterContext().getString(R.string.ft_mpo_route_overview_trip_last_title), convertView, parent);
		// Setting a background drawable can replace the view's padding with the drawable's own, so
		// the current padding is read first and put back afterwards.
		int bottom = view.getPaddingBottom();
		int left = view.getPaddingLeft();
		int right = view.getPaddingRight();
		int top = view.getPaddingTop();
		view.setBackgroundResource(R.drawable.ft_mpo_box_white);
		view.setPadding(left, top, right, bottom);
		return view;
	}

	private View inflateEarlierRow(View convertView, ViewGroup parent) {
		View view = null;
		try {
			EarlierLaterRowHolder holder;
			// A recycled view is reused only when its tag is this holder type; otherwise a new row
			// is inflated.
			if (convertView != null && convertView.getTag() instanceof EarlierLaterRowHolder) {
				holder = (EarlierLaterRowHolder) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.ft_mpo_route_overview_earlier_row, parent, false);
				holder = new EarlierLaterRowHolder(view);
				view.setTag(holder);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not draw trip");
			view = new TextView(getAdapterContext());
		}
		return view;
	}

	private View inflateLaterRow(View convertView, ViewGroup parent) {
		View view = null;
		try {
			EarlierLaterRowHolder holder;
			if (convertView != null && convertView.getTag() instanceof EarlierLaterRowHolder) {
				holder = (EarlierLaterRowHolder) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.ft_mpo_route_overview_later_row, parent, false);
				holder = new EarlierLaterRowHolder(view);
				view.setTag(holder);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not draw trip");
			view = new TextView(getAdapterContext());
		}
		return view;
	}

	private View bindTripRow(Trip trip, String title, View convertView, ViewGroup parent) {
		View view = null;
		try {
			TripRowHolder holder;
			if (convertView != null && convertView.getTag() instanceof TripRowHolder) {
				holder = (TripRowHolder) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.ft_mpo_route_overview_row, parent, false);
				holder = new TripRowHolder(view);
				view.setTag(holder);
			}

			// A label replaces the duration as the visible text, but the spoken description still
			// includes the duration.
			if (title != null) {
				holder.title.setText(title);
				holder.title.setContentDescription(title + " " + getAdapterContext().getString(R.string.ft_mpo_duration) + " "
						+ AccessibilityUtils.formatDuration(getAdapterContext(), +trip.getDurationMinutes()));
			} else {
				holder.title.setText(Strings.formatDuration(trip.getDurationMinutes()));
				holder.title.setContentDescription(getAdapterContext().getString(R.string.ft_mpo_duration) + " "
						+ AccessibilityUtils.formatDuration(getAdapterContext(), +trip.getDurationMinutes()));
			}

			Pair<SpannableStringBuilder, String> lines = buildLinesText(trip);
            holder.lines.setText(lines.first);
            holder.lines.setContentDescription(lines.second);

            // Stays null when every segment is a walk or the deciding segment has no real-time
            // data; in that case the departure view gets no delay.
            TimeInterval timeInterval = null;
			// the first segment that is not a walk decides the departure delay
			for (Segment segment : trip.getSegmentList()) {
				// A segment without a vehicle also counts as not being a walk.
				if (segment.getVehicle() == null || segment.getVehicle().getType() != EnumVehicle.walk) {
					if (segment.getTimeReal() != null) {
						timeInterval = new TimeInterval(segment.getTimePlanned().getStart(),
								segment.getTimeReal().getStart());
					}
					// The loop stops here even without real-time data, so a delay on a later
					// segment is never used.
					break;
				}
			}
			// Both views get the trip's planned interval; only the departure view gets a delay,
			// and the final argument differs between the two calls.
			holder.timeDeparture.updateTimes(trip.getTimePlanned(), timeInterval, false);
			holder.timeArrival.updateTimes(trip.getTimePlanned(), null, true);

		} catch (Exception e) {
			LogFacade.error(e, "could not draw trip");
			view = new TextView(getAdapterContext());
		}
		return view;
	}

	private Pair<SpannableStringBuilder, String> buildLinesText(Trip trip) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// The spoken summary starts with the lines label and uses commas where the visible text
		// uses dots.
		StringBuilder contentDescription = new StringBuilder(getAdapterContext().getString(R.string.ft_mpo_route_overview_lines_cd));
		if (trip.getSegmentList() != null && trip.getSegmentList().size() > 0) {
			boolean firstEncountered = true;
			Segment previousSegment = null;
			for (int i = 0; i < trip.getSegmentList().size(); i++) {
				Segment segment = trip.getSegmentList().get(i);
				// Text-only segments, segments without a vehicle and ptStayIn segments are left
				// out entirely.
				if (segment.isJustTextSegment() ||
						segment.getVehicle() == null ||
						segment.getVehicle().getType() == EnumVehicle.ptStayIn) {
					continue;
				}
				if (!firstEncountered) {
					// Compares against the last segment that was shown, so skipped segments are
					// not considered.
					EnumVehicle previousVehicle = previousSegment.getVehicle().getType();
					EnumVehicle vehicle = segment.getVehicle().getType();
					// A dot goes only between two shown segments when neither is a walk, a change
					// or a ptSaveConnection, since those add their own icon or separator. Example:
					// bus 1 then bus 2 gives "1 · 2"; bus 1, walk, bus 2 gives "1", the walk icon,
					// then "2" with no dots.
					if (vehicle != EnumVehicle.walk
							&& previousVehicle != EnumVehicle.walk
							&& vehicle != EnumVehicle.change
							&& previousVehicle != EnumVehicle.change
							&& vehicle != EnumVehicle.ptSaveConnection
							&& previousVehicle != EnumVehicle.ptSaveConnection) {
						sb.append(" \u00B7 ");
						contentDescription.append(", ");
					}
				}
				appendSegment(sb, contentDescription, segment);
				firstEncountered = false;
				previousSegment = segment;
			}
		}
		sb.append(' '); // spacer
		return new Pair<SpannableStringBuilder, String>(sb, contentDescription.toString());
	}

    private void appendSegment(SpannableStringBuilder sb, StringBuilder contentDescription, Segment segment) {
        int textColor = DEFAULT_TEXT_COLOR;
        int backgroundColor = DEFAULT_BACKGROUND_COLOR;
        // Colors come from the colourtext and colourbackground attributes. A value that
        // Color.parseColor rejects is logged and that color stays at its default, while a color
        // parsed before the failure is kept.
        try {
            if (segment.getVehicle().getAttributes() != null) {
                if (segment.getVehicle().getAttributes().containsKey("colourtext")) {
                    textColor = Color.parseColor(segment.getVehicle().getAttributes().get("colourtext").toString());
                }
                if (segment.getVehicle().getAttributes().containsKey("colourbackground")) {
                    backgroundColor = Color.parseColor(segment.getVehicle().getAttributes().get("colourbackground").toString());
                }
            }
        } catch (IllegalArgumentException e) {
            LogFacade.error(e, "could not parse vehicle color ");
        }
        switch (segment.getVehicle().getType()) {
            case ptSaveConnection:
                sb.append(" \u00B7 ");
                contentDescription.append(", ");
                break;
            case change:
                // short changes are shown as a separator, longer ones as a walk
                if (segment.getDurationMinutes() < AppSettings
                        .getInstance().getMinChangeDuration()) {
                    sb.append(" \u00B7 ");
                    contentDescription.append(", ");
                    break;
                }
            // A change lasting at least the minimum change duration falls through to this case and
            // is drawn with the walk icon.
            case walk:
                appendVehicleIcon(sb, EnumVehicle.walk);
                contentDescription.append(getAdapterContext().getString(R.string.ft_mpo_route_overview_walk_cd));
                break;
            case bike:
                appendVehicleIcon(sb, segment.getVehicle().getType());
                contentDescription.append(getAdapterContext().getString(R.string.ft_mpo_route_overview_bike_cd));
                break;
            case car:
                appendVehicleIcon(sb, segment.getVehicle().getType());
                contentDescription.append(getAdapterContext().getString(R.string.ft_mpo_route_overview_car_cd));
                break;
            case ptTrainWEST:
                // A fixed six-character label, so the span starts six characters back; the spoken
                // text still uses the full vehicle name.
                sb.append("Westb.");
                sb.setSpan(new RoundedBackgroundSpan(backgroundColor, textColor),
                        sb.length() - 6, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentDescription.append(segment.getVehicle().getName());
                break;
            case ptTrainR:
            case ptBusRegion:
            case ptTrainRB:
            case ptTrainRE:
                // long line names are shortened to their line number
                Matcher m = LINE_NUMBER_PATTERN.matcher(segment.getVehicle().getName());
                // Shortening applies only to names longer than four characters that start with a
                // line number; otherwise control falls through to default and the full name is
                // shown. Example: "RE 12 Express" shows "RE 12", while "RE 5" stays as it is.
                if (m.find() && segment.getVehicle().getName().length() > 4) {
                    sb.append(m.group(0));
                    sb.setSpan(new RoundedBackgroundSpan(backgroundColor, textColor),
                            sb.length() - m.group(0).length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentDescription.append(m.group(0));
                    break;
                }
            default:
                sb.append(segment.getVehicle().getName());
                // The span covers exactly the name just appended, measured back from the end of
                // the builder.
                sb.setSpan(new RoundedBackgroundSpan(backgroundColor, textColor),
                        sb.length() - segment.getVehicle().getName().length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentDescription.append(segment.getVehicle().getName());
        }
    }

	private void appendVehicleIcon(SpannableStringBuilder sb, EnumVehicle vehicle) {
		// Six characters are appended, but the image span covers only the middle four (length - 5
		// to length - 1), so the image keeps a space on each side.
		sb.append(" ICON ");
		sb.setSpan(
				new ImageSpan(getAdapterContext(), getVehicleIcon(getAdapterContext().getResources(),
						vehicle), DynamicDrawableSpan.ALIGN_BASELINE),
				sb.length() - 5,
				sb.length() - 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	private Bitmap getVehicleIcon(Resources resources, EnumVehicle vehicle) {
		if (iconCache == null) {
			iconCache = new SparseArray<Bitmap>();
		}
		Bitmap bitmap;
		// Icons are cached by enum ordinal, so each vehicle type is decoded once; walk and change
		// map to the same drawable but get separate cache entries.
		if (iconCache.indexOfKey(vehicle.ordinal()) >= 0) {
			bitmap = iconCache.get(vehicle.ordinal());
		} else {
			int id = 0;
			switch (vehicle) {
			case walk:
			case change:
				id = R.drawable.ft_mpo_route_overview_summary_walkicon;
				break;
			case bike:
				id = R.drawable.ft_mpo_route_overview_summary_bikeicon;
				break;
			case car:
				id = R.drawable.ft_mpo_route_overview_summary_caricon;
				break;
			}
			bitmap = BitmapFactory.decodeResource(resources, id);
			iconCache.put(vehicle.ordinal(), bitmap);
		}
		return bitmap;
	}

	/**
	 * Only stores the trip; no change notification is sent here, so the row count changes on the
	 * next refresh of the list.
	 */
	public void setFirstTrip(Trip trip) {
		firstTrip = trip;
	}
	
	public void setLastTrip(Trip trip) {
		lastTrip = trip;
	}

	/**
	 * Draws its text on a colored rounded rectangle, widened by 4 pixels of padding on each side.
	 */
	private class RoundedBackgroundSpan extends ReplacementSpan {

		private final int textColor;
		private final int backgroundColor;

		public RoundedBackgroundSpan(int backgroundColor, int textColor) {
			super();
			this.backgroundColor = backgroundColor;
			this.textColor = textColor;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			// Example: text measuring 20.4 pixels gives round(28.4) = 28, so the line layout
			// reserves room for the padding.
			return Math.round(measureText(paint, text, start, end) + 2 * 4);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {

			// The box runs from 4 pixels below the line top to 2 pixels above its bottom and is as
			// wide as getSize reserved, before rounding; the text is drawn 4 pixels in, on the
			// baseline y.
			RectF rect = new RectF(x,
					top + 4,
					x + measureText(paint, text, start, end) + 2 * 4,
					bottom - 2);

			paint.setColor(backgroundColor);
			canvas.drawRoundRect(rect, 5f, 5f, paint);
			paint.setColor(textColor);
			canvas.drawText(text, start, end, x + 4, y, paint);
		}

		private float measureText(Paint paint, CharSequence text, int start,
				int end) {
			return paint.measureText(text, start, end);
		}
	}
	
	/**
	 * The later row follows the earlier row and every trip, so with 3 trips it is at 4; with no
	 * trips but a first trip, it is at 1.
	 */
	public int getLaterRowPosition() {
		return super.getCount() + 1;
	}
}
