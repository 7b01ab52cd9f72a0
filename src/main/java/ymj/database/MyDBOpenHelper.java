package ymj.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the three tables with their columns in the order the readers take them by index.
 * ScreenMessage.number is an integer so that "order by number" puts slot 10 after slot 9.
 */
public class MyDBOpenHelper extends SQLiteOpenHelper {

	public MyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE alarm (id TEXT, time TEXT, week TEXT, path TEXT, bell TEXT, vib TEXT, snooze TEXT, volume TEXT, enable TEXT)");
		db.execSQL("CREATE TABLE ScreenAlarm (id TEXT, time TEXT, path TEXT, bell TEXT, vib TEXT, volume TEXT, enable TEXT)");
		db.execSQL("CREATE TABLE ScreenMessage (id TEXT, number INTEGER, time TEXT, message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
