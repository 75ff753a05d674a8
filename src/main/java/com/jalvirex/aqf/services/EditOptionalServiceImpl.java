/*
 * Loads the current device's saved items (OptionalBean) from OptionalDBManager, keyed by
 * OpenUDID.getUdid(), and keeps them in optionalList. It also tracks which items the user has
 * picked for deletion, deletes them, and rewrites their sort order. getOptionalList must run
 * first, because optionalList starts empty and both updateSortValue and the all-selected checks
 * read it. An optional EditOptionalAddAll listener is told when the selection does or does not
 * cover the whole list.
 */
package com.jalvirex.aqf.services;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.openudid.OpenUDID;

import java.util.ArrayList;

public class EditOptionalServiceImpl {

	/**
	 * Snapshot from the last getOptionalList call; it stays empty until that call is made.
	 */
	private ArrayList<OptionalBean> optionalList;

	private ArrayList<OptionalBean> selectedDeleteList;
	private OptionalDBManager optionalDBManager;

	public TKFragmentActivity mTKFragmentActivity;

	public EditOptionalServiceImpl(TKFragmentActivity context) {
		this.mTKFragmentActivity = context;
		initData();
	}

	private void initData() {
		optionalDBManager = OptionalDBManager.getInstance(mTKFragmentActivity);
		optionalList = new ArrayList<OptionalBean>();
		selectedDeleteList = new ArrayList<OptionalBean>();
	}

	public final ArrayList<OptionalBean> getOptionalList() {
		// Replaces the cached list with a fresh query for the current device id.
		optionalList = (ArrayList<OptionalBean>) this.optionalDBManager.query(OpenUDID.getUdid());
		return optionalList;
	}

	/**
	 * 删除选中的条目操作
	 */
	public final void deleteSelected() {
		for (int i = 0; i < selectedDeleteList.size(); i++) {
			OptionalBean totalBean = selectedDeleteList.get(i);
			optionalDBManager.delete(totalBean.getName(), totalBean.getMarket(), totalBean.getCode(), OpenUDID.getUdid());
		}
		// The selection is cleared, but optionalList is left unchanged, so callers must call
		// getOptionalList again to see the deletions.
		selectedDeleteList.clear();
	}

	/**
	 * 保存排序的列表数据库字段
	 */
	public final void updateSortValue() {
		int optionalListSiz = optionalList.size();
		for (int i = 0; i < optionalListSiz; i++) {
			OptionalBean totalBean = optionalList.get(i);
			// The first item gets the highest sort value and the last gets 0; with 3 items they
			// get 2, 1 and 0.
			optionalDBManager.updateSort(totalBean.getCode(), totalBean.getMarket(), optionalListSiz - i - 1, OpenUDID.getUdid());
		}
	}

	public final ArrayList<OptionalBean> getSelectedDeleteList() {
		return selectedDeleteList;
	}

	public final void addSelectedDeleteList(OptionalBean optionalBean) {
		if (selectedDeleteList != null) {
			// The contains guard keeps duplicates out, so comparing sizes still means "every item
			// is selected".
			if (!selectedDeleteList.contains(optionalBean)) {
				selectedDeleteList.add(optionalBean);
			}
			// With 5 items listed, adding the fifth distinct bean makes the sizes equal and calls
			// havaCheckAll.
			if (optionalList.size() == selectedDeleteList.size() && editOptionalAddAll != null) {
				editOptionalAddAll.havaCheckAll();
			}
		}

	}

	public final void reMoveSelectedDeleteList(OptionalBean optionalBean) {
		if (selectedDeleteList != null) {
			selectedDeleteList.remove(optionalBean);
			// Any size mismatch after a remove calls noChecked, even when the bean was not in the
			// selection.
			if (optionalList.size() != selectedDeleteList.size() && editOptionalAddAll != null) {
				editOptionalAddAll.noChecked();
			}
		}

	}

	private EditOptionalAddAll editOptionalAddAll;

	public interface EditOptionalAddAll {
		public void havaCheckAll();

		public void noChecked();

	}

	public EditOptionalAddAll getEditOptionalAddAll() {
		return editOptionalAddAll;
	}

	public void setEditOptionalAddAll(EditOptionalAddAll editOptionalAddAll) {
		this.editOptionalAddAll = editOptionalAddAll;
	}
}
