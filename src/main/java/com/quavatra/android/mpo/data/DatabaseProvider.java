/*
 * Opens the app's SQLite database through one lazily created SQLiteOpenHelper subclass that every
 * caller shares. The file name comes from the configured server environment, so each environment
 * keeps its own database. onCreate builds the current schema for an empty file, while onUpgrade
 * carries an older file forward one step after another. A schema change takes a new version
 * number, a step in onUpgrade and the same change in onCreate, as the stop_id columns show. An
 * upgrade from below version 12 also schedules SyncPreferences.refreshAllData on the main thread.
 */
package com.quavatra.android.mpo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.quavatra.android.mpo.locationsearch.AppSettings;

public class DatabaseProvider {

    /**
     * Read once when the class loads, so switching the server environment later does not change
     * which file this process opens.
     */
    public final static String databaseName = AppSettings.getInstance().getServerEnvironment();

    /**
     * Created on the first call to either getter and reused afterwards; the Context from that
     * first call is the one kept.
     */
    private static DatabaseHelper helper;

    /**
     * Synchronized on the class together with the readable getter, so two threads cannot both
     * create a helper. The first open of a missing or older file makes SQLiteOpenHelper call
     * onCreate or onUpgrade.
     */
    public static synchronized SQLiteDatabase getWritableDatabase(Context context) {
        if (helper == null) {
            // 13 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade with the
            // stored version as oldVersion, and both getters must pass the same number.
            helper = new DatabaseHelper(context, 13);
        }
        return helper.getWritableDatabase();
    }

    /**
     * SQLiteOpenHelper usually hands back the same writable handle here and falls back to
     * read-only only when the file cannot be opened for writing.
     */
    public static synchronized SQLiteDatabase getReadableDatabase(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context, 13);
        }
        return helper.getReadableDatabase();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept for the refresh posted from onUpgrade, which needs a Context after the upgrade call
         * has returned.
         */
        private Context appContext;

        public DatabaseHelper(Context c, int version) {
            super(c, databaseName, null, version);
            appContext = c;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file has no schema yet; search_location_history,
            // route_location_history and route_favorite_location share one column layout, each
            // with a unique name.
            db.execSQL("CREATE TABLE IF NOT EXISTS \"search_location_history\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"name\" VARCHAR NOT NULL UNIQUE , \"insert_time\" DATETIME NOT NULL  DEFAULT CURRENT_TIMESTAMP, \"title\" VARCHAR NOT NULL, \"municipality\" VARCHAR,  \"municipality_id\" NUMERIC, \"coord_name\" VARCHAR, \"coord_x\" NUMERIC, \"coord_y\" NUMERIC, \"type\" VARCHAR NOT NULL, \"status\" VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"route_location_history\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"name\" VARCHAR NOT NULL UNIQUE , \"insert_time\" DATETIME NOT NULL  DEFAULT CURRENT_TIMESTAMP, \"title\" VARCHAR NOT NULL, \"municipality\" VARCHAR,  \"municipality_id\" NUMERIC, \"coord_name\" VARCHAR, \"coord_x\" NUMERIC, \"coord_y\" NUMERIC, \"type\" VARCHAR NOT NULL, \"status\" VARCHAR)");
            // route_history and route_favorite store their two endpoints as integer ids, and the
            // unique index lets each from/to pair appear only once in the history.
            db.execSQL("CREATE TABLE IF NOT EXISTS \"route_history\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, \"location_from_id\" INTEGER, \"location_to_id\" INTEGER)");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS \"route_history_unique\" ON \"route_history\" (\"location_from_id\", \"location_to_id\")");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"sl_municipality\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"title\" VARCHAR NOT NULL, \"sorting\" INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"sl_networkplan\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"title\" VARCHAR NOT NULL, \"type\" VARCHAR NOT NULL,  \"municipality_id\" NUMERIC NOT NULL, \"center_x\" NUMERIC, \"center_y\" NUMERIC, \"width\" NUMERIC, \"height\" NUMERIC, \"zoom\" NUMERIC, \"sorting\" INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"sl_line\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"name\" VARCHAR NOT NULL, \"realtime_supported\" INTEGER, \"type\" VARCHAR NOT NULL, \"sorting\" INTEGER, \"usable_as_favourite\" INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"sl_sensiblemappoint\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"plan_id\" INTEGER NOT NULL, \"name\" VARCHAR , \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, \"title\" VARCHAR NOT NULL, \"municipality\" VARCHAR,  \"municipality_id\" NUMERIC, \"coord_name\" VARCHAR, \"coord_x\" NUMERIC, \"coord_y\" NUMERIC, \"type\" VARCHAR NOT NULL, \"center_x\" NUMERIC, \"center_y\" NUMERIC, \"related_lines\" VARCHAR )");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"monitor_favorites\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"monitor_fav_id\" VARCHAR UNIQUE, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, \"name\" VARCHAR NOT NULL, \"title\" VARCHAR NOT NULL, \"municipality\" VARCHAR,  \"municipality_id\" NUMERIC, \"rbl\" INTEGER, \"line_name\" VARCHAR NOT NULL, \"direction\" VARCHAR NOT NULL,  \"towards\" VARCHAR NOT NULL,  \"realtime_supported\" INTEGER, \"coord_name\" VARCHAR, \"coord_x\" NUMERIC, \"type\" VARCHAR NOT NULL, \"coord_y\" NUMERIC, \"status\" VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"route_favorite_location\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"name\" VARCHAR NOT NULL UNIQUE , \"insert_time\" DATETIME NOT NULL  DEFAULT CURRENT_TIMESTAMP, \"title\" VARCHAR NOT NULL, \"municipality\" VARCHAR,  \"municipality_id\" NUMERIC, \"coord_name\" VARCHAR, \"coord_x\" NUMERIC, \"coord_y\" NUMERIC, \"type\" VARCHAR NOT NULL, \"status\" VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"route_favorite\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"route_fav_id\" VARCHAR UNIQUE, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, \"location_from_id\" INTEGER, \"location_to_id\" INTEGER)");
            
            // Since database version 5:
            db.execSQL("CREATE TABLE \"sl_line_to_municipality\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , \"line_id\" INTEGER NOT NULL , \"municipality_id\" INTEGER NOT NULL , \"inserted\" DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE(\"line_id\", \"municipality_id\") ON CONFLICT REPLACE)");
            
            // Since database version 9:
            db.execSQL("CREATE TABLE IF NOT EXISTS \"line_favorites\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"line_id\" INTEGER UNIQUE, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP)");
            
            // Since database version 10:
            db.execSQL("CREATE TABLE IF NOT EXISTS \"seen_trafficinfos\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"name\" VARCHAR NOT NULL UNIQUE, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP)");
            
            // Since database version 13:
            db.execSQL("ALTER TABLE \"sl_sensiblemappoint\" ADD COLUMN \"stop_id\" VARCHAR");
            // The version 13 columns are added with ALTER, as in onUpgrade, so a new file and an
            // upgraded file both end with stop_id as the last column.
            db.execSQL("ALTER TABLE \"monitor_favorites\" ADD COLUMN \"stop_id\" VARCHAR");
        }

        /**
         * Steps are cumulative and run oldest first; a database at version 3 passes through every
         * following branch. Order matters, for example sl_line is recreated before later steps
         * touch it.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion <= 3) {
                db.execSQL("ALTER TABLE \"route_favorite\" ADD COLUMN \"sorting\" INTEGER");
            }
            if (oldVersion <= 4) {
                // Dropping sl_line discards every stored line; the recreated table already has
                // usable_as_favourite, which is why the 5-to-10 step below skips these files.
                db.execSQL("DROP TABLE \"sl_line\"");
                db.execSQL("CREATE TABLE IF NOT EXISTS \"sl_line\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"name\" VARCHAR NOT NULL, \"realtime_supported\" INTEGER, \"type\" VARCHAR NOT NULL, \"sorting\" INTEGER, \"usable_as_favourite\" INTEGER)");
                // Only files older than version 5 get this table here, matching the one onCreate
                // builds under its version 5 note.
                db.execSQL("CREATE TABLE \"sl_line_to_municipality\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , \"line_id\" INTEGER NOT NULL , \"municipality_id\" INTEGER NOT NULL , \"inserted\" DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE(\"line_id\", \"municipality_id\") ON CONFLICT REPLACE)");
            }
            // A file at version 6 starts here: it gets width and height, then runs the 7, 8, 9,
            // 5-to-10, 11 and 12 steps, but not the sl_line recreation above.
            if (oldVersion <= 6) {
                db.execSQL("ALTER TABLE sl_networkplan ADD COLUMN `width` NUMERIC");
                db.execSQL("ALTER TABLE sl_networkplan ADD COLUMN `height` NUMERIC");
            }
            if (oldVersion <= 7) {
                // sl_linestop is absent from the current schema, so files at version 7 or earlier
                // lose it here.
                db.execSQL("DROP TABLE \"sl_linestop\"");
            }
            if (oldVersion <= 8) {
                // IF NOT EXISTS lets this step run without error when the table is already
                // present.
                db.execSQL("CREATE TABLE IF NOT EXISTS \"line_favorites\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"line_id\" INTEGER UNIQUE, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP)");
            }
            if (oldVersion <= 9) {
                db.execSQL("CREATE TABLE IF NOT EXISTS \"seen_trafficinfos\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"name\" VARCHAR NOT NULL UNIQUE, \"insert_time\" DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP)");
            }
            
            if (oldVersion <= 10 && oldVersion > 4) {
                // Databases from 4 or lower already got this column when sl_line was recreated
                // above, so this ALTER runs only for versions 5 to 10.
                db.execSQL("ALTER TABLE \"sl_line\" ADD COLUMN \"usable_as_favourite\" INTEGER");
            }
            
            // Schedules a single call to SyncPreferences.refreshAllData with the helper's stored
            // Context; the Runnable runs later on the main thread.
            if (oldVersion <= 11) {
                // the data refresh is posted to the main looper instead of running inside onUpgrade()
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                
                    @Override
                    public void run() {
                        SyncPreferences.refreshAllData(appContext);
                    }
                });
            }
            // The same two columns onCreate adds under its version 13 note; files at version 12 or
            // lower gain them here.
            if (oldVersion <= 12) {
                db.execSQL("ALTER TABLE \"sl_sensiblemappoint\" ADD COLUMN \"stop_id\" VARCHAR");
                db.execSQL("ALTER TABLE \"monitor_favorites\" ADD COLUMN \"stop_id\" VARCHAR");
            }
        }
    }

}
