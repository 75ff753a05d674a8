/*
 * Drives two animation fractions, phaseX and phaseY, from 0 to 1 so a chart can draw itself
 * progressively: the chart reads getPhaseX and getPhaseY while drawing and redraws from the update
 * listener. Each animate method builds ObjectAnimators that locate setPhaseX and setPhaseY by the
 * property names "phaseX" and "phaseY", so those setters must keep their names. Below API level 11
 * every animate method does nothing and both phases stay at their initial 1, so a chart draws
 * completely at once. Each call attaches the listener to exactly one animator.
 */
package com.jalvirex.android.quotation.info.views;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.animation.LinearInterpolator;

/**
 * 专门为各个图表提供动画的类
 */
@SuppressLint("NewApi")
public class ChartAnimator
{
	/**
	 * 左侧Y轴动画百分比 0 - 1
	 */
	protected float mPhaseY = 1F;
	/**
	 * 底部X轴动画百分比 0 - 1
	 */
	protected float mPhaseX = 1F;
	/**
	 * 动画监听器
	 */
	private ValueAnimator.AnimatorUpdateListener mListener;

	/**
	 * 无监听器时的Constructor
	 */
	public ChartAnimator()
	{
		// A no-op listener keeps mListener non-null, since every animate method passes it to
		// addUpdateListener.
		this.mListener = new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
			}
		};
	}

	/**
	 * constructor
	 * 
	 * @param updateListener
	 *            提供监听
	 */
	public ChartAnimator(ValueAnimator.AnimatorUpdateListener updateListener)
	{
		this.mListener = updateListener;
	}

	/**
	 * 实现轴动画
	 * 
	 * @param durationMillisX
	 *            x轴动画时间毫秒
	 * @param durationMillisY
	 *            y轴动画时间毫秒
	 * @param easingX
	 *            x轴动画
	 * @param easingY
	 *            y轴动画
	 */
	public void animateXY(int durationMillisX, int durationMillisY, TimeInterpolator easingX, TimeInterpolator easingY)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			// The animator targets this instance and writes each frame's value through setPhaseY,
			// found by reflection from the property name.
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", new float[] { 0.0F, 1.0F });
			// 动画速度调速器
			animatorY.setInterpolator(easingY);
			// 动画时间
			animatorY.setDuration(durationMillisY);
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", new float[] { 0.0F, 1.0F });
			// 动画速度调速器
			animatorX.setInterpolator(easingX);
			// 动画时间
			animatorX.setDuration(durationMillisX);
			// 监听时间更长的动画
			if (durationMillisX > durationMillisY)
			{
				// x轴动画时间更长
				animatorX.addUpdateListener(this.mListener);
			}
			else
			{
				// y轴动画时间更长
				animatorY.addUpdateListener(this.mListener);
			}
			// The listener sits on the longer animator so redraws continue until both phases reach
			// 1; with equal durations the Y animator gets it. Example: X 1000 ms and Y 600 ms
			// attach it to X, so the last 400 ms of X still trigger redraws, while during the
			// first 600 ms each X frame also picks up the current phaseY.
			animatorX.start();
			animatorY.start();
		}
	}

	/**
	 * 轴从左至右执行动画 x轴向
	 * 
	 * @param durationMillis
	 *            x轴动画时间
	 * @param easing
	 *            x轴动画
	 */
	public void animateX(int durationMillis, TimeInterpolator easing)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			// Runs at constant speed through LinearInterpolator.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseX", new float[] { 0.0F, 1.0F });
			// 匀速移动
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(durationMillis);
			animator.addUpdateListener(this.mListener);
			animator.start();
		}
	}

	/**
	 * 轴执行执行动画，y轴向
	 */
	public void animateY(int durationMillis, TimeInterpolator easing)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseY", new float[] { 0.0F, 1.0F });
			animator.setInterpolator(easing);
			animator.setDuration(durationMillis);
			animator.addUpdateListener(this.mListener);
			animator.start();
		}
	}

	/**
	 * 实现轴动画
	 * 
	 * @param durationMillisX
	 *            x轴动画时间毫秒
	 * @param durationMillisY
	 *            y轴动画时间毫秒
	 * @param easing
	 *            动画
	 */
	public void animateXY(int durationMillisX, int durationMillisY, TimeInterpolator easing)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			// Same flow as the two-easing variant, but one interpolator shapes both axes.
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", new float[] { 0.0F, 1.0F });
			// 动画时间
			animatorY.setDuration(durationMillisY);
			// 动画速度调速器
			animatorY.setInterpolator(easing);
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", new float[] { 0.0F, 1.0F });
			// 动画速度调速器
			animatorX.setInterpolator(easing);
			// 动画时间
			animatorX.setDuration(durationMillisX);
			// 监听时间更长的动画
			if (durationMillisX > durationMillisY)
			{
				// x轴动画时间更长
				animatorX.addUpdateListener(this.mListener);
			}
			else
			{
				// y轴动画时间更长
				animatorY.addUpdateListener(this.mListener);
			}
			animatorX.start();
			animatorY.start();
		}
	}

	/**
	 * 设置x轴动画
	 * 
	 * @param durationMillis
	 *            时间毫秒
	 */
	public void animateX(int durationMillis)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			// No interpolator is set, so the ObjectAnimator default (accelerate-decelerate)
			// applies.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseX", new float[] { 0.0F, 1.0F });
			animator.setDuration(durationMillis);
			animator.addUpdateListener(this.mListener);
			animator.start();
		}
	}

	/**
	 * 左侧轴动画
	 * 
	 * @param durationMillis
	 *            时间毫秒
	 */
	public void animateY(int durationMillis)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseY", new float[] { 0.0F, 1.0F });
			animator.setDuration(durationMillis);
			animator.addUpdateListener(this.mListener);
			animator.start();
		}
	}

	/**
	 * 获取y的百分比
	 * 
	 * @return 动画百分比
	 */
	public float getPhaseY()
	{
		return this.mPhaseY;
	}

	/**
	 * 设置Y轴动画百分比
	 * 
	 */
	public void setPhaseY(float phase)
	{
		// Called by the animators on every frame; the value is stored without clamping.
		this.mPhaseY = phase;
	}

	/**
	 * 动画百分比
	 * 
	 * @return x轴动画百分比
	 */
	public float getPhaseX()
	{
		return this.mPhaseX;
	}

	/**
	 * 设置x轴动画百分比 x轴表示动画进行的情况
	 * 
	 */
	public void setPhaseX(float phase)
	{
		this.mPhaseX = phase;
	}
}
