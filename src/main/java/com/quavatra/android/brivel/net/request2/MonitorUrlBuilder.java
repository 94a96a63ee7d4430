/*
 * Builds the query string for a departure monitor request from one of three inputs, checked in
 * order: a Location, then a Monitor, then the favorites list. buildUrl writes the stop and line
 * part first, and appendTimeParams then adds the optional time and the aflT and aD flags in every
 * case. The setters therefore have to be called before buildUrl. equals and hashCode use the same
 * five fields, so two builders with equal inputs and flags compare equal.
 */
package com.quavatra.android.brivel.net.request2;

import android.content.Context;

import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MonitorUrlBuilder implements UrlBuilder
{
    /**
     * Checked once when the class loads; if the monitor entity class is absent, every constructor
     * call fails with DependencyNotFoundError.
     */
    private static final boolean ENTITIES_AVAILABLE = ClassChecker.isClassAvailable("com.quavatra.android.brivel.entities.monitor.Monitor");
    /**
     * The pattern writes local time with milliseconds and a numeric zone offset such as +0100; it
     * is used only for the time parameter.
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    protected Monitor monitor;
    protected List<MonitorFavorite> favorites;
    protected Location location;
    private boolean appendDebug;
    /**
     * On by default, so aflT=1 is appended unless setAppendAflTime(false) is called.
     */
    private boolean appendAflTime = true;

    public MonitorUrlBuilder()
    {
        if (!ENTITIES_AVAILABLE) throw new DependencyNotFoundError("Brivel-Entities", "5.0.19");
    }

    /**
     * The list is created on first use. Duplicates are kept, and each entry later appends its own
     * line parameters, in insertion order.
     */
    public void addFavorite(MonitorFavorite favorite)
    {
        if (favorites == null) favorites = new ArrayList<MonitorFavorite>();
        favorites.add(favorite);
    }

    public void setAppendDebug(boolean b)
    {
        appendDebug = b;
    }

    public void setAppendAflTime(boolean b)
    {
        appendAflTime = b;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    public void setMonitor(Monitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public String buildUrl(Context context)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("monitor?");

        // A set location takes precedence, and monitor and favorites are then ignored for the stop
        // part; the monitor's request time can still be appended afterwards.
        if (location != null)
        {
            //die entstehende Url unterscheidet sich je nach den Extras der location.
            if (location.getAttributes() != null && location.getAttributes().containsKey("additionalParameter"))
            {
                // Within the additionalParameter case an rbl attribute wins over the location id.
                // Either way the result has the form key=value:::additionalParameter, e.g.
                // rblLineDirs=<rbl>:::<additionalParameter>.
                if (location.getAttributes().containsKey("rbl"))
                {
                    //rbl gesetzt
                    sb.append("rblLineDirs=");
                    sb.append(Strings.urlEncode(String.valueOf(location.getAttributes().get("rbl"))));
                }
                else
                {
                    //rbl ist nicht gesetzt, verwende den diva
                    sb.append("divaLineDirs=");
                    sb.append(Strings.urlEncode(location.getId()));
                }
                sb.append(":::");
                sb.append(Strings.urlEncode(String.valueOf(location.getAttributes().get("additionalParameter"))));
            }
            else if (location.getAttributes() != null && location.getAttributes().containsKey("lineDir"))
            {
                //diva und lineDir
                sb.append("diva=");
                sb.append(Strings.urlEncode(location.getId()));
                sb.append("&lineDir=");
                sb.append(Strings.urlEncode(String.valueOf(location.getAttributes().get("lineDir"))));
            }
            else
            {
                //ohne hinweis auf linie
                sb.append("diva=");
                sb.append(Strings.urlEncode(location.getId()));
            }
        }
        else if (monitor != null || favorites != null)
        {
            //hier wird die location erzeugt aus den Linien, die im Monitor oder Favoriten angegeben sind.
            //für beide muss dies nun zusammengebaut werden a la appendLineParams

            if (monitor != null)
            {
                // A monitor wins over favorites, and only its first line is used to select
                // departures.
                appendLineParams(sb, monitor.getLocationStop(), monitor.getFirstLine());
            }
            else
            {
                // Each favorite appends its own parameter group, so several favorites produce
                // repeated rblLineDirs, divaLineDirs or diva entries in one query.
                for (MonitorFavorite fav : favorites)
                {
                    appendLineParams(sb, fav.getLocationStop(), fav.getFirstLine());
                }
            }
        }
        // This runs for every branch, including when nothing was set; the result is then just the
        // endpoint plus flags, e.g. monitor?&aflT=1.
        appendTimeParams(sb);

        return sb.toString();
    }

    /**
     * Picks the most specific form the data allows: rbl with line name and direction, then stop id
     * with line name and direction, then the stop id alone. If the id is null as well, nothing is
     * appended. Each form starts with & because it follows the endpoint or an earlier group.
     */
    private void appendLineParams(StringBuilder sb, Stop s, MonitorLine l)
    {
        if (s.getRbl() != 0 && l.getName() != null && l.getDirection() != null)
        {
            //wir bauen mit diesen daten eine line-location
            sb.append("&rblLineDirs=");
            // Only the line name is encoded here; the rbl, stop id and direction are appended as
            // they are.
            sb.append(s.getRbl());
            sb.append(":");
            sb.append(Strings.urlEncode(l.getName()));
            sb.append(":");
            sb.append(l.getDirection());

        }
        else if (s.getId() != null && l.getName() != null && l.getDirection() != null)
        {
            sb.append("&divaLineDirs=");
            sb.append(s.getId());
            sb.append(":");
            sb.append(Strings.urlEncode(l.getName()));
            sb.append(":");
            sb.append(l.getDirection());
        }else if (s.getId() != null){

            sb.append("&diva=");
            sb.append(Strings.urlEncode(s.getId()));
        }

    }

    private void appendTimeParams(StringBuilder sb)
    {

        //die monitorzeit wird nur verwendet, wenn sie in der Zukunft liegt
        if (monitor != null && monitor.getRequestTime() != null && monitor.getRequestTime().isAfter(DateTime.now()))
        {
            // Only the monitor's request time is read, so the location and favorite branches never
            // add a time.
            sb.append("&time=").append(Strings.urlEncode(timeFormatter.print(monitor.getRequestTime())));
        }

        if (appendAflTime)
        {
            sb.append("&aflT=1");
        }
        if (appendDebug)
        {
            sb.append("&aD=1");
        }
    }

    @Override
    public int hashCode()
    {
        // Standard 31-based combination; 1231 and 1237 are the values Boolean.hashCode uses for
        // true and false. The formatter is left out because it is the same in every instance.
        final int prime = 31;
        int result = 1;
        result = prime * result + (appendDebug ? 1231 : 1237);
        result = prime * result + ((favorites == null) ? 0 : favorites.hashCode());
        result = prime * result + (appendAflTime ? 1231 : 1237);
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((monitor == null) ? 0 : monitor.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        // Because getClass is compared, a subclass instance never equals a plain
        // MonitorUrlBuilder, even with equal fields.
        MonitorUrlBuilder other = (MonitorUrlBuilder) obj;
        if (appendDebug != other.appendDebug) return false;
        if (favorites == null)
        {
            if (other.favorites != null) return false;
        }
        else if (!favorites.equals(other.favorites)) return false;
        if (appendAflTime != other.appendAflTime) return false;
        if (location == null)
        {
            if (other.location != null) return false;
        }
        else if (!location.equals(other.location)) return false;
        if (monitor == null)
        {
            if (other.monitor != null) return false;
        }
        else if (!monitor.equals(other.monitor)) return false;
        return true;
    }
}
