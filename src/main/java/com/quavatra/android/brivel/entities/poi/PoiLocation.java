/*
 * Carries a map point of interest, or a cluster of them, with its category, texts, the lines
 * serving it and the names of its news items, and moves it between components as a Parcelable.
 * News is held as names and turned into News objects through NewsProvider only when first asked
 * for, so the parcel carries just the names. The parcel constructor, readFromParcel and
 * writeToParcel must handle the fields in the same order, after the base Location fields.
 */
package com.quavatra.android.brivel.entities.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.news.NewsProvider;
import com.quavatra.android.brivel.entities.stopandline.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest on the map: a location of a POI category, or a cluster of such points.
 */
public class PoiLocation extends Location {

    private Long categoryId;
    private String categoryTitle;
    private String teaser;
    private String postcode;
    private String originalTitle;
    private String clusterType;
    private String descriptionState;
    private String icon;
    private List<Line> lines;
    /**
     * Names added by addNewsName or read from a parcel; null until the first name is added.
     */
    private List<String> newsNameList;
    /**
     * Resolved news for newsNameList; null until getNews fills it and never written to the parcel,
     * so a parcelled copy resolves its news again.
     */
    private List<News> newsCache;

    public PoiLocation() {
    }

    public PoiLocation(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies only the base Location; every POI field stays null.
     */
    public PoiLocation(Location location) {
        super(location);
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public String getClusterType() {
        return clusterType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public String getDescriptionState() {
        return descriptionState;
    }

    public void setDescriptionState(String descriptionState) {
        this.descriptionState = descriptionState;
    }

    public String getIcon() {
        return icon;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public void addNewsName(String newsName) {
        // The list is created on the first name, so a POI without news keeps newsNameList null.
        if (newsNameList == null) {
            newsNameList = new ArrayList<>();
        }
        newsNameList.add(newsName);
    }

    /**
     * The news named by this POI, resolved once through the NewsProvider.
     */
    public List<News> getNews() {
        // Resolution happens once; after newsCache is set, later calls return that same list.
        if (newsCache == null) {
            // With names present but NewsProvider still empty, an empty list is returned without
            // caching it, so a later call retries once entries exist.
            if (newsNameList != null && !NewsProvider.hasEntries()) {
                return new ArrayList<>();
            }
            // With no names at all the cache becomes an empty list at once. Names NewsProvider
            // can't find are skipped, so for names [a, b] with only b known the result holds b's
            // news alone.
            newsCache = new ArrayList<>();
            if (newsNameList != null && NewsProvider.hasEntries()) {
                for (String name : newsNameList) {
                    News news = NewsProvider.findByName(name);
                    if (news != null) {
                        newsCache.add(news);
                    }
                }
            }
        }
        return newsCache;
    }

    /**
     * The id of the first news of this POI, 0 if there is none.
     */
    public long getNewsId() {
        // An empty or not yet resolvable news list gives 0; otherwise the first resolved news
        // decides.
        return getNews().isEmpty() ? 0 : getNews().get(0).getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first and readFromParcel reads in the same order, so a new field has to
        // be added at the same place in both methods.
        super.writeToParcel(dest, flags);
        ParcelHelper.writeLong(dest, categoryId);
        dest.writeString(categoryTitle);
        dest.writeString(teaser);
        dest.writeString(postcode);
        dest.writeString(originalTitle);
        dest.writeString(clusterType);
        dest.writeString(descriptionState);
        dest.writeString(icon);
        ParcelHelper.writeList(dest, lines);
        ParcelHelper.writeStringList(dest, newsNameList);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Mirrors writeToParcel field for field; any mismatch shifts every later value.
        super.readFromParcel(in);
        categoryId = ParcelHelper.readLong(in);
        categoryTitle = in.readString();
        teaser = in.readString();
        postcode = in.readString();
        originalTitle = in.readString();
        clusterType = in.readString();
        descriptionState = in.readString();
        icon = in.readString();
        lines = ParcelHelper.readList(in, Line.CREATOR);
        newsNameList = ParcelHelper.readStringList(in);
    }

    /**
     * Used by the platform to rebuild PoiLocation objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<PoiLocation> CREATOR = new Parcelable.Creator<PoiLocation>() {

        @Override
        public PoiLocation createFromParcel(Parcel in) {
            return new PoiLocation(in);
        }

        @Override
        public PoiLocation[] newArray(int size) {
            return new PoiLocation[size];
        }
    };
}
