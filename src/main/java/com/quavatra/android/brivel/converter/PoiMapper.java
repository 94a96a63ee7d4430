/*
 * Turns POI response data into selection lists for a category picker and into map locations.
 * toPoiCategorySelects puts a separator entry titled with the group name before each category
 * group, using a map of groups by id. toPoiLocation builds one map location from a POI and its
 * optional location properties, and splitPoiLocations uses it to sort POIs into plain points and
 * clusters. extractCategoryIds collects the category ids that are present. All methods are static
 * and keep no state.
 */
package com.quavatra.android.brivel.converter;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.poi.PoiCategorySelect;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.brivel.json.JsonProperties;
import com.quavatra.brivel.json.JsonVehicle;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategory;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategoryGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PoiMapper {

    /**
     * Builds a flat list in which a separator entry comes before the first category of each run of
     * equal group ids. Only the previous group id is remembered, so group ids 7,7,9 give
     * sep7,c1,c2,sep9,c3, and 7,9,7 gives a separator before every category. No separator is added
     * for a category without a group id, when the response has no groups, or when the group id is
     * 0, because latestGroupId starts at 0.
     */
    public static List<PoiCategorySelect> toPoiCategorySelects(JsonResponseData jsonData) {
        List<PoiCategorySelect> poiCategories = new ArrayList<>();

        Map<Long, JsonResponsePoiCategoryGroup> groupById = null;
        if (jsonData.getPoiCategoryGroups() != null) {
            groupById = groupById(jsonData.getPoiCategoryGroups());
        }

        if (jsonData.getPoiCategories() != null) {
            long latestGroupId = 0;
            for (JsonResponsePoiCategory poiCategory : jsonData.getPoiCategories()) {
                long groupId = NullSafe.getLongOrZero(poiCategory.getRefPoiCategoryGroupId());

                if (poiCategory.getRefPoiCategoryGroupId() != null && groupById != null) {
                    if (groupId != latestGroupId) {
                        // The separator takes its title from the group and its name and id from
                        // the category that follows it; that category is still added as a normal
                        // entry below.
                        PoiCategorySelect select = new PoiCategorySelect();
                        select.setSeparatorTitle(groupById.get(poiCategory.getRefPoiCategoryGroupId()).getTitle());
                        select.setName(poiCategory.getName());
                        select.setId(poiCategory.getId());
                        poiCategories.add(select);
                        latestGroupId = groupId;
                    }
                }
                // Every category is added once as a normal entry, whether or not a separator was
                // added before it.
                poiCategories.add(toPoiCategorySelect(poiCategory));
            }
        }

        return poiCategories;
    }

    /**
     * Only normal entries get the title, description and default-selected flag; null input gives
     * null.
     */
    private static PoiCategorySelect toPoiCategorySelect(JsonResponsePoiCategory jsonResponsePoiCategory) {
        PoiCategorySelect poiCategory = null;

        if (jsonResponsePoiCategory != null) {
            poiCategory = new PoiCategorySelect();
            poiCategory.setTitle(jsonResponsePoiCategory.getTitle());
            poiCategory.setId(jsonResponsePoiCategory.getId());
            poiCategory.setDescription(jsonResponsePoiCategory.getDescription());
            poiCategory.setName(jsonResponsePoiCategory.getName());
            poiCategory.setDefaultSelected(NullSafe.getBooleanOrFalse(jsonResponsePoiCategory.getDefaultActivated()));
        }

        return poiCategory;
    }

    /**
     * When two groups share an id, the later group replaces the earlier one in the map.
     */
    private static Map<Long, JsonResponsePoiCategoryGroup> groupById(List<JsonResponsePoiCategoryGroup> groups) {
        Map<Long, JsonResponsePoiCategoryGroup> map = new HashMap<>();
        for (JsonResponsePoiCategoryGroup jsonResponsePoiCategoryGroup : groups) {
            map.put(jsonResponsePoiCategoryGroup.getId(), jsonResponsePoiCategoryGroup);
        }

        return map;
    }

    /**
     * Returns the plain points as the first element of the pair and the clusters as the second. A
     * POI without a location is dropped, because toPoiLocation returns null for it. A
     * NullPointerException while converting one POI is logged and only that POI is skipped.
     * responsePois itself must not be null.
     */
    public static Pair<List<PoiLocation>, List<PoiLocation>> splitPoiLocations(List<JsonResponsePoi> responsePois) {
        List<PoiLocation> poiLocations = new ArrayList<>();
        List<PoiLocation> clusterLocations = new ArrayList<>();

        for (JsonResponsePoi jsonResponsePoi : responsePois) {
            try {

                PoiLocation poiLocation = toPoiLocation(jsonResponsePoi);
                if (poiLocation != null) {
                    // This tests the final type, so POIs that carry the cluster attribute go to
                    // the cluster list.
                    if (Location.TYPE_CLUSTER.equals(poiLocation.getType())) {
                        clusterLocations.add(poiLocation);
                    } else {
                        poiLocations.add(poiLocation);
                    }
                }
            } catch (NullPointerException e) {
                LogFacade.error(e, "missing field");
            }
        }

        return new Pair<>(poiLocations, clusterLocations);
    }

    /**
     * Returns null unless both the POI and its location exist. The type defaults to TYPE_POI and
     * the name to the POI's own name. When location properties are present they override both and
     * add extra fields. The cluster attribute, checked last, can override the type once more.
     */
    public static PoiLocation toPoiLocation(JsonResponsePoi jsonResponsePoi) {
        PoiLocation location = null;

        if (jsonResponsePoi != null && jsonResponsePoi.getLocation() != null) {
            location = new PoiLocation();
            location.setId(jsonResponsePoi.getLocation().getId());
            location.setName(jsonResponsePoi.getName());
            location.setType(Location.TYPE_POI);
            location.setDescription(jsonResponsePoi.getDescription());

            JsonProperties properties = jsonResponsePoi.getLocation().getProperties();
            if (properties != null) {
                // The type taken from the properties decides below whether the detailed fields are
                // filled.
                location.setType(properties.getType());
                if (properties.getName() != null) {
                    location.setName(properties.getName());
                }
                if (Location.TYPE_POI_DETAILED.equals(location.getType())) {
                    location.setTeaser(jsonResponsePoi.getTeaser());
                    location.setPostcode(properties.getPostcode());
                    location.setCategoryTitle(jsonResponsePoi.getCategoryTitle());
                    // Only the presence of the hasDescription key matters; its value is not read.
                    if (jsonResponsePoi.getAttributes() != null && jsonResponsePoi.getAttributes().containsKey("hasDescription")) {
                        location.setDescriptionState("description_available");
                    }
                }

                // relatedLines is stored as the toString text of the attribute value, not parsed
                // into a list.
                if (properties.getAttributes() != null && properties.getAttributes().containsKey("relatedLines")) {
                    location.setRelatedLines(properties.getAttributes().get("relatedLines").toString());
                }

                // Each vehicle becomes a Line that has only its name and type set.
                if (properties.getVehicleList() != null) {
                    List<Line> lines = new ArrayList<>();
                    for (JsonVehicle jsonVehicle : properties.getVehicleList()) {
                        Line line = new Line();
                        line.setName(jsonVehicle.getName());
                        line.setType(jsonVehicle.getType());
                        lines.add(line);
                    }
                    location.setLines(lines);
                }

                // A title from the properties wins over the POI title. If the two differ, the POI
                // title is also kept as the original title: properties "Main St." and POI "Main
                // Street" give the title "Main St." and the original title "Main Street".
                if (properties.getTitle() != null) {
                    location.setTitle(properties.getTitle());
                    if (!properties.getTitle().equals(jsonResponsePoi.getTitle())) {
                        location.setOriginalTitle(jsonResponsePoi.getTitle());
                    }
                } else {
                    location.setTitle(jsonResponsePoi.getTitle());
                }
                location.setMunicipalityId(properties.getMunicipalityId());
                location.setMunicipality(properties.getMunicipality());
            }
            if (jsonResponsePoi.getRefNewsNames() != null) {
                for (String newsName : jsonResponsePoi.getRefNewsNames()) {
                    location.addNewsName(newsName);
                }
            }
            // These are set whether or not properties exist; the geo point is converted from the
            // whole location object.
            location.setCategoryId(jsonResponsePoi.getRefPoiCategoryId());
            location.setGeoPoint(JsonEntityConverter.convertGeoPoint(jsonResponsePoi.getLocation()));
            location.setAttributes(jsonResponsePoi.getAttributes());

            if (jsonResponsePoi.getAttributes() != null && jsonResponsePoi.getAttributes().containsKey("cluster")) {
                // The type from before is saved as the cluster type before the type becomes
                // TYPE_CLUSTER, so the cluster still shows what kind of locations it groups.
                location.setClusterType(location.getType());
                location.setType(Location.TYPE_CLUSTER);
                // The category title is reused to hold the cluster size as text: a clusterCount of
                // 14.0 becomes "14". The cast expects a Double, so a value of any other type, or a
                // missing count, is logged and the title keeps whatever value it had before.
                try {
                    location.setCategoryTitle(String.valueOf(((Double) jsonResponsePoi.getAttributes().get("clusterCount")).intValue()));
                } catch (Exception ex) {
                    LogFacade.error(ex, "cluster attribute has wrong format");
                }
            }
        }

        return location;
    }

    /**
     * Keeps the list order and skips categories whose id is null; a null list gives an empty
     * result.
     */
    public static List<Long> extractCategoryIds(List<JsonResponsePoiCategory> poiCategories) {
        List<Long> categories = new ArrayList<>();

        if (poiCategories != null) {
            for (JsonResponsePoiCategory jsonResponsePoiCategory : poiCategories) {
                if (jsonResponsePoiCategory.getId() != null) {
                    categories.add(jsonResponsePoiCategory.getId());
                }
            }
        }

        return categories;
    }
}
