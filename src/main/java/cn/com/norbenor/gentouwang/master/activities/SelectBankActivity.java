/*
 * Shows a selectable list of banks loaded by request 407210 (enum_value "bank_name") and returns
 * the chosen name. Network responses fill the shared list and post code 100 to handler, which
 * refreshes SelectBankAdapter. A row tap updates selectPosition and bank_name, and the back and
 * confirm buttons both go through onBackPressed, which returns bank_name with result code 104. If
 * no row is tapped, the preset default name is returned.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankActivity extends NorbenorBaseActivity implements View.OnClickListener {
	
	protected String TAG = getClass().getName();
	/**
	 * Set in findViews and used by initData to build the inflater, so findViews must run first.
	 */
	protected Activity activity;
	protected LayoutInflater inflater;
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallback;	
	
	/** 顶部title **/
	protected TextView tv_back,tv_title,tv_right;
	/** listview **/
	protected ListView lv;
	protected SelectBankAdapter adapter;
	/**
	 * Backs the adapter; each 407210 response appends to it, and this class never clears it.
	 */
	protected ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	
	/** 每项 **/
	protected JSONObject json;
	/**
	 * Row 0 is highlighted at first, but bank_name keeps its preset value until a row is actually
	 * tapped.
	 */
	protected int selectPosition = 0;
	protected String bank_name = "中国建设银行";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before request407210 because it creates mNetWorkRequest.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectbank);
		findViews();
		initViews();
		initData();
		setListeners();
		request407210();
	}
	
	@Override
	protected void findViews() {
		activity = this;
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_right = (TextView)findViewById(R.id.tv_right);
		// Needs a "title" extra; an intent with no extras makes getExtras() return null and this
		// line throw.
		tv_title.setText(getIntent().getExtras().getString("title"));
		
		lv = (ListView)findViewById(R.id.lv);
		adapter = new SelectBankAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemClickListener);
		tv_right.setText("确定");
	}
		
	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(activity);
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallback = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallback);
	}

	@Override
	protected void initViews() {
		
	}		
	
	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling after removal skips the removal if onDestroy runs again.
		if(mNetWorkRequest!=null){
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}
	
	/**
	 * @Description:  请求银行枚举值
	 */
	protected void request407210(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("enum_value", "bank_name");
		mNetWorkRequest.request(407210, map);		
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("name", bank_name);
		setResult(104, intent);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			onBackPressed();
		} else if (id == R.id.tv_right) {
			onBackPressed();
		}
	}


	/** 网络回调接口 **/
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback{
		@Override
		public void RequestDataSucceed(Object object) {
		}
		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int requestType) {
			
			Log.d(TAG, requestType + "RequestDataSucceed" + jsonObject.toString());
		
			JSONArray result = null;
			try {
				result = jsonObject.getJSONArray("results");
				// The first element is stored in json for any request type; an empty array throws
				// here, and the length check below then skips filling the list.
				json = result.getJSONObject(0);
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(result!=null&&result.length()>0){
				// Only 407210 responses fill the list; a row that fails to parse is logged and
				// skipped.
				if(requestType==407210){
					int count = result.length();
					for (int i = 0; i < count; i++) {
						try {
							list.add(result.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(100);
				}
			}			
		}
		@Override
		public void RequestDataError(Object Objects) {
			String string = "";
			if(Objects!=null){
				string = Objects.toString();
			}
			Log.d(TAG, "RequestDataError****"+string);
			handler.sendEmptyMessage(104);
		}
	};
	
	/** Handler **/
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {		
			case 100:
				adapter.notifyDataSetChanged();
				
				break;	
			}
		};
	};
	
	/**  LV 监听事件 **/
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is recorded and the list redrawn first, so getView moves the highlight
			// to the tapped row.
			selectPosition = position;
			lv.setItemChecked(position, true);
			adapter.notifyDataSetChanged();
			
			// Reads the tapped row's object through the adapter's getItem, which returns
			// list.get(position).
			json = (JSONObject)parent.getItemAtPosition(position);
			// The bank name comes from the row's "item_name" field, the same field getView
			// displays.
			bank_name = StringHelper.parseJson(json, "item_name");
		}
	};
	
	
	
	
	
	/** listview 适配器 **/
	public class SelectBankAdapter extends BaseAdapter {
		protected SelectBankAdapter(){
			
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This overwrites the shared json field on every row drawn.
			json = list.get(position);
			ViewHolder holder = null;
			// Inflates the row only when no recycled view is given; otherwise reuses the views
			// cached in its ViewHolder tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.lv_item_select_bank, null);
				holder = new ViewHolder();
				holder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.iv_tag = (ImageView)convertView.findViewById(R.id.iv_tag);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			String item_name = StringHelper.parseJson(json, "item_name");
			holder.tv_title.setText(item_name);
			
			// Both branches set the text color and the tag icon, because a recycled row keeps the
			// state it last had.
			if(selectPosition==position){
				holder.tv_title.setTextColor(0xffdd3434);
				holder.iv_tag.setVisibility(View.VISIBLE);
			}else{
				holder.tv_title.setTextColor(0xff282828);
				holder.iv_tag.setVisibility(View.GONE);
			}
			return convertView;
		}		
	};
	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	public static class ViewHolder {
		protected ImageView iv_photo,iv_tag;
		protected TextView tv_title;

		protected ViewHolder() {
		}
	}
}
