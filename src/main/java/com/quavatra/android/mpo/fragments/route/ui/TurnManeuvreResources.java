/*
 * Maps turn manoeuvre values to a display string and an icon resource, using two static lookup
 * tables filled once when the class loads. The text lookup uses the context inherited from
 * DataContext, so that context must be set before getManeuvreText is called.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumTurnManeuvre;

import java.util.HashMap;

public final class TurnManeuvreResources extends DataContext {

    /**
     * Both tables cover the same eight manoeuvres. Values missing from a table get the fallbacks
     * in the getters.
     */
    private static HashMap<EnumTurnManeuvre, Integer> TEXT_RESOURCES = new HashMap<EnumTurnManeuvre, Integer>();
    private static HashMap<EnumTurnManeuvre, Integer> ICON_RESOURCES = new HashMap<EnumTurnManeuvre, Integer>();

    static {
        TEXT_RESOURCES.put(EnumTurnManeuvre.ELEVATOR_DOWN, R.string.ft_mpo_route_detail_change_elevator_down);
        TEXT_RESOURCES.put(EnumTurnManeuvre.ELEVATOR_UP, R.string.ft_mpo_route_detail_change_elevator_up);
        TEXT_RESOURCES.put(EnumTurnManeuvre.ESCALATOR_DOWN, R.string.ft_mpo_route_detail_change_escalator_down);
        TEXT_RESOURCES.put(EnumTurnManeuvre.ESCALATOR_UP, R.string.ft_mpo_route_detail_change_escalator_up);
        TEXT_RESOURCES.put(EnumTurnManeuvre.STAIRS, R.string.ft_mpo_route_detail_change_stairs);
        TEXT_RESOURCES.put(EnumTurnManeuvre.STAIRS_DOWN, R.string.ft_mpo_route_detail_change_stairs_down);
        TEXT_RESOURCES.put(EnumTurnManeuvre.STAIRS_UP, R.string.ft_mpo_route_detail_change_stairs_up);
        TEXT_RESOURCES.put(EnumTurnManeuvre.FOOT, R.string.ft_mpo_route_detail_change_foot);

        ICON_RESOURCES.put(EnumTurnManeuvre.ELEVATOR_DOWN, R.drawable.ft_mpo_icon_change_elevator_down);
        ICON_RESOURCES.put(EnumTurnManeuvre.ELEVATOR_UP, R.drawable.ft_mpo_icon_change_elevator_up);
        ICON_RESOURCES.put(EnumTurnManeuvre.ESCALATOR_DOWN, R.drawable.ft_mpo_icon_change_escalator_down);
        ICON_RESOURCES.put(EnumTurnManeuvre.ESCALATOR_UP, R.drawable.ft_mpo_icon_change_escalator_up);
        ICON_RESOURCES.put(EnumTurnManeuvre.STAIRS, R.drawable.ft_mpo_icon_change_stairs);
        ICON_RESOURCES.put(EnumTurnManeuvre.STAIRS_DOWN, R.drawable.ft_mpo_icon_change_stairs_down);
        ICON_RESOURCES.put(EnumTurnManeuvre.STAIRS_UP, R.drawable.ft_mpo_icon_change_stairs_up);
        ICON_RESOURCES.put(EnumTurnManeuvre.FOOT, R.drawable.ft_mpo_icon_change_foot);
    }

    /**
     * A mapped value gives its localized string, and an unmapped non-null value gives its enum
     * name. Null gives an empty string, because containsKey(null) on this HashMap returns false
     * here.
     */
    public static String getManeuvreText(EnumTurnManeuvre turnManeuvre) {
        if (TEXT_RESOURCES.containsKey(turnManeuvre)) {
            return context.getString(TEXT_RESOURCES.get(turnManeuvre));
        } else if (turnManeuvre != null) {
            return turnManeuvre.toString();
        }

        return "";
    }

    /**
     * Unmapped or null manoeuvres fall back to the foot icon.
     */
    public static int getManeuvreIcon(EnumTurnManeuvre turnManeuvre) {
        if (ICON_RESOURCES.containsKey(turnManeuvre)) {
            return ICON_RESOURCES.get(turnManeuvre);
        } else {
            return R.drawable.ft_mpo_icon_change_foot;
        }
    }
}
