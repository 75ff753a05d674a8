/*
 * Stores the stocks a user has searched for in table t_history behind one shared instance that
 * owns the database helper. Every public method is synchronized on that instance, opens its own
 * database handle, does its work inside a transaction and closes the handle in finally, so no
 * connection is held between calls. insert first calls query with the same name, market and code
 * and writes only when nothing matches, which keeps one row per combination as long as all writes
 * go through insert. Rows read back are turned into beans by fromCursor.
 */
package com.jalvirex.aqf.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.aqf.bean.HistoryBean;
import com.jalvirex.aqf.db.helper.OptionalShareDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史股票数据库管理类
 * 
 */
public class HistoryDBManager {

	/**
	 * Created once in the constructor; every method gets a fresh database handle from it.
	 */
	private OptionalShareDBHelper dbHelper = null;

	private static HistoryDBManager instance = null;

	private HistoryDBManager(Context context) {
		if (this.dbHelper == null) {
			this.dbHelper = new OptionalShareDBHelper(context);
		}
	}

	/**
	 * Double-checked lazy creation: only the context of the first call builds the helper, and
	 * later contexts are ignored.
	 */
	public static HistoryDBManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HistoryDBManager.class) {
				if (instance == null) {
					instance = new HistoryDBManager(context);
				}
			}
		}

		return instance;
	}

	/**
	 * 
	 * @Title: insert
	 * @Description: 插入一条历史搜索记录
	 * @param historyBean
	 * @throws ParamterWrongException
	 *             参数错误
	 * @throws RecordAlreadyExistException
	 *             记录已存在异常
	 * @throws DataBaseNullPointerException
	 *             数据库打开失败
	 * @return void 返回类型
	 */
	public synchronized void insert(HistoryBean historyBean) throws ParamterWrongException,
			RecordAlreadyExistException, DataBaseNullPointerException {

		if (VerifyUtils.isNull(historyBean)) {
			throw new ParamterWrongException();
		}

		// The duplicate check needs all three keys, since query throws ParamterWrongException when
		// any of them is empty. Both methods are synchronized on this instance, so this nested
		// call holds the same lock and no other insert can run between the check and the write.
		HistoryBean findBean = query(historyBean.getName(), historyBean.getMarket(),historyBean.getCode());

		if (findBean == null) {

			// query has already closed its handle, so a new writable one is opened here.
			SQLiteDatabase database = this.dbHelper.getWritableDatabase();

			if (VerifyUtils.isNull(database)) {
				throw new DataBaseNullPointerException();
			}

			database.beginTransaction();

			try {

				ContentValues values = new ContentValues();
				values.put("_stock_name", historyBean.getName());
				values.put("_stock_market", historyBean.getMarket());
				values.put("_stock_code", historyBean.getCode());
				values.put("_stock_type", historyBean.getType());

				// The type column is stored but is not one of the fields the duplicate check
				// matches on.
				database.insert("t_history", null, values);

				database.setTransactionSuccessful();

			} catch (SQLException e) {
				// The error is only printed. Without setTransactionSuccessful, endTransaction
				// rolls the insert back, and the caller sees a normal return.
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		} else {
			throw new RecordAlreadyExistException();
		}
	}

	/**
	 * 
	 * @Title: delete
	 * @Description: 删除一条历史记录
	 * @param name
	 * @param market
	 * @param code
	 * @throws ParamterWrongException
	 *             参数错误
	 * @throws DataBaseNullPointerException
	 *             数据库打开失败
	 * @return void 返回类型
	 */
	public synchronized void delete(String name, String market, String code) throws ParamterWrongException,
			DataBaseNullPointerException {

		// All three keys must be non-empty, because the delete matches on them together.
		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market) || VerifyUtils.isEmptyStr(code)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			// Zero matching rows is not an error; the method simply returns.
			db.delete("t_history", "_stock_name=? and _stock_market=? and _stock_code=?",
					new String[] {name, market, code });

			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 
	 * @Title: deleteAll
	 * @Description: 全部删除
	 * @throws DataBaseNullPointerException
	 *             数据库打开失败
	 * @return void 返回类型
	 */
	public synchronized void deleteAll() throws DataBaseNullPointerException {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			// A null where clause removes every row of t_history.
			db.delete("t_history", null, null);

			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns the first row whose name, market and code all match exactly. It returns null when no
	 * row matches or when the query fails with an SQLException.
	 */
	public synchronized HistoryBean query(String name, String market, String code) throws ParamterWrongException,
			DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market) || VerifyUtils.isEmptyStr(code)) {
			throw new ParamterWrongException();
		}

		HistoryBean historyBean = null;
		Cursor cursor = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			cursor = db.query("t_history", null, "_stock_name=? and _stock_market=? and _stock_code=?",
					new String[] { name, market, code }, null, null, null);

			// On an empty result moveToFirst is false, so historyBean stays null.
			if (cursor.moveToFirst()) {
				historyBean = fromCursor(cursor);
			}

			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			db.endTransaction();
			db.close();
		}

		return historyBean;
	}

	/**
	 * 
	 * @Title: query
	 * @Description: 取出所有历史记录 ,不分页
	 * @return List<HistoryBean> 返回类型
	 * @throws DataBaseNullPointerException 数据库打开失败
	 */
	public synchronized List<HistoryBean> query() throws DataBaseNullPointerException {
		// Starts empty and is never null. If an SQLException occurs partway through, the rows
		// already added are still returned.
		List<HistoryBean> historyBeans = new ArrayList<HistoryBean>();
		Cursor cursor = null;

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			// No order is given, so rows come back in whatever order SQLite returns them.
			cursor = db.query("t_history", null, null, null, null, null, null);

			while (cursor.moveToNext()) {
				historyBeans.add(fromCursor(cursor));
			}

			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			db.endTransaction();
			db.close();
		}

		return historyBeans;
	}

	public synchronized int count() throws DataBaseNullPointerException {

		// Stays -1 when the count query fails, which lets callers tell a failure apart from an
		// empty table, which yields 0.
		int result = -1;

		Cursor cursor = null;

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			String sql = "select count(*) from t_history";

			cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				result = (int) cursor.getLong(0);
			}

			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			db.endTransaction();
			db.close();
		}

		return result;
	}

	/**
	 * The cursor must be positioned on a row that has these four columns; fields are looked up by
	 * column name, not by position.
	 */
	private HistoryBean fromCursor(Cursor cursor) {
		HistoryBean historyBean = new HistoryBean();
		historyBean.setMarket(cursor.getString(cursor.getColumnIndex("_stock_market")));
		historyBean.setName(cursor.getString(cursor.getColumnIndex("_stock_name")));
		historyBean.setCode(cursor.getString(cursor.getColumnIndex("_stock_code")));
		historyBean.setType(cursor.getInt(cursor.getColumnIndex("_stock_type")));
		return historyBean;
	}

}
