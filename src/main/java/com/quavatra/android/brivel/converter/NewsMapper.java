/*
 * Builds News items, news categories and news category groups from the POI lists of a parsed JSON
 * response. The three list methods each wrap one single-item converter and keep the response
 * order. The single-item converters copy the fields one to one, with zero or false for missing
 * numbers and flags. All methods are static, keep no state and may be used independently.
 */
package com.quavatra.android.brivel.converter;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.news.NewsCategory;
import com.quavatra.android.brivel.entities.news.NewsCategoryGroup;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategory;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategoryGroup;

import java.util.ArrayList;
import java.util.List;

public class NewsMapper {

    /**
     * Never returns null: a null response or a null POI list gives an empty list. A null POI in
     * the list adds a null entry.
     */
    public static List<News> toNewsList(JsonResponseData jsonData) {
        List<News> newsCollection = new ArrayList<>();

        if (jsonData != null && jsonData.getPois() != null) {
            for (JsonResponsePoi jsonResponsePoi : jsonData.getPois()) {
                newsCollection.add(toNews(jsonResponsePoi));
            }
        }

        return newsCollection;
    }

    /**
     * Category counterpart of toNewsList, with the same null handling and one entry per category.
     */
    public static List<NewsCategory> toNewsCategories(JsonResponseData jsonData) {
        List<NewsCategory> newsCategories = new ArrayList<>();

        if (jsonData != null && jsonData.getPoiCategories() != null) {
            for (JsonResponsePoiCategory jsonResponsePoiCategory : jsonData.getPoiCategories()) {
                newsCategories.add(toNewsCategory(jsonResponsePoiCategory));
            }
        }

        return newsCategories;
    }

    /**
     * Group counterpart, with the same null handling and one entry per group.
     */
    public static List<NewsCategoryGroup> toNewsCategoryGroups(JsonResponseData jsonData) {
        List<NewsCategoryGroup> newsCategoryGroups = new ArrayList<>();

        if (jsonData != null && jsonData.getPoiCategoryGroups() != null) {
            for (JsonResponsePoiCategoryGroup jsonResponsePoiCategoryGroup : jsonData.getPoiCategoryGroups()) {
                newsCategoryGroups.add(toNewsCategoryGroup(jsonResponsePoiCategoryGroup));
            }
        }

        return newsCategoryGroups;
    }

    /**
     * Returns null for null input. Only the id and category id are defaulted to 0; name, names,
     * teaser and title are copied as given, so any of them may be null.
     */
    public static News toNews(JsonResponsePoi jsonResponsePoi) {
        News news = null;
        if (jsonResponsePoi != null) {
            news = new News();
            news.setId(NullSafe.getLongOrZero(jsonResponsePoi.getId()));
            news.setCategoryId(NullSafe.getLongOrZero(jsonResponsePoi.getRefPoiCategoryId()));
            news.setName(jsonResponsePoi.getName());
            news.setNames(jsonResponsePoi.getNames());
            news.setTeaser(jsonResponsePoi.getTeaser());
            news.setTitle(jsonResponsePoi.getTitle());
        }
        return news;
    }


    public static NewsCategory toNewsCategory(JsonResponsePoiCategory jsonResponsePoiCategory) {
        NewsCategory newsCategory = null;

        // The group id links the category to a NewsCategoryGroup built by toNewsCategoryGroup; a
        // missing reference becomes 0.
        if (jsonResponsePoiCategory != null) {
            newsCategory = new NewsCategory();

            newsCategory.setId(NullSafe.getLongOrZero(jsonResponsePoiCategory.getId()));
            newsCategory.setGroupId(NullSafe.getLongOrZero(jsonResponsePoiCategory.getRefPoiCategoryGroupId()));
            newsCategory.setTitle(jsonResponsePoiCategory.getTitle());
            newsCategory.setName(jsonResponsePoiCategory.getName());
            newsCategory.setRank(NullSafe.getIntOrZero(jsonResponsePoiCategory.getRank()));
            newsCategory.setDefaultActivated(NullSafe.getBooleanOrFalse(jsonResponsePoiCategory.getDefaultActivated()));
            // categoryCount is optional. Its value is turned into text and parsed as a double
            // before truncating, so 7, "7" and 7.4 all give a count of 7.
            if (jsonResponsePoiCategory.getAttributes() != null && jsonResponsePoiCategory.getAttributes().containsKey("categoryCount")) {
                try {
                    newsCategory.setCount(Double.valueOf(jsonResponsePoiCategory.getAttributes().get("categoryCount").toString()).intValue());
                } catch (Exception ex) {
                    LogFacade.error(ex, "could not parse news category count.");
                }
            }

        }

        return newsCategory;
    }

    public static NewsCategoryGroup toNewsCategoryGroup(JsonResponsePoiCategoryGroup jsonResponsePoiCategoryGroup) {
        NewsCategoryGroup newsCategoryGroup = null;

        if (jsonResponsePoiCategoryGroup != null) {
            newsCategoryGroup = new NewsCategoryGroup();

            // Id and rank use 0 when missing; name and title may stay null.
            newsCategoryGroup.setId(NullSafe.getLongOrZero(jsonResponsePoiCategoryGroup.getId()));
            newsCategoryGroup.setName(jsonResponsePoiCategoryGroup.getName());
            newsCategoryGroup.setTitle(jsonResponsePoiCategoryGroup.getTitle());
            newsCategoryGroup.setRank(NullSafe.getIntOrZero(jsonResponsePoiCategoryGroup.getRank()));
        }

        return newsCategoryGroup;
    }
}
