/*
 * Defines the schema of a database that holds the tables t_history and t_optional, both created in
 * onCreate. SQLiteOpenHelper runs onCreate on the first open and onUpgrade when the stored version
 * is below 3.
 */
package com.jalvirex.aqf.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 自选和最近访问数据库帮助类,用于创建并维护数据库表
 */
public class OptionalShareDBHelper extends SQLiteOpenHelper {

    public OptionalShareDBHelper(Context context) {
        super(context, "OptionalShare.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建最新访问表
        db.execSQL("create table t_history("
                + "id integer primary key autoincrement,"
                + "_stock_name Text,"
                + "_stock_market Text,"
                + "_stock_code Text,"
                + "_stock_type Text"
                + ")");

        // 创建自选表
        db.execSQL("create table t_optional(" +
                "\t_id integer primary key autoincrement," +
                "_stock_name Text," +
                "_stock_market Text," +
                "_stock_code Text," +
                "_stock_now REAL," +
                "_stock_change_ratio REAL," +
                "_stock_sort integer," +
                "_stock_type Text," +
                "_stock_open REAL," +
                "_stock_change_value REAL," +
                "_user_id Text," +
                "_stock_total_value REAL," +
                "_stock_suspend integer," +
                "_stock_clicked_count integer" +
                ")");
    }

    /**
     * Upgrading from any older version drops both tables and recreates them empty, so rows are
     * discarded rather than migrated. Both tables must be dropped first because the create
     * statements in onCreate have no if-not-exists guard and would fail on an existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除最新访问表
        db.execSQL("drop table if exists t_history ");
        // 删除自选表
        db.execSQL("drop table if exists t_optional ");
        onCreate(db);

    }

}
