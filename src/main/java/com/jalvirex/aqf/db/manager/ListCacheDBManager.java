/*
 * Caches the rows shown on list screens in table t_cache and tags each row with a screen type and
 * a group index. update replaces one group by deleting it and then inserting the new list. query
 * reads one page of a group and builds each row into a class chosen by the caller, using a map
 * from columns to properties. A single shared instance serves all callers, and its synchronized
 * methods each open, use and close their own database handle inside a transaction.
 */
package com.jalvirex.aqf.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.db.helper.ListCacheDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 列表缓存数据库管理类
 * 
 *
 */
public class ListCacheDBManager {

	/**
	 * Created once in the constructor from the context given to the first getInstance call.
	 */
	private ListCacheDBHelper dbHelper = null;

	private static ListCacheDBManager instance = null;
	
	private ListCacheDBManager(Context context){
		if(this.dbHelper == null){
			this.dbHelper = new ListCacheDBHelper(context);
		}
	}
	
	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static ListCacheDBManager getInstance(Context context) {

		if (instance == null) {
			synchronized (ListCacheDBManager.class) {
				if (instance == null) {
					instance = new ListCacheDBManager(context);
				}
			}
		}

		return instance;
	}
	
	/**
	 * 
	 * @Title: update 
	 * @Description: 缓存接口更新缓存的方法
	 * @param datalist  要缓存的数据
	 * @param selecttype  列表界面的业务类型
	 * @param groupposition  分组的下标
	 * @return void    返回类型 
	 */
	public synchronized void update(List datalist,String selecttype,String groupposition){
		
		// delete and insert each open their own handle and transaction, so the pair is not atomic:
		// if the insert fails, its rows are rolled back but the group stays deleted. Their
		// exceptions reach the caller unchanged.
		delete(selecttype, groupposition);
		
		insert(datalist, selecttype, groupposition);
	}
    
	/**
	 * 
	 * @Title: insert 
	 * @Description: 缓存的插入方法
	 * @param datalist  要缓存的数据
	 * @param selecttype   列表界面的业务类型
	 * @param groupposition   分组的下标
	 * @return void    返回类型 
	 * @throws ParamterWrongException  参数错误
	 * @throws DataBaseNullPointerException  数据库打开失败
	 */
	public synchronized void insert(List<ListCacheBean> datalist,String selecttype,String groupposition) throws ParamterWrongException,DataBaseNullPointerException{
		
		// An empty list passes this check and writes nothing.
		if(VerifyUtils.isNull(datalist) || VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) ){
			throw new ParamterWrongException();
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			// Each bean becomes one row tagged with the same selecttype and groupposition, which
			// are the values delete and query match on. All rows share one transaction, so a
			// failure on any row rolls back the whole list.
			for (ListCacheBean listCacheBean : datalist) {
				ContentValues values = new ContentValues();
				values.put("_name", listCacheBean.getName());
				values.put("_code", listCacheBean.getCode());
				values.put("_market", listCacheBean.getMarket());
				values.put("_type", listCacheBean.getType());
				values.put("_cache1", listCacheBean.getCacheCol1());
				values.put("_cache2", listCacheBean.getCacheCol2());
				values.put("_cache3", listCacheBean.getCacheCol3());
				values.put("_cache4", listCacheBean.getCacheCol4());
				values.put("_updatedate", listCacheBean.getUpdateDate());
				values.put("_updatetime", listCacheBean.getUpdateTime());
				values.put("_selecttype", selecttype);
				values.put("_groupindex", groupposition);
				
				db.insert("t_cache", null, values);
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any Exception is caught here, including one raised by a null element in the list. It
			// is printed, nothing is committed, and the caller is not told.
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		
	}
	
	/**
	 * 
	 * @Title: delete 
	 * @Description:  删除某一组缓存的数据
	 * @param selecttype  列表界面的业务类型
	 * @param groupposition  分组的下标
	 * @return void    返回类型 
	 * @throws ParamterWrongException   参数错误
	 * @throws DataBaseNullPointerException    数据库打开失败
	 */
	public synchronized void delete(String selecttype,String groupposition) throws ParamterWrongException, DataBaseNullPointerException{
		
		if (VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();

		try {

			// Removes only the rows tagged with this type and group index; other groups are left
			// untouched.
			db.delete("t_cache", 
					  "_selecttype=? and _groupindex=?", 
					  new String[] { selecttype,groupposition });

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
	 * @Title: query 
	 * @Description: 查询方法
	 * @param <T>  实体类型
	 * @param selecttype  列表界面的业务类型
	 * @param groupposition  分组的下标
	 * @param curpage  当前的页数
	 * @param rowofpage   每一页显示的个数
	 * @param mapper   字段与实体属性的映射关系
	 * @param clz    实体的类型
	 * @return ArrayList<T>    返回类型 
	 * @throws ParamterWrongException    参数错误
	 * @throws DataBaseNullPointerException    数据库打开失败
	 */
	public synchronized <T> ArrayList<T> query(String selecttype,String groupposition, String curpage,
			String rowofpage, Map mapper, Class<T> clz) throws ParamterWrongException, DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(selecttype) 
			|| VerifyUtils.isEmptyStr(groupposition)
			|| VerifyUtils.isNull(mapper) 
			|| VerifyUtils.isNull(clz)) {
			throw new ParamterWrongException();
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		
		ArrayList<T> result = new ArrayList<T>();

		// Defaults for the first page of five rows. The paging strings are not checked above;
		// their format is handled below.
		int curPage = 1;
		int rowOfPage = 5;
		String start = "0";

		try {
			// Example: curpage "3" and rowofpage "10" give start (3-1)*10 = 20, so the query reads
			// rows 21 to 30 of the group.
			curPage = Integer.parseInt(curpage);
			rowOfPage = Integer.parseInt(rowofpage);
			start = String.valueOf((curPage - 1) * rowOfPage);
		} catch (NumberFormatException e) {
			e.printStackTrace();

			// 分页参数无效时取第一页，每页5条
			start = "0";
			// A null or non-integer page string lands here and the query falls back to the first
			// five rows. rowofpage is reset because it is written into the SQL text as it stands.
			rowofpage = "5";
		}

		StringBuilder sqlBulider = new StringBuilder();

		sqlBulider.append("select * from ");
		sqlBulider.append("t_cache");
		sqlBulider.append(" where ");
		sqlBulider.append("_selecttype");
		sqlBulider.append("=?");
		sqlBulider.append(" and ");
		sqlBulider.append("_groupindex");
		sqlBulider.append("=?");
		// In SQLite, "limit a,b" skips a rows and returns at most b. Only the two filters are
		// bound as arguments, and these limit values reach the text only as computed integers or
		// as the reset defaults.
		sqlBulider.append(" limit ");
		sqlBulider.append(start);
		sqlBulider.append(",");
		sqlBulider.append(rowofpage);

		String sql = sqlBulider.toString();
		
		String[] selectionArgs = new String[] { selecttype,groupposition };

		Cursor cursor = null;

		db.beginTransaction();

		try {
			
			cursor = db.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				
				// BeanUtils.createBean builds one T from the current row using mapper. If it
				// throws, the error is caught below and the rows already added are still returned.
				result.add(BeanUtils.createBean(mapper, clz, cursor));
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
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
}
