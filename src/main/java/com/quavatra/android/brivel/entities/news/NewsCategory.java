/*
 * Plain data holder for one news category: the id of the NewsCategoryGroup it sits in, a title, a
 * name, a rank, a default-activation flag and a count, all stored as given with no checks.
 */
package com.quavatra.android.brivel.entities.news;

/**
 * A category of the news entries, in a group, with its rank and entry count.
 */
public class NewsCategory {

    private long id;
    /**
     * Points at a NewsCategoryGroup by its id.
     */
    private long groupId;
    private String title;
    private String name;
    /**
     * Stored as given; no ordering happens here.
     */
    private int rank;
    private boolean defaultActivated;
    /**
     * Held as set; it is never recomputed here from any list of News entries.
     */
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isDefaultActivated() {
        return defaultActivated;
    }

    public void setDefaultActivated(boolean defaultActivated) {
        this.defaultActivated = defaultActivated;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
