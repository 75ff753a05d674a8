/*
 * Lists account-opening entries, one row per provider, under the title "实盘开户". findViews binds the
 * row layouts, and setListeners makes this activity their click listener. onClick maps each
 * handled row id to a fixed web address and opens it with an ACTION_VIEW intent, so the page loads
 * outside the app. onResume and onPause report page start and end for analytics.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class StockKaiHuActivity extends NorbenorBaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLl;
	/**
	 * Row layouts bound in findViews; each one gets this activity as its click listener.
	 */
	LinearLayout huajinLayout, haitongLayout, guojinLayout, kaiyuanLayout, anxinLayout,
			zhonghangLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_stock_kaihu);
		// findViews has to come before setListeners, because the listeners are attached to the
		// views it finds.
		findViews();
		initData();
		initTitleBar();
		setListeners();

	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLl = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("实盘开户");
	}

	@Override
	protected void findViews() {
		guojinLayout = (LinearLayout) findViewById(R.id.ll_guojin);
		haitongLayout = (LinearLayout) findViewById(R.id.ll_haitong);
		huajinLayout = (LinearLayout) findViewById(R.id.ll_huajin);
		anxinLayout = (LinearLayout) findViewById(R.id.ll_anxin);
		kaiyuanLayout = (LinearLayout) findViewById(R.id.ll_kaiyuan);
		zhonghangLayout=(LinearLayout) findViewById(R.id.ll_zhonghang);
	}

	@Override
	protected void setListeners() {
		guojinLayout.setOnClickListener(this);
		haitongLayout.setOnClickListener(this);
		huajinLayout.setOnClickListener(this);
		anxinLayout.setOnClickListener(this);
		kaiyuanLayout.setOnClickListener(this);
		zhonghangLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("access_load_find_shipankaihu");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_find_shipankaihu");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_kaiyuan:
			Uri uriC = Uri
					.parse("http://app.investapp.example/essence/openAccount/kaiyuan/kaiyuan.html  ");
			startActivity(new Intent(Intent.ACTION_VIEW, uriC));
			break;
		case R.id.ll_anxin:
			Uri uriB = Uri
					.parse("http://khtg.essence.com.cn/index.asp?agent_id=1&template=gtw");
			startActivity(new Intent(Intent.ACTION_VIEW, uriB));
			break;
		case R.id.ll_guojin:
			Uri uriZ = Uri
					.parse("https://webkh.yongjinbao.com.cn/index.php?channel_type=900015&page_nav=1");
			startActivity(new Intent(Intent.ACTION_VIEW, uriZ));
			break;
		case R.id.ll_haitong:
			Uri uriA = Uri
					.parse("http://mobile.investapp.example/m/investapp/index.html#!/essence/openAccount/haitong/haitong.html");
			startActivity(new Intent(Intent.ACTION_VIEW, uriA));
			break;
		case R.id.ll_huajin:
			Uri uriD = Uri
					.parse("http://mobile.investapp.example/m/investapp/index.html#!/essence/openAccount/huajin/huajin.html");
			startActivity(new Intent(Intent.ACTION_VIEW, uriD));
			break;

		// Clicks on ids without a case here do nothing.
		default:
			break;
		}
	}
}
