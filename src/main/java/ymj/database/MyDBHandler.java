/*
 * Stores and reads alarm, on-screen message and screen-alarm records in a local SQLite file
 * through MyDBOpenHelper. Each call asks the helper for a readable or writable database and keeps
 * it in db, so close() closes whichever database the latest call obtained. No schema is created
 * here, so the helper must already define the three tables. Every column is written as a string,
 * and rows are matched by the id column for updates and deletes.
 */
package ymj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyDBHandler {
	/**
	 * Built once per handler for the file "mydb.sqlite" at schema version 1; the helper decides
	 * when that database is created or upgraded.
	 */
	MyDBOpenHelper helper;
	SQLiteDatabase db;

	public MyDBHandler(Context context) {
		helper = new MyDBOpenHelper(context, "mydb.sqlite", null, 1);
	}

	/**
	 * Same as calling the constructor; the database itself is opened lazily by the first read or
	 * write.
	 */
	public static MyDBHandler open(Context context) {
		return new MyDBHandler(context);
	}

	/**
	 * Closes only the database from the most recent call, so at least one read or write must come
	 * first.
	 */
	public void close() {
		db.close();
	}

	public void alarmInsert(String id, String time, String week, String path, String bell, String vib, String snooze, String volume, String enable) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("time", time);
		values.put("week", week);
		values.put("path", path);
		values.put("bell", bell);
		values.put("vib", vib);
		values.put("snooze", snooze);
		values.put("volume", volume);
		values.put("enable", enable);
		db.insert("alarm", null, values);
	}

	/**
	 * Overwrites every column except id on rows whose id matches; if none match, nothing changes
	 * and no row is added.
	 */
	public void alarmUpdate(String id, String time, String week, String path, String bell, String vib, String snooze, String volume, String enable) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("week", week);
		values.put("path", path);
		values.put("bell", bell);
		values.put("vib", vib);
		values.put("snooze", snooze);
		values.put("volume", volume);
		values.put("enable", enable);
		db.update("alarm", values, "id=?", new String[] { id });
	}

	/**
	 * Changes only the enable column, leaving the rest of the alarm as it was.
	 */
	public void alarmUpdateEnable(String id, String enable) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("enable", enable);
		db.update("alarm", values, "id=?", new String[] { id });
	}

	public void alarmDelete(String id) {
		db = helper.getWritableDatabase();
		db.delete("alarm", "id=?", new String[] { id });
	}

	/**
	 * Returns all columns of every alarm row; the caller owns the cursor and must close it.
	 */
	public Cursor alarmSelect() {
		db = helper.getReadableDatabase();
		Cursor c = db.query("alarm", null, null, null, null, null, null);
		return c;
	}

	public void ScreenMessageInsert(String id, String number, String time, String message) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("number", number);
		values.put("time", time);
		values.put("message", message);
		db.insert("ScreenMessage", null, values);
	}

	public void ScreenMessageUpdate(String id, String number, String time, String message) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("message", message);
		// Matches on both id and number, so only the row for this number changes, and id and
		// number keep their values.
		db.update("ScreenMessage", values, "id=? and number=?", new String[] { id, number });
	}

	/**
	 * Deletes by id alone, so every row with that id is removed whatever its number.
	 */
	public void ScreenMessageDelete(String id) {
		db = helper.getWritableDatabase();
		db.delete("ScreenMessage", "id=?", new String[] { id });
	}

	public Cursor ScreenMessageSelect() {
		db = helper.getReadableDatabase();
		Cursor c = db.query("ScreenMessage", null, null, null, null, null, null);
		return c;

	}

	public void ScreenAlarmInsert(String id, String time, String path, String bell, String vib, String volume, String enable) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("time", time);
		values.put("path", path);
		values.put("bell", bell);
		values.put("vib", vib);
		values.put("volume", volume);
		values.put("enable", enable);
		db.insert("ScreenAlarm", null, values);
	}

	public void ScreenAlarmUpdate(String id, String time, String path, String bell, String vib, String volume, String enable) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("path", path);
		values.put("bell", bell);
		values.put("vib", vib);
		values.put("volume", volume);
		values.put("enable", enable);
		db.update("ScreenAlarm", values, "id=?", new String[] { id });
	}

	public void ScreenAlarmUpdateEnable(String id, String enable) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("enable", enable);
		db.update("ScreenAlarm", values, "id=?", new String[] { id });
	}

	public void ScreenAlarmDelete(String id) {
		db = helper.getWritableDatabase();
		db.delete("ScreenAlarm", "id=?", new String[] { id });
	}

	public Cursor ScreenAlarmSelect() {
		db = helper.getReadableDatabase();
		Cursor c = db.query("ScreenAlarm", null, null, null, null, null, null);
		return c;
	}

	/**
	 * Runs the SQL exactly as given with no bound arguments, so any values must already be written
	 * into the string.
	 */
	public Cursor rawQuery(String sql) {
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		return c;
	}
}
