/*
 * A web page screen that takes a page code, extra query string and module folder from its
 * arguments, or else from the hosting activity's intent extras, and turns them into a URL for the
 * framework WebView. The URL is built and loaded in onActivityCreated, after onCreate has filled
 * the fields it reads. The fragment registers itself with ModuleManager as an IModule.
 * onMessageReceive maps each known message id to a new handler object and returns that handler's
 * string result.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.message.Message50114;
import cn.com.norbenor.gentouwang.master.message.Message50230;
import cn.com.norbenor.gentouwang.master.message.Message50231;
import cn.com.norbenor.gentouwang.master.message.Message70000;
import cn.com.norbenor.gentouwang.master.message.Message70001;
import cn.com.norbenor.gentouwang.master.message.Message70002;
import cn.com.norbenor.gentouwang.master.message.Message70003;
import cn.com.norbenor.gentouwang.master.message.Message70004;
import cn.com.norbenor.gentouwang.master.message.Message70005;
import cn.com.norbenor.gentouwang.master.message.Message70006;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

public class StaticWebFragment extends BaseWebFragment implements IModule {
	protected static final String TAG = "StaticWebFragment";
	protected String pageCode = "index";
	protected String param = "";
	protected String assert_url;
	protected String moduleName="trade";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle;
		// Fragment arguments take priority over the activity's extras; with neither, the defaults
		// "index", "" and "trade" stay in place.
		if (null != getArguments()) {
			bundle = getArguments();
		} else if (null != getActivity().getIntent().getExtras()) {
			bundle = getActivity().getIntent().getExtras();
		} else {
			bundle = null;
		}
		ModuleManager.getInstance().registerModule(this);
		if (null != bundle) {
			// Once a bundle is present, all three fields take whatever it holds for these keys.
			pageCode = bundle.getString("pageCode");
			param = bundle.getString("param");
			moduleName=bundle.getString("moduleName");
		}
	}

	@Override
	public String returnWebViewName() {
		// 当前fragment对应的webView名称

		return getClass().getSimpleName();
	}

	public static StaticWebFragment newInstance(Bundle args) {
		StaticWebFragment fragment = new StaticWebFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadUrl();
	}

	protected void loadUrl() {
		float[] wh = DisplayUtil.getWidthAndHeight(getActivity());
		// 非完整地址时拼接本地页面路径
		if (!pageCode.startsWith("mobile") && !pageCode.startsWith("http")) {
			assert_url = "file:///android_asset/www/m/"+moduleName+"/" + pageCode
					+ ".html?browser_height=" + wh[1] + "&browser_width="
					+ wh[0] + "&" + param;
		} else {
			// Codes beginning with "mobile" or "http" are loaded exactly as given.
			assert_url = pageCode;
		}
		Log.d(TAG, "url===" + assert_url);
		getWebView().setBackgroundColor(getResources().getColor(R.color.white));
		loadUrl(assert_url);
	}

	@Override
	public String onMessageReceive(AppMessage appMessage) {
		String result = null;
		IMessageHandler messageHandler = null;
		int msgId = appMessage.getMsgId();
		appMessage.getContent();
		// A fresh handler is built for each message; an id not listed leaves the handler null, so
		// the method returns null.
		switch (msgId) {
		case 70000:
			messageHandler = new Message70000();
			break;
		case 70001:
			messageHandler = new Message70001();
			break;
		case 70002:
			messageHandler = new Message70002();
			break;
		case 70003:
			messageHandler = new Message70003();
			break;
		case 70004:
			messageHandler = new Message70004();
			break;
		case 70005:
			messageHandler = new Message70005();
			break;
		case 70006:
			messageHandler = new Message70006();
			break;
        case 50114:
            messageHandler= new Message50114();
            break;
		case 50230:
			messageHandler= new Message50230();
			break;
		case 50231:
			messageHandler= new Message50231();
			break;
		default:
			break;
		}

		if(messageHandler != null) {
			result = messageHandler.handlerMessage(getActivity(), appMessage);
		}

		return result;
	}

	/**
	 * loadUrl() reassigns assert_url before it loads, so a value stored here is replaced on the
	 * next load.
	 */
	public void setUrl(String url) {
		assert_url = url;
	}
}
