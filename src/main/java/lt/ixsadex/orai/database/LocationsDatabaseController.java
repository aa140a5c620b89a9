package lt.ixsadex.orai.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import lt.ixsadex.orai.objects.PlaceData;
import lt.ixsadex.orai.objects.PlaceObject;

public class LocationsDatabaseController {

	public static final String DATABASE_NAME = "meteoDB.sqlite";
	private static final Object Lock = new Object();
	private SQLiteDatabase db;

	public LocationsDatabaseController() {
	}

	/**
	 * Accepts null and swallows close errors, so callers need no checks of their own.
	 */
	public static void closeDb(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public SQLiteDatabase getZoneDb() {
		return this.db;
	}

	public void dbCreate(Context appContext) {
		synchronized (Lock) {
			// Creates the database file if absent, then closes it at once. Only the file's
			// existence matters here.
			db = appContext.openOrCreateDatabase(DATABASE_NAME, 0, null);
			closeDb(db);
		}
	}

	/**
	 * Bandys atidaryti duombazę. Dar iki akcijos atlikimo galima patikrinti ar
	 * pavyko atidaryti duombazę ar nepavyko. If(db==null) { Duombazė neatidaryta! }
	 * 
	 * @param appContext
	 * @return SQLiteDatabase.
	 */
	private SQLiteDatabase openDb(Context appContext) {
		try {
			// ! -------------------Tikrina ar DB yra aplikacijos
			// direktorijoje----------------------//
			ContextWrapper context = new ContextWrapper(appContext);
			// openDb returns null unless the file is already in the app's database list. It never
			// creates one.
			String[] databasesFolder = context.databaseList();
			String databaseName = "";
			for (String s : databasesFolder) {
				if (s.equals(DATABASE_NAME)) {
					databaseName = s;
				}
			}
			if (!databaseName.equals("")) {
				File db = appContext.getDatabasePath(databaseName);
				String databasePathName = db.getPath();
				return SQLiteDatabase.openDatabase(databasePathName, null,
						SQLiteDatabase.OPEN_READWRITE);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public PlaceData dbGetPlace(Context appContext, float lat, float lng) {
		synchronized (Lock) {
			SQLiteDatabase db = openDb(appContext);

			if (db == null) {
				return null;
			}

			PlaceData _placeData = null;

			final String[] columns = { "id, name" };
			final String limit = "1";
			// Ranks places by Manhattan distance. A point (54.7, 25.3) against row (54.6, 25.1)
			// scores 0.1 + 0.2 = 0.3.
			String order = "ABS(" + lat + " - lat) + ABS(" + lng + " - lon) ASC";

			// The database opened here is closed with the cursor; the search's database stays.
			final Cursor results = db.query(true, "places", columns, null,
					null, null, null, order, limit);

			if (results.moveToFirst()) {

				_placeData = new PlaceData();

				_placeData.placeCode = results.getString(0);
				_placeData.placeName = results.getString(1);
			}

			results.close();
			closeDb(db);

			return _placeData;
		}

	}

	public Cursor dbSearchPlaces(Context appContext, String searchLetters,
			Cursor podelis) {
		synchronized (Lock) {
			// Closes the caller's previous cursor and the previous search's database before
			// replacing them, so callers hand back their old result.
			if (podelis != null) {
				podelis.close();
			}
			closeDb(db);

			db = openDb(appContext);
			if (db != null) {
				String order = "name ASC";
				// An empty prefix matches every row ("%") and the rows come back unordered.
				if (searchLetters.equals("")) {
					order = null;
				}
				// The id is aliased to _id because Android cursor adapters need that column.
				final String[] columns = { "id AS _id, name" };

				return db.query(true, "places", columns,
						"name  LIKE ?", new String[] { searchLetters + "%" }, null,
						null, order, null);
			}
			return null;
		}
	}

	public void dbUpdateDataBase(ArrayList<PlaceObject> placeData, Context appContext){
		synchronized (Lock) {
			SQLiteDatabase db = openDb(appContext);
			// db is not null-checked, so a missing database file throws here. The delete and
			// inserts share one transaction, so a failure keeps the old rows. The database is
			// closed once the transaction ends.
			db.beginTransaction();
			try {
				String query = "delete from places";
				db.execSQL(query);
				ContentValues values = new ContentValues();

				for (PlaceObject place : placeData) {
					values.put("id", place.id);
					values.put("name", place.name);
					values.put("country", place.country);
					values.put("lat", place.lat);
					// The JSON field lng is stored in the lon column.
					values.put("lon", place.lng);

					db.insert("places", null, values);

					values.clear();
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				closeDb(db);
			}
		}
	}


}
