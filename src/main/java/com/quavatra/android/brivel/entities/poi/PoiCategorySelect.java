/*
 * One row of a POI category filter, which is either a separator carrying a group title or a
 * category the user can switch on and off. Alongside the current selection it keeps the default
 * selection and a nullable stored state that can tell "no stored value" apart from true or false.
 * All fields move through a Parcel in one fixed order, with ParcelHelper handling the nullable id
 * and stored state and turning primitive booleans into ints.
 */
package com.quavatra.android.brivel.entities.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

/**
 * A POI category as a row of the category filter: either a separator carrying the group title or
 * a category the user can switch on and off.
 */
public class PoiCategorySelect implements IParcelable {

    /**
     * Boxed so it can be null; ParcelHelper.writeLong keeps null across a Parcel.
     */
    private Long id;
    private String name;
    private String title;
    private String description;
    /**
     * The group title shown on separator rows.
     */
    private String separatorTitle;
    /**
     * No setter is declared here; the value is filled only by readFromParcel.
     */
    private String scope;
    /**
     * Default selection, kept apart from the current selection held in selected.
     */
    private boolean defaultSelected;
    private boolean selected;
    /**
     * Three states: null means nothing stored, otherwise true or false; it is filled only by
     * readFromParcel.
     */
    private Boolean storedState;
    private boolean monitor;

    public PoiCategorySelect() {
    }

    public PoiCategorySelect(Parcel in) {
        readFromParcel(in);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeparatorTitle() {
        return separatorTitle;
    }

    public void setSeparatorTitle(String separatorTitle) {
        this.separatorTitle = separatorTitle;
    }

    public String getScope() {
        return scope;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Boolean getStoredState() {
        return storedState;
    }

    public boolean isMonitor() {
        return monitor;
    }

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: id, name, title, description, separatorTitle, scope, defaultSelected,
        // selected, storedState, monitor; readFromParcel must read the same sequence.
        ParcelHelper.writeLong(dest, id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(separatorTitle);
        dest.writeString(scope);
        // Primitive booleans travel as ints, 1 for true and 0 for false.
        ParcelHelper.writeBoolean(dest, defaultSelected);
        ParcelHelper.writeBoolean(dest, selected);
        // Written with writeValue so that null, "nothing stored", is not flattened to false.
        ParcelHelper.writeNullableBoolean(dest, storedState);
        ParcelHelper.writeBoolean(dest, monitor);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Mirrors the write order; reading one value out of place would shift every field after
        // it.
        id = ParcelHelper.readLong(in);
        name = in.readString();
        title = in.readString();
        description = in.readString();
        separatorTitle = in.readString();
        scope = in.readString();
        defaultSelected = ParcelHelper.readBoolean(in);
        selected = ParcelHelper.readBoolean(in);
        // Gives back null when null was written, keeping the three states.
        storedState = ParcelHelper.readNullableBoolean(in);
        monitor = ParcelHelper.readBoolean(in);
    }

    @Override
    public String toString() {
        // Only the fields that identify a row in logs are shown; name, description, scope and the
        // other flags are left out.
        return "PoiCategorySelect{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", separatorTitle='" + separatorTitle + '\'' +
                ", selected=" + selected +
                '}';
    }

    public static final Parcelable.Creator<PoiCategorySelect> CREATOR = new Parcelable.Creator<PoiCategorySelect>() {

        @Override
        public PoiCategorySelect createFromParcel(Parcel in) {
            return new PoiCategorySelect(in);
        }

        @Override
        public PoiCategorySelect[] newArray(int size) {
            return new PoiCategorySelect[size];
        }
    };
}
