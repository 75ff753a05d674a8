/*
 * Shows a non-focusable notice banner with a title, a body text and a close icon. initViews
 * inflates the layout and routes taps on the title row and the close icon to onClick. The
 * constructor then sets the width, height, entry animation and a translucent white background.
 * Tapping the close icon does not dismiss the banner in this class. It only calls close(0) on the
 * callback passed to the constructor. close(View) is the method here that dismisses the popup.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.OfficialLiveRoomActivity;

public class ZhiBoNoticePop extends PopupWindow implements View.OnClickListener {

	protected View mMenuView;

	protected ImageView iv_cancel;

	protected RelativeLayout rrt_title;

	protected Activity activity;

	protected OfficialLiveRoomActivity.closeNoticePop changeDynamicInterface;

	protected TextView tv_content,tv_title;

	public ZhiBoNoticePop(Activity context, OfficialLiveRoomActivity.closeNoticePop changeDynamicInterface) {
		super(context);
		this.activity = context;
		this.changeDynamicInterface = changeDynamicInterface;
		initViews();
		// initViews must have run before this, because it is what assigns mMenuView.
		this.setContentView(mMenuView);
		// 设置ZhiBoNoticePop的View
		// 设置ZhiBoNoticePop弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置ZhiBoNoticePop弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置ZhiBoNoticePop弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置ZhiBoNoticePop弹出窗体动画效果
		this.setAnimationStyle(R.style.popwindow_top_in);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xa0ffffff);
		// 设置ZhiBoNoticePop弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断触屏位置，不拦截触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.rrt_title).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y > height) {
					}
				}
				// Returning false leaves touches on the root view unconsumed.
				return false;
			}
		});
	}

	/**
	 * Relies on the views found in initViews, which the constructor has already run.
	 */
	public void setContent(String content){
		tv_content.setText(content);
	}

	public void setTitle(String title){
		tv_title.setText(title);
	}

	protected void initViews() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_group_notice, null);

		rrt_title = (RelativeLayout) mMenuView.findViewById(R.id.rrt_title);
		tv_content = (TextView) mMenuView.findViewById(R.id.tv_content);
		tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
		iv_cancel = (ImageView) mMenuView.findViewById(R.id.iv_cancel);

		rrt_title.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);


	}
	/**
	 * Dismisses the popup without reading its argument.
	 */
	public void close(View v){
		dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_cancel) {
			// Only the close icon has an effect, and 0 is passed to the callback unchanged.
			changeDynamicInterface.close(0);
		} else if (id == R.id.rrt_title) {
		}
	}
}
