/*
 * Shows a pull-to-refresh message list. Its adapter is created and attached when the view is
 * built, but none of the code here loads any data into it. Pull-down does nothing, and pull-up
 * only ends the refresh indicator, turning pulling off once data_current_page reaches
 * data_total_page.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.MyMessageAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshBase;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshListView;

public class MyMessageFragment extends NorbeNorBaseFragment implements PullToRefreshBase.OnRefreshListener2{

	private String logTag = getClass().getSimpleName() + "-lxp";
	public static final String ARGUMENT = "argument";
	private Bundle arguments;
	protected int orderFlag;
	private Activity activity;

	private LayoutInflater layoutInflater = null;
	private View rootView = null;
	private PullToRefreshListView pullToRefreshList = null;
	private ListView listView = null;
    protected MyMessageAdapter mListMessageAdapter;
	protected int data_current_page = 1;
	protected int data_total_page = 1;
	protected int data_num_page = 10;

	public static MyMessageFragment newInstance(Bundle argument) {
		MyMessageFragment fragment = new MyMessageFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		// Without fragment arguments, it falls back to the bundle held by UserInfo.
		if(null == arguments){
			arguments = UserInfo.getUserBundleInstance();
		}
		// The order flag is fixed at 24 whatever the arguments hold.
		orderFlag = 24;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		rootView = inflater.inflate(R.layout.layout_main_message, null);
		// findViews must run before initData, because initData sets the adapter on listView, which
		// findViews obtains.
		findViews(rootView);
		initViews();
		initModule();
		initData();
		setListeners();
		return rootView;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View root) {
		pullToRefreshList = (PullToRefreshListView) root
				.findViewById(R.id.message_pull_refresh_list);
		listView = pullToRefreshList.getRefreshableView();
	}


	@Override
	protected void initModule() {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		activity = MyMessageFragment.this.getActivity();
		// The adapter is given the application context rather than the activity.
		mListMessageAdapter = new MyMessageAdapter(activity.getApplicationContext());
        listView.setAdapter(mListMessageAdapter);
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With the default values 1 and 1, the first pull-up disables the pull mode.
		if(data_current_page >= data_total_page){
            pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
		// Called on every pull-up so the indicator stops, whether or not pulling is disabled.
		pullToRefreshList.onRefreshComplete();	
	}
}
