/*
 * Line subclass that keeps only the names of its traffic infos and news and resolves them to
 * objects on first access. getTrafficInfos and getNews look each name up in TrafficInfoProvider or
 * NewsProvider and store the result in a cache that later calls return unchanged. Parcelling adds
 * the two name lists after the Line fields, so a rebuilt instance starts with empty caches and
 * resolves again.
 */
package com.quavatra.android.brivel.entities.trafficinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.news.NewsProvider;
import com.quavatra.android.brivel.entities.stopandline.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Line that looks up its traffic info and news by name on demand. Only the name lists are
 * parcelled; the caches are rebuilt from them.
 */
public class TrafficInfoLine extends Line {

    private List<String> trafficInfoNameList;
    /**
     * Null means not yet resolved; once set, it is returned as is even if names are added or the
     * provider changes later.
     */
    private List<TrafficInfo> trafficInfoCache;
    private List<String> newsNameList;
    private List<News> newsCache;

    public TrafficInfoLine() {
        super();
    }

    /**
     * Line's no-argument constructor runs first, then this class's readFromParcel, which reads
     * Line's fields before the name lists.
     */
    public TrafficInfoLine(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void addTrafficInfoName(String name) {
        if (trafficInfoNameList == null) {
            trafficInfoNameList = new ArrayList<String>();
        }
        trafficInfoNameList.add(name);
    }

    public List<TrafficInfo> getTrafficInfos() {
        return loadTrafficInfos();
    }

    private List<TrafficInfo> loadTrafficInfos() {
        if (trafficInfoCache != null) {
            return trafficInfoCache;
        }
        // Set before the lookups, so an empty provider still yields a cached empty list and is not
        // consulted again.
        trafficInfoCache = new ArrayList<TrafficInfo>();
        if (trafficInfoNameList != null && TrafficInfoProvider.hasEntries()) {
            for (String name : trafficInfoNameList) {
                TrafficInfo trafficInfo = TrafficInfoProvider.findByName(name);
                // Names with no registered TrafficInfo are skipped, so the result can be shorter
                // than trafficInfoNameList; names ["a", "b"] with only "a" registered give one
                // entry.
                if (trafficInfo != null) {
                    trafficInfoCache.add(trafficInfo);
                }
            }
        }
        return trafficInfoCache;
    }

    public void addNewsName(String name) {
        if (newsNameList == null) {
            newsNameList = new ArrayList<String>();
        }
        newsNameList.add(name);
    }

    public List<News> getNews() {
        return loadNews();
    }

    private List<News> loadNews() {
        if (newsCache != null) {
            return newsCache;
        }
        // Same caching rule as loadTrafficInfos: the list is fixed on the first call, and unknown
        // names are dropped.
        newsCache = new ArrayList<News>();
        if (newsNameList != null && NewsProvider.hasEntries()) {
            for (String name : newsNameList) {
                News news = NewsProvider.findByName(name);
                if (news != null) {
                    newsCache.add(news);
                }
            }
        }
        return newsCache;
    }

    @Override
    public String toString() {
        return "TrafficInfoLine{" +
                "trafficInfoNameList=" + trafficInfoNameList +
                ", trafficInfoCache=" + trafficInfoCache +
                ", newsNameList=" + newsNameList +
                ", newsCache=" + newsCache +
                "} " + super.toString();
    }

    // ###########################
    // ###### IParcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, and readFromParcel reads in the same order; the
        // caches are never written.
        super.writeToParcel(dest, flags);
        ParcelHelper.writeStringList(dest, trafficInfoNameList);
        ParcelHelper.writeStringList(dest, newsNameList);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        trafficInfoNameList = ParcelHelper.readStringList(in);
        newsNameList = ParcelHelper.readStringList(in);
    }

    public static final Parcelable.Creator<TrafficInfoLine> CREATOR = new Parcelable.Creator<TrafficInfoLine>() {
        @Override
        public TrafficInfoLine createFromParcel(Parcel in) {
            return new TrafficInfoLine(in);
        }
        @Override
        public TrafficInfoLine[] newArray(int size) {
            return new TrafficInfoLine[size];
        }
    };
}
