/*
 * Custom title bar that inflates a fixed layout into itself, makes the left image close the
 * hosting activity, and applies optional XML attributes for the title text, the left button's
 * visibility and the right button's background and text. The right button starts hidden and
 * appears only when an attribute supplies a background resource or when a caller asks for it
 * through its getter. The left button's getter also forces it visible.
 */
package cn.com.norbenor.gentouwang.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;

public class TitleBar extends RelativeLayout {
	private ImageView leftBtn;
	private TextView rightBtn;
	private TextView titleTv;
    private LinearLayout titleLl;
	public TitleBar(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater.from(context).inflate(R.layout.gentouwang_top_bar, this, true);
		leftBtn = (ImageView) findViewById(R.id.iv_left);
		titleTv = (TextView) findViewById(R.id.norbenor_header_title);
		titleLl = (LinearLayout) findViewById(R.id.norbenor_header_title_ll);
		rightBtn = (TextView) findViewById(R.id.tv_right);
		// Field initializers run before the constructor body, so backListener is already set when
		// initView is called from any constructor.
		leftBtn.setOnClickListener(backListener);
		// The right button stays hidden until an attribute or getRightBtn reveals it.
		if (rightBtn != null) {
			rightBtn.setVisibility(View.INVISIBLE);
		}
		

		if (attrs != null) {
			String titleStr = null;
			int leftIcon = 0;
			int rightIcon = 0;
			String rightText = null;
			try {
				TypedArray typedArray = context.obtainStyledAttributes(attrs,
						R.styleable.TitleBar);

				// Attributes are read by position in the TitleBar styleable array, so reordering
				// the declared attributes changes which value each index returns.
				titleStr = typedArray.getString(0);
				// The boolean becomes a 1/0 flag: true gives 1, which makes the left button
				// visible below.
				leftIcon = typedArray.getBoolean(1, false) ? 1 : 0; 
				rightIcon = typedArray.getResourceId(4, 0);
				rightText = typedArray.getString(3);
				
				// All values are already copied into locals, so the array can be recycled before
				// they are applied.
				typedArray.recycle();

				if (leftIcon ==1) {
					leftBtn
							.setVisibility(View.VISIBLE);
				}
				// Right text is applied only together with a nonzero background resource, so text
				// given without an icon is ignored.
				if (rightIcon != 0) {
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setBackgroundResource(rightIcon);
					rightBtn.setText(rightText);
				}
                titleTv.setText(titleStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public LinearLayout getTitleLl(){
		return titleLl;
	}
	public ImageView getLeftBtn() {
		// Fetching the button has the side effect of showing it.
		leftBtn.setVisibility(View.VISIBLE);
		return leftBtn;
	}

	public TextView getRightBtn() {
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public void setTitleText(CharSequence text) {
		titleTv.setText(text);
	}

	public void setTitleText(int resid) {
		titleTv.setText(resid);
	}

	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the view's context is not an Activity, a back click does nothing.
			if (v.getContext() instanceof Activity) {
				Activity context = (Activity) v.getContext();
				ImeHeper.hideIme(context, v);
				context.finish();
				// Called right after finish so this slide pair replaces the default exit
				// animation.
				context.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		}
	};


}
