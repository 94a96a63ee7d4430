/*
 * Plain data holder for a group of news categories: an id that NewsCategory.groupId refers to, a
 * name, a title and a rank, all stored as given.
 */
package com.quavatra.android.brivel.entities.news;

/**
 * A group of news categories, ordered by rank.
 */
public class NewsCategoryGroup {

    private long id;
    private String name;
    private String title;
    /**
     * Only stored; sorting by rank is up to the code that reads it.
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
