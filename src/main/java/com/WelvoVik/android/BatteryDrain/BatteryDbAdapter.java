/*
 * Keeps battery readings in a SQLite table and reads them back either row by row, newest first, or
 * summed per drain band in one grouped row. The constructor only sets up the helper. open must run
 * before any other call, because every query goes through the database it stores, and close
 * releases it. Inserts and updates share one row builder, so the stored readtime text always
 * follows the time column.
 */
package com.WelvoVik.android.BatteryDrain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.util.Date;

/**
 * SQLite store of the battery readings: one row per level change with its drain in percent per
 * hour. Grouped sums follow StatsAdapter's seven colour bands.
 */
public class BatteryDbAdapter {

	/** Labels of the seven drain bands, in band order. */
	static final String[] TITLES = { "0 - 1 %/h", "1 - 2 %/h", "2 - 5 %/h",
			"5 - 10 %/h", "10 - 20 %/h", "20 - 30 %/h", "> 30 %/h" };

	private static final String TABLE = "stats";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public BatteryDbAdapter(Context context) {
		// Version 1 with no upgrade steps; the table is created on the first open.
		helper = new SQLiteOpenHelper(context, "batterydrain.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// _id without AUTOINCREMENT starts again at 1 once the table is empty.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, percent INTEGER, "
						+ "time INTEGER, drain REAL, status INTEGER, readtime TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public BatteryDbAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** Every reading, newest first. */
	public Cursor getAllStats() {
		return db.query(TABLE, null, null, null, null, null, "_id DESC");
	}

	public long insertStat(int level, long time, double drain, int status) {
		return db.insert(TABLE, null, values(level, time, drain, status));
	}

	public void updateStat(long id, int level, long time, double drain, int status) {
		db.update(TABLE, values(level, time, drain, status), "_id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * readtime is the time column formatted in the default locale's date-time style, kept as text
	 * beside the raw milliseconds.
	 */
	private ContentValues values(int level, long time, double drain, int status) {
		ContentValues values = new ContentValues();
		values.put("percent", level);
		values.put("time", time);
		values.put("drain", drain);
		values.put("status", status);
		values.put("readtime", DateFormat.getDateTimeInstance().format(new Date(time)));
		return values;
	}

	public void deleteAllStats() {
		db.delete(TABLE, null, null);
	}

	/** Keeps the max newest readings up to id, the newest; returns how many rows went. */
	public int deleteAllStatsFrom(int max, long id) {
		// Deletes every id at or below id − max. With id 5 and max 2, ids 1 to 3 go and ids 4 and
		// 5 stay. The return value is the number of rows deleted.
		return db.delete(TABLE, "_id <= ?", new String[] { String.valueOf(id - max) });
	}

	/**
	 * One row: rangeN counts the readings taken in account in band N, timerangeN sums the minutes
	 * one percent lasts at each of their rates.
	 */
	public Cursor getAllStatsByGroup() {
		String band = "CASE";
		String sums = "";
		for (int n = 1; n <= 7; n++) {
			// The first matching WHEN wins, so a band takes drains from its own lower edge up to
			// the edge above it. −0.5 and −1 fall in band 1, −2 in band 2, −30 in band 6, and −40
			// in the ELSE band 7.
			band += n < 7 ? " WHEN drain >= ? THEN " + n : " ELSE 7 END";
			// 60 / −drain is the minutes one percent lasts, so −3 %/h gives 20. TOTAL yields 0.0
			// rather than NULL for an empty band, so an empty table still gives one row of zeros.
			sums += (n > 1 ? ", " : "") + "COUNT(CASE band WHEN " + n + " THEN 1 END) AS range" + n
					+ ", TOTAL(CASE band WHEN " + n + " THEN 60 / -drain END) AS timerange" + n;
		}
		// The lower edges of bands 1 to 6, then the status of readings taken in account.
		String[] args = { "-1", "-2", "-5", "-10", "-20", "-30",
				String.valueOf(StatsAdapter.STATUS_NORMAL) };
		// The six band placeholders come before the status placeholder in the SQL text, matching
		// the order of args. Only rows with a falling level, the taken-in-account status and an id
		// above 2 count, which leaves out the first two readings.
		return db.rawQuery("SELECT " + sums + " FROM (SELECT drain, " + band + " AS band FROM "
				+ TABLE + " WHERE status = ? AND _id > 2 AND drain < 0)", args);
	}
}
