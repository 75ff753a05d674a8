package cn.com.norbenor.gentouwang.master.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 刷新条显示
 *
 */
public interface ILoadingLayout {

	/**
	 * 设置刷新箭头
	 *
	 * @param drawable
	 *            - 显示的图片
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * 在 Pull 的时候现实的文本
	 *
	 * @param pullLabel
	 *            - 显示的文本
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 在实际刷新的时候显示的文本
	 *
	 * @param refreshingLabel
	 *            - 显示的文本
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 在释放的时候显示的文本
	 *
	 * @param releaseLabel
	 *            - 显示的文本
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置文本字体
	 *
	 * @param tf
	 *            - 字体
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * 刷新时间显示
	 * 
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
