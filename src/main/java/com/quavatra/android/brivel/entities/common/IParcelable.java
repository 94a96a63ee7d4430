/*
 * Extends Parcelable with readFromParcel, so an entity's Parcel constructor can fill itself with
 * the same code it uses on an existing instance. The nested ParcelHelper gives every entity one
 * way to write and read optional values: nullable booleans, Longs, Doubles, enums, Joda DateTimes,
 * lists and maps all go through Parcel.writeValue and come back through readValue, which records
 * the type with each value and lets null through. Since all list writers produce the same format,
 * any list reader can read what any list writer wrote. Each reader must run in the same position
 * as its writer did.
 */
package com.quavatra.android.brivel.entities.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

import java.util.List;
import java.util.Map;

/**
 * A Parcelable that can also fill an existing instance from a Parcel. ParcelHelper writes the
 * optional values (null allowed) that the entities share.
 */
public interface IParcelable extends Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; the entities' Parcel
     * constructors call it right away.
     */
    void readFromParcel(Parcel in);

    /**
     * Nullable values, lists, maps, enums and dates all travel as Parcel values, so each writer
     * can be read back by any of the readers for the same kind (writeList by readTypedList and
     * the other way round).
     */
    final class ParcelHelper {

        private ParcelHelper() {
        }

        /**
         * A primitive boolean travels as an int; readBoolean takes any nonzero int as true.
         */
        public static void writeBoolean(Parcel dest, boolean value) {
            dest.writeInt(value ? 1 : 0);
        }

        public static boolean readBoolean(Parcel in) {
            return in.readInt() != 0;
        }

        /**
         * writeValue tags the value with its type, so a null Boolean is written as null and read
         * back as null, unlike writeBoolean.
         */
        public static void writeNullableBoolean(Parcel dest, Boolean value) {
            dest.writeValue(value);
        }

        public static Boolean readNullableBoolean(Parcel in) {
            return (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        /**
         * writeLongObject and writeNullableLong delegate here, so all three Long writers share one
         * format and their readers are interchangeable.
         */
        public static void writeLong(Parcel dest, Long value) {
            dest.writeValue(value);
        }

        public static Long readLong(Parcel in) {
            return (Long) in.readValue(Long.class.getClassLoader());
        }

        public static void writeLongObject(Parcel dest, Long value) {
            writeLong(dest, value);
        }

        public static Long readLongObject(Parcel in) {
            return readLong(in);
        }

        public static void writeNullableLong(Parcel dest, Long value) {
            writeLong(dest, value);
        }

        public static Long readNullableLong(Parcel in) {
            return readLong(in);
        }

        public static void writeDouble(Parcel dest, Double value) {
            dest.writeValue(value);
        }

        public static Double readDouble(Parcel in) {
            return (Double) in.readValue(Double.class.getClassLoader());
        }

        /**
         * The enum is written by writeValue, which records its class and constant, so readEnum
         * gets back the same constant as long as the class can be loaded.
         */
        public static void writeEnum(Parcel dest, Enum<?> value) {
            dest.writeValue(value);
        }

        public static Enum<?> readEnum(Parcel in) {
            // Uses ParcelHelper's own class loader, which has to be able to load the enum's class.
            return (Enum<?>) in.readValue(ParcelHelper.class.getClassLoader());
        }

        public static void writeDateTime(Parcel dest, DateTime value) {
            // Joda DateTime is Serializable, so writeValue stores it in serialized form; a null
            // DateTime reads back as null.
            dest.writeValue(value);
        }

        public static DateTime readDateTime(Parcel in) {
            return (DateTime) in.readValue(DateTime.class.getClassLoader());
        }

        public static void writeObject(Parcel dest, Object value) {
            dest.writeValue(value);
        }

        public static void writeParcelable(Parcel dest, Parcelable value, int flags) {
            // writeParcelable records the object's class name before its contents, so the reader
            // needs a class loader that can find that class; null is written as null.
            dest.writeParcelable(value, flags);
        }

        @SuppressWarnings("unchecked")
        public static <T extends Parcelable> T readParcelable(Parcel in, ClassLoader loader) {
            return (T) in.readParcelable(loader);
        }

        /**
         * writeTypedList and writeStringList delegate here, so every list is written as one
         * generic value; the elements must be types writeValue supports.
         */
        public static void writeList(Parcel dest, List<?> list) {
            dest.writeValue(list);
        }

        public static void writeTypedList(Parcel dest, List<?> list) {
            writeList(dest, list);
        }

        public static void writeStringList(Parcel dest, List<String> list) {
            writeList(dest, list);
        }

        @SuppressWarnings("unchecked")
        public static <T> List<T> readList(Parcel in, ClassLoader loader) {
            return (List<T>) in.readValue(loader);
        }

        public static <T> List<T> readList(Parcel in, Parcelable.Creator<T> creator) {
            // Uses the class loader of the creator object's class to find the element classes.
            return readList(in, creator.getClass().getClassLoader());
        }

        public static <T> List<T> readTypedList(Parcel in, Parcelable.Creator<T> creator) {
            return readList(in, creator);
        }

        public static List<String> readStringList(Parcel in) {
            return readList(in, String.class.getClassLoader());
        }

        /**
         * Keys and values must be types writeValue supports, or writing the map fails at run time.
         */
        public static void writeMap(Parcel dest, Map<?, ?> map) {
            dest.writeValue(map);
        }

        @SuppressWarnings("unchecked")
        public static <K, V> Map<K, V> readMap(Parcel in, ClassLoader loader) {
            return (Map<K, V>) in.readValue(loader);
        }
    }
}
