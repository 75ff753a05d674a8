/*
 * Creates and versions the list cache database through SQLiteOpenHelper, which calls onCreate on
 * the first open and onUpgrade when the stored version is below 1.
 */
package com.jalvirex.aqf.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 列表缓存数据库帮助类,用于创建并维护数据库表
 *
 */
public class ListCacheDBHelper extends SQLiteOpenHelper {
    public ListCacheDBHelper(Context context) {
        super(context, "ListCache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table t_cache(" + "_id integer primary key autoincrement," + "_name Text," + "_code Text,"
                + "_market Text," + "_type Text," + "_cache1 Text," + "_cache2 Text," + "_cache3 Text,"
                + "_cache4 Text," + "_selecttype Text," + "_groupindex Text," + "_updatedate Text,"
                + "_updatetime Text " + ") ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops t_cache and rebuilds it empty, so every cached row is lost when the
        // version rises.
        db.execSQL("drop table if exists t_cache");
        onCreate(db);
    }
}
