/*
 * Hosts one QuotationChartView in a vertical layout and draws two BrokenLine series on it: a red
 * yield curve and a blue grail curve. Construction builds the chart view and both lines.
 * setChartType then attaches the lines to the chart, and setYieldData fills them and the
 * cross-line data. When touch support is on, a press held 100 ms without moving more than 5 px
 * sets isShowCrossLine from a Handler-posted runnable. While that flag is set, move events drive
 * the chart's cross line. Lifting the finger or adding a second one clears the flag.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.List;

public class YieldChartView extends LinearLayout {
	// 主图
	private QuotationChartView mainView = null;
	protected Context mContext;
	/**
	 * False by default, so touches fall through to the LinearLayout handling until
	 * setSupportTouchEvent(true) is called.
	 */
	private boolean isSupportTouchEvent = false;

	/**
	 * Only LongClickRunnable sets this to true; up events and multi-touch reset it to false.
	 */
	private boolean isShowCrossLine = false;

	private int lastIndex;

	// 第一天走势
	protected BrokenLine myLine; // 收益曲线
	protected BrokenLine grailLine; // 圣杯曲线

	public YieldChartView(Context context) {
		super(context);
		init(context);
	}

	public YieldChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始工作
	 */
	protected void init(Context context) {
		mContext = context;

		this.setOrientation(VERTICAL);
		// Clearing first means a repeated init still leaves mainView as the only child, at index
		// 0.
		this.removeAllViews();
		// 主图
		mainView = new QuotationChartView(context);

		LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// With weight 1 the chart takes all space the layout has left.
		paramsFirst.weight = 1;
		mainView.setLayoutParams(paramsFirst);

		addView(mainView, 0);

		initYieldElement();

	}

	protected void initYieldElement() {

		myLine = new BrokenLine();
		// Extremum calculation is switched off for both lines; the vertical range is set through
		// setMainCoordinatesExtremum instead.
		myLine.setCalculateDataExtremum(false);
		myLine.setLineColor(Color.parseColor("#dd3434"));
		myLine.setFill(false);
		grailLine = new BrokenLine();
		grailLine.setLineColor(Color.parseColor("#459ee0"));
		grailLine.setCalculateDataExtremum(false);
		grailLine.setFill(false);
	}

	public void setMainChartScale(String[] leftScaleTextArray,
			String[] rightScaleTextArray, String[] bottomScaleTextArray) {

		mainView.setLeftScaleTextArray(leftScaleTextArray);
		mainView.setRightScaleTextArray(rightScaleTextArray);
		mainView.setBottomScaleTextArray(bottomScaleTextArray);
	}

	/**
	 * 主图当前显示一日分时
	 */
	protected void oneDay() {
		mainView.removeAllChildren();
		mainView.setCrossLineStyle(true, false, true);

		mainView.addChildren(myLine);
		mainView.addChildren(grailLine);
		mainView.setChartShowType(1);
	}



	/**
	 * Both lists must be non-null, since their size() is read unconditionally. The cross line's
	 * point count comes from myData alone: with 10 yield points and 8 grail points it steps over
	 * 10 positions.
	 */
	public void setYieldData(List<String> myData, List<String> grailData) {
		if (myLine != null) {
			myLine.setDataList(myData);
			myLine.setDefaultShowPointNums(myData.size());
			myLine.setShowPointNums(myData.size());
		}
		if (grailLine != null) {
			grailLine.setDataList(grailData);
			grailLine.setDefaultShowPointNums(grailData.size());
			grailLine.setShowPointNums(grailData.size());
		}

		mainView.setCrossLinePointData(myData, grailData);
		mainView.setCrossLineShowNums(myData.size());

	}

	private float downX = 0, downY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isSupportTouchEvent) {

			// Schedules the long press; it fires only if nothing cancels it within 100 ms.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				longClickHandler.postDelayed(longClickRunnable, 100);
				downX = event.getX();
				downY = event.getY();
			}
			// A move of more than 5 px on either axis before the long press fires cancels it: down
			// at (100,100) then (104,107) gives dy 7 and cancels. Once the cross line shows,
			// moving no longer cancels.
			if (!isShowCrossLine
					&& (Math.abs(event.getX() - downX) > 5 || Math.abs(event
							.getY() - downY) > 5)) {
				longClickHandler.removeCallbacks(longClickRunnable);
				isShowCrossLine = false;
			}

			// 多點觸控，點觸時間不足，長按不會被執行，但是要把截圖線去掉
			if (event.getPointerCount() >= 2) {
				// A synthetic ACTION_UP at (0,0) is passed so the chart clears any cross line
				// already drawn.
				MotionEvent up = MotionEvent.obtain(MotionEvent.ACTION_DOWN, 0,
						MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
				mainView.crossLineMove(up);

				longClickHandler.removeCallbacks(longClickRunnable);
				isShowCrossLine = false;

			}

			// 如果長按還沒有被觸發，且用戶繼續滑動，要避免出現截取最終結果
			if (event.getAction() == MotionEvent.ACTION_UP) {
				longClickHandler.removeCallbacks(longClickRunnable);
				isShowCrossLine = false;

				// The real up event is forwarded so the chart can hide the cross line when the
				// finger lifts.
				mainView.crossLineMove(event);
			}

			if (isShowCrossLine) {
				mainView.crossLineMove(event);
			}

			// Redraws the chart after every handled event, whether or not the cross line moved.
			invalidateAllView();
		} else {
			return super.onTouchEvent(event);
		}

		// Returning true consumes ACTION_DOWN; without that, the following move and up events
		// would not reach this view.
		return true;
	}

	public void invalidateAllView() {

		mainView.invalidate();
	}

	public void setSupportTouchEvent(boolean isSupportZoomAndMove) {
		this.isSupportTouchEvent = isSupportZoomAndMove;
	}

	public void setChartType() {
		oneDay();
	}



	// 长按
	class LongClickRunnable implements Runnable {

		private LongClickRunnable() {
		}

		@Override
		public void run() {

			// Runs on the Handler's thread, so onTouchEvent reads the flag without any other
			// synchronisation.
			isShowCrossLine = true;
		}

	}

	public void setDoubleBuffer(boolean isDoubleBuffer) {
		mainView.setIsDoubleBuffer(isDoubleBuffer);
	}

	public void setShowCrossLineCallBack(
			CrossLine.CrossLineCallBack showCrossLineCallBack) {
		mainView.setCrossLineCallBack(showCrossLineCallBack);
	}

	public void setMainCoordinatesExtremum(float yMaxValue, float yMinValue) {
		mainView.setYMax(yMaxValue);
		mainView.setYMin(yMinValue);
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the view, which is
	 * where the runnable then runs.
	 */
	private Handler longClickHandler = new Handler();
	private LongClickRunnable longClickRunnable = new LongClickRunnable();

}
