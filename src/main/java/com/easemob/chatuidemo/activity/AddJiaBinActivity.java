/*
 * Shows a paged, searchable list of group members loaded by numbered server requests, and lets the
 * user act on them in a mode taken from the intent's type extra. In mode "1" it adds or removes
 * guests, in mode "2" it opens a member's management screen, and in mode "5" it ticks members and
 * removes them from the chat-server group and then from the app server. Every request goes through
 * one NetWorkRequestBase, and all answers come back to GetDataCallBackImpl, which dispatches on
 * the request number and hands view updates to mHandler by message code. The list loads ten rows a
 * page, and curPage, data_total_page, isRefresh and pageLoading carry the paging state between
 * search, the pull listeners and the callback. Leaving the screen goes through save, which returns
 * result and user_name to the caller.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.activities.AdmireGroupManageActivity;
import cn.com.norbenor.gentouwang.master.dialog.CustomProgressDialog;
import cn.com.norbenor.gentouwang.master.dialog.GroupDelUserDialog;
import cn.com.norbenor.gentouwang.master.interf.DialogInterface;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.PickContactAdapter;
import com.easemob.chatuidemo.domain.MyUser;
import com.easemob.chatuidemo.widget.ScrollListviewDelete;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddJiaBinActivity  extends BaseActivity 
implements View.OnClickListener
{
	private ScrollListviewDelete listView;
	private GetDataCallBackImpl mDataCallBack;
	private PickContactAdapter contactAdapter;
	protected Activity activity;
	protected TextView tv_back,tv_right,tv_title;
	/**
	 * Scratch reference shared by the check listener, the item click and the list callback; each
	 * one overwrites it before reading it.
	 */
	protected JSONObject json;
	/**
	 * result is what save hands back: the initial data extra, the guest names after a guest
	 * change, or the pay_money of a returned management screen.
	 */
	protected String result,grouptype,owner;
	protected RelativeLayout loading_content;
	protected PickContactAdapter.OnCheckedChange onCheckedChange;
	/**
	 * Static, so every instance shares it; DelUsers sets it from the is_blacklist extra, which is
	 * "0" when absent.
	 */
	public static String is_blacklist; 
	private String groupId = null;
	protected UserInfo userInfo ;
	
	protected NetWorkRequestBase mNetWorkRequest;
	/**
	 * Also the key under which the callback is registered in initData and removed in onDestroy.
	 */
	protected String TAG = getClass().getName();
	/**
	 * 1-based page sent as cur_page; a list answer overwrites it with the server's currentPage.
	 */
	protected int curPage = 1;
	/**
	 * When true, the next list answer clears the adapter before adding rows; it starts true so the
	 * first load replaces rather than appends.
	 */
	protected boolean isRefresh = true;
	protected int data_total_page = 1;
	protected RefreshLayout mRefreshLayout = null;
	protected boolean isSearch = false;
	protected String text_search = "";
	// paging state of listUsers while a search is shown
	private int listCurPage = 1, listTotalPage = 1;
	/**
	 * True only between a load-more request and its list answer or error, so that an error can
	 * step curPage back.
	 */
	private boolean pageLoading = false;
	/**
	 * Replaced in initData by the type extra even when that extra is missing, which leaves null,
	 * and null equals none of "1", "2" or "5".
	 */
	protected String type="1";
	/**
	 * List request number: 407252 unless type is "2", which uses 407298.
	 */
	protected int funcNo=407252;
	/**
	 * Name of the member last opened in mode "2"; save returns it under name.
	 */
	protected String user_name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_jiabin);
		initData();
		findViews();
		setListenners();//设置监听事件处理
		initViews();
	}
	/**
	 * Must run before findViews, because the adapters built there need onCheckedChange, type,
	 * groupId and owner.
	 */
	protected void initData(){
		activity= this;
		groupId = getIntent().getStringExtra("groupid");
		grouptype = getIntent().getStringExtra("grouptype");
		owner = getIntent().getStringExtra("owner");
		result = getIntent().getStringExtra("data");
		type = getIntent().getStringExtra("type");
		
		userInfo = UserInfo.getUserInstance();
		
		mNetWorkRequest  = new NetWorkRequestBase(TAG);
		mDataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(TAG, mDataCallBack);
		onCheckedChange= new PickContactAdapter.OnCheckedChange() {
			
			@Override
			public void check(int position, String user_id, boolean isAdd) {
				// In mode "5" a tick only edits listSelect, and nothing is sent until the right
				// button is confirmed. In other modes each toggle sends a request at once: a tick,
				// or any toggle in mode "1", goes to addJiaBin with isAdd, and an untick elsewhere
				// removes the member through DelUser.
				if("5".equals(type)){
					// listSelect holds the same JSONObject instances as the shown list (listUsers or
					// listHits). JSONObject does not override equals, so contains and remove
					// match by reference.
					json = (JSONObject) contactAdapter.getItem(position);
					if(isAdd){
						if(!listSelect.contains(json)){
							listSelect.add(json);
						}
					}else{
						listSelect.remove(json);
					}
				}else{
					if(isAdd || "1".equals(type)){
						addJiaBin(user_id,isAdd);
					}else{
						DelUser(user_id);
					}
				}
			}
		};
	}
	
	/**
	 * listUsers backs the adapter whenever the search box is empty; DelUsers also drops rows from
	 * it by user_id.
	 */
	protected  ArrayList<JSONObject> listUsers = new ArrayList<JSONObject>();
	// 搜索结果
	protected  ArrayList<JSONObject> listHits = new ArrayList<JSONObject>();
	// 已勾选待删除的群成员
	protected  ArrayList<JSONObject> listSelect = new ArrayList<JSONObject>();
	/**
	 * Orders MyUser by the uppercased first character of header, with empty or whitespace-only
	 * headers first. Example: "zhang" against "Li" compares "Z" with "L" and returns a positive
	 * number, so "Li" sorts first.
	 */
	@SuppressLint("DefaultLocale")
	public class PinyinComparator implements Comparator<MyUser> {

	
		@Override
		@SuppressLint("DefaultLocale")
		public int compare(MyUser o1, MyUser o2) {
			int c=0;
			String str1 = o1.getHeader();
			String str2 = o2.getHeader();
			if(isEmpty(str1)&&isEmpty(str2)){
				return 0;
			}else if(isEmpty(str1)){
				return -1;
			}else if(isEmpty(str2)){
				return 1;
			}
			String str3 = "";
			String str4 = "";
			try {
				 str3 = o1.getHeader().toUpperCase().substring(0, 1);
			     str4 = o2.getHeader().toUpperCase().substring(0, 1);

			} catch (Exception e) {
				Log.d(TAG,e.toString()+"某个str为\" \" 空");
			}
			c = str3.compareTo(str4);
			return c;
		}
		/**
		 * Trims first, so a header of only spaces counts as empty.
		 */
		private   boolean isEmpty(String str){
			return "".equals(str.trim());
	    }
	}
	
	/**
	 * Created on the main thread, so messages posted from the network callback update views there:
	 * 1 follows a removal, 100 shows rows while more pages remain, 104 marks an empty first page,
	 * and 999 marks the last page.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listSelect.clear();
				contactAdapter.init();
				contactAdapter.notifyDataSetChanged();
				break;
			case 100:
				loading_content .setVisibility(View.GONE);
				findViewById(R.id.llt_no_data).setVisibility(View.GONE);
				mRefreshLayout.setRefreshing(false);
				contactAdapter.notifyDataSetChanged();
				break;
			case 104:
				loading_content .setVisibility(View.GONE);
				// 104 comes only for an empty refresh answer, so the no-data view takes the list's
				// place.
				findViewById(R.id.llt_no_data).setVisibility(View.VISIBLE);
				mRefreshLayout.setRefreshing(false);
				break;
			case 999:
				loading_content .setVisibility(View.GONE);
				findViewById(R.id.llt_no_data).setVisibility(View.GONE);
				mRefreshLayout.setRefreshing(false);
				// Turns off load-more so no page past the last one is requested.
				mRefreshLayout.setIsNeedLoad(false);
				// 999 shows the data. On later pages it also tells the user nothing more is left.
				contactAdapter.notifyDataSetChanged();
				if (curPage != 1) {
					CustomToast.toast(activity,
							R.string.no_more_data);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onBackPressed() {
		save();
	}
	/**
	 * Runs after findViews because it uses mRefreshLayout and tv_right, and it ends by loading
	 * page curPage (1) of the unfiltered list.
	 */
	protected void initViews(){
		if("1".equals(type)){
			funcNo = 407252 ;
		}else if("2".equals(type)){
			// Mode "2" shows one unpaged list with no search box.
			mRefreshLayout.setIsNeedRefresh(false);
			mRefreshLayout.setIsNeedLoad(false);
			findViewById(R.id.rrt_search).setVisibility(View.GONE);
			funcNo = 407298 ;
		}else if("5".equals(type)){
			tv_right.setText("删除");
		}
		
		search("");
	}
	protected void findViews(){
		loading_content = (RelativeLayout) findViewById(R.id.loading_content);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		
		PinyinComparator pinyinComparator = new PinyinComparator();
		Collections.sort(new ArrayList<MyUser>(), pinyinComparator);

		mRefreshLayout = (RefreshLayout) findViewById(R.id.chat_room_swipe_layout);
		// Pull-down refresh starts disabled for every mode.
		mRefreshLayout.setIsNeedRefresh(false);;
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh request is posted with a 500 ms delay, so it starts after the
				// gesture rather than inside it.
				mRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullDownToRefresh();
					}
				}, 500);
			}
		});
		mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				mRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullUpToRefresh();
					}
				}, 500);
			}
		});

		listView = (ScrollListviewDelete) findViewById(R.id.pull_refresh_list);
		final EditText et_search = (EditText)findViewById(R.id.et_search);

		et_search.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("DefaultLocale") @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// On the first character typed, the list's paging is saved so clearing the box can
				// restore it. Each later change starts a fresh listHits and adapter and asks for
				// page 1 of hits, so earlier hits never mix with new ones.
				if(s.length()>0 ){
					if(!isSearch){
						listCurPage = curPage;
						listTotalPage = data_total_page;
					}
					isSearch = true;
					String search_str = et_search.getText().toString().trim();
					text_search = search_str;
					listHits = new ArrayList<JSONObject>();
					contactAdapter = new PickContactAdapter(activity,type,onCheckedChange, listHits);
					contactAdapter.setGroupId(groupId);
					contactAdapter.setOwner(owner);
					listView.setAdapter(contactAdapter);
					curPage = 1;
					search(search_str);
				}else{
					// Clearing the box goes back to listUsers and its saved paging; load-more is
					// turned on again only if pages remain, for example at saved page 2 of 5.
					if(isSearch){
						curPage = listCurPage;
						data_total_page = listTotalPage;
						mRefreshLayout.setIsNeedLoad(curPage < data_total_page);
					}
					isSearch = false;
					text_search ="";
					contactAdapter = new PickContactAdapter(activity,type,onCheckedChange, listUsers);
					contactAdapter.setGroupId(groupId);
					contactAdapter.setOwner(owner);
					listView.setAdapter(contactAdapter);
				}
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// The starting adapter shows listUsers; the text watcher swaps in a new adapter on each
		// change.
		contactAdapter = new PickContactAdapter(this,type,onCheckedChange, listUsers);
		contactAdapter.setGroupId(groupId);
		contactAdapter.setOwner(owner);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In modes "1" and "5" a row tap toggles the row's checkbox, unless that checkbox
				// is disabled.
				if("1".equals(type)||"5".equals(type)){
					CheckBox box = (CheckBox)view.findViewById(R.id.checkbox);
					if(box.isEnabled()){
						box.toggle();
					}
				}else if("2".equals(type)){
					Intent intent = new Intent();
					intent.setClass(activity,AdmireGroupManageActivity.class);
					// Passes on all of this screen's extras plus the tapped member's details;
					// request code 31 is matched in onActivityResult.
					intent.putExtras(getIntent().getExtras());
					json = (JSONObject) parent.getItemAtPosition(position);
					user_name = StringHelper.parseJson(json, "user_name");
					intent.putExtra("sponsored_type", "4");// 4:投顾, object_no 为其 user_id
					intent.putExtra("object_no", StringHelper.parseJson(json, "user_id"));
					EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);// 群主的环信id为 "gentouwang"+user_id
					// The group comes from the SDK's local group manager; if it is not found, the
					// flag is "0".
					intent.putExtra("group_guest_flag", group != null && group.getOwner().equals("gentouwang" + StringHelper.parseJson(json, "user_id")) ? "1" : "0");
					intent.putExtra("target_user_id", StringHelper.parseJson(json, "user_id"));
					intent.putExtra("img", StringHelper.parseJson(json, "user_image"));
					intent.putExtra("name", user_name);
					intent.putExtra("apply_state", StringHelper.parseJson(json, "user_authtype"));
					startActivityForResult(intent, 31);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a management screen started with code 31 that returns RESULT_OK with data sets
		// result from pay_money; this screen then closes and passes it on.
		if(resultCode==RESULT_OK&&(null != data)&&(requestCode==31) ){
			result=data.getStringExtra("pay_money");
			Log.d(TAG,"pay_money"+result);
			save();
		}
	}
	
	
	protected void setListenners(){
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	
	/**
	 * Asks for ten rows of page curPage. name goes into both user_name and key_words and is empty
	 * for the full list. groupid is sent only when present, while grouptype is always sent, even
	 * as null.
	 */
	protected void search(String name){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cur_page", "" + curPage);
		map.put("num_per_page", "10");
		map.put("int_user_id", userInfo.getUser_id());
		map.put("user_name", name);
		map.put("key_words",name);
		if(!StringHelper.isEmpty(groupId)){
			map.put("groupid", groupId);
		}
		map.put("grouptype",grouptype);
		mNetWorkRequest.request(funcNo, map);
	}
	
	/**
	 * Sends one member id in jiabin_list: 407299 adds and 407300 removes. The callback handles
	 * both answers and closes the screen either way.
	 */
	protected void addJiaBin(String user_id, final boolean isAdd){
		CustomProgressDialog.show(activity,
				"正在提交中...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupid", groupId);
		map.put("user_id", userInfo.getUser_id());
		map.put("jiabin_list", user_id);
		if(isAdd){
			mNetWorkRequest.request(407299, map);
		}else{
			mNetWorkRequest.request(407300, map);
		}
	}
	
	/**
	 * Removes each ticked member from the chat-server group on a worker thread, then reports all
	 * removed ids to the app server in one 407256 request. If the SDK throws, the loop stops, but
	 * members removed before the throw are still reported.
	 */
	protected void DelUsers(){
		CustomProgressDialog.show(activity,
				"正在提交中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
		String removedMembers = "";
		try{
			for(JSONObject object : listSelect){
				final String member = StringHelper.parseJson(object, "user_id");
				// Chat-server member ids are the app user id with the "gentouwang" prefix, so the
				// same user_id maps to the SDK member id here and in DelUser.
				EMClient.getInstance().groupManager().removeUserFromGroup(groupId, "gentouwang"+member);
				
				// the row leaves the lists on the UI thread, together with the adapter's notice; a
				// member ticked among the search hits is another object than its row in listUsers
				final JSONObject removed = object;
				runOnUiThread(new Runnable() {
					public void run() {
						listHits.remove(removed);
						for (int i = listUsers.size() - 1; i >= 0; i--) {
							if (member.equals(StringHelper.parseJson(listUsers.get(i), "user_id"))) listUsers.remove(i);
						}
						contactAdapter.notifyDataSetChanged();
					}
				});
				// Appended only after the SDK call returned, so the list sent to the server holds
				// only members the chat server has already removed.
				removedMembers += member+",";
			}
		} catch(HyphenateException e){
			e.printStackTrace();
			CustomProgressDialog.dismissDialog();
		}
		// removedMembers ends with a comma, so a length over 1 means at least one member was removed.
		// Example: "12,34," becomes "12,34".
		if(removedMembers.length()>1){
			removedMembers = removedMembers.substring(0,removedMembers.length()-1);
			// Read from the launching intent's extras, defaulting to "0".
			is_blacklist=activity.getIntent().getExtras().getString("is_blacklist","0");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("groupid", groupId);
			map.put("user_id", userInfo.getUser_id());
			map.put("remove_members", removedMembers);
			map.put("is_blacklist", is_blacklist);
			mNetWorkRequest.request(407256, map);
		}
			}
		}).start();
	}
	
	/**
	 * Removes one member on a worker thread, and tells the app server only after the chat-server
	 * removal succeeds. On failure it closes the progress dialog and shows a toast on the UI
	 * thread. Its 407256 answer is handled like DelUsers' answer.
	 */
	protected void DelUser(final String user_id){
		CustomProgressDialog.show(activity,
				"正在提交中...");
		new Thread(new Runnable() {

			@Override
			public void run() {

		try{
			EMClient.getInstance().groupManager().removeUserFromGroup(groupId, "gentouwang"+user_id);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("groupid", groupId);
			map.put("user_id", userInfo.getUser_id());
			map.put("remove_members", user_id);
			mNetWorkRequest.request(407256, map);
		} catch(HyphenateException e){
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					CustomProgressDialog.dismissDialog();
					CustomToast.toast(activity, "删除失败");
				}
			});
		}
			}
		}).start();
	}
	
	/**
	 * Returns result under both data and pay_money, plus user_name, then finishes. Back, the title
	 * buttons outside mode "5", a returned management screen and a guest change all close the
	 * screen through here.
	 */
	public void save() {
		Intent intent = new Intent();
		intent.putExtra("data", result);
		intent.putExtra("pay_money", result);
		intent.putExtra("name", user_name);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			save();
		} else if (id == R.id.tv_right) {
			// In mode "5" the right button removes members: with nothing ticked it only shows a
			// toast, otherwise a dialog showing the tick count runs DelUsers on its right button.
			if("5".equals(type)){
				if( listSelect.size() < 1 ){
					CustomToast.toastCenter(activity, "您还未选择任何群成员");
				}else{
					GroupDelUserDialog dialog = new GroupDelUserDialog(activity, R.style.mystyle);
					DialogInterface dialogInterface = new DialogInterface(){

						@Override
						public void leftClick() {
							
						}

						@Override
						public void rightClick() {
							DelUsers();
						}
					};
					dialog.setSize(listSelect.size());
					dialog.setDialogInterface(dialogInterface);
					dialog.show();
				}
			}else{
				save();
			}
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	/**
	 * Starts again at page 1 of the unfiltered list and replaces the rows.
	 */
	public void onPullDownToRefresh() {
		isRefresh = true;
		curPage = 1;
		search("");
	}

	/**
	 * Asks for the next page of whichever list is shown, resending the search text while
	 * searching. Example: at page 2 of 3 it requests page 3, and at page 3 of 3 it only stops the
	 * spinner and shows a toast.
	 */
	public void onPullUpToRefresh() {
		isRefresh = false;
		if (curPage < data_total_page) {
			curPage++;
			pageLoading = true;
			if (!isSearch) {
				search("");
			} else {
				search(text_search);
			}

		} else {
			mRefreshLayout.setRefreshing(false);
			CustomToast.toast(activity, R.string.no_more_data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback added under TAG in initData.
		mNetWorkRequest.removeDataCallBack(TAG);
	}
	
	/**
	 * The one receiver of every request this screen sends; the handling branch is picked by the
	 * request number.
	 */
	class GetDataCallBackImpl  implements NetWorkRequestBase.DataCallback{

		@Override
		public void RequestDataSucceed(Object data) {
			
		}

		@Override
		public void RequestDataSucceed(JSONObject json) {
			
		}

		@SuppressWarnings("unused")
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.d(TAG, funNo + "RequestDataSucceed" + jsonObject.toString());
			// Closes the progress dialog for every answer, including list pages, which never
			// opened one.
			CustomProgressDialog.dismissDialog();
			JSONArray jArray =null ;
			try {
				// jArray stays null when "results" is missing, and the branches below treat that
				// as an empty answer.
				jArray = jsonObject.getJSONArray("results");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			switch (funNo) {
			case 407252:
			case 407298:
				pageLoading = false;
				// Refresh answers replace the rows; load-more answers append to them.
				if (isRefresh) {
					contactAdapter.clear();
					
				}
				// An empty refresh answer shows no-data (104); an empty later page is treated as
				// the end (999).
				if (null == jArray || jArray.length() < 1) {
					if (isRefresh) {
						mHandler.sendEmptyMessage(104);
					} else {
						mHandler.sendEmptyMessage(999);
					}
					return;
				}
				try {
					json = (JSONObject) jArray.get(0);
					String currentPage = "";
					String totalPages = "";
					currentPage=StringHelper.parseJson(json, "currentPage");
					totalPages=StringHelper.parseJson(json, "totalPages");
					// Paging comes from the first results entry; without currentPage the local
					// counters are kept.
					if(StringHelper.isNotEmpty(currentPage)){
						curPage = Integer.parseInt(currentPage);
						data_total_page = Integer.parseInt(totalPages);
					}
					jArray = json.getJSONArray("data");
					if (null == jArray || jArray.length() < 1) {
						mHandler.sendEmptyMessage(100);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				try {
					for (int i = 0, j = jArray.length(); i < j; i++) {
						json = jArray.getJSONObject(i);
						contactAdapter.addItem(json);
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Example: currentPage 3 with totalPages 3 sends 999, which stops load-more and
				// shows the no-more-data toast; page 1 of 3 sends 100.
				if (curPage == data_total_page) {
					mHandler.sendEmptyMessage(999);// 数据已经全部获取完成
				} else {
					mHandler.sendEmptyMessage(100);// 还有数据继续获取
				}
				break;
			case 407299:
			case 407300:
				// An empty answer leaves result unchanged, but the screen still closes.
				if( null == jArray || jArray.length() < 1){}
				else{
					// The answered guest list is cached as JSON text under groupId+"jiabin_list".
					ChatAllHistoryFragment.groupMap.put(groupId+"jiabin_list", jArray.toString());
					try {
						result = "";
						for(int i=0,size = jArray.length();i<size;i++){
							json = jArray.getJSONObject(i);
							result += StringHelper.parseJson(json, "user_name")+",";
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Drops the trailing comma, so names A and B give "A,B".
					result=result.substring(0,result.length()-1);
				}
				save();
				break;
			case 407256:
				// The rows were already taken out of the lists (on the UI thread) in DelUsers. This
				// only clears the selection and resets the adapter.
				mHandler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
			
		}

		@Override
		public void RequestDataError(Object error) {
			// Every failed request shows its error text as a toast; a null error gives an empty
			// toast.
			CustomProgressDialog.dismissDialog();
			String action="";
			if(error==null){
				action ="";
			}else{
				action = error.toString();
			}
			Log.d(TAG,""+action);
			CustomToast.toast(activity, action);
			// A failed load-more keeps the page it was on and stops its spinner. Errors of the
			// guest and removal requests share this callback and leave the page alone.
			if (pageLoading) {
				// Example: loading page 3 from page 2 fails, so curPage returns to 2 and the next
				// pull asks for page 3 again.
				curPage--;
				mHandler.sendEmptyMessage(100);
			}
			pageLoading = false;
		}
	}
	
}
