/*
 * Provides a SQLiteDatabase opened directly on a prebuilt file in the app's private files
 * directory, without going through SQLiteOpenHelper. On first access, or when the file is under
 * 100000 bytes, it deletes matching old database files and copies a fresh one from the assets db
 * folder. It then opens that file and runs an integrity check. The open handle is cached in a
 * field, and once a caller closes it the next request reopens the same file.
 */
package com.jalvirex.aqf.db.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 代码表数据库帮助类,用于创建并维护数据库表
 */
@SuppressLint("NewApi")
public class CodeTableDBHelper {

    private Context context;
    /**
     * Built from filesDirPath and dbName on the first request and reused afterwards.
     */
    private File dbFile = null;
    private String filesDirPath;
    private String dbName;
    /**
     * Cached handle; a null or closed handle is replaced on the next getDBInstance call.
     */
    private SQLiteDatabase database = null;

    public CodeTableDBHelper(Context context, String DBName) {
        this.context = context;
        this.filesDirPath = context.getFilesDir().getAbsolutePath();
        this.dbName = DBName;
    }

    /**
     * 获得数据库实例
     */
    private synchronized SQLiteDatabase getDBInstance() {

        // A null or empty name falls back to a fixed default, which also names the asset that
        // copyDatabaseFromAssets reads.
        if (this.dbName == null || this.dbName.equals("")) {
            this.dbName = "gpcx20151029.db";
        }

        if (null == this.dbFile) {
            this.dbFile = new File(filesDirPath, this.dbName);
        }

        // 如果数据库不存在或文件小于100000字节,则删除旧数据库并重新拷贝
        if (!this.dbFile.exists() || this.dbFile.length() < 100000l) {
            // 删除之前的数据库
            this.deleteOldDatabases();
            // 拷贝数据库文件
            this.copyDatabaseFromAssets();
        }

        // 如果数据库没有打开,则打开
        if (null == this.database || !this.database.isOpen()) {
            // Opens the file directly; the copy step has already run, so this normally opens the
            // copied data rather than an empty database.
            this.database = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
            // 检测数据库完整性
            try {
                // When the check fails the file is opened again with openDatabase and the field
                // takes that handle; an exception from the check is only printed, and the first
                // handle stays in use.
                if (!this.database.isDatabaseIntegrityOk()) {
                    this.database = SQLiteDatabase.openDatabase(this.dbFile.getPath(), null,
                            SQLiteDatabase.CREATE_IF_NECESSARY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.database;
    }

    /**
     * 删除之前的数据库
     */
    private void deleteOldDatabases() {
        // Matches any .db file whose name contains gpcx, which includes the current target, so
        // older copies and a short file are removed before the copy rewrites the target.
        List<String> deleteFilesPath = this.searchFile(this.filesDirPath, "gpcx", ".db");
        for (String path : deleteFilesPath) {
            this.deleteFile(path);
        }
    }

    /**
     * 拷贝数据库文件
     */
    private void copyDatabaseFromAssets() {
        FileOutputStream fos = null;
        try {
            // Creating the stream creates or truncates dbFile; the source is db/<dbName> in
            // assets, so the name on disk and in assets must match.
            fos = new FileOutputStream(dbFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        InputStream is = null;
        try {
            is = this.context.getAssets().open("db" + File.separator + this.dbName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the asset cannot be opened nothing is copied and the file stays empty, so the next
        // getDBInstance call sees it under 100000 bytes and tries again.
        if (null != is) {
            byte[] buffer = new byte[1024];
            int length = 0;
            try {
                // Writes only the count each read returns, so a last partial 1024-byte chunk adds
                // no extra bytes.
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(String filepath) {
        boolean isDeleted = false;
        File file = new File(filepath);
        // Returns true only when the path named an existing regular file; missing paths and
        // directories give false.
        if (file.isFile() && file.exists()) {
            file.delete();
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * 根据指定目录、模糊文件名、文件扩展名获取文件列表
     */
    public List<String> searchFile(String folderPath, String fuzzyFileName, String filenameExtension) {
        List<String> result = new ArrayList<String>();
        // An empty folder path returns an empty list without touching the file system.
        if (!"".equals(folderPath)) {
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            final String filenameExtensionArg = filenameExtension;
            final String fuzzyFileNameArg = fuzzyFileName;
            File[] files = new File(folderPath).listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    // With gpcx and .db, a file named gpcx_old.db is accepted, while
                    // gpcx.db-journal is rejected because it does not end with .db.
                    return name.endsWith(filenameExtensionArg) && name.contains(fuzzyFileNameArg);
                }
            });

            for (File file : files) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Both getters go through getDBInstance, so a request for read access still returns the one
     * shared handle.
     */
    public SQLiteDatabase getWritableDatabase() {
        return getDBInstance();
    }

    public SQLiteDatabase getReadableDatabase() {
        return getDBInstance();
    }

}
