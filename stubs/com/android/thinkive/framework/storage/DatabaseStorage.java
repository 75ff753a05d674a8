// Stand-in for the com.android.thinkive.framework library: persistent key/value data in an SQLite table, shared by every instance.
package com.android.thinkive.framework.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.thinkive.framework.CoreApplication;

public class DatabaseStorage {
    private static Helper sHelper;
    private static Context sHelperContext;

    public DatabaseStorage(Context context) {
        // the context is not touched here: activities build this in field initializers
    }

    private static synchronized SQLiteDatabase db() {
        Context app = CoreApplication.getInstance();
        if (sHelper == null || sHelperContext != app) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new Helper(app);
            sHelperContext = app;
        }
        return sHelper.getWritableDatabase();
    }

    public String loadData(String key) {
        Cursor c = db().query(Helper.TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void saveData(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        db().insertWithOnConflict(Helper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeData(String key) {
        db().delete(Helper.TABLE, "key = ?", new String[]{key});
    }

    private static class Helper extends SQLiteOpenHelper {
        static final String TABLE = "storage";

        Helper(Context context) {
            super(context, "tk_storage.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
