package cn.calvato.android.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.calvato.android.utils.GlobalContext;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One table of JSON texts (Gson) by key: the accounts, the friend lists, the banners, the
 * categories.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	private final GlobalContext app;

	private DatabaseHelper(GlobalContext app) {
		super(app, "calvato.db", null, 1);
		this.app = app;
	}

	private static synchronized SQLiteDatabase db() {
		// a new Application (as each Robolectric test has) gets its own helper
		if (instance == null || instance.app != GlobalContext.getInstance()) {
			instance = new DatabaseHelper(GlobalContext.getInstance());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static void put(String key, Object value, boolean replace) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("json", new Gson().toJson(value));
		db().insertWithOnConflict("cache", null, values,
				replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	static <T> T get(String key, Type type) {
		Cursor c = db().rawQuery("SELECT json FROM cache WHERE key = ?", new String[] { key });
		try {
			return c.moveToFirst() ? new Gson().<T>fromJson(c.getString(0), type) : null;
		} finally {
			c.close();
		}
	}
}
