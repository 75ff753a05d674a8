/*
 * Controller for the holdings tab of a master's details screen. A click on the more button opens a
 * web page of the full holdings, and a tapped holding row opens the stock details action. register
 * and unRegister switch on two ids: 7974913 for plain clicks and 7974916 for list item clicks.
 * Both paths rely on the Activity given at construction.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.bean.Bean407016;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * Description: 找高手-高手详情-持仓 Controller
 */
public class MasterStandingsListFragmentsController extends BasicFragmentController implements View.OnClickListener,AdapterView.OnItemClickListener{
	protected Activity activity;

	public MasterStandingsListFragmentsController(Activity activity) {
		this.activity =activity;
	}

	/**
	 * 注册监听器
	 * @param viewId : 绑定监听器的Id
	 */
	@Override
	public void register(int viewId) {
	}

	/**
	 * 注册监听器
	 * @param viewId : 绑定监听器的Id
	 * @param view : 绑定监听器的View
	 */
	@Override
	public void register(int viewId, View view) {
		switch (viewId) {
		case 7974913: 
			view.setOnClickListener(this);
			break;
		// This case casts without a type check, so the view passed with 7974916 must be a
		// ListView, in unRegister as well.
		case 7974916: 
			((ListView)view).setOnItemClickListener(this);
			break;
		}
	}
	
	/**
	 * 删除监听器
	 * @param viewId : 绑定监听器的Id
	 * @param view : 绑定监听器的View
	 */
	@Override
	public void unRegister(int viewId, View view) {
		
		switch (viewId) {
		case 7974913: 
			view.setOnClickListener(null);
			break;
		case 7974916: 
			((ListView)view).setOnItemClickListener(null);
			break;
		}
	}

	/**
	 * 	类似广播的控件监听事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.llt_more) {
			MobclickAgent.onEvent(activity, "count_click_master_details_chi_cang");
			StatsManager.getInstance().commitOnClickEventStats("count_click_master_details_chi_cang");
			Intent i = new Intent("cn.com.norbenor.action.WebActivity");
			// param and name are read from the intent that started the Activity, so whoever
			// launched that Activity must have set them.
			String param = activity.getIntent().getStringExtra("param");
			i.putExtra("pageCode", StringHelper.getShareUrl("/m/norbenor/index.html#!/ios/positionInfo/positionInfo.html?" +param));
			i.putExtra("title", activity.getIntent().getStringExtra("name")+"的持仓");
			i.putExtra("param", param);
			activity.startActivity(i);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent != null){
			// The adapter must hold Bean407016.PositionsBean items, or this cast throws
			// ClassCastException.
			Bean407016.PositionsBean bean = (Bean407016.PositionsBean) parent.getAdapter().getItem(position);
			String stck_name = bean.getStock_name();
			String market = bean.getMarket();
			String stock_code = bean.getStock_code();
			// stockType starts at "9": "SH" keeps 9, "SZ" gives 2, and any other market also stays
			// at 9. For example, market "SZ" with code "000001" sends stockType "2".
			String stockType = "9";
			// A row whose code, market or name StringHelper.isEmpty reports as empty is ignored,
			// and nothing opens.
			if(StringHelper.isEmpty(stock_code)||StringHelper.isEmpty(market)||StringHelper.isEmpty(stck_name)){
				return;
			}
			if ("SH".equals(market)) {
				stockType = "9";
			} else if ("SZ".equals(market)) {
				stockType = "2";
			}
			Bundle bundle = new Bundle();
			bundle.putString("stockName", stck_name);
			bundle.putString("stockMarket", market);
			bundle.putString("stockCode", stock_code);
			bundle.putString("stockType", stockType);
			Intent intent = new Intent();
			intent.setAction("cn.com.norbenor.action.StockDetails");
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

}
