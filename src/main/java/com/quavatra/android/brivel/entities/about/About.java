/*
 * Plain data holder for one about entry: its own id, the id of the category it belongs to, and its
 * title and description texts. Each value is set and read through a getter and setter pair with no
 * checks or defaults beyond Java's zero and null.
 */
package com.quavatra.android.brivel.entities.about;

/**
 * An entry of the help and info pages, delivered by the webservice as a POI of an about category.
 */
public class About {

    private long id;
    /**
     * Links the entry to an AboutCategory by that category's id; nothing here checks that such a
     * category exists.
     */
    private long categoryId;
    private String title;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
