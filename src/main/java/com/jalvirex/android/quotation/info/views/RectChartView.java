/*
 * Draws a row of bars around a horizontal baseline, one bar per item in the list given to
 * setRectChartPiems. Items with positive direction get a bar in the first colour rising above the
 * line. Negative ones get a bar in the second colour hanging below it. Each bar also gets a value
 * label and a date label. All geometry comes from the screen size read once in init, not from the
 * view's measured size. Bar heights and value labels are multiplied by the animator's Y phase. On
 * Honeycomb and later, the animator's update listener posts an invalidate on every frame, so
 * onDraw redraws the bars as they grow.
 */
package com.jalvirex.android.quotation.info.views;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirex.aqf.utils.NumberUtils;

import java.util.List;

public class RectChartView extends View {
	private Paint textPaint;
	private Paint rectPaint;
	private Paint linePaint;
	private Path path = new Path();
	/**
	 * Left edge of the current slot; reset at the start of each onDraw and advanced by two bar
	 * widths per item.
	 */
	private float start = 0f;
	private List<RectChartPiem> rectChartPiems;
	private int screenW;// 屏幕宽
	private int screenH;// 屏幕高
	private Context context;
	private ChartAnimator mAnimator;
	/**
	 * Index 0 colours bars and value labels with positive direction, index 1 those with negative
	 * direction.
	 */
	private int[] mPieColors = new int[] {
			Color.parseColor("#e74d4d"),
			Color.parseColor("#499d84"), };

	public RectChartView(Context context) {
		super(context);
		init(context);
	}

	public RectChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RectChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Below Honeycomb the animator is built without an update listener, so nothing in this
		// class redraws per animation frame there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mAnimator = new ChartAnimator();
		} else {
			mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					postInvalidate();
				}
			});
		}
		screenW = ScreenUtils.getScreenW(context);
		screenH = ScreenUtils.getScreenH(context);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(ScreenUtils.dp2px(context, 10));

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.parseColor("#999999"));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(ScreenUtils.dp2px(context, 0.5f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		// The baseline runs from one tenth to nine tenths of the screen width at one fifth of the
		// screen height, and it is drawn even when no data has been set.
		path.moveTo(screenW / 10, screenH / 5);
		path.lineTo((screenW / 10) * 9, screenH / 5);
		canvas.drawPath(path, linePaint);
		start = screenW / 10;
		if (rectChartPiems == null) {
			return;
		}
		for (int i = 0; i < rectChartPiems.size(); i++) {
			// All of this is integer division: for a 1080x1920 screen, width = (1080/5*4)/11 = 78,
			// top = 192 and bottom = 384, so the first bar spans 186 to 264 and each following bar
			// starts 156 further right.
			float width = (screenW / 5 * 4) / 11;
			float top = (screenH / 5) / 2;
			float left = start + width;
			float bottom =  screenH / 5;
			// The value is formatted once as text for measuring, then parsed back to a double so
			// the drawn label can be scaled by the phase.
			String num = NumberUtils.format(String.valueOf(rectChartPiems.get(i).getNum()), 1, false);
			double number = Double.parseDouble(num);

			if (rectChartPiems.get(i).getDirection() > 0) {
				rectPaint.setColor(mPieColors[0]);
				// Bar height is top times phase times percentage; a percentage of 0.5 at full
				// phase gives 96 px on the example screen, drawn from 288 down to the baseline at
				// 384.
				float barHeight = top * mAnimator.getPhaseY();
				canvas.drawRect(left, bottom - barHeight * rectChartPiems.get(i).getPercentage(), left + width, bottom, rectPaint);
				float textTop = bottom + ScreenUtils.dp2px(context, 10);
				float currentLen = textPaint.measureText(num);
				float textLeft;
				// Labels shift by a quarter of the difference between text and bar width: a 40 px
				// label on a 78 px bar starts 9.5 px right of the bar's left edge, while a wider
				// label starts left of it.
				if (currentLen >= width) {
					textLeft = left - Math.abs((currentLen - width) / 4);
				} else {
					textLeft = Math.abs((currentLen - width) / 4) + left;
				}
				
				// The size is set again because the date label at the end of the previous item
				// leaves the paint at 14dp.
				textPaint.setTextSize(ScreenUtils.dp2px(context, 10));
				textPaint.setColor(mPieColors[0]);
				canvas.drawText(NumberUtils.format(number * mAnimator.getPhaseY(), 1, false), textLeft, textTop, textPaint);
			} else if (rectChartPiems.get(i).getDirection() < 0) {
				rectPaint.setColor(mPieColors[1]);
				float barHeight = top * mAnimator.getPhaseY();
				// Negative bars grow downward from the baseline, and their value label sits 5dp
				// above it, mirroring the positive case.
				canvas.drawRect(left, bottom, left + width, bottom + barHeight * rectChartPiems.get(i).getPercentage(), rectPaint);
				float textTop = bottom - ScreenUtils.dp2px(context, 5);
				// The sign comes from direction, not from num, so the minus is prefixed for
				// measuring and again after the scaled value is reformatted.
				num = "-" + num;
				float currentLen = textPaint.measureText(num);
				float textLeft;
				if (currentLen >= width) {
					textLeft = left - Math.abs((currentLen - width) / 4);
				} else {
					textLeft = Math.abs((currentLen - width) / 4) + left;
				}
				
				textPaint.setTextSize(ScreenUtils.dp2px(context, 10));
				textPaint.setColor(mPieColors[1]);
				num = NumberUtils.format(number * mAnimator.getPhaseY(), 1, false);
				num = "-" + num;
				canvas.drawText(num, textLeft, textTop, textPaint);
			}
			String content = rectChartPiems.get(i).getDate();
			
			textPaint.setTextSize(ScreenUtils.dp2px(context, 14));
			textPaint.setColor(Color.parseColor("#7d7d7d"));
			// The date is placed 10 px left of the bar at y = bottom + top + 45, which is 621 on
			// the example screen.
			canvas.drawText(content, left - 10.0f, bottom + top + 45.0f, textPaint);

			// Advancing by two widths leaves a gap the size of one bar between neighbouring bars.
			start = start + width * 2;
		}
	}

	/**
	 * 动画Y轴变化
	 * 
	 * @param durationMillis
	 * @param interpolator
	 */
	public void AnimalY(int durationMillis, TimeInterpolator interpolator) {
		mAnimator.animateY(durationMillis, interpolator);
	}

	/**
	 * 动画X轴变化
	 * 
	 * @param durationMillis
	 * @param interpolator
	 */
	public void AnimalX(int durationMillis, TimeInterpolator interpolator) {
		mAnimator.animateX(durationMillis, interpolator);
	}

	/**
	 * X、Y轴一起动画
	 * 
	 * @param durationMillisX
	 * @param durationMillisY
	 * @param interpolator
	 */
	public void AnimalXY(int durationMillisX, int durationMillisY, TimeInterpolator interpolator) {
		mAnimator.animateXY(durationMillisX, durationMillisY, interpolator);
	}

	/**
	 * One bar's data: the date label text, the value shown, a percentage scaling the bar against
	 * its maximum height of top, and a direction whose sign picks the side of the baseline.
	 */
	public static class RectChartPiem {
		private String date;
		private float num;
		private float percentage;
		private int direction;// 方向向上*增1，向下*减1;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public float getNum() {
			return num;
		}

		public void setNum(float num) {
			this.num = num;
		}

		public float getPercentage() {
			return percentage;
		}

		public void setPercentage(float percentage) {
			this.percentage = percentage;
		}

		public int getDirection() {
			return direction;
		}

		public void setDirection(int direction) {
			this.direction = direction;
		}
	}

	public List<RectChartPiem> getRectChartPiems() {
		return rectChartPiems;
	}

	/**
	 * The list is stored by reference, and the call redraws at once without starting an animation.
	 */
	public void setRectChartPiems(List<RectChartPiem> rectChartPiems) {
		this.rectChartPiems = rectChartPiems;
		invalidate();
	}

}
