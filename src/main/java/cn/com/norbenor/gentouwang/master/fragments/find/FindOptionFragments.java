/*
 * Shows the 推荐观点 list from function 407282 and supports paging with the huan_yi_huan button.
 * initData and onResume request page 1 with is_huanyihuan set. Each click on refreshLayout spins
 * the icon and asks for the next page, tracked in currentPage. Each successful response is stored
 * in the disk cache under "407282". Once refreshing is set, the response clears the adapter, and
 * the rows under results[0].data are then added. Message 100 then notifies the list on the
 * handler's thread. On failure, a pending click rolls currentPage back, and when offline the
 * cached response is shown.
 */
package cn.com.norbenor.gentouwang.master.fragments.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.FindOptionAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐 -> 推荐观点
 */
public class FindOptionFragments extends NorbeNorBaseFragment{
	private String tag = this.getClass().getSimpleName();
	/**
	 * Only gates the per-item logging in the callback.
	 */
	private boolean debugLog  = true;

	private TextView titleView;
	protected NetWorkRequestBase mNetWorkRequest;
	private FindOptionAdapter adapter;
	private ListView optionList;
	private LinearLayout refreshLayout;
	private MasterListDataCallBackImpl dataCallBack;
	protected ImageView huan_yi_huan_icon;
	
	private View contentView = null;
	/**
	 * Set by onResume and by clicks, and nothing here sets it back to false. After the first
	 * resume, every successful response replaces the list instead of appending.
	 */
	private boolean refreshing = false;
	Animation refreshAnimation = null;
	
	private String userId = "";
	/**
	 * Page number used by the last click. It starts at 1 to match the initial load, which sends
	 * page "1" directly.
	 */
	private int currentPage = 1;

	/**
	 * True only from a click until its response or error. The error path uses it to undo the page
	 * increment.
	 */
	private boolean pageLoading = false;

	public static FindOptionFragments newInstance(Bundle data) {
		FindOptionFragments f = new FindOptionFragments();
		f.setArguments(data);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.find_data_option_list, null);
			findViews(contentView);
			initViews();
			initModule();
			initData();
			setListeners();
		}
		return contentView;
	}

	@Override
	protected void initData() {
		userId = UserInfo.getUserInstance().getUser_id();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new MasterListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		adapter = new FindOptionAdapter(getActivity());
		optionList.setAdapter(adapter);
		
		refreshAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shuaxin_roate);
		// 匀速旋转
		LinearInterpolator lin = new LinearInterpolator();
		refreshAnimation.setInterpolator(lin);
		

		HashMap<String, String> parame = new HashMap<String, String>();
		// Initial and resume loads send is_huanyihuan. Click requests omit it.
		parame.put("is_recmd","1");
		parame.put("is_huanyihuan","1");
		parame.put("cur_page","1");
		requestData(407282, parame);
	}

	public void requestData(int funcNo,HashMap<String, String> parame) {
		// onDestroyView nulls the request object and the cached view skips initData. This branch
		// rebuilds it, reusing the callback created in initData.
		if (mNetWorkRequest == null) {
			mNetWorkRequest = new NetWorkRequestBase(getName());
			mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		}
		mNetWorkRequest.request(funcNo, parame);
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View root) {
		titleView = (TextView) root.findViewById(R.id.find_type);
		titleView.setText("推荐观点");
		huan_yi_huan_icon = (ImageView) root.findViewById(R.id.huan_yi_huan_icon);
		refreshLayout = (LinearLayout) root.findViewById(R.id.llt_refresh);
		optionList = (ListView) root.findViewById(R.id.find_option_list);
		optionList.setFocusable(false);
		optionList.setFocusableInTouchMode(false);
	}
	@Override
	protected void setListeners() {
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_opinion_hyh");
				StatsManager.getInstance().commitOnClickEventStats("count_find_tj_opinion_hyh");
				refreshing = true;
				if (refreshAnimation != null) {
					// The spin is stopped in the success path when refreshing is set, or in the
					// error path.
					huan_yi_huan_icon.startAnimation(refreshAnimation);
				}
				// For example, with currentPage 1 a click asks for page 2.
				currentPage++;
				pageLoading = true;
				Log.w("cur_page","cur_page-"+currentPage);
				HashMap<String, String> parame = new HashMap<String, String>();
				parame.put("is_recmd","1");
				parame.put("cur_page",Integer.toString(currentPage));
				requestData(407282, parame);
			}
		});
	}
	@Override
	protected void initModule() {
	}
	@Override
	public void onRefresh() {
		
	}
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
			{
				adapter.notifyDataSetChanged();
				break;
			}
			}
		}
	};
	@Override
	public void  onResume(){
		super.onResume();
		Log.w(tag, "onResumeonResumeonResume");
		// Always asks for page 1 but leaves currentPage alone, so the next click continues from
		// the last page clicked.
		refreshing = true;
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("is_recmd","1");
		parame.put("cur_page","1");
		parame.put("is_huanyihuan","1");
		requestData(407282, parame);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unlike FindGroupFragments, contentView is kept here. The next onCreateView returns the
		// old view without calling initData.
		if (mNetWorkRequest != null) {

			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object object) {
			Log.i("", "-----in RequestDataSucceed- object--->");
			
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			if (funNo == 407282 ) {
				Log.i(tag,"option-----in RequestDataSucceed-jsonObject--->"+jsonObject);
				NorbenorHttpService.getDiskCache().put(funNo + "", jsonObject);
				pageLoading = false;
				
				// Clearing happens before parsing, so a malformed response leaves the list empty.
				if (refreshing ){
					adapter.clear();
					
					if (refreshAnimation != null)
					{
						huan_yi_huan_icon.clearAnimation();
					}
				}
				try {
					//取出results 下面的 totalPages 
					JSONObject obj = (JSONObject) jsonObject.getJSONArray("results").get(0);
					int totalPages = Integer.parseInt(obj.getString("totalPages"));
					// The server's current page is read into numPerPage. It is compared with
					// totalPages, not with currentPage.
					int numPerPage = Integer.parseInt(obj.getString("currentPage"));
					Log.w("cur_page","totalPages="+totalPages+"numPerPage="+numPerPage);
					// For example, with totalPages "3" and currentPage "3", currentPage becomes 0.
					// The next click increments it to 1 and asks for page 1 again, so clicks cycle
					// through the pages.
					if(totalPages == numPerPage)
					{
						currentPage = 0;
					}
					
					JSONArray results = obj.getJSONArray("data");
					for (int i = 0; i < results.length(); i++) {
						JSONObject j = results.getJSONObject(i);
						adapter.addItem(j);
						if (debugLog){
							Log.i(tag, "----j-->"+j);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posted even after a JSONException, so the list refreshes to whatever was added,
				// possibly nothing.
				uiHandler.sendEmptyMessage(100);
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			// A failed click keeps the page it was on and stops the icon, so the next click asks
			// for that page again.
			if (pageLoading) {
				// For example, a click that moved currentPage from 1 to 2 and then failed sets it
				// back to 1.
				currentPage--;
				huan_yi_huan_icon.clearAnimation();
			}
			pageLoading = false;
			// The offline path runs for any failure, not only failed clicks. The cached page
			// replaces the list whether or not refreshing is set.
			if (!NetWorkUtil.isNetworkConnected(CoreApplication.getInstance())) {
				JSONObject getjo = NorbenorHttpService
						.getDiskCache().getAsJSONObject("407282");
				if (getjo != null) {
					try {
						JSONObject obj = (JSONObject) getjo.getJSONArray("results").get(0);
						int totalPages = Integer.parseInt(obj.getString("totalPages"));
						// The cached page's position applies the same wrap rule, so paging can
						// restart from 1 after showing cached data.
						int numPerPage = Integer.parseInt(obj.getString("currentPage"));
						Log.w("cur_page","totalPages="+totalPages+"numPerPage="+numPerPage);
						if(totalPages == numPerPage)
						{
							currentPage = 0;
						}
						
						JSONArray results = obj.getJSONArray("data");
						adapter.clear();
						for (int i = 0; i < results.length(); i++) {
							JSONObject j = results.getJSONObject(i);
							adapter.addItem(j);
							if (debugLog){
								Log.i(tag, "----j-->"+j);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					uiHandler.sendEmptyMessage(100);
				}
			} else{
				// A failure while connected is only logged. The list keeps its current rows.
				Log.i(tag,"option-----in RequestDataError---->"+Objects);
			}
		}
	}
}
