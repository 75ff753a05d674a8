/*
 * Keeps a watch list of stocks in the SQLite table t_optional behind a single shared manager. Each
 * database method gets a database from the helper and runs its work in a transaction. The
 * transaction is marked successful only if no SQLException was thrown, and finally ends it and
 * closes the database, so no handle stays open between calls. Nearly every method is synchronized
 * on the one instance, and the lock is reentrant, so nested calls such as insert calling query and
 * getMaxSort run in order on the same thread. Reads turn rows into OptionalBean objects through
 * cursorToBean. SQLExceptions are printed and swallowed, while bad arguments and a null database
 * raise the project's own exceptions.
 */
package com.jalvirex.aqf.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.db.helper.OptionalShareDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionalDBManager {
	/**
	 * Created on the first getInstance call and reused after that; the Context passed to later
	 * calls is not used.
	 */
	private static OptionalDBManager instance = null;
	/**
	 * Built once in the constructor; every method asks it for a database and closes that database
	 * before returning.
	 */
	private OptionalShareDBHelper dbHelper = null;

	private OptionalDBManager(Context ctx) {
		if (dbHelper == null) {
			dbHelper = new OptionalShareDBHelper(ctx);
		}
	}

	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * check under the class lock stops two threads that both saw null from building two managers.
	 */
	public static OptionalDBManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (OptionalDBManager.class) {
				if (instance == null) {
					instance = new OptionalDBManager(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * 当有新登录的用户，或者当前用户和前一用户不同，替换已存储的自选股数据 userId
	 * 
	 * @param userId
	 */
	public synchronized void updateOptionalId(String userId)
			throws ParamterWrongException, DataBaseNullPointerException {

		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		// Failing here, before beginTransaction, means finally never calls endTransaction or close
		// on a null reference.
		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			// With no WHERE clause, every row in t_optional takes the given user id.
			String sql = "update t_optional set _user_id = ?";

			sdb.execSQL(sql, new Object[] { userId });
			// Success is marked as the last step of the try; if execSQL throws, endTransaction
			// rolls the update back.
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			sdb.endTransaction();
			sdb.close();
		}

	}

	/**
	 * 插入新数据
	 * 
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void insert(String name, String type, String market,
			String code, int clickCount, String userId)
			throws ParamterWrongException, RecordAlreadyExistException,
			DataBaseNullPointerException {
		Log.i("uuu", " insert into db add to optional ");
		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)
				|| VerifyUtils.isEmptyStr(userId)) {
			throw new ParamterWrongException();
		}

		// If a row is already there, insert returns without writing; that lookup matches rows on
		// market and code.
		OptionalBean optionalBean = query(name, market, code, userId);

		if (optionalBean != null) {
			return;
		}

		// New rows go after the current largest sort value, for example stored sorts 1, 2 and 5
		// give the new row 6; with the default descending order of query(userid) it is listed
		// first.
		int maxSort = getMaxSort(userId);
		maxSort += 1;// 最大值+1;

		// The database is opened only after query and getMaxSort have closed the handles they
		// opened.
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("_stock_name", name);
			values.put("_stock_type", type);
			values.put("_stock_market", market);
			values.put("_stock_code", code);
			values.put("_stock_sort", maxSort);
			values.put("_user_id", userId);
			values.put("_stock_clicked_count", clickCount);
			// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
			// that case does not reach the catch block.
			sdb.insert("t_optional", null, values);
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * 更新行情数据
	 * 
	 * @param osb
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void updateData(OptionalBean osb)
			throws ParamterWrongException, DataBaseNullPointerException {

		// Code and market are required because together they form the WHERE key; type and user id
		// are written as given.
		if (VerifyUtils.isNull(osb) || VerifyUtils.isEmptyStr(osb.getCode())
				|| VerifyUtils.isEmptyStr(osb.getMarket())) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			// Only quote fields, type and owner are written; name, sort and click count keep their
			// stored values.
			ContentValues values = new ContentValues();
			values.put("_stock_now", osb.getNow());// 当前价格
			values.put("_stock_change_ratio", osb.getChangeRatio());// 涨跌幅
			values.put("_stock_open", osb.getOpen());// 当日开盘价
			values.put("_stock_change_value", osb.getChangeValue());// 涨跌额
			values.put("_stock_total_value", osb.getTotalValue());// 总市值
			values.put("_stock_suspend", osb.getIsSuspend());// 是否停牌
			values.put("_stock_type", osb.getType());
			values.put("_user_id", osb.getUserId());

			// Every row with this code and market is changed; if none matches, update changes 0
			// rows and nothing is reported.
			sdb.update("t_optional", values, "_stock_code=? and _stock_market=?", new String[] { osb.getCode(), osb.getMarket() });
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * 更新行情数据
	 * 
	 * @param datas
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void updateData(ArrayList<OptionalBean> datas)
			throws ParamterWrongException, DataBaseNullPointerException {

		// A null or empty list returns before any database is opened, with no exception.
		if (VerifyUtils.isNull(datas)) {
			return;
		}

		if (datas.size() == 0) {
			return;
		}

		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		// One transaction covers the whole loop, so a SQLException on any row rolls back every
		// update in the batch.
		sdb.beginTransaction();

		try {
			// A null element throws NullPointerException, which the catch does not handle; finally
			// still ends the transaction without success and closes the database.
			for (OptionalBean bean : datas) {
				ContentValues values = new ContentValues();
				values.put("_stock_now", bean.getNow());// 当前价格
				values.put("_stock_change_ratio", bean.getChangeRatio());// 涨跌幅
				values.put("_stock_open", bean.getOpen());// 当日开盘价
				values.put("_stock_change_value", bean.getChangeValue());// 涨跌额
				values.put("_stock_total_value", bean.getTotalValue());// 总市值
				values.put("_stock_suspend", bean.getIsSuspend());// 是否停牌
				values.put("_stock_type", bean.getType());
				// Unlike the single-bean overload, the owner written here is the device id from
				// OpenUDID, not the bean's user id.
				values.put("_user_id", OpenUDID.getUdid());

				sdb.update("t_optional", values, "_stock_code=? and _stock_market=?", new String[] { bean.getCode(), bean.getMarket() });
			}

			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * 更新序号
	 * 
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void updateSort(String code, String market, int sort,
			String userid) throws ParamterWrongException,
			DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(userid)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("_stock_sort", sort);
			// The row is picked by market and code; the sort value is stored as given, with no
			// check against the values of other rows.
			sdb.update("t_optional", values, "_stock_market=? and _stock_code=?", new String[] { market, code });
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * 按索引删除记录
	 * 
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void delete(String name, String market, String code,
			String userid) throws ParamterWrongException,
			DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)
				|| VerifyUtils.isEmptyStr(userid)) {
			throw new ParamterWrongException();
		}

		// getReadableDatabase normally returns the same writable database and only falls back to
		// read-only when it cannot be opened for writing.
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			// Name, market and code must all match; a row with the same code and market but
			// another stored name is kept.
			sdb.delete("t_optional", "_stock_name=? and _stock_market=? and _stock_code=?", new String[] { name, market, code });
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * 删除所有记录
	 * 
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void deleteAll() {

		// No throws clause is declared, yet DataBaseNullPointerException can be thrown, so Java
		// requires that class to be unchecked.
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			// clear table
			sdb.execSQL("delete from t_optional");
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	public synchronized void deleteByUserId(String uid)
			throws ParamterWrongException, DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(uid)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			// Only rows whose _user_id equals uid are removed.
			sdb.delete("t_optional", "_user_id=?", new String[] { uid });
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * 查询单条
	 * 
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized OptionalBean query(String name, String market,
			String code, String userid) throws ParamterWrongException,
			DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)
				|| VerifyUtils.isEmptyStr(userid)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		// Nothing is written in this transaction, so ending it changes no data.
		sdb.beginTransaction();

		Cursor cursor = null;
		OptionalBean dataBean = null;

		try {
			// 查询表
			cursor = sdb.query("t_optional", null, "_stock_market=? and _stock_code=?", new String[] { market, code }, null, null,
					null);

			// Only the first matching row becomes a bean; with no match, or after a SQLException,
			// null is returned.
			if (cursor.moveToFirst()) {
				dataBean = cursorToBean(cursor);
			}

			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sdb.endTransaction();
			sdb.close();
		}

		return dataBean;
	}

	/**
	 * 查询全部
	 * 
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized List<OptionalBean> query(String userid, String column,
			String sortType) throws ParamterWrongException,
			DataBaseNullPointerException {

		// Empty column and sort type fall back to _stock_sort desc, the order query(userid) relies
		// on.
		if (VerifyUtils.isEmptyStr(column)) {
			column = "_stock_sort";
		}

		if (VerifyUtils.isEmptyStr(sortType)) {
			sortType = "desc";
		}

		List<OptionalBean> list = new ArrayList<OptionalBean>();

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		Cursor cursor = null;

		sdb.beginTransaction();

		try {

			// There is no WHERE clause, so every row in the table is returned in the given order.
			String sql = "select * from t_optional   order by "
					+ column + " " + sortType;

			// 查询表
			cursor = sdb.rawQuery(sql, new String[] {});

			// If a SQLException stops the loop, the rows already read stay in the list and that
			// partial list is returned.
			while (cursor.moveToNext()) {
				list.add(cursorToBean(cursor));
			}

			sdb.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			sdb.endTransaction();
			sdb.close();
		}

		return list;
	}

	/**
	 * Empty strings make the list overload use its defaults, ordering by _stock_sort descending.
	 */
	public synchronized List<OptionalBean> query(String userid)
			throws ParamterWrongException, DataBaseNullPointerException {

		return query(userid, "", "");
	}

	/**
	 * Lists every row by click count, highest first, whatever the user id.
	 */
	public synchronized List<OptionalBean> queryHot(String userid)
			throws ParamterWrongException, DataBaseNullPointerException {
		List<OptionalBean> list = new ArrayList<OptionalBean>();

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		Cursor cursor = null;
		sdb.beginTransaction();
		try {

			String sql = "select * from t_optional"
					+ "   order by _stock_clicked_count DESC";

			// 查询表
			cursor = sdb.rawQuery(sql, new String[] {});

			while (cursor.moveToNext()) {
				list.add(cursorToBean(cursor));
			}
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sdb.endTransaction();
			sdb.close();
		}
		return list;
	}

	/**
	 * Reads the current count, adds one and writes it back. The read and the write use separate
	 * handles and transactions, and this object's lock held across both keeps other synchronized
	 * calls of this manager from running in between.
	 */
	public synchronized void insertClickCount(String name, String market,
			String code, String userId) throws ParamterWrongException {

		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)
				|| VerifyUtils.isEmptyStr(userId)) {
			throw new ParamterWrongException();
		}

		int clickCount = queryClickedClick(name, market, code, userId);

		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		try {
			// The count is incremented in Java and written as a literal number, for example a
			// stored 4 becomes set _stock_clicked_count=5; code and market stay bound parameters.
			clickCount++;

			StringBuilder sql = new StringBuilder();
			sql.append("update ").append("t_optional")
					.append(" set _stock_clicked_count=").append(clickCount)
					.append(" where _stock_code=? and _stock_market =? ");
			sdb.execSQL(sql.toString(), new String[] { code, market });

			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/**
	 * Not synchronized; it holds the lock only when insertClickCount calls it. Returns 0 when no
	 * row matches or a SQLException occurs, so a missing stock reads as zero clicks.
	 */
	public int queryClickedClick(String name, String market, String code,
			String userId) throws ParamterWrongException {
		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)
				|| VerifyUtils.isEmptyStr(userId)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		Cursor cursor = null;
		sdb.beginTransaction();
		int clickedCount = 0;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select ").append("_stock_clicked_count")
					.append(" from ").append("t_optional");
			sql.append(" where _stock_code =? and _stock_market =? ");
			cursor = sdb.rawQuery(sql.toString(),
					new String[] { code, market });
			if (cursor.moveToFirst()) {
				// The click count is the only selected column; a NULL stored value reads as 0.
				clickedCount = cursor.getInt(0);
			}
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sdb.endTransaction();
			sdb.close();
		}
		return clickedCount;
	}

	/**
	 * 查询总记录条数
	 * 
	 * @return
	 * @throws DataBaseNullPointerException
	 */
	public synchronized int count() throws DataBaseNullPointerException {

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		Cursor cursor = null;

		// -1 survives only if the query fails, since count(*) always returns one row and an empty
		// table gives 0.
		int recordCount = -1;

		try {
			// 查询表
			cursor = sdb.rawQuery("select count(*) from t_optional",
					null);

			// 获取总数
			if (cursor.moveToFirst()) {
				// count(*) is read as a long and narrowed to int.
				recordCount = (int) cursor.getLong(0);
			}

			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sdb.endTransaction();
			sdb.close();
		}

		return recordCount;
	}

	/**
	 * 取得最大的排列序号
	 * 
	 * @return
	 * @throws DataBaseNullPointerException
	 */
	private synchronized int getMaxSort(String userId)
			throws DataBaseNullPointerException {

		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		if (VerifyUtils.isNull(sdb)) {
			throw new DataBaseNullPointerException();
		}

		sdb.beginTransaction();

		Cursor cursor = null;

		// Stays 0 when the query fails, so insert then uses sort 1.
		int max = 0;

		try {
			// 查询表
			cursor = sdb.rawQuery("select max(_stock_sort) from t_optional ",
					new String[] {});

			// 获取最大值
			if (cursor.moveToFirst()) {
				// On an empty table max() returns one row holding NULL, which getLong reads as 0,
				// so the first insert gets sort 1.
				max = (int) cursor.getLong(0);
			}

			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sdb.endTransaction();
			sdb.close();
		}

		return max;
	}

	/**
	 * Cursor转换bean对象
	 * 
	 * @param cursor
	 * @return
	 */
	private OptionalBean cursorToBean(Cursor cursor) {
		// Columns are found by name, so the cursor must hold all of them; both list queries and
		// the single query select every column.
		OptionalBean optionalBean = null;
		try {
			optionalBean = new OptionalBean();
			optionalBean.setMarket(cursor.getString(cursor
					.getColumnIndex("_stock_market")));
			optionalBean.setName(cursor.getString(cursor
					.getColumnIndex("_stock_name")));
			optionalBean.setCode(cursor.getString(cursor
					.getColumnIndex("_stock_code")));
			optionalBean.setNow(cursor.getDouble(cursor
					.getColumnIndex("_stock_now")));
			optionalBean.setChangeRatio(cursor.getDouble(cursor
					.getColumnIndex("_stock_change_ratio")));
			optionalBean.setSort(cursor.getInt(cursor
					.getColumnIndex("_stock_sort")));
			optionalBean.setType(cursor.getInt(cursor
					.getColumnIndex("_stock_type")));
			optionalBean.setOpen(cursor.getDouble(cursor
					.getColumnIndex("_stock_open")));
			optionalBean.setChangeValue(cursor.getDouble(cursor
					.getColumnIndex("_stock_change_value")));
			optionalBean.setTotalValue(cursor.getDouble(cursor
					.getColumnIndex("_stock_total_value")));
			optionalBean.setIsSuspend(cursor.getInt(cursor
					.getColumnIndex("_stock_suspend")));
			optionalBean.setClickedCount(cursor.getInt(cursor
					.getColumnIndex("_stock_clicked_count")));
			optionalBean.setUserId(cursor.getString(cursor
					.getColumnIndex("_user_id")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return optionalBean;
	}
}
