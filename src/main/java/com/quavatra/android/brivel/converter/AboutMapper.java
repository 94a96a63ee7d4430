/*
 * Converts the POI parts of a parsed JSON response into About entries, About categories and About
 * category groups. Each list method walks one list of the response and passes every element to the
 * matching single-item converter. That converter copies the fields and turns missing numeric or
 * boolean values into zero or false. All methods are static and share no state, so they can be
 * called in any order.
 */
package com.quavatra.android.brivel.converter;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.about.About;
import com.quavatra.android.brivel.entities.about.AboutCategory;
import com.quavatra.android.brivel.entities.about.AboutCategoryGroup;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategory;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategoryGroup;

import java.util.ArrayList;
import java.util.List;

public class AboutMapper {

    /**
     * Returns a new list that is empty when jsonData or its POI list is null; a null element in
     * the POI list becomes a null entry, because toAbout returns null for null input.
     */
    public static List<About> toAbouts(JsonResponseData jsonData) {
        List<About> abouts = new ArrayList<>();

        if (jsonData != null && jsonData.getPois() != null) {
            for (JsonResponsePoi jsonResponsePoi : jsonData.getPois()) {
                abouts.add(toAbout(jsonResponsePoi));
            }
        }

        return abouts;
    }

    /**
     * Works like toAbouts for categories: the result has one entry per category, in the same
     * order, and null elements stay null.
     */
    public static List<AboutCategory> toAboutCategories(JsonResponseData jsonData) {
        List<AboutCategory> aboutCategories = new ArrayList<>();

        if (jsonData != null && jsonData.getPoiCategories() != null) {
            for (JsonResponsePoiCategory jsonResponsePoiCategory : jsonData.getPoiCategories()) {
                aboutCategories.add(toAboutCategory(jsonResponsePoiCategory));
            }
        }

        return aboutCategories;
    }

    /**
     * Works the same way for category groups, one entry per group in response order.
     */
    public static List<AboutCategoryGroup> toAboutCategoryGroups(JsonResponseData jsonData) {
        List<AboutCategoryGroup> newsCategoryGroups = new ArrayList<>();

        if (jsonData != null && jsonData.getPoiCategoryGroups() != null) {
            for (JsonResponsePoiCategoryGroup jsonResponsePoiCategoryGroup : jsonData.getPoiCategoryGroups()) {
                newsCategoryGroups.add(toAboutCategoryGroup(jsonResponsePoiCategoryGroup));
            }
        }

        return newsCategoryGroups;
    }


    /**
     * Returns null for null input. A missing id or category id is stored as 0, while title and
     * description are copied as they are and may be null.
     */
    public static About toAbout(JsonResponsePoi jsonResponsePoi) {
        About about = null;
        if (jsonResponsePoi != null) {
            about = new About();
            about.setId(NullSafe.getLongOrZero(jsonResponsePoi.getId()));
            about.setCategoryId(NullSafe.getLongOrZero(jsonResponsePoi.getRefPoiCategoryId()));
            about.setTitle(jsonResponsePoi.getTitle());
            about.setDescription(jsonResponsePoi.getDescription());
        }
        return about;
    }


    public static AboutCategory toAboutCategory(JsonResponsePoiCategory jsonResponsePoiCategory) {
        AboutCategory aboutCategory = null;

        // Id, group id and rank fall back to 0 and the default-activated flag falls back to false;
        // title and name may stay null.
        if (jsonResponsePoiCategory != null) {
            aboutCategory = new AboutCategory();

            aboutCategory.setId(NullSafe.getLongOrZero(jsonResponsePoiCategory.getId()));
            aboutCategory.setGroupId(NullSafe.getLongOrZero(jsonResponsePoiCategory.getRefPoiCategoryGroupId()));
            aboutCategory.setTitle(jsonResponsePoiCategory.getTitle());
            aboutCategory.setName(jsonResponsePoiCategory.getName());
            aboutCategory.setRank(NullSafe.getIntOrZero(jsonResponsePoiCategory.getRank()));
            aboutCategory.setDefaultActivated(NullSafe.getBooleanOrFalse(jsonResponsePoiCategory.getDefaultActivated()));
            // The count is optional and is read from the attributes map. The value goes through
            // toString and Double parsing, so both numeric and text forms work: 12.0 or "12"
            // become 12, and 12.9 is truncated to 12.
            if (jsonResponsePoiCategory.getAttributes() != null && jsonResponsePoiCategory.getAttributes().containsKey("categoryCount")) {
                try {
                    aboutCategory.setCount(Double.valueOf(jsonResponsePoiCategory.getAttributes().get("categoryCount").toString()).intValue());
                } catch (Exception ex) {
                    LogFacade.error(ex, "could not parse news category count.");
                }
            }
        }

        return aboutCategory;
    }

    public static AboutCategoryGroup toAboutCategoryGroup(JsonResponsePoiCategoryGroup jsonResponsePoiCategoryGroup) {
        AboutCategoryGroup aboutCategoryGroup = null;

        if (jsonResponsePoiCategoryGroup != null) {
            aboutCategoryGroup = new AboutCategoryGroup();

            // Groups have no count and no flag; a missing id or rank becomes 0.
            aboutCategoryGroup.setId(NullSafe.getLongOrZero(jsonResponsePoiCategoryGroup.getId()));
            aboutCategoryGroup.setName(jsonResponsePoiCategoryGroup.getName());
            aboutCategoryGroup.setTitle(jsonResponsePoiCategoryGroup.getTitle());
            aboutCategoryGroup.setRank(NullSafe.getIntOrZero(jsonResponsePoiCategoryGroup.getRank()));
        }

        return aboutCategoryGroup;
    }
}
