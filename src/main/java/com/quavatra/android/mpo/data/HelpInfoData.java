/*
 * Defines a parcelable list entry for help and info screens that carries a title, id, type and
 * sort index. An entry is built from a bare title (type 0 or a given type) or from an
 * AboutCategory (type 1), and it is written to and read back from a Parcel in one fixed field
 * order.
 */
package com.quavatra.android.mpo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.about.AboutCategory;
import com.quavatra.android.brivel.entities.common.IParcelable;

public class HelpInfoData {

    public static class HelpInfoTypeEntry implements IParcelable {

        /**
         * Lets Android rebuild entries from a Parcel; createFromParcel goes through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<HelpInfoTypeEntry> CREATOR = new Parcelable.Creator<HelpInfoTypeEntry>() {

            @Override
            public HelpInfoTypeEntry createFromParcel(Parcel source) {
                return new HelpInfoTypeEntry(source);
            }

            @Override
            public HelpInfoTypeEntry[] newArray(int size) {
                return new HelpInfoTypeEntry[size];
            }

        };

        public String title;
        public long   id;
        /**
         * 0 for plain-title entries unless a type is passed, 1 for entries made from an
         * AboutCategory.
         */
        public int    type;
        public int    sortIndex;

        public HelpInfoTypeEntry(String title) {
            this.title = title;
            this.id = 0l;
            this.type = 0;
            this.sortIndex = 0;
        }

        public HelpInfoTypeEntry(String title, int type) {
            this.title = title;
            this.id = 0l;
            this.type = type;
            this.sortIndex = 0;
        }

        public HelpInfoTypeEntry(AboutCategory category) {
            this.title = category.getTitle();
            this.type = 1;
            this.id = category.getId();
            // The category's count is used as the sort index.
            this.sortIndex = category.getCount();
        }

        /**
         * Every field is filled by readFromParcel, so this constructor and writeToParcel must stay
         * in step.
         */
        public HelpInfoTypeEntry(Parcel p) {
            readFromParcel(p);
        }

        @Override
        public String toString() {
            return "NewsCategoryTypeEntry [title=" + title + ", type=" + type + ", id=" + id + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest,
                                  int flags) {
            // Order must match readFromParcel exactly (title, type, id, sortIndex); changing one
            // side only shifts every later read and garbles the entry.
            dest.writeString(title);
            dest.writeInt(type);
            dest.writeLong(id);
            dest.writeInt(sortIndex);
        }

        @Override
        public void readFromParcel(Parcel src) {
            title = src.readString();
            type = src.readInt();
            id = src.readLong();
            sortIndex = src.readInt();
        }

    }

}
