/*
 * LinearLayout that shows or hides a content child with a height animation when the title, content
 * or optional extra view is clicked. The constructor reads child ids and arrow icons from
 * attributes. onFinishInflate resolves the children, attaches the shared click listener and hides
 * the content. onMeasure records natural heights once, and ExpandListener uses the content height
 * to drive DropDownAnim and swap the arrow icon, with isExpand as the state every click toggles.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvirex.android.quotation.R;

/**
 * 此控件为自定义一个可展开/折叠内容的布局
 * 每次折叠展开都会出现动画效果
 * 必须要有id
 * 子控件为标题和内容，标题布局的id为mHandleViewId，可展开且默认隐藏的内容view的id为mContentViewId
 */
public class ExpandableLayout extends LinearLayout {
	/** 内容的高度与标题的高度 */
	private int mContentHeight = 0; 
	private int mTitleHeight = 0;
	
	/** 是否打开 */
	private boolean isExpand;
	
	/** 标题、内容及其他可点击的控件 */ 
	private ViewGroup mHandleView, mContentView,mOtherView;
	
	/**  隐藏或显示的动画 */ 
	private Animation animationDown, animationUp;
	
	/**  各控件的id */
	private int mHandleViewId, mContentViewId,mOtherViewID ,mIconExpandId;
	
	/** 展开状态的图标 */
	private ImageView mIconExpand;
	
	/** 上下箭头 */
	private int iconDown  ,  iconUp;
	
	private Context mContext;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	/**
	 * 读取控件id及上下两个图片
	 * 
	 * @param attrs
	 */
	private void init(AttributeSet attrs) {
		// Values are read by index in declaration order: 0 handle id, 1 content id, 2 icon id, 3
		// up icon, 4 down icon. A missing attribute yields 0.
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
		mHandleViewId = array.getResourceId(0, 0);
		mContentViewId = array.getResourceId(1, 0);
		mIconExpandId = array.getResourceId(2, 0);
		iconUp = array.getResourceId(3, 0);
		iconDown = array.getResourceId(4, 0);
		array.recycle();
	}

	/**
	 * 首次测量时记录内容和标题的高度
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A height spec of 0 is MeasureSpec.UNSPECIFIED, so the content reports its full natural
		// height even while GONE. The value is cached once; later changes to the content are not
		// picked up unless it first measured as 0.
		if (mContentHeight == 0) {
			//仅适配高度，
			mContentView.measure(widthMeasureSpec, 0); 
			mContentHeight = mContentView.getMeasuredHeight();
		}
		if (mTitleHeight == 0) {
			mHandleView.measure(widthMeasureSpec, 0); 
			mTitleHeight = mHandleView.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Missing ids leave the fields null, but the listener setup below uses both mHandleView
		// and mContentView, so the handle and content ids must be supplied.
		if (mHandleViewId != 0) {
			mHandleView = (ViewGroup) findViewById(mHandleViewId);
		}
		if (mContentViewId != 0) {
			mContentView = (ViewGroup) findViewById(mContentViewId);
		}
		if (mIconExpandId != 0) {
			mIconExpand = (ImageView) findViewById(mIconExpandId);
		}
		//控件可以点击的热区域
		mHandleView.setOnClickListener(new ExpandListener());
		mContentView.setOnClickListener(new ExpandListener());
		// Content starts collapsed, matching the initial false isExpand.
		mContentView.setVisibility(View.GONE);
	}
	
	/**
	 * The extra view toggles the same way as the title; the argument must be non-null.
	 */
	public void setmOtherView(ViewGroup viewGroup) {
		this.mOtherView = viewGroup;
		mOtherView.setOnClickListener(new ExpandListener());
	}
	
	
	/**
	 * Replaces both arrow icons and immediately shows the one matching the current state;
	 * mIconExpand must have been resolved.
	 */
	public void refresh(int upicon, int downicon){
		iconDown = downicon;
		iconUp = upicon;
		if(isExpand){
			mIconExpand.setImageResource(iconUp);
		}else{
			mIconExpand.setImageResource(iconDown);
		}
	}
	
	/**
	 * Height follows the interpolated time. With targetHeight 300 at t=0.25, expanding gives 75
	 * and collapsing gives 225. A collapse ends at height 0 with the view still VISIBLE.
	 */
	public class DropDownAnim extends Animation {
		private View view;
		private boolean down;
		private int targetHeight;

		public DropDownAnim(View v, int mTargetHeight, boolean mDown) {
			view = v;
			targetHeight = mTargetHeight;
			down = mDown;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// interpolatedTime 从0增长到1，按进度计算展开或收起时的高度
			int newHeight = (down) ?
					(int)(targetHeight * interpolatedTime) :
					(int) (targetHeight * (1 - interpolatedTime));
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
			// On the first frame a GONE view becomes visible at the computed height, so the
			// expansion is seen from 0 upward.
			if (view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	/**
	 * 点击展开或折叠内容
	 */
	class ExpandListener implements OnClickListener {

		
		@Override
		public final void onClick(View view) {
			// Cancels any animation already running on this layout so that rapid clicks start from
			// the new state.
			clearAnimation();
			if (!isExpand) { 
				// 下拉菜单
				//首次展开时创建动画
				if (animationDown == null){
					//new DropDownAnim(目标布局，最大高度，是否为下拉)
					animationDown = new DropDownAnim(mContentView, mContentHeight, true);
					//动画持续时间
					animationDown.setDuration(500);
				}
				// The animation runs on the layout itself, while DropDownAnim resizes
				// mContentView's layout params on each frame.
				startAnimation(animationDown);
				// A separate fade from R.anim.animalpha runs on the content during expansion only.
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animalpha);
				mContentView.startAnimation(animation);
				mIconExpand.setImageResource(iconUp);
				isExpand = true;
			} else { 
				// 折叠
				isExpand = false;
				if (animationUp == null){
					// Both animations are created once and reused, so they keep the mContentHeight
					// value from the first click.
					animationUp = new DropDownAnim(mContentView, mContentHeight, false);
					animationUp.setDuration(500);
				}
				startAnimation(animationUp);
				mIconExpand.setImageResource(iconDown);
			}
		}

	}

}
