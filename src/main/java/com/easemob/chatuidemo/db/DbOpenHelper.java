/*
 * One shared SQLite helper for the chat module's local database file. It creates the contact table
 * and the invite and notice table from the column names the DAO classes declare.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天模块的本地库: 联系人表和申请与通知表。
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, "chatuidemo.db", null, DATABASE_VERSION);
    }

    /**
     * Keeps only the application context, so passing an Activity does not tie the helper to it;
     * later calls ignore their context argument.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                + UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_HEADER + " TEXT)");
        // Row ids are assigned by SQLite, and time is stored as an integer.
        db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (" + InviteMessgeDao.COLUMN_NAME_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, " + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER)");
    }

    /**
     * Raising DATABASE_VERSION makes the framework call this method, which leaves the existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
