/*
 * Wraps either a bare heading or a news category as an entry for a category list with final
 * fields, told apart by the type field.
 */
package com.quavatra.android.mpo.data;

import com.quavatra.android.brivel.entities.news.NewsCategory;

public class NewsListData {
    
    public static class NewsCategoryTypeEntry {
        public final String title;
        public final int type;
        public final long id;
        public final int sortOrder;

        /**
         * A heading entry: type 0, with id and sortOrder both 0.
         */
        public NewsCategoryTypeEntry(String title) {
            this.title = title;
            this.id = 0;
            this.type = 0;
            this.sortOrder = 0;
        }
        
        /**
         * Entry for a real category: type 1, with the category's id and entry count.
         */
        public NewsCategoryTypeEntry(NewsCategory category) {
            this.title = category.getTitle();
            this.type = 1;
            this.id = category.getId();
            this.sortOrder = category.getCount();
        }
        
        @Override
        public String toString() {
            // sortOrder is left out of the text.
            return "NewsCategoryTypeEntry [title=" + title + ", type=" + type + ", id=" + id + "]";
        }
        
    }
    
}
