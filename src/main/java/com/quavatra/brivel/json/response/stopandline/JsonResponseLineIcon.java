/*
 * Carries the display data for a line icon: background, frame and text colours, a font, a shape, a
 * file name, raw image bytes, creation and update timestamps and a Long id. It is Serializable and
 * has no logic beyond accessors and toString. Every setter stores the given reference as is, so
 * the byte array and Date objects stay shared with the caller.
 */
package com.quavatra.brivel.json.response.stopandline;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class JsonResponseLineIcon  implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String font;
    private Long id;
    private String colourbackground;
    private String colourframe;
    private String colourtext;
    private String filename;
    private String shape;
    /**
     * Date is mutable and held by reference, so a caller who changes the Date after setCreatedAt
     * also changes this object's value.
     */
    private Date createdAt;
    private Date updatedAt;
    /**
     * Raw image content; getImage returns this same array, so changes a caller makes to it show up
     * in this object.
     */
    private byte[] image;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColourbackground() {
        return colourbackground;
    }

    public void setColourbackground(String colourbackground) {
        this.colourbackground = colourbackground;
    }

    public String getColourframe() {
        return colourframe;
    }

    public void setColourframe(String colourframe) {
        this.colourframe = colourframe;
    }

    public String getColourtext() {
        return colourtext;
    }

    public void setColourtext(String colourtext) {
        this.colourtext = colourtext;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Prints the image through Arrays.toString, so every byte appears as a signed decimal,
        // e.g. a two-byte array prints as [-1, 0], large images give very long strings, and a null
        // array prints as null.
        return "JsonResponseLineIcon{" +
                "id=" + id +
                ", colourbackground='" + colourbackground + '\'' +
                ", colourframe='" + colourframe + '\'' +
                ", colourtext='" + colourtext + '\'' +
                ", filename='" + filename + '\'' +
                ", font='" + font + '\'' +
                ", shape='" + shape + '\'' +
                ", image=" + Arrays.toString(image) +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
