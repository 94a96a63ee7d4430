/*
 * Keeps search and route history, route, monitor and line favorites, and cached municipalities,
 * lines, network plans and map points in SQLite tables, and keeps POI category choices in
 * SharedPreferences. Most database methods get a database from DatabaseProvider for one call and
 * close it in a finally block, and most methods are static synchronized, so calls on this class
 * run one at a time on the class lock. Route history and route favorites store location ids. Those
 * ids come from upsertLocation and insertOrGetId, which reuse an existing row with the same name
 * and refresh its insert_time. The delete and cleanup methods remove location rows that nothing
 * references any more. Monitor and route favorites are keyed by the favorite object's hashCode, so
 * saving, deleting and flag lookups all depend on that value staying the same for the same
 * favorite.
 */
package com.quavatra.android.mpo.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.poi.PoiCategorySelect;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Municipality;
import com.quavatra.android.brivel.entities.stopandline.NetworkPlan;
import com.quavatra.android.brivel.entities.stopandline.SensibleMapPoint;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.mpo.entity.LineFavorite;
import com.quavatra.android.mpo.entity.LocationPair;
import com.quavatra.android.mpo.fragments.map.MapFilterFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.brivel.enums.EnumNetworkPlan;
import com.quavatra.brivel.enums.EnumVehicle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Stores search and route history, favorites, stop and line data and POI
 * category settings.
 */
public final class FavoritesStore extends DataContext {

	/**
	 * Saves the location to the search history unless it is a current, chosen
	 * or dynamic location. If the location is already in the database, its
	 * insert time is set to now so this location will come first again.
	 * 
	 * @return true if the location was eligible for saving
	 */
	public synchronized static boolean saveSearchLocation(Location location) {
		// Any one of these four tests rejects the location. getAttributes is null-checked before
		// containsKey, so a location without attributes passes the last test.
		if ("currentlocation".equals(location.getType()) 
				|| "chosenlocation".equals(location.getType())
				|| "chosenlocation".equals(location.getTitle())
				|| location.getAttributes() != null
						&& location.getAttributes().containsKey("dynLoc")) {
			return false;
		}

		// A location without a name is kept only when it has a valid geo point, so putGeoPoint can
		// still give the stored row coordinates.
		if (location.getName() == null) {
			if (location.getGeoPoint() == null || !location.getGeoPoint().isValid()) {
				return false;
			}
		}

		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			// Errors here are logged and swallowed, so the true returned below reports that the
			// location was eligible, not that a row was written.
			upsertLocation(database, "search_location_history", location);
		} catch (Exception e) {
			LogFacade.error(e, "could not save search location history");
		} finally {
			database.close();
		}
		return true;
	}

	/**
	 * Saves the start and destination of a route to the route history.
	 */
	public synchronized static boolean saveRouteToHistory(Location locationFrom, Location locationTo) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			// Both endpoints are upserted before the history row is written, because route_history
			// stores only their ids. An endpoint whose name is already stored reuses that row and
			// gets a fresh insert_time.
			long locationFromId = upsertLocation(database, "route_location_history", locationFrom);
			long locationToId = upsertLocation(database, "route_location_history", locationTo);
			ContentValues values = new ContentValues();
			values.put("location_from_id", locationFromId);
			values.put("location_to_id", locationToId);
			// With CONFLICT_REPLACE, a history row that violates a table constraint replaces the
			// old row instead of failing.
			database.insertWithOnConflict("route_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LogFacade.error(e, "could not save route to history: " + locationFrom + " " + locationTo);
		} finally {
			database.close();
		}
		// Returns true even when the save above failed and was only logged.
		return true;
	}

	/**
	 * Copies name, title, municipality, municipality id, type and status, plus the coordinates
	 * when a geo point exists, then stores them through insertOrGetId. That method matches an
	 * existing row by name only. Example: when the table rejects a second location named X, the
	 * first row's id is returned and only its insert_time changes. The second location's title and
	 * other fields are not written.
	 */
	private synchronized static long upsertLocation(SQLiteDatabase db, String table, Location locationFrom) {
		ContentValues locationValuesFrom = new ContentValues();
		locationValuesFrom.put("name", locationFrom.getName());
		locationValuesFrom.put("title", locationFrom.getTitle());
		locationValuesFrom.put("municipality", locationFrom.getMunicipality());
		locationValuesFrom.put("municipality_id", locationFrom.getMunicipalityId());
		locationValuesFrom.put("type", locationFrom.getType());
		locationValuesFrom.put("status", locationFrom.getStatus());
		if (locationFrom.getGeoPoint() != null) {
			putGeoPoint(locationValuesFrom, locationFrom.getGeoPoint());
		}
		long locationFromId = insertOrGetId(db, table, "_id", locationValuesFrom);
		return locationFromId;
	}
	
	/**
	 * Removes the search history row only on an exact match through deleteLocationRow. The debug
	 * log shows whether any row was deleted.
	 */
	public synchronized static void deleteSearchLocation(Location location) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			boolean succ = deleteLocationRow(database, "search_location_history", location);
			LogFacade.debug("location %s deleted: %b", location.getTitle(), succ);
		} catch (Exception e) {
			LogFacade.error(e, "could not delete location from history: " + location);
		} finally {
			database.close();
		}
	}

	/**
	 * IFNULL(municipality_id,0) produces a value with no column affinity, so the id bound as text
	 * would not compare equal to a stored integer. CAST(? AS INTEGER) turns the argument, for
	 * example "7", back into 7 before the comparison.
	 */
	private synchronized static boolean deleteLocationRow(SQLiteDatabase db, String table, Location location) {
		// Every field takes part in the match; a missing municipality or municipality id matches a
		// stored empty one. Only a row equal in all five values is deleted.
		int affectedRows = db.delete(table, "name=? AND title=? AND IFNULL(municipality,'')=? AND IFNULL(municipality_id,0)=CAST(? AS INTEGER) AND type=?",
				new String[] { location.getName(), location.getTitle(),
						location.getMunicipality() != null ? location.getMunicipality() : "", location.getMunicipalityId() + "", location.getType() });
		// True when at least one row matched all five values and was deleted.
		return affectedRows != 0;
	}

	/**
	 * Returns rows newest first by insert_time. A limit of 0 adds no LIMIT clause, so every row is
	 * returned.
	 */
	public synchronized static List<Location> getSearchLocationHistory(int limit) {
		List<Location> result = new ArrayList<Location>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM search_location_history ORDER BY insert_time DESC" + (limit == 0 ? "" : " LIMIT " + limit), null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					result.add(locationFromCursor(c));
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load search location history");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Uses the same ordering and the same limit rule as getSearchLocationHistory, restricted to
	 * rows whose type equals the argument. The type is passed as a bind parameter.
	 */
	public synchronized static List<Location> getSearchLocationHistoryByType(int limit, String type) {
		List<Location> result = new ArrayList<Location>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String orderBy = " ORDER BY insert_time DESC";
			String limitString = limit == 0 ? "" : " LIMIT " + limit;
			String typeSelectionString = " WHERE type=?";
			String selectionFrom = "SELECT * FROM search_location_history" + typeSelectionString + orderBy + limitString;
			String[] selectionArgs = new String[] { type };
			c = database.rawQuery(selectionFrom, selectionArgs);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					result.add(locationFromCursor(c));
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load search location history");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}

		return result;
	}

	/**
	 * Matches history titles against searchString. A null type leaves out the type filter, and the
	 * args array is sized to one or two entries to fit.
	 */
	public synchronized static List<Location> searchLocationHistory(String searchString, int limit, String type) {
		List<Location> result = new ArrayList<Location>();
		SQLiteDatabase database = DatabaseProvider.getReadableDatabase(context);
		Cursor c = null;
		try {
			String limitS = limit == 0 ? "" : " LIMIT " + limit;
			String query = "";
			String[] args = new String[type != null ? 2 : 1];
			// Search strings longer than two characters may match anywhere in the title, shorter
			// ones only at its start. Example: "ab" becomes "ab%" and "abc" becomes "%abc%".
			args[0] = searchString.length() > 2 ? "%" + searchString + "%" : searchString + "%";
			if (type != null) {
				query = " AND type=?";
				args[1] = type;
			}
			c = database.rawQuery("SELECT * FROM search_location_history WHERE title LIKE ? " + query + " ORDER BY insert_time DESC" + limitS, args);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					result.add(locationFromCursor(c));
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load search location history");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Reads route_history newest first and resolves both location ids against
	 * route_location_history into LocationPairs. A limit of 0 means no LIMIT clause.
	 */
	public synchronized static List<LocationPair> getRouteHistory(int limit) {
		List<LocationPair> result = new ArrayList<LocationPair>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM route_history ORDER BY insert_time DESC" + (limit == 0 ? "" : " LIMIT " + limit), null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					long locationIdFrom = c.getLong(c.getColumnIndex("location_from_id"));
					long locationIdTo = c.getLong(c.getColumnIndex("location_to_id"));
					// A row with a non-positive from or to id produces no pair, so the result can
					// be shorter than the number of rows read.
					if (locationIdFrom > 0 && locationIdTo > 0) {
						// An exception while loading any location ends the whole loop through the
						// outer catch. The pairs collected up to that point are still returned.
						Location locationFrom = loadLocation(database, "route_location_history", locationIdFrom);
						Location locationTo = loadLocation(database, "route_location_history", locationIdTo);
						result.add(new LocationPair(locationFrom, locationTo));
					}
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load search location history");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * entryIndex is a position in newest-first insert_time order, the order getRouteHistory reads.
	 * Only the row at that position is removed, and the loop stops there.
	 */
	public synchronized static void deleteRouteHistoryEntry(int entryIndex) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM route_history ORDER BY insert_time DESC", null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					if (entryIndex == c.getPosition()) {
						// The history row is deleted before the orphan checks. Otherwise
						// deleteOrphanLocation would still find this row pointing at the locations
						// and would keep them.
						database.delete("route_history", "_id=?", new String[] { c.getLong(c.getColumnIndex("_id")) + "" });
						long idFrom = c.getLong(c.getColumnIndex("location_from_id"));
						deleteOrphanLocation(database, idFrom);
						long idTo = c.getLong(c.getColumnIndex("location_to_id"));
						deleteOrphanLocation(database, idTo);
						break;
					}
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load search location history");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
	}

	/**
	 * Deletes the route_location_history row with this id when no route_history row uses it as
	 * start or destination. LIMIT 1 is enough because only whether such a row exists matters.
	 */
	private static void deleteOrphanLocation(SQLiteDatabase database, long idFrom) {
		String idFromS = idFrom + "";
		Cursor c = database.rawQuery("SELECT * FROM route_history WHERE location_from_id=? OR location_to_id=? LIMIT 1", new String[] {
				idFromS, idFromS });
		try {
			if (!c.moveToFirst()) {
				database.delete("route_location_history", "_id=?", new String[] { idFromS });
				LogFacade.debug("cleared location " + idFromS + " from route history table");
			}
		} finally {
			c.close();
		}

	}
	
	/**
	 * Reads the single row with the given _id from the given table. Route history and route
	 * favorite lookups both use it, so both tables need the columns that locationFromCursor reads.
	 */
	private synchronized static Location loadLocation(SQLiteDatabase database, String table, long locationId) {
		String[] args = new String[] { locationId + "" };
		Cursor c = database.rawQuery("SELECT * FROM " + table + " WHERE _id=? LIMIT 1", args);
		try {
			c.moveToFirst();
			return locationFromCursor(c);
		} finally {
			c.close();
		}
	}

	/**
	 * Builds a Location from the current cursor row. Search history, route location, route
	 * favorite location and monitor favorite rows all go through this mapper.
	 */
	private synchronized static Location locationFromCursor(Cursor c) {
		Location l = new Location();
		l.setName(c.getString(c.getColumnIndex("name")));
		l.setTitle(c.getString(c.getColumnIndex("title")));
		l.setType(c.getString(c.getColumnIndex("type")));
		l.setMunicipality(c.getString(c.getColumnIndex("municipality")));
		// getColumnIndex returns -1 when the cursor has no status column, so rows without that
		// column still map, just without a status.
		int statusIndex = c.getColumnIndex("status");
		if (statusIndex != -1) l.setStatus(c.getString(statusIndex));
		// geoPointFromCursor returns null when the row has no usable coordinates, so the Location
		// gets no geo point in that case.
		l.setGeoPoint(geoPointFromCursor(c));
		l.setMunicipalityId(c.getLong(c.getColumnIndex("municipality_id")));
		return l;
	}

	/**
	 * Runs insert statement in the given table. On SQLException runs a select
	 * query in order to return the record field with the given name for the
	 * inserted value
	 * 
	 * @param selectField
	 *            the field to return (just return the "primary key" or some
	 *            unique field)
	 * @param cv
	 *            content values to use in the insert
	 * @return id of the inserted record or of the selected record with the same
	 *         name
	 */
	public static synchronized long insertOrGetId(SQLiteDatabase db, String tableName, String selectField, ContentValues cv) {
		// When the plain insert throws an SQLException, the method looks up the existing row by
		// its name column instead. It returns that row's selectField value and stamps the row with
		// a new insert_time, so a re-saved entry sorts first again.
		long insertedStop;
		Cursor select = null;
		try {
			// insertOrThrow throws on a constraint conflict instead of returning -1. That
			// exception is what leads to the lookup branch.
			insertedStop = db.insertOrThrow(tableName, null, cv);
		} catch (SQLException e) {
			StringBuilder selectSB = new StringBuilder();
			// The lookup always uses the name column, whatever table is given. The table and field
			// names are double-quoted as SQL identifiers.
			String fieldNameAttribute = "name";
			selectSB.append("SELECT \"").append(selectField).append("\" FROM \"").append(tableName).append("\" WHERE \"").append(fieldNameAttribute)
					.append("\" = ?");
			try {
				select = db.rawQuery(selectSB.toString(), new String[] { cv.getAsString(fieldNameAttribute) });
				select.moveToFirst();
				// get the id of the existing record
				insertedStop = select.getLong(0);
				// also update insert time to current time since this is a
				// "re-insert"
				ContentValues insertTime = new ContentValues();
				DateTime dt = new DateTime();
				// The time is written in UTC as fixed-width "yyyy-MM-dd HH:mm:ss" text. In that
				// form text order equals time order, which the ORDER BY insert_time queries rely
				// on.
				DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC);
				String timeString = formatter.print(dt);
				insertTime.put("insert_time", timeString);
				// The selected value is used as _id here. That matches only when selectField is
				// "_id", which is what upsertLocation passes.
				db.update(tableName, insertTime, "_id=?", new String[] { insertedStop + "" });
			} finally {
				if (select != null) {
					select.close();
				}
			}
		}
		return insertedStop;
	}

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Returns null when the cursor has no coord_name column, when coord_x reads as 0, or when
	 * reading the coordinates throws.
	 */
	private synchronized static GeoPoint geoPointFromCursor(Cursor c) {
		GeoPoint gp = null;
		int coordNameIndex = c.getColumnIndex("coord_name");
		if (coordNameIndex != -1) {
			gp = new GeoPoint();
			try {
				double cx = c.getDouble(c.getColumnIndex("coord_x"));
				// A NULL coord_x reads as 0, so a row saved without a geo point yields null. A
				// stored longitude of exactly 0 also yields null.
				if (cx != 0) {
					gp.setName(c.getString(coordNameIndex));
					gp.setLongitude(cx);
					gp.setLatitude(c.getDouble(c.getColumnIndex("coord_y")));
				} else {
					gp = null;
				}
			} catch (Exception e) {
				gp = null;
			}
		}
		return gp;
	}

	/**
	 * Longitude goes to coord_x and latitude to coord_y. geoPointFromCursor reads them back with
	 * the same mapping.
	 */
	private synchronized static void putGeoPoint(ContentValues toFill, GeoPoint gp) {
		toFill.put("coord_name", gp.getName());
		toFill.put("coord_x", gp.getLongitude());
		toFill.put("coord_y", gp.getLatitude());
	}

	/**
	 * sorting is the 1-based position in the input list. Example: [A, B, C] get 1, 2 and 3, so
	 * getMunicipalities returns them in that order.
	 */
	public synchronized static void saveMunicipalities(List<Municipality> municipalities) {
		int counter = 0;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			for (Municipality m : municipalities) {
				counter++;
				ContentValues values = new ContentValues();
				values.put("_id", m.getId());
				values.put("title", m.getTitle());
				values.put("sorting", counter);
				// CONFLICT_REPLACE overwrites a municipality already stored under the same _id. An
				// exception stops the loop, so only the earlier entries are saved.
				database.insertWithOnConflict("sl_municipality", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save municipalities: " + municipalities);
		} finally {
			database.close();
		}
	}

	/**
	 * Has no catch block: query errors reach the caller, while the finally block still closes the
	 * cursor and the database.
	 */
	public synchronized static List<Municipality> getMunicipalities() {
		List<Municipality> result = new ArrayList<Municipality>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = database.rawQuery("SELECT * FROM sl_municipality ORDER BY sorting ASC", null);
		try {
			while (c.moveToNext()) {
				Municipality mun = new Municipality();
				mun.setTitle(c.getString(c.getColumnIndex("title")));
				mun.setId(c.getLong(c.getColumnIndex("_id")));
				result.add(mun);
			}
		} finally {
			c.close();
			database.close();
		}
		return result;
	}

	public synchronized static void clearMunicipalities() {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			database.delete("sl_municipality", null, null);
		} catch (Exception e) {
			LogFacade.error(e, "could not clear municipalites");
		} finally {
			database.close();
		}
	}

	/**
	 * Returns null when no municipality has this id.
	 */
	public synchronized static Municipality getMunicipality(long municipalityId) {
		Municipality result = null;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = database.rawQuery("SELECT * FROM sl_municipality WHERE _id=?", new String[] { municipalityId + "" });
		try {
			if (c.moveToFirst()) {
				Municipality mun = new Municipality();
				mun.setTitle(c.getString(c.getColumnIndex("title")));
				mun.setId(c.getLong(c.getColumnIndex("_id")));
				result = mun;
			}
		} finally {
			c.close();
			database.close();
		}
		return result;
	}

	/**
	 * True as soon as sl_line_to_municipality has any row. With the LEFT JOIN, that row counts
	 * even when no matching sl_line exists.
	 */
	public synchronized static boolean hasLines() {
		boolean result = false;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String query = "SELECT l.* FROM sl_line_to_municipality j LEFT JOIN sl_line l ON j.line_id=l._id LIMIT 1";
			c = database.rawQuery(query, null);
			if (c.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			LogFacade.error(e, "couldn't check if lines exist");
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * The usable_as_favourite column is compared for equality. True selects only lines stored with
	 * 1, and false selects only lines stored with 0, not all lines. searchText may match anywhere
	 * in the line name.
	 */
	public synchronized static List<Line> searchLines(long municipalityId, String searchText, boolean usableAsFavOnly) {
		List<Line> result = new ArrayList<Line>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String query = "SELECT l.* FROM sl_line_to_municipality j LEFT JOIN sl_line"
					+ " l ON j.line_id=l._id WHERE j.municipality_id=? AND l.name LIKE ? AND l.usable_as_favourite=? ORDER BY sorting ASC";
			c = database.rawQuery(query, new String[] { municipalityId + "", "%" + searchText + "%", usableAsFavOnly ? "1" : "0" });
			while (c.moveToNext()) {
				result.add(lineFromCursor(c));
			}
		} catch (Exception e) {
			LogFacade.error(e, "couldn't load lines for searchtext: " + searchText);
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * vehicle.toString() must equal the text saveLines stored from the line's type, since both
	 * sides come from the same toString.
	 */
	public synchronized static List<Line> getLinesByVehicle(long municipalityId, EnumVehicle vehicle) {
		List<Line> result = new ArrayList<Line>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String query = "SELECT l.* FROM sl_line_to_municipality j LEFT JOIN sl_line"
					+ " l ON j.line_id=l._id WHERE j.municipality_id=? AND l.type=? ORDER BY sorting ASC";
			c = database.rawQuery(query, new String[] { municipalityId + "", vehicle.toString() });
			while (c.moveToNext()) {
				result.add(lineFromCursor(c));
			}
		} catch (Exception e) {
			LogFacade.error(e, "couldn't load lines for municipality " + municipalityId);
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Returns null when no line has this id or when the query fails and is logged.
	 */
	public synchronized static Line getLine(long lineId) {
		Line result = null;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM sl_line WHERE _id=?", new String[] { lineId + "" });
			if (c.moveToFirst()) {
				result = lineFromCursor(c);
			}
		} catch (Exception e) {
			LogFacade.error(e, "couldnt load line " + lineId);
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * realtime_supported is stored as 1 or 0, so only 1 reads as true.
	 */
	private synchronized static Line lineFromCursor(Cursor c) {
		Line l = new Line();
		l.setId(c.getLong(c.getColumnIndex("_id")));
		l.setName(c.getString(c.getColumnIndex("name")));
		l.setType(EnumVehicle.fromString(c.getString(c.getColumnIndex("type"))));
		l.setRealtimeEnabled(c.getInt(c.getColumnIndex("realtime_supported")) == 1);
		// Cursors that do not select usable_as_favourite still map; such lines are treated as
		// usable.
		if (c.getColumnIndex("usable_as_favourite") != -1) {
			l.setUsableAsFavourite(c.getInt(c.getColumnIndex("usable_as_favourite")) != 1 ? false : true);
		} else {// column missing: treat the line as usable
			l.setUsableAsFavourite(true);
		}
		return l;
	}

	/**
	 * fetches the vehicle types for the given municipality
	 */
	public synchronized static List<StopAndLineData.VehicleTypEntry> getVehicleTypes(long municipalityId, boolean usableAsFavOnly) {
		// Returns each vehicle type used by the municipality's lines once, ordered by the smallest
		// sorting value among its lines. Example: lines saved as tram 1, bus 2, tram 3 give [tram,
		// bus].
		List<StopAndLineData.VehicleTypEntry> result = new ArrayList<StopAndLineData.VehicleTypEntry>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			// The usable_as_favourite condition is added only when usableAsFavOnly is true, and
			// the args array grows to match it.
			String query = "SELECT l.type FROM sl_line_to_municipality j LEFT JOIN sl_line"
					+ " l ON j.line_id=l._id WHERE j.municipality_id=? " + (!usableAsFavOnly ? "" : "AND l.usable_as_favourite=?")
					+ " GROUP BY l.type ORDER BY min(l.sorting) ASC";
			String[] args = usableAsFavOnly ? new String[] { String.valueOf(municipalityId), "1" } : new String[] { String.valueOf(municipalityId) };
			c = database.rawQuery(query, args);
			while (c.moveToNext()) {
				EnumVehicle type = EnumVehicle.fromString(c.getString(c.getColumnIndex("type")));
				// Types that EnumVehicle.fromString returns as null are dropped, so the list can
				// hold fewer entries than the query returned.
				if (type != null) {
					result.add(new StopAndLineData.VehicleTypEntry(type));
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "couldnt load line types for municipality " + municipalityId);
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * fetches the line map entry and the available NetworkPlans for the given
	 * municipality
	 */
	public synchronized static List<StopAndLineData.MapTypeEntry> getMunicipalityFilters(long municipalityId) {
		// The line map entry comes first, and only when the municipality has any line join rows.
		// Its network plans follow in their sorting order.
		List<StopAndLineData.MapTypeEntry> result = new ArrayList<StopAndLineData.MapTypeEntry>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String query = "SELECT count(*) FROM sl_line_to_municipality WHERE municipality_id=?";
			String[] args = new String[] { municipalityId + "" };
			c = database.rawQuery(query, args);
			if (c.moveToFirst() && c.getLong(0) > 0) {
				result.add(new StopAndLineData.MapTypeEntry(municipalityId));
			}
			// getNetworkPlans gets and closes its own database.
			List<NetworkPlan> networkPlans = getNetworkPlans(municipalityId);
			for (NetworkPlan plan : networkPlans) {
				result.add(new StopAndLineData.MapTypeEntry(plan));
			}

		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Empties lines, line-to-municipality links and network plans. line_favorites is left as it
	 * is, and removeUnusedLineFavorites later drops favorites whose line row is gone.
	 */
	public synchronized static void clearLinesAndPlans() {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			database.delete("sl_line", null, null);
			database.delete("sl_line_to_municipality", null, null);
			database.delete("sl_networkplan", null, null);
		} catch (Exception e) {
			LogFacade.error(e, "could not clear municipalites");
		} finally {
			database.close();
		}
	}

	/**
	 * Empties only sl_networkplan; sensible map points are kept.
	 */
	public synchronized static void clearNetworkPlans() {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			database.delete("sl_networkplan", null, null);
		} catch (Exception e) {
			LogFacade.error(e, "could not clear municipalites");
		} finally {
			database.close();
		}
	}

	/**
	 * Writes all lines in one transaction with two compiled REPLACE statements that are rebound
	 * for each line, so either every line is stored or none is.
	 */
	public synchronized static void saveLines(List<Line> lines) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			try {
				database.beginTransaction();

				SQLiteStatement linestatement = database
						.compileStatement("REPLACE INTO sl_line"
								+ " (_id, name, realtime_supported, type, usable_as_favourite, sorting) VALUES (?, ?, ?, ?, ?, ?)");
				SQLiteStatement joinStatement = database.compileStatement("REPLACE INTO sl_line_to_municipality"
						+ " (line_id, municipality_id) VALUES (?, ?)");
				int counter = 0;
				// Null entries are skipped without advancing counter, so sorting numbers the
				// non-null lines from 1 without gaps.
				for (Line l : lines) {
					if (l != null) {
						counter++;
						linestatement.bindLong(1, l.getId());
						linestatement.bindString(2, l.getName());
						linestatement.bindLong(3, l.getRealtimeEnabled() ? 1 : 0);
						linestatement.bindString(4, l.getType().toString());
						// The usable flag from NullSafe is stored as 1 or 0, the form that
						// searchLines and getVehicleTypes compare against.
						linestatement.bindLong(5, NullSafe.getBooleanOrTrue(l.getUsableAsFavourite()) ? 1 : 0);
						linestatement.bindLong(6, counter);

						linestatement.executeInsert();

						// Each saved line also gets a join row keyed by its id, the row the
						// municipality queries read through j.line_id.
						joinStatement.bindLong(1, l.getId());
						joinStatement.bindString(2, l.getDescription());

						joinStatement.executeInsert();
					}
				}
				LogFacade.debug("added " + counter + " new lines");
				linestatement.close();
				joinStatement.close();
				// Reached only when every line was written. Any exception skips it, and
				// endTransaction then rolls back the whole batch.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save lines");
			LogFacade.debug("lines: " + lines);
		} finally {
			database.close();
		}
	}

	/**
	 * Any exception from the favorite cleanup is logged here rather than passed to the caller.
	 */
	public synchronized static void cleanupLineReferences() {
		try {
			removeUnusedLineFavorites();
		} catch (Exception e) {
			LogFacade.error(e, "Error cleaning up line references");
		}
	}

	/**
	 * Deletes each line favorite whose line_id has no matching sl_line row. The rows are found
	 * first and then deleted one by one by _id.
	 */
	private static void removeUnusedLineFavorites() {
		Cursor c = null;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			// The inner JOIN collects the favorites that still have a line row, and the outer
			// query returns every other favorite.
			String whereClause = "SELECT f._id FROM line_favorites f LEFT JOIN sl_line l ON f.line_id = l._id "
					+ "WHERE f._id NOT IN (SELECT ff._id FROM line_favorites ff " + "JOIN sl_line ll ON ff.line_id = ll._id WHERE ff._id)";
			c = database.rawQuery(whereClause, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					database.delete("line_favorites", "_id=?", new String[] { c.getString(c.getColumnIndex("_id")) });
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "Could not remove unused line_favorite");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}

	}

	/**
	 * Same scheme as saveMunicipalities: sorting is the 1-based list position, and
	 * CONFLICT_REPLACE overwrites a plan with the same _id.
	 */
	public synchronized static void saveNetworkPlans(List<NetworkPlan> plans) {
		int counter = 0;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			for (NetworkPlan m : plans) {
				counter++;
				ContentValues values = new ContentValues();
				values.put("_id", m.getId());
				values.put("title", m.getTitle());
				values.put("municipality_id", m.getMunicipalityId());
				values.put("center_x", m.getCenterX());
				values.put("center_y", m.getCenterY());
				values.put("zoom", m.getZoom());
				// The type is stored as its toString text, which networkPlanFromCursor reads back
				// with EnumNetworkPlan.fromString.
				values.put("type", m.getType().toString());
				values.put("sorting", counter);
				values.put("width", m.getWidth());
				values.put("height", m.getHeight());
				database.insertWithOnConflict("sl_networkplan", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save network plans: " + plans);
		} finally {
			database.close();
		}
	}

	public synchronized static boolean hasNetworkPlans() {
		boolean result = false;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String query = "SELECT * FROM sl_networkplan LIMIT 1";
			c = database.rawQuery(query, null);
			if (c.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			LogFacade.error(e, "couldn't check if network plans exist");
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Has no catch block, so query errors reach the caller after the cursor and the database are
	 * closed.
	 */
	public synchronized static List<NetworkPlan> getNetworkPlans(long municipalityId) {
		List<NetworkPlan> result = new ArrayList<NetworkPlan>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			String query = "SELECT * FROM sl_networkplan WHERE municipality_id=? ORDER BY sorting ASC";
			c = database.rawQuery(query, new String[] { municipalityId + "" });
			while (c.moveToNext()) {
				NetworkPlan plan = networkPlanFromCursor(c);
				result.add(plan);
			}
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Width and height read as 0 are treated as not set. In that case the plan keeps whatever
	 * values it was constructed with.
	 */
	private synchronized static NetworkPlan networkPlanFromCursor(Cursor c) {
		NetworkPlan plan = new NetworkPlan();
		plan.setId(c.getLong(c.getColumnIndex("_id")));
		plan.setTitle(c.getString(c.getColumnIndex("title")));
		plan.setType(EnumNetworkPlan.fromString(c.getString(c.getColumnIndex("type"))));
		plan.setMunicipalityId(c.getLong(c.getColumnIndex("municipality_id")));
		plan.setCenterX(c.getFloat(c.getColumnIndex("center_x")));
		plan.setCenterY(c.getFloat(c.getColumnIndex("center_y")));
		plan.setZoom(c.getFloat(c.getColumnIndex("zoom")));
		Float width = c.getFloat(c.getColumnIndex("width"));
		if (width != 0) {
			plan.setWidth(width);
		}
		Float height = c.getFloat(c.getColumnIndex("height"));
		if (height != 0) {
			plan.setHeight(height);
		}
		return plan;
	}

	/**
	 * Returns null when no plan has this id. The plan's sensible map points are loaded with a
	 * second query through getSensibleMapPoints.
	 */
	public synchronized static NetworkPlan getNetworkPlan(long id) {
		NetworkPlan plan = null;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM sl_networkplan WHERE _id=?", new String[] { id + "" });
			if (c.moveToFirst()) {
				plan = networkPlanFromCursor(c);
				List<SensibleMapPoint> smpList = getSensibleMapPoints(id);
				// The points list is set only when it is non-empty, so a plan without points keeps
				// the list it was constructed with.
				if (smpList.size() != 0) {
					plan.setSensibleMapPoints(smpList);
				}
			}
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return plan;
	}

	/**
	 * Replaces all points of one plan: the existing rows for planId are deleted, then each point
	 * is inserted. No transaction is used, so an exception part way leaves only the earlier points
	 * stored.
	 */
	public synchronized static void saveSensibleMapPoints(List<SensibleMapPoint> sensibleMapPoints, long planId) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			database.delete("sl_sensiblemappoint", "plan_id=?", new String[] { planId + "" });
			for (SensibleMapPoint sensibleMapPoint : sensibleMapPoints) {
				ContentValues values = new ContentValues();
				values.put("plan_id", planId);
				values.put("_id", sensibleMapPoint.getId());
				values.put("title", sensibleMapPoint.getLocation().getTitle());
				values.put("name", sensibleMapPoint.getLocation().getName());
				values.put("municipality_id", sensibleMapPoint.getLocation().getMunicipalityId());
				values.put("municipality", sensibleMapPoint.getLocation().getMunicipality());
				// center_x and center_y hold the point's position on the plan, separate from the
				// geo coordinates that putGeoPoint writes to coord_x and coord_y.
				values.put("center_x", sensibleMapPoint.getX());
				values.put("center_y", sensibleMapPoint.getY());
				values.put("type", sensibleMapPoint.getLocation().getType());
				values.put("related_lines", sensibleMapPoint.getLocation().getRelatedLines());
				values.put("stop_id", sensibleMapPoint.getLocation().getId());

				if (sensibleMapPoint.getLocation().getGeoPoint() != null) {
					putGeoPoint(values, sensibleMapPoint.getLocation().getGeoPoint());
				}

				database.insertWithOnConflict("sl_sensiblemappoint", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save sensible map points: ");
		} finally {
			database.close();
		}
	}

	/**
	 * Rebuilds each point with a RouteLocation read from the same row. No ORDER BY is used, so the
	 * order follows the query result.
	 */
	public synchronized static List<SensibleMapPoint> getSensibleMapPoints(long planId) {
		List<SensibleMapPoint> smpList = new ArrayList<SensibleMapPoint>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM sl_sensiblemappoint WHERE plan_id=?", new String[] { planId + "" });
			while (c.moveToNext()) {
				RouteLocation r = new RouteLocation();
				r.setName(c.getString(c.getColumnIndex("name")));
				r.setTitle(c.getString(c.getColumnIndex("title")));
				r.setType(c.getString(c.getColumnIndex("type")));
				r.setMunicipality(c.getString(c.getColumnIndex("municipality")));
				r.setMunicipalityId(c.getLong(c.getColumnIndex("municipality_id")));
				r.setRelatedLines(c.getString(c.getColumnIndex("related_lines")));
				// stop_id holds the location id that saveSensibleMapPoints wrote from
				// getLocation().getId().
				r.setId(c.getString(c.getColumnIndex("stop_id")));
				r.setGeoPoint(geoPointFromCursor(c));

				SensibleMapPoint smp = new SensibleMapPoint(c.getLong(c.getColumnIndex("_id")), c.getFloat(c.getColumnIndex("center_x")),
						c.getFloat(c.getColumnIndex("center_y")), r);
				smpList.add(smp);
			}
		} finally {
			if(c!=null){
				c.close();
			}
			database.close();
		}
		return smpList;
	}

	/**
	 * Deletes the points of every plan.
	 */
	public synchronized static void clearSensibleMapPoints() {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			database.delete("sl_sensiblemappoint", null, null);
		} catch (Exception e) {
			LogFacade.error(e, "could not clear sensible mappoints");
		} finally {
			database.close();
		}
	}

	/**
	 * Applies each favorite's flag in one transaction: flagged favorites are inserted or replaced,
	 * unflagged ones are deleted. Only the stop and the first line of each favorite are stored.
	 */
	public synchronized static void saveMonitorFavorites(List<MonitorFavorite> favorites) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			database.beginTransaction();
			for (MonitorFavorite favorite : favorites) {
				Stop s = favorite.getLocationStop();
				MonitorLine l = favorite.getFirstLine();
				// A favorite without a stop or without a first line is neither saved nor deleted.
				if (s == null || l == null)
					continue;
				if (favorite.isFavorite()) {
					ContentValues values = new ContentValues();
					// monitor_fav_id is the favorite's hashCode as text. The delete branch and
					// updateMonitorFavoriteFlags look rows up by the same value, so it must not
					// change for the same stop and line.
					values.put("monitor_fav_id", favorite.hashCode() + "");
					values.put("name", s.getName());
					values.put("title", s.getTitle());
					values.put("municipality", s.getMunicipality());
					values.put("municipality_id", s.getMunicipalityId());
					values.put("rbl", s.getRbl());
					values.put("stop_id", s.getId());
					values.put("line_name", l.getName());
					values.put("direction", l.getDirection());
					values.put("towards", l.getTowards());
					// The Boolean goes into ContentValues and is stored as 1 or 0, which
					// getMonitorFavorites compares against 1.
					values.put("realtime_supported", l.getRealtimeEnabled());
					values.put("type", l.getType().toString());
					if (s.getGeoPoint() != null) {
						putGeoPoint(values, s.getGeoPoint());
					}
					database.insertWithOnConflict("monitor_favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				} else {
					// removed favorite... remove entry
					String where = "monitor_fav_id=?";
					// An unflagged favorite is removed by its hashCode key; a favorite that was
					// never stored deletes nothing.
					String[] whereArgs = new String[] { favorite.hashCode() + "" };
					database.delete("monitor_favorites", where, whereArgs);
				}
			}
			// isMonitorFavorite caches results by title, so the cache is emptied once the table
			// has changed.
			favoriteCache.clear();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogFacade.error(e, "could not save monitor favorites");
		} finally {
			// Without setTransactionSuccessful, endTransaction rolls back every change made in
			// this call.
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Returns favorites newest first by insert_time, each rebuilt with exactly one line. Load
	 * errors are logged, and the favorites read so far are returned.
	 */
	public synchronized static ArrayList<MonitorFavorite> getMonitorFavorites() {
		ArrayList<MonitorFavorite> favorites = new ArrayList<MonitorFavorite>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM monitor_favorites ORDER BY insert_time DESC", null);
			while (c.moveToNext()) {
				Stop s = new Stop();
				s.setName(c.getString(c.getColumnIndex("name")));
				s.setTitle(c.getString(c.getColumnIndex("title")));
				s.setMunicipality(c.getString(c.getColumnIndex("municipality")));
				s.setMunicipalityId(c.getLong(c.getColumnIndex("municipality_id")));
				s.setRbl(c.getInt(c.getColumnIndex("rbl")));
				s.setId(c.getString(c.getColumnIndex("stop_id")));
				s.setGeoPoint(geoPointFromCursor(c));

				MonitorLine l = new MonitorLine();
				l.setName(c.getString(c.getColumnIndex("line_name")));
				l.setDirection(c.getString(c.getColumnIndex("direction")));
				l.setTowards(c.getString(c.getColumnIndex("towards")));
				l.setRealtimeEnabled(c.getInt(c.getColumnIndex("realtime_supported")) == 1);
				l.setType(EnumVehicle.fromString(c.getString(c.getColumnIndex("type"))));

				MonitorFavorite fav = new MonitorFavorite();
				fav.setLocationStop(s);
				fav.addLine(l);
				favorites.add(fav);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load monitor favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return favorites;
	}

	/**
	 * Uses the same LIKE rule as searchLocationHistory on the favorite's stop title and returns
	 * the stops as Locations.
	 */
	public synchronized static List<Location> searchMonitorFavorites(String searchString) {
		List<Location> result = new ArrayList<Location>();
		SQLiteDatabase database = DatabaseProvider.getReadableDatabase(context);
		Cursor c = null;
		try {

			String[] args = new String[] { searchString.length() > 2 ? "%" + searchString + "%" : searchString + "%" };

			c = database.rawQuery("SELECT * FROM monitor_favorites WHERE title LIKE ?", args);
			while (c.moveToNext()) {
				Location l = locationFromCursor(c);
				// locationFromCursor does not set an id, so the stop id is copied from stop_id.
				l.setId(c.getString(c.getColumnIndex("stop_id")));
				result.add(l);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not search monitor favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Marks each favorite whose hashCode key is in monitor_favorites. Favorites with no row keep
	 * their current flag, because the flag is only ever set to true here. The same list is
	 * returned.
	 */
	public synchronized static List<MonitorFavorite> updateMonitorFavoriteFlags(List<MonitorFavorite> favorites) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			for (MonitorFavorite favorite : favorites) {
				// Each favorite needs its own query, so the previous cursor is closed before the
				// variable is reused.
				if (c != null) {
					c.close();
				}
				c = database.rawQuery("SELECT * FROM monitor_favorites WHERE monitor_fav_id=?",
						new String[] { favorite.hashCode() + "" });
				if (c.getCount() > 0) {
					favorite.setFavorite(true);
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not update monitor favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return favorites;
	}

	/**
	 * Rewrites every monitor favorite row. All rows are loaded, flagged, deleted and saved again,
	 * so each row's monitor_fav_id is recomputed from the current hashCode.
	 */
	private synchronized static void cleanupMonitorFavorites() {
		LogFacade.debug("STARTING: monitor favorite table cleanup --->");
		List<MonitorFavorite> monitorFavorites = getMonitorFavorites();
		// An empty list, including one returned after a load error before any row, skips the
		// delete, so the table is not emptied.
		if (monitorFavorites.size() > 0) {
			for (MonitorFavorite mf : monitorFavorites) {
				mf.setFavorite(true);
			}
			SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
			try {
				// Passing "1" as the where clause deletes every row and still returns the number
				// of rows deleted.
				int affectedRows = database.delete("monitor_favorites", "1", null);
				LogFacade.debug("deleted " + affectedRows + " monitor favorites from the database");
				LogFacade.debug("readding  " + monitorFavorites.size() + " monitor favorites to the database");
				// saveMonitorFavorites gets and closes its own database, and it takes the class
				// lock again, which this thread already holds.
				saveMonitorFavorites(monitorFavorites);
			} catch (SQLiteException e) {
				LogFacade.error(e, "error while cleaning up monitor favorites table");
			} finally {
				database.close();
			}
		} else {
			LogFacade.debug("no monitor favorites in table, no work to do");
		}
		LogFacade.debug("<--- FINISHED: monitor favorite table cleanup");
	}

	/**
	 * Caches favorite results by location title. Entries may vanish once the title string is no
	 * longer referenced elsewhere, and saveMonitorFavorites clears the whole map.
	 */
	private static Map<String, Boolean> favoriteCache = new WeakHashMap<String, Boolean>();

	/**
	 * A title counts as a favorite when a monitor favorite has it, or when a stop-type route
	 * favorite location has it. Both true and false results are cached.
	 */
	public synchronized static boolean isMonitorFavorite(Location location) {
		boolean result = false;
		if (favoriteCache.containsKey(location.getTitle())) {
			return NullSafe.getBooleanOrFalse(favoriteCache.get(location.getTitle()));
		}
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			// Appending "" keeps the bind argument non-null; a null title is looked up as the text
			// "null".
			c = database.rawQuery("SELECT 1 FROM monitor_favorites WHERE title=?", new String[] { location.getTitle() + "" });
			if (c.getCount() > 0) {
				result = true;
			}
			if (!result) {
				c.close();
				// The second query runs only when the monitor table gave no match, and it closes
				// the first cursor before reusing the variable.
				c = database.rawQuery("SELECT 1 FROM route_favorite_location WHERE title=? AND type='" + Location.TYPE_STOP + "'", new String[] { location.getTitle()
						+ "" });
				if (c.getCount() > 0) {
					result = true;
				}
			}
			favoriteCache.put(location.getTitle(), result);
		} catch (Exception e) {
			LogFacade.error(e, "could not update monitor favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Rebuilds route favorites newest first from their stored location ids, each marked as a
	 * favorite.
	 */
	public synchronized static List<RouteFavorite> getRouteFavorites() {
		ArrayList<RouteFavorite> result = new ArrayList<RouteFavorite>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT * FROM route_favorite ORDER BY insert_time DESC", null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					long locationIdFrom = c.getLong(c.getColumnIndex("location_from_id"));
					long locationIdTo = c.getLong(c.getColumnIndex("location_to_id"));
					// A from id of 0 is what saveRouteFavorites writes for a favorite without a
					// start, so it maps back to a null start.
					Location locationFrom = locationIdFrom != 0 ? loadLocation(database, "route_favorite_location", locationIdFrom) : null;
					Location locationTo = loadLocation(database, "route_favorite_location", locationIdTo);
					RouteFavorite fav = new RouteFavorite(locationFrom, locationTo, true);
					LogFacade.debug("saved RouteFavorite: " + c.getLong(c.getColumnIndex("route_fav_id")) + " " + fav);
					result.add(fav);

				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load route favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Searches stored route favorite locations by title with the same LIKE rule as the history
	 * search, with an optional type filter.
	 */
	public synchronized static List<Location> searchRouteFavorites(String searchString, String type) {
		List<Location> result = new ArrayList<Location>();
		SQLiteDatabase database = DatabaseProvider.getReadableDatabase(context);
		Cursor c = null;
		try {
			String query = "";
			String[] args = new String[type != null ? 2 : 1];
			args[0] = searchString.length() > 2 ? "%" + searchString + "%" : searchString + "%";
			if (type != null) {
				query = " AND type=?";
				args[1] = type;
			}
			c = database.rawQuery("SELECT * FROM route_favorite_location WHERE title LIKE ? " + query, args);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					Location l = locationFromCursor(c);
					if (l != null) {
						// Locations of the optional type are returned only when AppSettings
						// enables that type.
						if (!l.getType().equals(Location.TYPE_OPTIONAL) || AppSettings.getInstance().isOptionalTypeEnabled()) {
							result.add(l);
						}
					}
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not search route favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * Deletes every route_favorite_location row that no route_favorite uses as start or
	 * destination. The method is run from prepareDatabaseInBackground.
	 */
	public synchronized static void cleanupRouteFavoriteLocations() {
		Cursor c = null;
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			c = database.rawQuery(String.format("SELECT %s FROM %s", "_id", "route_favorite_location"), null);
			while (c.moveToNext()) {
				String idString = c.getLong(c.getColumnIndex("_id")) + "";
				String[] params = new String[] { idString, idString };
				// Counts the route favorites pointing at this location from either end; a count of
				// 0 means the location is unused.
				Cursor c2 = database.rawQuery(String.format("SELECT count(*) FROM %s WHERE %s=? OR %s=?",
						"route_favorite", "location_to_id", "location_from_id"), params);
				if (c2.moveToFirst()) {
					// count is 0 so this location is now unused, remove it
					if (c2.getInt(0) == 0) {
						database.delete("route_favorite_location", "_id=?", new String[] { idString });
					}
				}
				c2.close();
			}
			c.close();
		} catch (SQLiteException e) {
			LogFacade.error(e, "could not clean up route favorite database");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
	}

	/**
	 * Applies each favorite's flag. Flagged favorites upsert both locations and insert a
	 * route_favorite row keyed by hashCode. Unflagged ones remove their row and any locations that
	 * only they used.
	 */
	public synchronized static void saveRouteFavorites(List<RouteFavorite> favorites) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			for (RouteFavorite favorite : favorites) {
				if (favorite.isFavorite()) {
					// A missing start is stored as id 0, which getRouteFavorites reads back as
					// null.
					long locationFromId = favorite.getFrom() != null ? upsertLocation(database, "route_favorite_location", favorite.getFrom()) : 0;
					long locationToId = upsertLocation(database, "route_favorite_location", favorite.getTo());
					ContentValues values = new ContentValues();
					values.put("route_fav_id", favorite.hashCode() + "");
					values.put("location_from_id", locationFromId);
					values.put("location_to_id", locationToId);
					LogFacade.debug("saving favorite " + favorite);	
					// CONFLICT_IGNORE keeps the existing row when the insert would violate a
					// constraint, so saving a favorite again does not replace its row or
					// insert_time.
					database.insertWithOnConflict("route_favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				} else {
					LogFacade.debug("deleting favorite " + favorite);					
					Cursor c = database.rawQuery("SELECT location_from_id, location_to_id FROM route_favorite WHERE route_fav_id =? ",
							new String[] { favorite.hashCode() + "" });
					// The stored location ids are read before the favorite row is deleted, because
					// deleteLocationIfUnused counts that row as a user.
					if (c.moveToFirst()) {
						
						if (favorite.getFrom() != null) {
							deleteLocationIfUnused(database, c.getLong(0));
						}						
						deleteLocationIfUnused(database, c.getLong(1));
					}
					c.close();
					// The favorite row is deleted only after its locations have been checked.
					database.delete("route_favorite", "route_fav_id=?", new String[] { favorite.hashCode() + "" });				
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save route favorites: " + favorites);
		} finally {
			database.close();
		}
	}
	
	/**
	 * Called while the favorite being removed still exists, so a count of 1 means only that
	 * favorite uses the location. Example: a location shared with one other favorite counts 2 and
	 * is kept.
	 */
	private static void deleteLocationIfUnused(SQLiteDatabase database, long locationId) {
		
		String sLocationId = String.valueOf(locationId);
		Cursor d = database.rawQuery("SELECT count(1) FROM route_favorite WHERE location_from_id=? OR location_to_id=?",
				new String[] { sLocationId, sLocationId });
		try {
			if (d.moveToFirst()) {
				
				if (d.getInt(0) <= 1) {
					d.close();
					database.delete("route_favorite_location", "_id=?", new String[] { sLocationId });
				}
			}
		} finally {
			d.close();
		}
	}
	
	/**
	 * Returns the stored names oldest first by insert_time.
	 */
	public synchronized static ArrayList<String> getSeenTrafficInfoNames() {
		Cursor c = null;
		ArrayList<String> result = new ArrayList<String>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			c = database.rawQuery("SELECT * FROM seen_trafficinfos ORDER BY insert_time ASC", null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					result.add(c.getString(c.getColumnIndex("name")));
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load seen trafficinfos: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;
	}

	/**
	 * CONFLICT_IGNORE leaves an already stored name untouched when the insert would violate a
	 * constraint. An exception stops the loop after the earlier infos were saved.
	 */
	public static void saveSeenTrafficInfos(List<TrafficInfo> trafficInfos) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			for (TrafficInfo info : trafficInfos) {
				ContentValues values = new ContentValues();
				values.put("name", info.getName());				
				LogFacade.debug("saving trafficinfo " + info);	
				database.insertWithOnConflict("seen_trafficinfos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save seen trafficinfos: " + trafficInfos);
		} finally {
			database.close();
		}
	}
	
	/**
	 * Returns line favorites in the lines' stored sorting order, each flagged as a favorite.
	 */
	public synchronized static List<LineFavorite> getLineFavorites() {
		Cursor c = null;
		List<LineFavorite> result = new ArrayList<LineFavorite>();
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			// With the LEFT JOIN, a favorite whose sl_line row is gone comes back with NULL line
			// columns; the name check below keeps it out of the result.
			c = database.rawQuery("SELECT l.* FROM line_favorites j LEFT JOIN sl_line l ON j.line_id=l._id ORDER BY l.sorting ASC", null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					LineFavorite l = new LineFavorite(lineFromCursor(c));
					l.setFavorite(true);
					// only keep lines with a name
					if (l.getLine().getName() != null) {
						result.add(l);
					}
				}
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not load route favorites: ");
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return result;		
	}

	/**
	 * Wraps the single favorite in a one-element list, so it follows the same insert-or-delete
	 * rule as saveLineFavorites.
	 */
	public static void saveLineFavorite(LineFavorite favorite) {
		saveLineFavorites(Collections.singletonList(favorite));
	}

	/**
	 * Line favorites are keyed by line id: a flagged favorite is inserted with CONFLICT_IGNORE, an
	 * unflagged one deletes every row with that line_id.
	 */
	public synchronized static void saveLineFavorites(List<LineFavorite> favorites) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		try {
			for (LineFavorite favorite : favorites) {			
				if (favorite.isFavorite()) {
					ContentValues values = new ContentValues();
					values.put("line_id", favorite.getLine().getId());					
					LogFacade.debug("saving favorite " + favorite);					
					database.insertWithOnConflict("line_favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				}else{ 
					LogFacade.debug("deleting favorite " + favorite);
					database.delete("line_favorites", "line_id=?", new String[] { String.valueOf(favorite.getLine().getId()) });
				}				
			}
		} catch (Exception e) {
			LogFacade.error(e, "could not save line favorites: " + favorites);
		} finally {
			database.close();
		}
	}

	/**
	 * Marks each favorite whose line id has a row in line_favorites, and never clears a flag.
	 * There is no catch block, so query errors reach the caller.
	 */
	public synchronized static List<LineFavorite> updateLineFavoriteFlags(List<LineFavorite> favorites) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			for (LineFavorite favorite : favorites) {
				if (c != null) {
					c.close();
				}
				c = database.rawQuery("SELECT * FROM line_favorites WHERE line_id=?", new String[] { favorite.getLine().getId() + "" });
				if (c.getCount() > 0) {
					favorite.setFavorite(true);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return favorites;
	}	

	/**
	 * Same as updateLineFavoriteFlags, but looks favorites up by the hashCode key that
	 * saveRouteFavorites writes.
	 */
	public synchronized static List<RouteFavorite> updateRouteFavoriteFlags(List<RouteFavorite> favorites) {
		SQLiteDatabase database = DatabaseProvider.getWritableDatabase(context);
		Cursor c = null;
		try {
			for (RouteFavorite favorite : favorites) {
				if (c != null) {
					c.close();
				}
				c = database.rawQuery("SELECT * FROM route_favorite WHERE route_fav_id=?", new String[] { favorite.hashCode() + "" });
				if (c.getCount() > 0) {
					favorite.setFavorite(true);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
			database.close();
		}
		return favorites;
	}
	
	/**
	 * Writes default selections only for categories with no stored key and no stored state.
	 * Afterwards it makes sure the monitor category has a stored value.
	 */
	public static void saveDefaultPoiCategories(List<PoiCategorySelect> categorySelects) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		for (PoiCategorySelect poiCategorySelect : categorySelects) {
			if (!sharedPreferences.contains(buildPoiCategoryKey(poiCategorySelect.getId()))) {
				if (poiCategorySelect.getStoredState() == null) {
					LogFacade.debug("saving default state: " + poiCategorySelect.getId() + " as " + poiCategorySelect.isDefaultSelected());
					// setPoiCategorySelected also sets poi_categories_changed, so once any default
					// is written here, getSelectedPoiCategoryIds reads the stored keys instead of
					// returning its fallback.
					setPoiCategorySelected(poiCategorySelect.getId(), poiCategorySelect.isDefaultSelected());
				}
			}
		}
		if (!sharedPreferences.contains(buildPoiCategoryKey(MapFilterFragment.monitorCategory.getId()))) {
			setPoiCategorySelected(MapFilterFragment.monitorCategory.getId(), MapFilterFragment.monitorCategory.isDefaultSelected());
		}
		
	}
	
	/**
	 * Only sets categories to selected; a category stored as false or not stored at all keeps its
	 * current selection.
	 */
	public static void loadPoiCategoryStates(List<PoiCategorySelect> categorySelects) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		sharedPreferences.getBoolean("poi_categories_changed", false);
		for (PoiCategorySelect poiCategorySelect : categorySelects) {
			if (sharedPreferences.getBoolean(buildPoiCategoryKey(poiCategorySelect.getId()), false)) {
				poiCategorySelect.setSelected(true);
			}
			LogFacade.debug("cat "+poiCategorySelect.getId() + " is " + poiCategorySelect.isSelected());
		}
	}
	
	/**
	 * Returns the monitor category's stored state, or its default selection when no state is
	 * stored.
	 */
	public static boolean isDefaultPoiCategorySelected() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(buildPoiCategoryKey(MapFilterFragment.monitorCategory.getId()), MapFilterFragment.monitorCategory.isDefaultSelected());
	}

	/**
	 * Kept in its own "stopId" preferences file, so the key scan in getSelectedPoiCategoryIds
	 * never sees it. apply writes in the background.
	 */
	public static void setPoiCategoryStopId(Long stopId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("stopId", Context.MODE_PRIVATE);
		sharedPreferences.edit().putLong("poi_category_stop_id", stopId).apply();
	}

	/**
	 * Returns defaultStopId until a stop id has been stored.
	 */
	public static long getPoiCategoryStopId() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("stopId", Context.MODE_PRIVATE);
		return sharedPreferences.getLong("poi_category_stop_id", defaultStopId);
	}
	
	/**
	 * commit writes to disk synchronously before the debug log runs.
	 */
	public static void setPoiCategorySelected(Long catId, boolean selected) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(buildPoiCategoryKey(catId), selected);
		// marks that the category selection has been changed at least once,
		// so no default selection is loaded anymore
		edit.putBoolean("poi_categories_changed", true);
		edit.commit();
		LogFacade.debug("saving pref " + catId + " as " + selected);
	}
	
	/**
	 * Before any selection change, returns only defaultStopId. After a change, returns the id of
	 * every stored category key set to true. The monitor category id is removed in both cases.
	 */
	public static List<Long> getSelectedPoiCategoryIds() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		boolean changed = sharedPreferences.getBoolean("poi_categories_changed", false);
		List<Long> result = new ArrayList<Long>();
		if (changed) {
			Map<String, ?> all = sharedPreferences.getAll();
			for (Map.Entry<String, ?> e : all.entrySet()) {
				String key = e.getKey();
				// "poi_categories_changed" does not start with "poi_category_", so only keys built
				// by buildPoiCategoryKey pass this test.
				if (key.startsWith("poi_category_")) {
					if (sharedPreferences.getBoolean(key, false)) {
						// The id is the text after the last underscore. Example:
						// "poi_category__selected_42" gives 42.
						String id = key.substring(key.lastIndexOf('_') + 1);
						result.add(Long.parseLong(id));
					}
				}
			}
		}else {
			// nothing changed yet: fall back to the default category
			result.add(defaultStopId);
		}		
		// the monitor category is handled separately
		result.remove(MapFilterFragment.monitorCategory.getId());
		return result;
	}
	
	/**
	 * True when any non-monitor category is selected, the fallback included, or when the monitor
	 * category is selected on its own.
	 */
	public static boolean hasPoiCategorySelection() {
		 return getSelectedPoiCategoryIds().size() > 0 || isDefaultPoiCategorySelected();
	}
	
	/**
	 * Serves as the fallback for getPoiCategoryStopId and as the single category id returned
	 * before any selection change.
	 */
	public final static Long defaultStopId = 13177l;
	
	/**
	 * Example: category 42 gives "poi_category__selected_42", which getSelectedPoiCategoryIds
	 * parses back to 42.
	 */
	private static String buildPoiCategoryKey(Long catId) {
		return String.format("poi_category__selected_%1$s", catId);
	}
	
	/**
	 * Starts a new thread on each call. The method's lock covers only starting the thread; both
	 * cleanups take the class lock themselves when they run.
	 */
	public synchronized static void prepareDatabaseInBackground() {
		LogFacade.debug("preparing database");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Gets the database before the cleanups run; each cleanup then gets and closes its
				// own database.
				DatabaseProvider.getWritableDatabase(context);
				cleanupRouteFavoriteLocations();
				cleanupMonitorFavorites();
			}
		});
		t.start();
	}

}
