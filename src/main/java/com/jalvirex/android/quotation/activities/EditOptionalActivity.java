/*
 * Lets the user edit their optional-stock list in a drag-sortable list, with reordering, per-row
 * checks, a check-all box and deletion. onCreate binds the views, builds an
 * EditOptionalServiceImpl and a controller that shares it, fills the list from the service, then
 * wires the listeners. Clicks, item clicks and swipe-back go to the controller, while drops are
 * handled here. The service calls havaCheckAll and noChecked to keep the check-all box in step.
 * When the activity is destroyed, a new OptionalServiceImpl is told to update the server list.
 */
package com.jalvirex.android.quotation.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.EditOptionalAdapter;
import com.jalvirex.android.quotation.controllers.EditOptionalActivityController;
import com.jalvirex.android.quotation.views.dragsortlist.DragSortListView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

/**
 * 编辑自选股列表，实现自选股的上下移动，删除自选股和批量删除自选股功能
 */
public class EditOptionalActivity extends BasicQuotationActivity implements ITheme,EditOptionalServiceImpl.EditOptionalAddAll{

	/**标题背景*/
	private RelativeLayout mRlTopBar = null;
	/** 自选股列表 */
	private DragSortListView mDragSortListView = null;
	/** 完成编辑按钮 */
	private Button mFinishEdit = null;
	/** 删除按钮 */
	private ImageView mDelete = null;
	/** 返回功能 */
    private SwipeBackLinearLayout mSwipeBackLinearLayout = null;
	/** Activity对应的Controller对象 */
	private EditOptionalActivityController mEditOptionalActivityController = null;
	/** EditOptionalService对象 */
	private EditOptionalServiceImpl mEditOptionalService = null;
	/** 适配器 */
	private EditOptionalAdapter mAdapter = null;
	/** 全选按钮*/
	private CheckBox mCheckAll = null;
	/** 提示*/
	private TextView optional_warn_tx = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_optional);
		this.findViews();
		this.initObject();
		this.initViews();
		this.setListeners();
		this.setTheme();
	}

	@Override
	public void findViews() {
		mRlTopBar = (RelativeLayout) this.findViewById(R.id.rl_title_edit_optional);
		mDragSortListView = (DragSortListView) this.findViewById(R.id.dslv_zxg_list);
		mFinishEdit = (Button) this.findViewById(R.id.btn_finish_edit);
		mDelete = (ImageView) this.findViewById(R.id.iv_delete_zxgs);
		mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.activity_edit_optional_ll);
		mCheckAll = (CheckBox)findViewById(R.id.optional_warn_checkall_a);
		optional_warn_tx = (TextView)findViewById(R.id.optional_warn_tx);
	}
	
	/**
	 * The service gets this activity as its EditOptionalAddAll listener, so its check-all
	 * callbacks reach mCheckAll; the controller receives the same service instance.
	 */
	private void initObject(){
		mEditOptionalService = new EditOptionalServiceImpl(this);
		mEditOptionalService.setEditOptionalAddAll(this);
		mEditOptionalActivityController = new EditOptionalActivityController(this, mEditOptionalService);
	}
	
	@Override
	public void initData() {

	}

	@Override
	public void initViews() {
		this.showEditListView();
	}

	@Override
	public void setListeners() {
		mDragSortListView.setDropListener(new DragSortListView.DropListener() {
			
			@Override
			public void drop(int from, int to) {
				// Equal indices mean the row was dropped where it started. Otherwise the item is
				// removed and reinserted: dragging from 0 to 2 in [A,B,C,D] removes A, giving
				// [B,C,D], then inserts at 2, giving [B,C,A,D].
				if(from != to){
					OptionalBean item =  mAdapter.getItem(from);
					mAdapter.remove(item);
					mAdapter.insert(item, to);
					// Check states move with the same from and to, so a checked row stays checked;
					// the sort values and the adapter's check map are refreshed after the new
					// order is in place.
					mDragSortListView.moveCheckState(from, to);
	                mEditOptionalService.updateSortValue();
	                mAdapter.updateCheckMap();
				}
			}

		});

		this.registerListener(ListenerControllerAdapter.ON_CLICK, mFinishEdit, mEditOptionalActivityController);
		this.registerListener(ListenerControllerAdapter.ON_CLICK, mDelete, mEditOptionalActivityController);
		this.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mDragSortListView, mEditOptionalActivityController);
		this.registerListener(EditOptionalActivityController.ON_SWIPE_BACK, mSwipeBackLinearLayout, mEditOptionalActivityController);
		this.registerListener(ListenerControllerAdapter.ON_CLICK, mCheckAll, mEditOptionalActivityController);
	}

	@Override
	public void setTheme() {
		ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
		if(themePlan != null){
			//设置顶部背景颜色
			mRlTopBar.setBackgroundColor(Color.parseColor(themePlan.getThemeColor()));
			//默认圆角Button背影
			mFinishEdit.setBackgroundResource(themePlan.getCornnerBorderLineSolidResourcesId());
		}
	}

	/**
	 * 显示编辑自选股列表
	 */
	public void showEditListView() {
		mAdapter = new EditOptionalAdapter(this, this.mEditOptionalService,
				R.layout.activity_edit_optional_item, this.mEditOptionalService.getOptionalList());
		mDragSortListView.setAdapter(mAdapter);
		// The warning text is hidden only when IS_WARN is exactly "false"; any other value shows
		// it.
		if(!QuotationConfigUtils.getConfigValue("IS_WARN").equals("false")){
			optional_warn_tx.setVisibility(View.VISIBLE);
		}else{
			optional_warn_tx.setVisibility(View.GONE);
		}
		
	}

	public DragSortListView getDragSortListView() {
		return mDragSortListView;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy on every exit from this screen.
		OptionalServiceImpl service = new OptionalServiceImpl(this);
		service.updateServerOptional();
	}

	public EditOptionalAdapter getmAdapter() {
		return mAdapter;
	}

	public CheckBox getmCheckAll() {
		return mCheckAll;
	}
	
	/**
	 * 全选
	 */
	@Override
	public void havaCheckAll() {
		if(mCheckAll!=null){
			mCheckAll.setChecked(true);
		}
	}
	
	/**
	 * 非全选
	 */
	@Override
	public void noChecked() {
		if(mCheckAll!=null){
			mCheckAll.setChecked(false);
		}
		
	}
	
	
}
