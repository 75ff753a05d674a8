/*
 * Shows and edits the jiabin list of one group: the group id and a comma-joined name string come
 * in as intent extras, onResume asks the server for the list, and the shared network callback
 * turns each reply into a handler message that redraws the list and the count. A tap on a row's
 * delete view goes through the adapter's OnCheckedChange to delJiaBin; the reply then rebuilds the
 * name string and the group's entry in ChatAllHistoryFragment.groupMap. The adapter must remember
 * the tapped row, because the handler removes that row. back() hands the current name string to
 * the caller as the "data" extra.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.CustomProgressDialog;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.PickContactAdapter;
import com.easemob.chatuidemo.widget.ScrollListviewDelete;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 设置(管理)已有嘉宾
 *
 */
public class SetJiaBinActivity extends NorbenorBaseActivity implements View.OnClickListener {

	protected Activity activity;
	/**
	 * The full class name; the log output tags each network reply with it.
	 */
	protected String TAG = getClass().getName();  //获取该类名称

	//接口相关
	private GetDataCallBackImpl mDataCallBack;  //网络请求回调
	/**
	 * Built and registered in initData, which onCreate calls, so it exists before onResume's first
	 * queryJiaBin. onDestroy unregisters it under the same getName() key.
	 */
	protected NetWorkRequestBase mNetWorkRequest;  //网络请求对象
	
	protected String groupid;  //群组id
	protected TextView tv_jiabin;  //嘉宾显示
	protected PickContactAdapter adapter;    	//数据适配
	protected ScrollListviewDelete lv;  // 嘉宾列表
	/**
	 * Names joined by commas, such as "a,b". It starts as the caller's "data" extra and is set to
	 * null when the list comes back empty.
	 */
	protected String result="";  //嘉宾列表结果,用来展示
	/**
	 * Scratch field overwritten by each loop of the reply parser.
	 */
	protected JSONObject json;  //数据
	
	
	/**
	 * Created on the thread that builds the activity, so every message the network callback sends
	 * is handled there. The callback chooses the message by request tag and by whether the reply
	 * has rows.
	 */
	protected Handler handler = new Handler(){  //主线程管理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The list query returned rows; they are already in the adapter.
			case 100:
				// 初始化列表
				findViewById(R.id.loading_content).setVisibility(View.GONE);  //隐藏加载中
				lv.setVisibility(View.VISIBLE);  //设置列表页
				findViewById(R.id.llt_no_data).setVisibility(View.GONE);  //隐藏无数据提示
				adapter.notifyDataSetChanged();  //重画列表
				setJiaBinNum();  //设置嘉宾数
				break;
			// Any reply with no rows. delete() removes the row at the adapter's curPos, if there
			// is one, before the empty-list view is shown.
			case 104:
				adapter.delete();  //删除指定对象
				setJiaBinNum();  //设置嘉宾数(init)
				
				findViewById(R.id.loading_content).setVisibility(View.GONE);
				lv.setVisibility(View.GONE);  //the listview gone
				findViewById(R.id.llt_no_data).setVisibility(View.VISIBLE);  //no data exhibition
				break;
			// A delete that left some rows. Only the tapped row is removed locally; the list is
			// not fetched again.
			case 1:  //刷新嘉宾数
				adapter.delete();
				setJiaBinNum();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**************************************    页面流转  **************************************/
	/**
	 * AddJiaBinActivity 添加嘉宾
	 *
	 */
	
	
	
	/**************************************    初始化  **************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupid=getIntent().getStringExtra("groupid");  //群组id
		result=getIntent().getStringExtra("data");  //嘉宾列表
		
		setContentView(R.layout.activity_set_jiabin);
		
		findViews();  //页面
		initViews();  //初始化视图
		initData();  //网络请求-网络请求对象初始化、网络请求回调初始化、网络请求回调的添加
		setListeners();  //监听

	}

	@Override
	protected void findViews() {
		activity = this;  //获取当前页面
		
		// The adapter runs this from a row's delete view. user_id is read from that row's JSON,
		// and the third argument is ignored here.
		PickContactAdapter.OnCheckedChange ocb=new PickContactAdapter.OnCheckedChange() {  //重写接口方法
			@Override
			public void check(int position, String user_id,boolean isAdd) {
				delJiaBin(user_id);  //移除指定的嘉宾（发送需要移除的嘉宾的user_id）
			}
		};
		// Type "4" makes the adapter inflate the row layout that has a delete view. The adapter
		// shares this list, so clear/addItem in the callback change what is shown.
		adapter=new PickContactAdapter(activity, "4", ocb, new ArrayList<JSONObject>());  //数据适配器初始化
		tv_jiabin=(TextView)findViewById(R.id.tv_jiabin);  //嘉宾显示
		lv=(ScrollListviewDelete)findViewById(R.id.lv);  //嘉宾列表
		lv.setAdapter(adapter);  //listview数据绑定

		((TextView)findViewById(R.id.tv_title)).setText("设置嘉宾");  //页面标题
	}
	
	@Override
	protected void setListeners() {
	    findViewById(R.id.tv_back).setOnClickListener(this);  //返回按钮监听
	    findViewById(R.id.rrt_add).setOnClickListener(this);  //视图监听
	}
	
	protected void setJiaBinNum(){
		// Displays the adapter's row count against a fixed maximum. For two rows the text is
		// "嘉宾(2/3)"; onClick enforces the same limit of 3.
		String str_num=String.format("嘉宾(%s/3)", adapter.getCount());
		tv_jiabin.setText(str_num);  //已有嘉宾数/最大数3
	}

	@Override
	protected void initData() {
		// The simple class name keys both the request object and the callback, so a subclass gets
		// its own key.
		mNetWorkRequest = new NetWorkRequestBase(getName());  //获取name对应的网络请求对象
		// 请求回调方法;1:有数据返回；2，网络失败；
		mDataCallBack = new GetDataCallBackImpl();  //网络请求回调的子类初始化
		mNetWorkRequest.addDataCallBack(getName(), mDataCallBack);  //网络请求回调的注册
	}
	
	@Override
	protected void initViews() {
	}
	
	/**
	 * 获取当前的activity
	 */
	@Override
	protected String getName() {
		return  getClass().getSimpleName();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from AddJiaBinActivity, so the list is
		// refetched after an add.
		queryJiaBin();  //获取嘉宾列表的数据
	}
	
	/**
	 * jiabin自定义列表数据接口
	 */
	protected void queryJiaBin(){
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("groupid", groupid);  //发送数据
		// The callback matches replies by this tag.
		mNetWorkRequest.request(407298, mHashMap);  //网络请求
	}
	
	/**
	 * del jiabin自定义删除接口
	 * @param user_id
	 */
	protected void delJiaBin(String user_id){
		// The dialog is closed in both callback paths, on success and on error.
		CustomProgressDialog.show(activity, "正在提交中...");  //提交中提示
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("groupid", groupid);  //要删除的数据
		mHashMap.put("jiabin_list", user_id);
		// Only one user_id is sent per call.
		mNetWorkRequest.request(407300, mHashMap);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetWorkRequest.removeDataCallBack(getName());
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	
	/**
	 * back
	 */
	protected void back(){
		// result may be null here if the last reply had no rows. In that case the caller gets a
		// null "data" extra.
		setResult(Activity.RESULT_OK, new Intent().putExtra("data", result));
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			// 8 is the request code onClick uses to start AddJiaBinActivity. A returned name
			// string replaces result, and the rows are refetched in onResume.
			if(data!=null && requestCode==8){
				result=data.getStringExtra("data");
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {  //后退
			back();
		} else if (id == R.id.rrt_add) {  //添加
			// Three rows means the limit is reached. The add screen is then never opened.
			if(adapter.getCount()>=3){
				CustomToast.toast(activity, "只能设置三位嘉宾");
			}else{
				
				Intent intent_add=new Intent(activity, AddJiaBinActivity.class);  //发送添加嘉宾列表的intent
				// Passes on all of this screen's own extras, including groupid and data.
				intent_add.putExtras(getIntent().getExtras());  //传来的数据中取出数据
				intent_add.putExtra("title", "添加嘉宾");
				startActivityForResult(intent_add, 8);  //进行数据接收返回时的方法
			}
		}
	}
	
	
	/**
	 * NetWorkRequest接口实现
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {  //有数据返回，网络失败；(返回回调的处理)

		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}

		/**
		 * Handles both request tags. A reply without a "results" array leaves jsa null, and the
		 * empty-list branch is taken.
		 */
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int jsonTag) {
			Log.d(TAG, jsonTag + "RequestDataSucceed" + jsonObject.toString());

			CustomProgressDialog.dismissDialog();  //提交dialog取消
			// 返回数据解析
			JSONArray jsa=null;
			try {
				jsa = jsonObject.getJSONArray("results");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (jsonTag) {
			case 407300:  // 删除嘉宾
				
				// Rows come back after a delete, so the reply holds the remaining list. It is
				// cached for the group so that the adapter's isJiaBin sees it, and the names are
				// joined.
				if(jsa!=null && jsa.length()>0){
					try {
						result="";
						ChatAllHistoryFragment.groupMap.put(groupid+"jiabin_list", jsa.toString());
						for(int i=0;i<jsa.length();i++){
							json=jsa.getJSONObject(i);
							result+=StringHelper.parseJson(json, "user_name");
							result+=",";
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Drops the trailing comma: "a,b," becomes "a,b".
					result=result.substring(0, result.length()-1);
					handler.sendEmptyMessage(1);  //主线程发送消息(在这里是刷新嘉宾数)
				}else{
					ChatAllHistoryFragment.groupMap.put(groupid+"jiabin_list", null);
					result=null;
					handler.sendEmptyMessage(104);
				}
				break;
			case 407298:  // 查询嘉宾列表
				
				if (jsa != null && jsa.length() > 0) {  //数据解析并展示
					try {
						// Replaces the adapter's rows with the reply's rows. The handler then
						// redraws the list on its own thread.
						adapter.clear();
						for (int i = 0; i < jsa.length(); i++) {  //取值并增
							json = jsa.getJSONObject(i);  //获取嘉宾列表中的json
							adapter.addItem(json);  //添加该item
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(100);  //展示列表
				} else {  //数据为null结果处理
					result=null;
					handler.sendEmptyMessage(104);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			CustomProgressDialog.dismissDialog();
			String parameter = "";
			// Objects may be null, so the log falls back to an empty string.
			if (Objects != null) {
				parameter = Objects.toString();  //获取NetWorkRequestBase返回的数据
			}
			Log.d(TAG, "RequestDataError****" + parameter);
			// Message 100 redraws the list as it is, without removing any row.
			handler.sendEmptyMessage(100);
		}
	}
	
	
}
