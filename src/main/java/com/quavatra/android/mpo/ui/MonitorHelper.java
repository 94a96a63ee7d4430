package com.quavatra.android.mpo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoType;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.List;

/**
 * Verbindet und verarbeitet einzelne Informationen der Abfahrtsanzeigen. Verwendung in den gängigen Screens.
 */
@SuppressWarnings("deprecation")
public class MonitorHelper {


    /**
     * Aktualisiert den Gleis-Text eines Reihenelementes.
     *
     * @param label
     *            TextView, welcher die Gleis-Info beinhaltet.
     * @param stop
     *            Stop
     * @param line
     *            MonitorLine
     */
    public static void showPlatformLabel(final Context context, final TextView label, final Stop stop, final MonitorLine line) {
        // A null result hides the label. Otherwise both the text and the accessibility description
        // are replaced, so a reused view keeps no stale values.
        final com.quavatra.android.brivel.entities.common.Pair<String, String> value = getPlatformLabel(context, stop, line);

        if (value == null) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(value.first);
            // An empty string is used instead of null so that any earlier description on the view
            // is overwritten.
            label.setContentDescription(value.second != null ? value.second : "");
        }

    }

    /**
     * Liefert die Gleistext-Anzeige
     *
     * @param stop
     *            Stop
     * @param line
     *            MonitorLine
     * @return Pair aus Anzeigetext und Beschreibung für die Barrierefreiheit, oder null.
     */
    public static com.quavatra.android.brivel.entities.common.Pair<String, String> getPlatformLabel(final Context context, final Stop stop,
            final MonitorLine line) {

        // Gleis
        if (line.getPlatform() != null && !line.getPlatform().isEmpty()) {

            // für Bahnlinien wird das Gleis mit Beschriftung angezeigt
            if (line.getType() == EnumVehicle.ptMetro || line.getType() == EnumVehicle.ptTrainS || line.getType() == EnumVehicle.ptTrainR
                    || line.getType() == EnumVehicle.ptTrainCAT || line.getType() == EnumVehicle.ptTrainWEST) {

                final String label = String.format(context.getString(R.string.ft_mpo_monitor_platform_display_text), line.getPlatform());
                final String labelCd = String.format(context.getString(R.string.ft_mpo_monitor_platform_display_text_cd), line.getPlatform());
                return new com.quavatra.android.brivel.entities.common.Pair<String, String>(label, labelCd);

                // Gleis ohne Beschriftung
            } else {
                // Other vehicle types show the bare platform and have no accessibility text.
                return new com.quavatra.android.brivel.entities.common.Pair<String, String>(line.getPlatform(), null);
            }

            // Steig der Haltestelle
        } else if (stop != null && stop.getGate() != null && !stop.getGate().isEmpty()) {
            // The gate is used only when the line has no platform, and it is shown without extra
            // text.
            return new com.quavatra.android.brivel.entities.common.Pair<String, String>(stop.getGate(), null);
        }

        // null tells showPlatformLabel to hide the label.
        return null;
    }

    // =========================================================================
    // Divers
    // =========================================================================

    /**
     * Liefert den Anzeigenamen der Linie, gegebenenfalls mit angehängter Zusatzinfo.
     *
     * @param line
     *            MonitorLine, die verwendet wird, wenn die Abfahrt keine eigene Linie liefert.
     * @param departure
     *            Departure
     * @return Anzeigename der Linie.
     */
    public static String getLineDisplayName(final MonitorLine line, final Departure departure) {

        String position;

        // Displayname der Linie ermitteln und gegebenenfalls die Zusatzinfo anhängen
        if (departure != null && departure.getVehicle() != null) {
            position = departure.getVehicle().getTowards();
            if (departure.getVehicle().hasLineSuffix()) {
                // For example, towards "Hbf" with suffix "A" becomes "Hbf - A".
                position += " - " + departure.getVehicle().getLineSuffix();
            }

        } else {
            // line must be non-null on this branch.
            position = line.getTowards();
            if (line.hasLineSuffix()) {
                position += " - " + line.getLineSuffix();
            }

        }
        return position;

    }

    /**
     * Liefert zurück, ob es sich bei der übergebenen Linie um eine Eisenbahn- oder Regionallinie handelt.
     *
     * @param line
     *            MonitorLine, für die geprüft werden soll.
     * @return TRUE falls es sich um eine Eisenbahn- oder Regionallinie handelt.
     */
    public static boolean isTrainLine(MonitorLine line) {

        // A null line counts as not a train line.
        if (line != null) {
            final EnumVehicle vt = line.getType();

            // Regional and airport bus types count here too, while ptMetro and ptTrainS do not.
            if (vt == EnumVehicle.ptTrain || vt == EnumVehicle.ptTrainR || vt == EnumVehicle.ptBusRegion || vt == EnumVehicle.ptTrainCAT
                    || vt == EnumVehicle.ptAirportBus || vt == EnumVehicle.ptTrainWEST || vt == EnumVehicle.ptTrainIC
                    || vt == EnumVehicle.ptTrainICE || vt == EnumVehicle.ptTrainRB || vt == EnumVehicle.ptTrainRE) {
                return true;
            }
        }

        return false;

    }

    // =========================================================================
    // Stoermeldung
    // =========================================================================

    // Prioritate für Infos
    private enum TrafficInfoPriority {
        /**
         * The declaration order matches the ranking used in classifyTrafficInfo, from highest to
         * lowest.
         */
        BREAKDOWN_PRIO1, BREAKDOWN_PRIO2, BONTIP, ELEVATOR, NOTICE
    }

    /**
     * Picks the single highest-ranked kind of message to show and a count for its label, or
     * returns null when there is nothing to show. The order is red, Bontip, orange, elevator,
     * news. For both breakdown levels the count is red plus elevator messages. For BONTIP it is
     * always 0, for ELEVATOR it is the elevator messages only, and for NOTICE it is the news list
     * size.
     */
    private static com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer> classifyTrafficInfo(
            final List<TrafficInfo> trafficInfos,
            final List<News> newsList,
            final boolean isBonTip) {

        // Anzahl der Aufzugsinfos
        int countElevator = 0;

        // Summe aus Störungs- und Aufzugsmeldungen
        int countTrafficInfo = 0;
        // Anzahl der Meldungen mit Gültigkeitsfarbe GELB
        int countTrafficInfoOrange = 0;
        // Anzahl der Störungsmeldungen
        int countTrafficInfoRed = 0;

        if (trafficInfos != null) {
            for (final TrafficInfo ti : trafficInfos) {

                // Anzahl aller orange Meldungen zählen
                if (ti.getPriority() != null && ti.getPriority().equals("2")) {
                    countTrafficInfoOrange++;
                }

                // prüfe Info-Typen
                if (TrafficInfoType.containsCategory(ti.getRelTrafficInfoCategoryId())) {
                    final TrafficInfoCategory tc = TrafficInfoType.getCategory(Long.valueOf(ti.getRelTrafficInfoCategoryId()));
                    final String cat = tc.getName();

                    // Only these three category names count as red breakdowns, and they also add
                    // to the shared count used by both breakdown levels.
                    if (cat.equals("stoerunglang") || cat.equals("stoerungkurz") || cat.equals("trafficinfos")) {
                        countTrafficInfoRed++;
                        countTrafficInfo++;

                    } else if (cat.equals("aufzugsinfo")) {
                        countElevator++;
                        countTrafficInfo++;

                    }
                }
            }
        }

        // prüfe Prioritäten: ROT, Bontip, GELB, Aufzüge, News
        if (countTrafficInfoRed > 0 && (countTrafficInfoRed != countTrafficInfoOrange || countTrafficInfoOrange == 0)) {
            return new com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer>(TrafficInfoPriority.BREAKDOWN_PRIO1, countTrafficInfo);

        } else if (isBonTip) {
            // Bontip carries no count because its label is a fixed text.
            return new com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer>(TrafficInfoPriority.BONTIP, 0);

        } else if (countTrafficInfoOrange > 0) {
            return new com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer>(TrafficInfoPriority.BREAKDOWN_PRIO2, countTrafficInfo);

        } else if (countElevator > 0) {
            return new com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer>(TrafficInfoPriority.ELEVATOR, countElevator);

        } else if (newsList != null && newsList.size() > 0) {
            return new com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer>(TrafficInfoPriority.NOTICE, newsList.size());

        }

        return null;
    }

    /**
     * Befüllt die Zeile für die Anzeige von Störungen/Hinweisen anhand der Prioritäten oder blendet sie aus, wenn nichts anzuzeigen ist.
     *
     * @param rowLayout
     *            Layout, welches die Zeile beinhaltet.
     * @param trafficInfos
     *            Liste mit TrafficInfo-Objekten.
     * @param newsList
     *            Liste mit News-Objekten.
     * @param isBonTip
     *            Gibt an, ob es sich bei der Information um einen Bontip handelt.
     * @return TextView mit Beschriftung.
     */
    public static TextView bindTrafficInfoRow(final Context context, final LinearLayout rowLayout,
            final List<TrafficInfo> trafficInfos, final List<News> newsList, final boolean isBonTip) {
        final com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer> result = classifyTrafficInfo(trafficInfos, newsList, isBonTip);

        // The row is made visible before it is filled, so a row reused after being hidden
        // reappears. It is set back to GONE below only when nothing is classified.
        rowLayout.setVisibility(LinearLayout.VISIBLE);
        final TextView rowTextView = (TextView) rowLayout.findViewById(R.id.ft_mpo_route_detail_row_trafficinfo_hint);
        final ImageView rowImageView = (ImageView) rowLayout.findViewById(R.id.ft_mpo_route_detail_row_trafficinfo_ico);

        if (result != null) {
            final TrafficInfoPriority prio = result.first;
            // Unboxing the count assumes classifyTrafficInfo never puts a null count into a
            // result.
            final int count = result.second;
            switch (prio) {

            // --- PRIO 1 - Meldungen mit Gültigkeitsfarbe ROT ---

            case BREAKDOWN_PRIO1:

                rowImageView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_default_footer);
                rowImageView.setBackgroundResource(R.drawable.ft_mpo_route_detail_trafficinfo_footer_red);
                rowImageView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_default_cd));

                // A count of 1 or less shows the first message's own title instead of the "x
                // messages" text.
                if (count > 1) {

                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_trafficinfos), count));
                } else {

                    // Info-Text auf Anzeige bringen
                    rowTextView.setText(trafficInfos.get(0).getTitle());
                }
                break;

            // --- PRIO 2 - Bontip ---

            case BONTIP:
                rowImageView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_trafficjam_footer);
                rowImageView.setBackgroundResource(R.drawable.ft_mpo_route_detail_trafficinfo_footer_red);
                rowImageView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_trafficjam_cd));

                rowTextView.setText(context.getString(R.string.ft_mpo_trafficinfo_trafficjam));

                break;

            // --- PRIO 3 - Meldungen mit Gültigkeitsfarbe GELB ---

            case BREAKDOWN_PRIO2:
                rowImageView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_default_footer);
                rowImageView.setBackgroundResource(R.drawable.ft_mpo_route_detail_trafficinfo_footer_orange);
                rowImageView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_default_cd));

                if (count > 1) {

                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_trafficinfos), count));
                } else {

                    // Info-Text auf Anzeige bringen
                    rowTextView.setText(trafficInfos.get(0).getTitle());
                }
                break;

            // --- PRIO 4 - Aufzüge ---

            case ELEVATOR:

                rowImageView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_elevator_footer);
                rowImageView.setBackgroundResource(R.drawable.ft_mpo_route_detail_trafficinfo_footer_red);
                rowImageView.setContentDescription(context.getString(R.string.ft_mpo_icon_trafficinfo_elevator_cd));

                if (count > 1) {
                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_elevatorinfo), count));
                } else {
                    rowTextView.setText(context.getString(R.string.ft_mpo_trafficinfo_elevatorinfo));
                }
                break;

            // --- PRIO 5 - FT-NEWS ---

            case NOTICE:

                rowImageView.setImageResource(R.drawable.ft_mpo_icon_trafficinfo_info_footer);
                rowImageView.setBackgroundResource(R.drawable.ft_mpo_route_detail_trafficinfo_footer_blue);
                rowImageView.setContentDescription(context.getString(R.string.ft_mpo_icon_info_dark_cd));

                // Here the news list size equals count, because NOTICE carries newsList.size().
                if (newsList.size() > 1) {
                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_news), count));
                } else {
                    // newsList has exactly one element here, because NOTICE is chosen only when
                    // the list is non-empty.
                    rowTextView.setText(newsList.get(0).getTitle());
                }
                break;

            }

        } else {
            rowLayout.setVisibility(LinearLayout.GONE);
        }

        return rowTextView;
    }

    /**
     * Sucht alle relevanten Informationen für die Darstellung der Footer-Anzeige der MonitorContainerView zusammen und beauftragt dann die Anzeige.
     *
     * @param rowTextView
     *            TextView, welches die Info-Beschriftung beinhaltet.
     * @param trafficInfos
     *            Liste mit TrafficInfo-Objekten.
     * @param newsList
     *            Liste mit News-Objekten.
     * @param isBonTip
     *            Gibt an, ob es sich bei der Information um einen Bontip handelt.
     * @return TextView mit Beschriftung.
     */
    public static TextView applyTrafficInfoStyle(final Context context, final TextView rowTextView,
            final List<TrafficInfo> trafficInfos, final List<News> newsList, final boolean isBonTip) {
        final com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer> result = classifyTrafficInfo(trafficInfos, newsList, isBonTip);

        // The view is made visible up front and hidden again below only when there is nothing to
        // show.
        rowTextView.setVisibility(TextView.VISIBLE);

        if (result != null) {
            final TrafficInfoPriority prio = result.first;
            final int count = result.second;
            switch (prio) {

            // --- PRIO 1 - Meldungen mit Gültigkeitsfarbe ROT ---

            case BREAKDOWN_PRIO1:
                rowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_trafficinfo_default_footer_small, 0, 0, 0);
                rowTextView.setBackgroundResource(R.color.ft_mpo_red);

                if (count > 1) {
                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_trafficinfos), count));

                } else {

                    // Info-Text auf Anzeige bringen
                    rowTextView.setText(trafficInfos.get(0).getTitle());
                }
                break;

            // --- PRIO 2 - Bontip ---

            case BONTIP:
                rowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_trafficinfo_trafficjam_footer_small, 0, 0, 0);
                rowTextView.setBackgroundResource(R.color.ft_mpo_red);

                rowTextView.setText(context.getString(R.string.ft_mpo_trafficinfo_trafficjam));
                break;

            // --- PRIO 3 - Meldungen mit Gültigkeitsfarbe GELB ---

            case BREAKDOWN_PRIO2:
                rowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_trafficinfo_default_footer_small, 0, 0, 0);
                rowTextView.setBackgroundResource(R.color.ft_mpo_trafficinfo_info_orange_bg);

                if (count > 1) {

                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_trafficinfos), count));
                } else {

                    // Info-Text auf Anzeige bringen
                    rowTextView.setText(trafficInfos.get(0).getTitle());
                }
                break;

            // --- PRIO 4 - Aufzüge ---

            case ELEVATOR:
                rowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_trafficinfo_elevator_footer_small, 0, 0, 0);
                rowTextView.setBackgroundResource(R.color.ft_mpo_red);

                if (count > 1) {
                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_elevatorinfo), count));
                } else {
                    rowTextView.setText(context.getString(R.string.ft_mpo_trafficinfo_elevatorinfo));
                }
                break;

            // --- PRIO 5 - FT-NEWS ---
            case NOTICE:
                rowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_mpo_icon_trafficinfo_info_footer_small, 0, 0, 0);

                // The check on the news size is the same as a check on count, because NOTICE
                // carries the list size.
                if (newsList.size() > 1) {
                    rowTextView.setText(String.format(context.getString(R.string.ft_mpo_trafficinfo_x_news), count));
                } else {
                    rowTextView.setText(newsList.get(0).getTitle());
                }

                rowTextView.setBackgroundResource(R.color.ft_mpo_trafficinfo_info_blue_bg);
                break;

            }

        } else {
            rowTextView.setVisibility(TextView.GONE);
        }

        return rowTextView;
    }

    /**
     * Sucht alle relevanten Informationen für die Darstellung der Footer-Anzeige im Widget zusammen.
     *
     * @param remoteViews
     *            RemoteViews für ein Widget-Reihenlayout (RemoteView).
     * @param trafficInfos
     *            Liste mit TrafficInfo-Objekten.
     * @param newsList
     *            Liste mit News-Objekten.
     * @param isBonTip
     *            Gibt an, ob es sich bei der Information um einen Bontip handelt.
     * @return Überarbetetes RemoteViews.
     */

    @SuppressLint("NewApi")
    public static RemoteViews applyTrafficInfoWidget(final Context context, final RemoteViews remoteViews,
            final List<TrafficInfo> trafficInfos, final List<News> newsList, final boolean isBonTip) {
        final com.quavatra.android.brivel.entities.common.Pair<TrafficInfoPriority, Integer> result = classifyTrafficInfo(trafficInfos, newsList, isBonTip);
        if (result != null) {
            final TrafficInfoPriority prio = result.first;
            final int count = result.second;
            switch (prio) {

            // --- PRIO 1 - Meldungen mit Gültigkeitsfarbe ROT ---

            case BREAKDOWN_PRIO1:

                // setTextViewCompoundDrawables ist erst ab API 16 verfügbar
                if (Build.VERSION.SDK_INT >= 16) {
                    remoteViews.setTextViewCompoundDrawables(R.id.ft_mpo_widget_row_trafficinfo_hint, R.drawable.ft_mpo_icon_trafficinfo_default_footer_small,
                            0, 0, 0);
                }
                // RemoteViews.setInt calls setBackgroundColor by name, so it needs the resolved
                // colour value rather than a resource id.
                remoteViews.setInt(R.id.ft_mpo_widget_row_trafficinfo_hint, "setBackgroundColor", context.getResources().getColor(R.color.ft_mpo_red));

                if (count > 1) {

                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, String.format(context.getString(R.string.ft_mpo_trafficinfo_x_trafficinfos), count));
                } else {

                    // Info-Text auf Anzeige bringen
                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, trafficInfos.get(0).getTitle());
                }
                break;

            // --- PRIO 2 - Bontip ---

            case BONTIP:
                // setTextViewCompoundDrawables ist erst ab API 16 verfügbar
                if (Build.VERSION.SDK_INT >= 16) {
                    remoteViews.setTextViewCompoundDrawables(R.id.ft_mpo_widget_row_trafficinfo_hint, R.drawable.ft_mpo_icon_trafficinfo_trafficjam_footer_small, 0, 0, 0);
                }
                remoteViews.setInt(R.id.ft_mpo_widget_row_trafficinfo_hint, "setBackgroundColor", context.getResources().getColor(R.color.ft_mpo_red));

                remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, context.getString(R.string.ft_mpo_trafficinfo_trafficjam));
                break;

            // --- PRIO 3 - Meldungen mit Gültigkeitsfarbe GELB ---

            case BREAKDOWN_PRIO2:

                // setTextViewCompoundDrawables ist erst ab API 16 verfügbar
                if (Build.VERSION.SDK_INT >= 16) {
                    remoteViews.setTextViewCompoundDrawables(R.id.ft_mpo_widget_row_trafficinfo_hint, R.drawable.ft_mpo_icon_trafficinfo_default_footer_small,
                            0, 0, 0);
                }
                remoteViews.setInt(R.id.ft_mpo_widget_row_trafficinfo_hint, "setBackgroundColor", context.getResources()
                        .getColor(R.color.ft_mpo_trafficinfo_info_orange_bg));

                if (count > 1) {

                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, String.format(context.getString(R.string.ft_mpo_trafficinfo_x_trafficinfos), count));
                } else {

                    // Info-Text auf Anzeige bringen
                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, trafficInfos.get(0).getTitle());
                }
                break;

            // --- PRIO 4 - Aufzüge ---

            case ELEVATOR:
                // setTextViewCompoundDrawables ist erst ab API 16 verfügbar
                if (Build.VERSION.SDK_INT >= 16) {
                    remoteViews.setTextViewCompoundDrawables(R.id.ft_mpo_widget_row_trafficinfo_hint, R.drawable.ft_mpo_icon_trafficinfo_elevator_footer_small,
                            0, 0, 0);
                }
                remoteViews.setInt(R.id.ft_mpo_widget_row_trafficinfo_hint, "setBackgroundColor", context.getResources().getColor(R.color.ft_mpo_red));

                if (count > 1) {
                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, String.format(context.getString(R.string.ft_mpo_trafficinfo_x_elevatorinfo), count));
                } else {
                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, context.getString(R.string.ft_mpo_trafficinfo_elevatorinfo));
                }
                break;

            // --- PRIO 5 - FT-NEWS ---

            case NOTICE:
                // setTextViewCompoundDrawables ist erst ab API 16 verfügbar
                if (Build.VERSION.SDK_INT >= 16) {
                    remoteViews.setTextViewCompoundDrawables(R.id.ft_mpo_widget_row_trafficinfo_hint, R.drawable.ft_mpo_icon_trafficinfo_info_footer_small, 0,
                            0, 0);
                }
                remoteViews.setInt(R.id.ft_mpo_widget_row_trafficinfo_hint, "setBackgroundColor", context.getResources().getColor(R.color.ft_mpo_trafficinfo_info_blue_bg));

                // The widget branch compares count rather than newsList.size(). Both hold the same
                // value for NOTICE.
                if (count > 1) {
                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, String.format(context.getString(R.string.ft_mpo_trafficinfo_x_news), count));
                } else {
                    remoteViews.setTextViewText(R.id.ft_mpo_widget_row_trafficinfo_hint, newsList.get(0).getTitle());
                }
                break;
            }
            // Visibility is set only after the content, so the hint never shows with half-applied
            // content in one update.
            remoteViews.setViewVisibility(R.id.ft_mpo_widget_row_trafficinfo_hint, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.ft_mpo_widget_row_trafficinfo_hint, View.GONE);
        }

        return remoteViews;
    }

    /**
     * Liefert die Grafikressource für einzelne Störmeldungen.
     *
     * @param trafficInfo
     *            Störmeldung, für welche die Grafikressource gesucht wird.
     * @return Drawable-Ressource für Info-Icon, oder 0.
     */
    public static int getTrafficInfoIcon(final TrafficInfo trafficInfo) {
        // 0 means no icon, and callers must handle it.
        int resId = 0;

        // The priority "2" check below is reached only when the type id maps to a category. An
        // unknown type returns 0 even for orange messages.
        final TrafficInfoCategory trafficInfoCategory = TrafficInfoType.getCategory(Long.valueOf(trafficInfo.getRelTrafficInfoCategoryId()));

        if (trafficInfoCategory != null) {
            final String cat = trafficInfoCategory.getName();

            // Orange takes precedence over a red category, so a priority "2" breakdown gets the
            // orange icon.
            if (trafficInfo.getPriority() != null && trafficInfo.getPriority().equals("2")) {
                resId = R.drawable.ft_mpo_icon_trafficinfo_orange;
            } else if (cat.equals("stoerunglang") || cat.equals("stoerungkurz") || cat.equals("trafficinfos")) {
                resId = R.drawable.ft_mpo_icon_trafficinfo_red;
            }
        }

        return resId;
    }

    /**
     * Liefert die Grafikressource für einzelne Störmeldungen anhand einer bereits ermittelten Kategorie.
     *
     * @param trafficInfoCategory
     *            Die der Störmeldung über typeId zugewiesene Kategorie.
     * @param ti
     *            Störmeldung, für welche die Grafikressource gesucht wird.
     * @return Drawable-Ressource für Info-Icon, oder 0.
     */
    public static int getTrafficInfoIconForCategory(final TrafficInfo ti, final TrafficInfoCategory trafficInfoCategory) {
        int resId = 0;

        // Unlike getTrafficInfoIcon, priority "2" yields the orange icon even when the category is
        // null.
        if (ti.getPriority() != null && ti.getPriority().equals("2")) {
            resId = R.drawable.ft_mpo_icon_trafficinfo_orange;
        } else if (trafficInfoCategory != null
                && (trafficInfoCategory.getName().equals("stoerunglang") || trafficInfoCategory.getName().equals("stoerungkurz") || trafficInfoCategory.getName().equals(
                        "trafficinfos"))) {
            resId = R.drawable.ft_mpo_icon_trafficinfo_red;
        }

        return resId;
    }

}
