/*
 * Plain data holder for a group of about categories: an id that AboutCategory.groupId points to, a
 * name, a title and a rank, all stored as given.
 */
package com.quavatra.android.brivel.entities.about;

/**
 * A group of about categories, ordered by rank.
 */
public class AboutCategoryGroup {

    private long id;
    private String name;
    private String title;
    /**
     * Only stored; any ordering by rank happens in the code that reads it.
     */
    private int rank;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
