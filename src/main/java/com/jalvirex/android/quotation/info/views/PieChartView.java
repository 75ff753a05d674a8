/*
 * Draws a ring-shaped pie chart at a point derived from the screen size. It draws a pale base
 * disc, one slice per PieItemBean sized by its share of the total, a two-segment leader line and
 * two labels per slice, and a hollow centre showing midString. setPieItems stores the items and
 * their sum and requests a redraw; onDraw walks the items clockwise from the bottom of the circle.
 * A ChartAnimator supplies phaseX and phaseY, which scale slice angles, label alpha and
 * leader-line length, and its listener calls postInvalidate so each frame redraws.
 */
package com.jalvirex.android.quotation.info.views;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 饼图
 */
public class PieChartView extends View
{
	// 文字与引线之间的间距
	private float smallMargin;

	// 饼图中心的x坐标
	private int pieCenterX;

	// 饼图中心的y坐标
	private int pieCenterY;

	// 饼图的半径
	private int pieRadius;

	// 屏幕宽度
	private int screenW;

	// 屏幕高度
	private int screenH;

	// 图表总的价值
	private float totalValue;

	private RectF pieOval;

	private Paint piePaint;

	private List<PieItemBean> mPieItems;

	/**
	 * Read on every onDraw and centred by measuring its first half, so a new value shows on the
	 * next redraw.
	 */
	public String midString = "今日资金";

	private Path path = new Path();

	private ChartAnimator mAnimator;

	// 上余度数
	private float lastMidDegree = 0;

	// 上余度数
	private float lastDegree = 0;

	private Context context;

	private Paint textPaint;

	private Paint linePaint;

	private int addTimes = 0;

	public PieChartView(Context context)
	{
		super(context);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	private void init(Context context)
	{
		this.context = context;
		// Below API 11 the animator never runs, so a no-op listener is enough and both phases stay
		// at 1.
		if (Build.VERSION.SDK_INT < 11)
		{
			mAnimator = new ChartAnimator();
		}
		else
		{
			mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					postInvalidate();
				}
			});
		}
		screenW = ScreenUtils.getScreenW(context);
		screenH = ScreenUtils.getScreenH(context);
		// Geometry comes from the screen, not the view's measured size. Example: a 1080 x 1920
		// screen gives centre (540, 384) and radius 180, so pieOval spans 360..720 horizontally
		// and 204..564 vertically.
		pieCenterX = screenW / 2;
		pieCenterY = screenH / 5;
		pieRadius = screenW / 6;
		smallMargin = ScreenUtils.dp2px(context, 5);
		pieOval = new RectF();
		pieOval.left = pieCenterX - pieRadius;// 左上
		pieOval.top = pieCenterY - pieRadius;// 左上
		pieOval.right = pieCenterX + pieRadius;// 右下
		pieOval.bottom = pieCenterY + pieRadius;// 右下
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(ScreenUtils.dp2px(context, 13));
		piePaint = new Paint();
		piePaint.setAntiAlias(true);
		piePaint.setStyle(Paint.Style.FILL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ScreenUtils.dp2px(context, 0.5f));
	}

	/**
	 * 重绘饼图
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 画饼图底（那片淡蓝色的圆盒）
		piePaint.setColor(Color.parseColor("#d0dfec"));
		// Drawn 15 px larger than the slices, leaving a rim of base colour around them.
		canvas.drawCircle(pieCenterX, pieCenterY, pieRadius + 15, piePaint);
		if (mPieItems != null && mPieItems.size() > 0)
		{
			// Android measures arc angles clockwise from the positive x axis, so 90 starts the
			// first slice at the bottom.
			float startDegree = 90f;
			for (int i = 0; i < mPieItems.size(); i++)
			{
				piePaint.setColor(mPieItems.get(i).getColor());
				textPaint.setColor(mPieItems.get(i).getColor());
				linePaint.setColor(mPieItems.get(i).getColor());
				// setColor also replaces alpha, so alpha is applied after the colour; labels fade
				// in with phaseX.
				textPaint.setAlpha((int) (255 * mAnimator.getPhaseX()));
				// 饼图动画格子的范围大小
				float sweep = mPieItems.get(i).getItemValue() / totalValue * 360f;
				// 设置饼图格子的起始角度，各格子之间留出4度的间隙
				canvas.drawArc(pieOval, (startDegree + 4f / 2) * mAnimator.getPhaseX(), mAnimator
						.getPhaseY()
						* (sweep - 4f / 2), true, piePaint);
				// 计算中间值
				float midDegree = (float) ((startDegree + sweep / 2) / 180 * Math.PI);
				// Start angles scale by phaseX and sweeps by phaseY, so slices grow in during the
				// animation. The label anchor sits on the slice's middle angle at 1.2 radii.
				// Example: values 30 and 10 give sweeps 270 and 90; at full phase the first arc
				// starts at 92, spans 268, and has its middle at 225 degrees, up and to the left.
				float midValueX = pieCenterX + pieRadius * 1.2f * (float) Math.cos(midDegree);
				float midValueY = pieCenterY + pieRadius * 1.2f * (float) Math.sin(midDegree);
				float lX = 0;
				float lY = 0;
				// Middle angle measured clockwise from the bottom. Each quarter moves the elbow
				// (lX, lY) 45 px outward diagonally; the 225-degree example gives 135, so the
				// elbow goes up and left. Exactly 270 matches the third branch first.
				lastMidDegree = startDegree + sweep / 2 - 90f;
				if (0.0f <= lastMidDegree && lastMidDegree <= 90f)
				{
					lX = midValueX - 45f;
					lY = midValueY + 45f;
				}
				else if (90f < lastMidDegree && lastMidDegree <= 180f)
				{
					lX = midValueX - 45f;
					lY = midValueY - 45f;
				}
				else if (180f < lastMidDegree && lastMidDegree <= 270f)
				{
					lX = midValueX + 45f;
					lY = midValueY - 45f;
				}
				else if (270f <= lastMidDegree && lastMidDegree <= 360f)
				{
					lX = midValueX + 45f;
					lY = midValueY + 45f;
				}
				String topText = mPieItems.get(i).getItemType();
				String bottomText = formatFloat((mPieItems.get(i).getItemValue() / totalValue * 100f)) + "%";
				// 文字宽度
				float topTextWidth = textPaint.measureText(bottomText);
				float bottomTextWidth = textPaint.measureText(topText);
				float maxWidth = Math.max(topTextWidth, bottomTextWidth);
				float bottomTextX;
				float topTextX;
				float topTextY = lY - smallMargin;
				float bottomTextY = lY + textPaint.getTextSize();
				// Right-side labels start just past the elbow and left-side ones end just before
				// it. The narrower line shifts by half its width difference from the wider one;
				// widths 40 and 60 shift it by 10.
				if (midValueX > pieCenterX)
				{
					// 右边 的字的x坐标
					topTextX = lX + (smallMargin + Math.abs(topTextWidth - maxWidth) / 2);
					bottomTextX = lX + (smallMargin + Math.abs(bottomTextWidth - maxWidth) / 2);
				}
				else
				{
					// 左边 的字的x坐标
					topTextX = lX - (smallMargin + maxWidth - (Math.abs(topTextWidth - maxWidth) / 2));
					bottomTextX = lX - (smallMargin + maxWidth - (Math.abs(bottomTextWidth - maxWidth) / 2));
				}
				// The item type is drawn below the elbow's horizontal line and the percentage
				// above it.
				canvas.drawText(topText, bottomTextX, bottomTextY, textPaint);
				// Switches to grey for the percentage and reapplies alpha, because setColor
				// replaced it; the next item resets the colour at the loop's start.
				textPaint.setTextSize(ScreenUtils.dp2px(context, 13));
				textPaint.setColor(Color.parseColor("#999999"));
				textPaint.setAlpha((int) (255 * mAnimator.getPhaseX()));
				canvas.drawText(bottomText, topTextX, topTextY, textPaint);
				float lineX = 0;
				// 计算线的右边
				if (midValueX > pieCenterX)
				{
					// The horizontal segment spans the widest label plus a margin on each side.
					lineX = lX + maxWidth + smallMargin * 2;
				}
				else
				{
					lineX = lX - (maxWidth + smallMargin * 2);
				}
				// 三角转角柱状图路径动画
				path.reset();
				path.moveTo(midValueX, midValueY);
				// While phaseY is at most 0.5, the first segment grows from the slice middle
				// toward the elbow at double speed. Once phaseX passes 0.5, that segment is drawn
				// in full and the path becomes the horizontal segment, which grows to lineX with
				// phaseX. At full phase only the second branch runs.
				if (mAnimator.getPhaseY() <= 0.5)
				{
					// 0 - 0.5
					path.lineTo(midValueX + (lX - midValueX) * mAnimator.getPhaseX() * 2, midValueY
							+ (lY - midValueY) * mAnimator.getPhaseY() * 2);
				}
				if (mAnimator.getPhaseX() > 0.5 && mAnimator.getPhaseX() <= 1.0)
				{
					canvas.drawLine(midValueX, midValueY, lX, lY, linePaint);
					path.reset();
					path.moveTo(lX, lY);
					path.lineTo(lX + (lineX - lX) * mAnimator.getPhaseX(), lY);
				}
				canvas.drawPath(path, linePaint);
				lastDegree = startDegree + sweep / 2;
				// Advances to where the next slice begins.
				startDegree += sweep;
			}
		}
		piePaint.setColor(Color.parseColor("#d0dfec"));
		// Integer division: a radius of 180 gives 120, with the white disc at 105, hiding the
		// slice centres so the chart reads as a ring.
		canvas.drawCircle(pieCenterX, pieCenterY, pieRadius / 3 * 2, piePaint);
		piePaint.setColor(Color.parseColor("#ffffff"));
		canvas.drawCircle(pieCenterX, pieCenterY, pieRadius / 3 * 2 - 15, piePaint);
		Paint textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(ScreenUtils.dp2px(context, 13));
		// Shifting left by the width of the first half roughly centres the text; +10 lowers the
		// baseline toward the centre.
		float midTextWidth = textPaint.measureText(midString.substring(0, midString.length() / 2));
		canvas.drawText(midString, pieCenterX - midTextWidth, pieCenterY + 10, textPaint);
	}

	/**
	 * Return current pie item data.
	 * 
	 * @return current pie item data.
	 */
	public List<PieItemBean> getPieItems()
	{
		return mPieItems;
	}

	/**
	 * 设置新的数据（设置新的数据后饼图应该全部重画）
	 * 
	 * @param pieItems
	 *            新的数据
	 */
	public void setPieItems(List<PieItemBean> pieItems)
	{
		this.mPieItems = pieItems;
		// 重新计算
		totalValue = 0;
		// The list must be non-null, since a for-each over null throws NullPointerException. The
		// total is summed only here, so later setItemValue calls take effect only after
		// setPieItems runs again.
		for (PieItemBean bean : mPieItems)
		{
			totalValue += bean.getItemValue();
		}
		invalidate();
	}

	/**
	 * 把角度按所在象限折算到0~90度之间
	 * 
	 * @param radius
	 *            角度
	 * @return 折算后的角度
	 */
	private float getOffset(float radius)
	{
		float newRadius = radius;
		int offset = (int) ((newRadius % 360) / 90);
		switch (offset)
		{
		case 0:
			break;
		case 1:
			newRadius = 180f - radius;
			break;
		case 2:
			newRadius = radius - 180f;
			break;
		case 3:
			newRadius = 360f - radius;
			break;
		default:
			break;
		}
		return newRadius;
	}

	/**
	 * 设置y轴动画
	 */
	public void AnimalY(int durationMillis, TimeInterpolator interpolator)
	{
		// Delegates to ChartAnimator, which does nothing below API 11.
		mAnimator.animateY(durationMillis, interpolator);
	}

	/**
	 * 轴从左到右执行动画
	 */
	public void AnimalX(int durationMillis, TimeInterpolator interpolator)
	{
		// The underlying animateX runs at constant speed through LinearInterpolator.
		mAnimator.animateX(durationMillis, interpolator);
	}

	/**
	 * 实现轴动画
	 * 
	 * @param durationMillisX
	 *            x轴动画时间毫秒
	 * @param durationMillisY
	 *            y轴动画时间毫秒
	 * @param interpolator
	 *            动画
	 */
	public void AnimalXY(int durationMillisX, int durationMillisY, TimeInterpolator interpolator)
	{
		mAnimator.animateXY(durationMillisX, durationMillisY, interpolator);
	}

	/**
	 * 格式化数字
	 * 
	 * @param value
	 *            double类型的数字
	 * @return 一个字符串，表示格式化后的数字
	 */
	public String formatFloat(double value)
	{
		// One decimal place: a 30-of-40 share is 75 and prints as 75.0.
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(value);
	}

	/**
	 * 单个饼图块的bean data.
	 */
	public static class PieItemBean
	{
		private String itemType;

		private float itemValue;

		private int color;

		public int getColor()
		{
			return color;
		}

		public void setColor(int color)
		{
			this.color = color;
		}

		public PieItemBean(String itemType, float itemValue, int color)
		{
			this.itemType = itemType;
			this.itemValue = itemValue;
			this.color = color;
		}

		public String getItemType()
		{
			return itemType;
		}

		public void setItemType(String itemType)
		{
			this.itemType = itemType;
		}

		public float getItemValue()
		{
			return itemValue;
		}

		public void setItemValue(float itemValue)
		{
			this.itemValue = itemValue;
		}
	}
}
