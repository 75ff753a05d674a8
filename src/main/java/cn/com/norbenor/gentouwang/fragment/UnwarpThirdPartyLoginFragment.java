/*
 * Lists the signed-in user's linked third-party login channels and lets the user unbind one. On
 * view creation it registers a data callback with a network request object, requests the list with
 * function number 407220 and the user id, and shows a progress dialog. The callback appends each
 * JSON result to the adapter and posts message 100, which the handler turns into a list refresh
 * and dialog dismissal. Tapping a row's unbind text opens a confirm dialog; confirming clears any
 * stored QQ or WeChat ShareSDK account and sends request 407219, whose success reruns initData to
 * rebuild and reload the list. The callback is removed when the view is destroyed.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshBase;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshListView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnwarpThirdPartyLoginFragment extends NorbeNorBaseFragment implements
		PullToRefreshBase.OnRefreshListener2 {

	public static final String ARGUMENT = "argument";
	private int argumentValue;
	private String logTag = getClass().getSimpleName() + "-lxp";
	private boolean enabled = true;
	private LayoutInflater layoutInflater = null;
	private View rootView = null;

	private PullToRefreshListView pullRefreshList = null;
	private ListView listView = null;


	protected int data_current_page = 1;
	protected int data_num_page = 10;
	protected int data_total_page = 1;
	protected NetWorkRequestBase mNetWorkRequest;
	protected int orderFlag;
	protected ThirdPartyLoginAdapter mListThirdAdapter;
	private TextView noInformationView;
	private String userId;
	private Activity activity;
	private thirdListDataCallBackImpl dataCallback;

	/**
	 * Stores the bundle as fragment arguments; onCreate reads it back under the ARGUMENT key.
	 */
	public static UnwarpThirdPartyLoginFragment newInstance(Bundle argument) {
		UnwarpThirdPartyLoginFragment unwarpThirdPartyLoginFragment = new UnwarpThirdPartyLoginFragment();
		unwarpThirdPartyLoginFragment.setArguments(argument);
		return unwarpThirdPartyLoginFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// getInt returns 0 when the key is absent, so argumentValue defaults to 0.
			argumentValue = arguments.getInt(ARGUMENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		layoutInflater = inflater;
		rootView = layoutInflater.inflate(
				R.layout.layout_thrid_party_login_listview, null);
		findViews(rootView);
		// initViews must run before initData, because initData starts the list request and needs
		// userId already set.
		initViews();
		initModule();
		initData();
		setListeners();
		// The dialog is shown here after the request is sent; it is closed by handler message 100
		// or by the error callback.
		showProgressDialog(R.string.loading);
		return rootView;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void findViews(View v) {
		pullRefreshList = (PullToRefreshListView) v
				.findViewById(R.id.message_pull_refresh_list);
		// The inner ListView is what actually receives the adapter.
		listView = pullRefreshList.getRefreshableView();
		noInformationView= (TextView) v.findViewById(R.id.no_information);
	}

	@Override
	protected void initModule() {
	}

	@Override
	protected void initData() {
		activity=getActivity();
		// The request object and its callback are both keyed by getName(), the same key
		// onDestroyView uses to remove the callback.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallback=new thirdListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(),dataCallback );
		// Pull gestures are switched off, which is why the refresh listener methods below are
		// empty.
		pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullRefreshList.setOnRefreshListener(this);
		// A new adapter is built on every call, so a reload after unbinding starts from an empty
		// list instead of appending to the old rows.
		mListThirdAdapter = new ThirdPartyLoginAdapter(getActivity());
		listView.setAdapter(mListThirdAdapter);
		loadThirdLoginList();
	}

	private void loadThirdLoginList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// userId comes from initViews; if that has not run, null is put here.
		params.put("user_id", userId);
		requestData(407220, params);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initViews() {
		userId = UserInfo.getUserInstance().getUser_id();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetWorkRequest != null) {
			// Removing the callback keeps late responses from touching destroyed views; nulling
			// the field makes a second call a no-op.
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	/**
	 * All requests go through mNetWorkRequest, which is null after onDestroyView, so this may only
	 * be called while the view exists.
	 */
	public void requestData(int nFunNo,
			HashMap<String, String> params) {
		mNetWorkRequest.request(nFunNo, params);
	}

	/**
	 * Moves list refreshes from the data callback onto the looper of the thread that created the
	 * fragment.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment's views are gone are dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
				// Rows have already been added; notifying makes the ListView read the new count
				// and redraw.
				case 100:

					mListThirdAdapter.notifyDataSetChanged();
					dismissProgressDialog();
					break;
				// Sent only when at least one result arrived; it hides the empty-state view, then
				// falls into default, which just breaks.
				case 104:
					noInformationView.setVisibility(View.GONE);
				default:

					break;
			}

		}

	};
	class thirdListDataCallBackImpl implements NetWorkRequestBase.DataCallback{

		@Override
		public void RequestDataSucceed(Object object) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			if(funNo== 407220){
				// The empty-state view is shown first and hidden again only through message 104,
				// so an empty "results" array or a parse failure leaves it visible.
				noInformationView.setVisibility(View.VISIBLE);
				JSONArray data=null;
				try{
					// getJSONArray throws JSONException if "results" is missing; the catch still
					// lets message 100 go out, so the progress dialog is dismissed.
					data=jsonObject.getJSONArray("results");
					if(data.length()>0){
						handler.sendEmptyMessage(104);
					}
					for(int i=0;i<data.length();i++){
						JSONObject resultinfo=data.getJSONObject(i);
						// Rows are appended in server order; they appear on screen only once
						// message 100 is handled.
						mListThirdAdapter.addItem(resultinfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(100);
			}else if(funNo==407219){
				// initData builds a new request object, callback and adapter, then re-requests the
				// list with 407220.
				initData();
				CustomToast.toast(getActivity(), "解除绑定成功");
				dismissProgressDialog();
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			dismissProgressDialog();
			// String concatenation turns the error into text, so a null error is shown as "null".
			String error = "" + Objects;
			CustomToast.toast(getActivity(), error);
		}

	}
	class ThirdPartyLoginAdapter extends BaseAdapter {
		Context context;
		String userId;
		private String logTag = getClass().getSimpleName() + "-lxp";
		boolean enabled = true;
		/**
		 * Row positions index this list directly in getView and in the unbind click handler.
		 */
		private ArrayList<JSONObject> items = new ArrayList<JSONObject>();// 异步获取的所有bean

		private LayoutInflater inflater;// 布局
		public ThirdPartyLoginAdapter(Context context){
			this.context=context;
			// The adapter reads the user id itself; it is sent with each unbind request.
			userId = UserInfo.getUserInstance().getUser_id();
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public void addItem(JSONObject item) {
			items.add(item);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject data = items.get(position);

			ViewHolder viewHolder;

			// The holder is stored in the row's tag so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_item_unwarp_third_party_login, null);
				viewHolder = new ViewHolder();
				viewHolder.rootView = convertView;
				findItemViews(convertView, viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindChannelName(viewHolder,data);
			bindClickListener(viewHolder, position, data);
			return convertView;
		}
		public class ViewHolder {
			public View rootView;
			public TextView third_information;
			public TextView start_unwarp;
		}

		public void findItemViews(View view, ViewHolder holder) {
			holder.third_information = (TextView) view.findViewById(R.id.third_information);
			holder.start_unwarp= (TextView) view.findViewById(R.id.start_unwarp);
		}
		public void bindChannelName(ViewHolder holder,JSONObject data){
			String channelType=StringHelper.parseJson(data, "channel_type");
			// channel_type "0", "1" and "2" give the labels QQ, sina and WeChat; any other value
			// leaves the text unchanged, so a recycled row keeps its previous label.
			if(channelType.equals("0")){
				holder.third_information.setText("QQ");
			}else if(channelType.equals("1")){
				holder.third_information.setText("sina");
			}else if(channelType.equals("2")){
				holder.third_information.setText("微信");
			}
		}
		/**
		 * The listener is cached as a tag keyed by the button's view id, so a recycled row reuses
		 * it and only updates its position, e.g. a view moved from row 3 to row 7 now acts on
		 * items.get(7).
		 */
		public void bindClickListener(ViewHolder holder,final int mPosition,JSONObject data){
			if(holder.start_unwarp!=null){
				if (holder.start_unwarp.getTag(holder.start_unwarp
						.getId()) != null) {
					MyClickListener myClickListener = (MyClickListener) holder.start_unwarp
							.getTag(holder.start_unwarp.getId());
					myClickListener.setPosition(mPosition);
					holder.start_unwarp
							.setOnClickListener(myClickListener);
				} else {
					MyClickListener commitUserInfoClickListener = new MyClickListener(
							mPosition) {
						public void onClick(View v) {
							final TwoButtonDialog dialog = new TwoButtonDialog(
									context);
							dialog.setAlertTitle(context.getResources().getString(R.string.unwarp));
							dialog.setMsg(context.getResources().getString(R.string.unwarp_sure));
							dialog.setOKOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The channel is read at confirm time from the listener's
									// current position, not from the data captured when the row
									// was bound.
									String channelType = StringHelper.parseJson(items.get(getPosition()), "channel_type");
									Platform plat;
									// Only WeChat ("2") and QQ ("0") clear a local ShareSDK
									// account; "1" and other values are only sent to the server.
									if("2".equals(channelType)){
										plat = ShareSDK.getPlatform(Wechat.NAME);
										if (plat != null) {
											plat.removeAccount();
										}
									}else if("0".equals(channelType)){
										plat = ShareSDK.getPlatform(QQ.NAME);
										if (plat != null) {
											plat.removeAccount();
										}
									}
									HashMap<String, String> unwarpParams = new HashMap<String, String>();
									unwarpParams.put("user_id",userId);
									unwarpParams.put("channel_type", channelType);
									requestData(
											407219,
											unwarpParams);
									dialog.dismiss();
									// This dialog stays up until the 407219 success handler or the
									// error callback dismisses it.
									showProgressDialog(R.string.loading);
								}
							});
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					};
					holder.start_unwarp
							.setOnClickListener(commitUserInfoClickListener);
					holder.start_unwarp.setTag(
							holder.start_unwarp.getId(),
							commitUserInfoClickListener);
				}
			}
		}
		/**
		 * Holds a position that can be changed after creation; its own onClick does nothing, and
		 * the anonymous subclass above supplies the real click behaviour.
		 */
		class MyClickListener implements View.OnClickListener {
			private int position;

			public int getPosition() {
				return position;
			}

			public void setPosition(int position) {
				this.position = position;
			}

			public MyClickListener(int position) {
				this.position = position;
			}

			public void onClick(View v) {
			}
		}
	}
}
