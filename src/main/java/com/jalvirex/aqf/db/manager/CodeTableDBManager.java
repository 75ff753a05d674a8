/*
 * Reads and writes the stock code table t_stock_info and the date table t_update_date through the
 * handle that CodeTableDBHelper supplies. One process-wide instance is created, and every public
 * instance method is synchronized on it, so calls run one at a time. Each operation without an
 * underscore prefix fetches the handle, runs its work inside a transaction, then ends the
 * transaction and closes the handle; the helper reopens the file on the next request. The
 * underscore methods take an already-open database and neither begin a transaction nor close it,
 * which lets the batch method apply many rows inside one transaction.
 */
package com.jalvirex.aqf.db.manager;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.helper.CodeTableDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeTableDBManager {

    /**
     * Created once, from the context and name of the first getInstance call.
     */
    private CodeTableDBHelper dbHelper;

    private static CodeTableDBManager instance;

    private CodeTableDBManager(Context context, String DBName) {
        if (dbHelper == null) {
            dbHelper = new CodeTableDBHelper(context, DBName);
        }
    }

    /**
     * The first call's context and DBName build the instance; later calls return it unchanged
     * whatever arguments they pass.
     */
    public static CodeTableDBManager getInstance(Context context, String DBName) {
        if (null == instance) {
            synchronized (CodeTableDBManager.class) {
                if (null == instance) {
                    instance = new CodeTableDBManager(context, DBName);
                }
            }
        }
        return instance;
    }

    /**
     * 批量插入修改和删除
     *
     * @param entityList
     * @throws ParamterWrongException
     * @throws RecordAlreadyExistException
     * @throws DataBaseNullPointerException
     */
    public synchronized void insertAndUpdateAndDelete(List<UpdateCodeTableBean> entityList) throws ParamterWrongException,
            RecordAlreadyExistException, DataBaseNullPointerException {
        // The whole batch commits as one unit. An SQLException anywhere skips
        // setTransactionSuccessful, so endTransaction rolls back every row and the exception is
        // logged and rethrown to the caller.
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        database.beginTransaction();
        try {
            for (UpdateCodeTableBean entity : entityList) {
                // Update type codes: 2 inserts, 1 updates and 0 deletes by market and code; any
                // other value is skipped without error.
                switch (entity.getUpdateType()) {
                    // 插入
                    case 2:
                        // _insert returns false when the code and market pair already exists. It
                        // queries the same database inside this transaction, so a row inserted
                        // earlier in the batch counts: two type-2 entries with the same code and
                        // market store only the first.
                        if (!_insert(database, entity)) {

                        }
                        break;
                    // 修改
                    case 1:
                        _update(database, entity);
                        break;
                    // 删除
                    case 0:
                        _delete(database, entity.getMarket(), entity.getCode());
                        break;

                    default:
                        break;
                }

            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (null != database) {
                    database.endTransaction();
                    // Closing here means the next call on this manager goes through the helper's
                    // reopen path.
                    database.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * 查询敏感点
     *
     * @throws ParamterWrongException
     */
    public synchronized boolean _querySensitive(SQLiteDatabase database, String code, String market) {
        // Starts at true and becomes false only when the query yields no row, so the result is
        // true when at least one row has this code and market.
        boolean isExsit = true;
        if (VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(market)) {
            // This exception is thrown with no throws clause, so it is unchecked. Inside the batch
            // it passes the SQLException catch, and the finally block ends the transaction without
            // success, which rolls back the batch.
            throw new ParamterWrongException();
        }
        Cursor cursor = database.rawQuery("select * from t_stock_info where _stock_code=? and _market_code=? limit 500", new String[]{code, market});
        if (cursor.moveToNext()) {
            if (null != cursor) {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
            isExsit = false;
        }
        return isExsit;
    }


    /**
     * 插入
     *
     * @throws SQLException
     * @throws ParamterWrongException
     */
    public synchronized boolean _insert(SQLiteDatabase database, UpdateCodeTableBean entity) throws SQLException, ParamterWrongException {
        // A pair that already exists is left untouched, so repeated inserts keep a single row, and
        // the false result tells the caller nothing was written.
        if (_querySensitive(database, entity.getCode(), entity.getMarket())) {
            return false;
        }
        ContentValues cvs = new ContentValues();
        cvs.put("_stock_name", entity.getName());
        cvs.put("_market_code", entity.getMarket());
        cvs.put("_stock_code", entity.getCode());
        cvs.put("_type", entity.getType());
        cvs.put("_abbreviation", entity.getAbbreviation());
        database.insert("t_stock_info", null, cvs);
        return true;
    }

    /**
     * 删除
     *
     * @throws SQLException
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized void _delete(SQLiteDatabase database, String market, String code) throws SQLException {
        // Binding follows the SQL text: parameter 1 is the code and parameter 2 the market, the
        // reverse of this method's argument order.
        SQLiteStatement stat = database.compileStatement("DELETE FROM t_stock_info WHERE _stock_code=? AND _market_code=?");
        stat.bindString(1, code);
        stat.bindString(2, market);
        stat.executeUpdateDelete();
    }


    /**
     * 修改
     *
     * @throws SQLException
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized void _update(SQLiteDatabase database, UpdateCodeTableBean entity) throws SQLException {
        // Only name, type and abbreviation change, while code and market are the lookup key and
        // are never rewritten. A pair with no row matches nothing, so the call has no effect.
        ContentValues cvs = new ContentValues();
        cvs.put("_stock_name", entity.getName());
        cvs.put("_type", entity.getType());
        cvs.put("_abbreviation", entity.getAbbreviation());
        database.update("t_stock_info", cvs, "_stock_code=? and _market_code=?", new String[]{entity.getCode(), entity.getMarket()});
    }


    /**
     * 插入单条记录
     *
     * @throws ParamterWrongException
     * @throws RecordAlreadyExistException
     * @throws DataBaseNullPointerException
     */
    public synchronized void insert(CodeTableBean entity) throws ParamterWrongException,
            RecordAlreadyExistException, DataBaseNullPointerException {
        if (VerifyUtils.isNull(entity)) {

        }
        // The existence check opens and closes the handle on its own, so the write below uses a
        // handle that the helper reopens. A pair that is already present makes the call return
        // without writing.
        if (querySensitive(entity.getCode(), entity.getMarket()) != null) {
            return;
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        database.beginTransaction();
        try {
            ContentValues cvs = new ContentValues();
            cvs.put("_stock_name", entity.getName());
            cvs.put("_market_code", entity.getMarket());
            cvs.put("_stock_code", entity.getCode());
            cvs.put("_type", entity.getType());
            cvs.put("_abbreviation", entity.getAbbreviation());
            database.insert("t_stock_info", null, cvs);

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // SQL errors are printed and not rethrown; without setTransactionSuccessful the insert
            // rolls back, and the caller gets no signal.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    /**
     * 删除单条记录
     *
     * @throws ParamterWrongException
     * @throws RecordAlreadyExistException
     * @throws DataBaseNullPointerException
     */
    public synchronized void delete(String market, String code) throws ParamterWrongException,
            RecordAlreadyExistException, DataBaseNullPointerException {
        if (!VerifyUtils.isEmptyStr(market) && VerifyUtils.isEmptyStr(code)) {

        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        database.beginTransaction();
        try {
            // Removes every row with this code and market; finding no match is not an error.
            database.delete("t_stock_info", "_stock_code=? and _market_code=?", new String[]{code, market});

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    /**
     * 修改单条记录
     *
     * @throws ParamterWrongException
     * @throws RecordAlreadyExistException
     * @throws DataBaseNullPointerException
     */
    public synchronized void update(CodeTableBean entity) throws ParamterWrongException,
            RecordAlreadyExistException, DataBaseNullPointerException {
        if (VerifyUtils.isNull(entity)) {

        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        database.beginTransaction();
        try {
            ContentValues cvs = new ContentValues();
            cvs.put("_stock_name", entity.getName());
            cvs.put("_type", entity.getType());
            cvs.put("_abbreviation", entity.getAbbreviation());
            // Same column set and key as _update, but inside its own transaction.
            database.update("t_stock_info", cvs, "_stock_code=? and _market_code=?", new String[]{entity.getCode(), entity.getMarket()});

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    /**
     * 模糊搜寻
     *
     * @throws ParamterWrongException
     * @throws DataBaseNullPointerException
     */
    public synchronized ArrayList<CodeTableBean> fuzzyQuery(String text)
            throws ParamterWrongException, DataBaseNullPointerException {
        if (VerifyUtils.isEmptyStr(text)) {
            throw new ParamterWrongException();
        }

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        ArrayList<CodeTableBean> beanList = new ArrayList<>();
        Cursor cursor = null;
        database.beginTransaction();
        try {
            // Each argument wraps text in % on both sides, so a row matches when text appears
            // anywhere in its code, name or abbreviation; for example, text 60 matches code
            // 600000. At most 500 rows come back, and there is no ordering clause.
            cursor = database.rawQuery("select * from t_stock_info where _stock_code like ? or _stock_name like ? or _abbreviation like ? limit 500", new String[]{"%" + text + "%", "%" + text + "%", "%" + text + "%"});
            while (cursor.moveToNext()) {
                CodeTableBean entity = cursorToBean(cursor);
                beanList.add(entity);
            }
            // The read also runs inside a transaction. Any failure is printed, and the rows
            // gathered before it are returned.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            if (null != database) {
                database.endTransaction();
                database.close();
            }
        }
        return beanList;
    }

    /**
     * 模糊支持分页查询
     */
    public synchronized ArrayList<CodeTableBean> fuzzyQuery(String text, int curPage, int rowOfPage)
            throws ParamterWrongException, DataBaseNullPointerException {
        // Pages are 1-based; empty text, a page below 1 or a page size below 1 is rejected.
        if (VerifyUtils.isEmptyStr(text) || curPage < 1 || rowOfPage < 1) {
            throw new ParamterWrongException();
        }

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }

        ArrayList<CodeTableBean> codeTableBeans = new ArrayList<>();
        String sql;
        String needGGSearch = QuotationConfigUtils.getConfigValue("IS_NEED_GG_SEARCH");
        // Only the exact string true selects the query without a type filter; any other value,
        // including null, adds a filter that excludes rows whose _type is -2.
        if ("true".equals(needGGSearch)) {
            // The CASE arms test, in order, a code prefix, code containment, a code suffix and
            // abbreviation containment, and the first arm that matches sets the rank from 0 to 3.
            // A row matched only by name gets NULL, which SQLite sorts before 0. The limit clause
            // is offset,count, so page 3 with 20 rows gives limit 40,20.
            sql = "select * from t_stock_info where _stock_code like ? or _stock_name like ? or _abbreviation like ? order by " +
                    "case when _stock_code like ? then 0 " +
                    "when _stock_code like ? then 1 " +
                    "when _stock_code like ? then 2 " +
                    "when _abbreviation like ? then 3 end limit " + (curPage - 1) * rowOfPage + "," + rowOfPage;

        } else {
            sql = "select * from t_stock_info where (_stock_code like ? or _stock_name like ? or _abbreviation like ?) and _type<>? order by " +
                    "case when _stock_code like ? then 0 " +
                    "when _stock_code like ? then 1 " +
                    "when _stock_code like ? then 2 " +
                    "when _abbreviation like ? then 3 end limit " + (curPage - 1) * rowOfPage + "," + rowOfPage;

        }
        Cursor cursor = null;
        database.beginTransaction();
        try {
            if ("true".equals(needGGSearch)) {
                // Seven arguments fill the placeholders in order: three containment patterns for
                // the WHERE clause, then prefix, containment, suffix and containment patterns for
                // the CASE arms.
                cursor = database.rawQuery(sql, new String[]{"%" + text + "%", "%" + text + "%", "%" + text + "%", text + "%", "%" + text + "%", "%" + text, "%" + text + "%"});
            } else {
                // Eight arguments: the fourth, -2, fills the _type placeholder and moves the CASE
                // patterns one place along.
                cursor = database.rawQuery(sql, new String[]{"%" + text + "%", "%" + text + "%", "%" + text + "%", "-2", text + "%", "%" + text + "%", "%" + text, "%" + text + "%"});
            }

            while (cursor.moveToNext()) {
                CodeTableBean codeTableBean = cursorToBean(cursor);
                codeTableBeans.add(codeTableBean);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != database) {
                database.endTransaction();
                database.close();
            }
        }
        return codeTableBeans;
    }

    /**
     * 查询一条敏感点
     *
     * @throws ParamterWrongException
     * @throws DataBaseNullPointerException
     */
    public synchronized CodeTableBean querySensitive(String code, String market) throws ParamterWrongException,
            DataBaseNullPointerException {
        if (VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(market)) {
            throw new ParamterWrongException();
        }

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        database.beginTransaction();
        Cursor cursor = null;
        CodeTableBean result = null;
        try {
            // Only the first matching row is converted; the result stays null when there is no
            // match or the query fails.
            cursor = database.rawQuery("select * from t_stock_info where _stock_code=? and _market_code=? limit 500", new String[]{code, market});
            if (cursor.moveToNext()) {
                result = cursorToBean(cursor);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != database) {
                database.endTransaction();
                database.close();
            }
        }
        return result;
    }

    /**
     * 保存数据库更新日期
     *
     * @throws ParamterWrongException
     * @throws DataBaseNullPointerException
     */
    public synchronized void saveDataBaseUpDateDate(String dateStr) throws ParamterWrongException,
            DataBaseNullPointerException {
        if (VerifyUtils.isEmptyStr(dateStr)) {
            throw new ParamterWrongException();
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }

        database.beginTransaction();
        try {
            ContentValues cvs = new ContentValues();
            cvs.put("_update_date", dateStr);
            // With no WHERE clause every row of t_update_date gets the date, and when the table
            // has no row nothing is stored.
            database.update("t_update_date", cvs, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != database) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * 查询数据库更新日期
     *
     * @throws DataBaseNullPointerException
     */
    public synchronized String queryDataBaseUpdateDate() throws DataBaseNullPointerException {

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        if (VerifyUtils.isNull(database)) {
            throw new DataBaseNullPointerException();
        }
        database.beginTransaction();
        Cursor cursor = null;
        // Stays empty when the table has no row or the read fails, and that empty string is what
        // the caller gets.
        String result = "";
        try {
            cursor = database.rawQuery("select * from t_update_date", null);
            if (null != cursor && cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("_update_date"));
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            database.endTransaction();
            database.close();
        }
        return result;
    }

    /**
     * Columns are looked up by name, so this needs a select * whose result includes all five;
     * _type is read as an int.
     */
    private CodeTableBean cursorToBean(Cursor cursor) {
        CodeTableBean entity = new CodeTableBean();
        entity.setName(cursor.getString(cursor.getColumnIndex("_stock_name")));
        entity.setCode(cursor.getString(cursor.getColumnIndex("_stock_code")));
        entity.setMarket(cursor.getString(cursor.getColumnIndex("_market_code")));
        entity.setAbbreviation(cursor.getString(cursor.getColumnIndex("_abbreviation")));
        entity.setType(cursor.getInt(cursor.getColumnIndex("_type")));
        return entity;
    }

}
