/*
 * Shows a list of strings in a focusable popup and reports the tapped row through the
 * SelectQuesInterface callback. While the popup is open, the host activity is dimmed. The
 * constructor first calls initViews to inflate the layout and attach the adapter and item
 * listener. It then sizes the window, sets its background and lowers the activity window alpha,
 * which the overridden dismiss restores. The adapter reads the strings field on every getCount and
 * getView call, so setStrings changes what it reports. A row tap records the position, dismisses
 * the popup, then calls Select with that position and null.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.SetSecretActivity;

public class SelectPopwindow extends PopupWindow implements View.OnClickListener {

	protected Activity activity;

	protected View mMenuView;

	/**
	 * Index of the last tapped row; stays 0 until a row is tapped.
	 */
	protected int selectPosition = 0;

	/**
	 * Starts as an empty array, so the adapter reports zero rows until setStrings supplies real
	 * ones.
	 */
	protected String[] strings = new String[]{};

	protected LayoutInflater inflater;

	protected SetSecretActivity.SelectQuesInterface selectQuesInterface;

	protected ListView lv;

	protected SelectQuesAdapter adapter;

	/**
	 * A field initializer runs before the constructor body, so this listener already exists when
	 * initViews attaches it to the list.
	 */
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectPosition = position;
			// Dismissing before calling back restores the activity alpha first.
			SelectPopwindow.this.dismiss();
			selectQuesInterface.Select(position, null);
		}
	};

	public SelectPopwindow(Activity context, SetSecretActivity.SelectQuesInterface selectQuesInterface) {
		super(context);
		this.activity = context;
		this.selectQuesInterface = selectQuesInterface;
		initViews();
		// Requires the inflated layout's root to have a background drawable; 40 out of 255 leaves
		// it mostly transparent.
		mMenuView.getBackground().setAlpha(40);
		this.setContentView(mMenuView);
		// 设置SelectPopwindow的View
		// 设置SelectPopwindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopwindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPopwindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x30000000);
		// 设置SelectPopwindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Dims the whole activity window to 0.6 opacity while the popup is shown.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.6f;
		activity.getWindow().setAttributes(lp);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The title block's bottom edge is the cutoff: with the title ending at y 120, a
				// press at y 300 dismisses and a press at y 80 does not.
				int height = mMenuView.findViewById(R.id.llt_title).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y > height) {
						SelectPopwindow.this.dismiss();
					}
				}
				// Returning true consumes every touch reaching the root view, including ones that
				// do not dismiss.
				return true;
			}
		});

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Because dismiss is overridden, the alpha is reset on row taps, on touches below the
		// title and on any other call to dismiss.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}

	public void setStrings(String[] strings) {
		this.strings = strings;
	}

	protected void initViews() {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_select, null);
		lv = (ListView) mMenuView.findViewById(R.id.lv);
		adapter = new SelectQuesAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onClick(View v) {

	}

	public class SelectQuesAdapter extends BaseAdapter {

		protected SelectQuesAdapter() {
		}

		@Override
		public int getCount() {
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only inflates a row when no recycled one is offered; the text is set every time
			// because a recycled row still holds its old title.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_item_select, null);
			}
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(strings[position]);
			return convertView;
		}
	}
}
