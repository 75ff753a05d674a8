/*
 * Shows a full-screen GuideView overlay whose image is chosen by the integer "guide" extra, marks
 * the matching guide as seen in preferences, and closes on tap or back. onCreate reads the key
 * once into guideKey, picks the drawable and installs a tap callback. onResume then loads the
 * highlight points from the "ArrayPoints" JSON string extra and writes the seen flag for the same
 * key.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.views.GuideView;

import com.android.thinkive.framework.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 引导遮罩Activity
 */
public class GuideIndexActivity extends NorbenorBaseActivity {
	private GuideView guideView;
	// 引导的页面标志
	protected int guideKey;
	/**
	 * Refers to this same instance and serves as the Context for the preference writes in
	 * onResume.
	 */
	protected GuideIndexActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideKey = getIntent().getExtras().getInt("guide");
		activity = this;
		guideView = new GuideView(this);
		// A tap always finishes the overlay. Only key 1 first opens the group-creation screen
		// through an implicit action intent, passing its title as the "title" extra.
		GuideView.ClickCallback clicker = new GuideView.ClickCallback() {
			@Override
			public void onclick() {
				if (guideKey == 1) {
					Intent intent = new Intent("cn.com.norbenor.action.newGroup");
					intent.putExtra("title", "创建群组");
					startActivity(intent);
				}
				finish();
			}
		};
		// Only the listed keys set an image. Any other value, including 3 and 10, leaves the
		// GuideView without one.
		if (guideKey == 1) {
			guideView.setGuideImage(R.drawable.guide_msg_botom);
		} else if (guideKey == 2) {
			guideView.setGuideImage(R.drawable.guide_master_top);
		} else if (guideKey == 4) {
			guideView.setGuideImage(R.drawable.wodejiaoyi_yindao);
		} else if (guideKey == 5) {
			guideView.setGuideImage(R.drawable.hongbao_yingdao);
		} else if (guideKey == 6) {
			guideView.setGuideImage(R.drawable.pingjia_yindao);
		} else if (guideKey == 7) {
			guideView.setGuideImage(R.drawable.shangcheng_yindao);
		} else if (guideKey == 8) {
			guideView.setGuideImage(R.drawable.tiwen_yindao);
		} else if (guideKey == 9) {
			guideView.setGuideImage(R.drawable.faxian_youhu_yindao);
		} else if (guideKey == 11) {
			guideView.setGuideImage(R.drawable.faxian_tougu_yindao);
		} else if (guideKey == 12) {
			guideView.setGuideImage(R.drawable.xiaoxi_wenguhuifu);
		} else if (guideKey == 13) {
			guideView.setGuideImage(R.drawable.xiaoxi_jiaoyitixing);
		} else if (guideKey == 14) {
			guideView.setGuideImage(R.drawable.xiaoxi_zhibowengu);
		} else if (guideKey == 15) {
			guideView.setGuideImage(R.drawable.xiaoxi_baomingjieguoyingdao);
		} else if (guideKey == 16) {
			guideView.setGuideImage(R.drawable.wangyouhudong_yindao);
		} else if (guideKey == 17) {
			guideView.setGuideImage(R.drawable.huifu_yindao);
		}
		guideView.setClickCallback(clicker);
		setContentView(guideView);
	}

	/**
	 * 界面跳转动画
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// The arguments are ignored, so whatever pair a caller passes, the fade animations are
		// used instead.
		super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK, while finishing through the tap callback sets no result and
		// leaves the Android default of RESULT_CANCELED. A caller that started this for a result
		// can therefore tell the two exits apart.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置位置和描述
		try {
			// The extra is parsed on every resume, so the points are applied again whenever the
			// overlay returns to the foreground. A malformed string is only logged, and the view
			// keeps whatever points it already had.
			JSONArray pointsArray = new JSONArray(getIntent().getStringExtra(
					"ArrayPoints"));
			guideView.setArrayPoint(pointsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The seen flag is written as soon as the overlay is shown, not when it is tapped, so
		// leaving by any route still counts. Key 2 sets an image above but writes no flag here,
		// and key 3 writes a flag but sets no image.
		if (guideKey == 1) {
			PreferencesUtil.putBoolean(activity, "guide_msg", false);
		} else if (guideKey == 3) {
			PreferencesUtil.putBoolean(activity,
					"guide_chat_liwu", false);
		} else if (guideKey == 4) {
			PreferencesUtil.putBoolean(activity, "guide_zhisun",
					false);
		} else if (guideKey == 5) {
			PreferencesUtil.putBoolean(activity, "guide_mine",
					false);
		} else if (guideKey == 6) {
			PreferencesUtil.putBoolean(activity, "guide_pingjia",
					false);
		} else if (guideKey == 7) {
			PreferencesUtil.putBoolean(activity,
					"guide_shangcheng", false);
		} else if (guideKey == 8) {
			PreferencesUtil.putBoolean(activity,
					"guide_tiwen_xuanshang", false);
		} else if (guideKey == 9) {
			PreferencesUtil.putBoolean(activity,
					"guide_find_kuaisutiwen", false);
		} else if (guideKey == 11) {
			PreferencesUtil.putBoolean(activity,
					"guide_find_qiangda", false);
		} else if (guideKey == 12) {
			PreferencesUtil.putBoolean(activity,
					"guide_xiaoxiwenda", false);
		} else if (guideKey == 13) {
			PreferencesUtil.putBoolean(activity,
					"guide_gentoutixing", false);
		} else if (guideKey == 14) {
			PreferencesUtil.putBoolean(activity, "guide_qunliao",
					false);
		}else if (guideKey == 15) {
			PreferencesUtil.putBoolean(activity, "guide_xitong_msg", false);
		}else if (guideKey == 16) {
			PreferencesUtil.putBoolean(activity,
					"wanyouhudong", false);
		}else if (guideKey == 17) {
			PreferencesUtil.putBoolean(activity,
					"wanyouhudong_huifu", false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
