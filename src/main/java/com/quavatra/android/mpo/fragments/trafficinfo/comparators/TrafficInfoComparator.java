/*
 * Orders traffic infos for display through three tie-breaking rules, applied in turn. First, infos
 * in the "aufzugsinfo" category go last. Second, among the rest, priority "2" goes first. Third,
 * among the rest, infos in the "stoerunglang", "stoerungkurz" or "trafficinfos" categories go
 * before the others. Each category name is looked up from the info's category id. Any exception
 * during the comparison is logged and counts as equal.
 */
package com.quavatra.android.mpo.fragments.trafficinfo.comparators;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoType;

import java.util.Comparator;

public class TrafficInfoComparator implements Comparator {

    @Override
    public boolean equals(Object object) {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Casts both arguments before the try block, so passing something other than a TrafficInfo
     * throws ClassCastException instead of being logged.
     */
    @Override
    public int compare(final Object object1, final Object object2) {
        return this.compareTrafficInfos((TrafficInfo) object1, (TrafficInfo) object2);
    }

    public int compareTrafficInfos(final TrafficInfo ti1, final TrafficInfo ti2) {
        // Stays 0 when no rule separates the two infos, or when a lookup throws. Both then count
        // as equal.
        int suggestedRet = 0;

        try {
            // If the category lookup yields null, getName throws here and the catch below makes
            // the result 0.
            String categoryName1 = TrafficInfoType.getCategory(ti1.getRelTrafficInfoCategoryId()).getName();
            String categoryName2 = TrafficInfoType.getCategory(ti2.getRelTrafficInfoCategoryId()).getName();

            // elevator infos last
            if (!"aufzugsinfo".equals(categoryName1)
                    || !"aufzugsinfo".equals(categoryName2)) {
                // This is reached only when at most one of the two is "aufzugsinfo". For example,
                // "aufzugsinfo" against "stoerungkurz" gives 1, so ti1 sorts after ti2. Two
                // "aufzugsinfo" infos give 0 without checking priority.
                if ("aufzugsinfo".equals(categoryName1)) {
                    suggestedRet = 1;
                } else if ("aufzugsinfo".equals(categoryName2)) {
                    suggestedRet = -1;
                } else {
                    // priority "2" first
                    if (!"2".equals(ti1.getPriority()) || !"2".equals(ti2.getPriority())) {
                        // Two priority "2" infos give 0 and skip the category check. One priority
                        // "2" info sorts ahead of any other info that is not "aufzugsinfo".
                        if ("2".equals(ti1.getPriority())) {
                            suggestedRet = -1;
                        } else if ("2".equals(ti2.getPriority())) {
                            suggestedRet = 1;
                        } else {
                            // disruptions before the rest
                            boolean stoerunglang1 = ("stoerunglang"
                                    .equals(categoryName1)
                                    || "stoerungkurz".equals(categoryName1) || "trafficinfos"
                                        .equals(categoryName1));
                            // True for any of the three category names grouped as the disruption
                            // set. Comparing "stoerunglang" with "stoerungkurz" gives 0, because
                            // both are in the set.
                            boolean stoerunglang2 = ("stoerunglang"
                                    .equals(categoryName2)
                                    || "stoerungkurz".equals(categoryName2) || "trafficinfos"
                                        .equals(categoryName2));
                            // unless both are disruptions, the disruption comes first
                            if (!stoerunglang1 || !stoerunglang2) {
                                if (stoerunglang1) {
                                    suggestedRet = -1;
                                } else if (stoerunglang2) {
                                    suggestedRet = 1;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Swallows the failure so that sorting continues, and the pair counts as equal.
            LogFacade.error(e, "error while comparing trafficinfos");
        }

        return suggestedRet;
    }
}
