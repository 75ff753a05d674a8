/*
 * Wraps an inflated table layout holding a title, a kind label and a list body, with setters for
 * the two labels and access to the list. After an adapter is set on the body, setViews sizes the
 * list to the full height of all its rows and to 90% of the real display width, so the whole table
 * shows without inner scrolling. It also tags the list with the current title text.
 */
package com.jalvirex.android.quotation.info.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.quotation.info.R;

public class SimpleFinanceTable extends FrameLayout {
    private LinearLayout mLlTable;
    private TextView mTvTableKind;
    private TextView mTvTableTitle;
    private ListView mLvTableBody;
    private Context mContext;

    public SimpleFinanceTable(Context context) {
        super(context);
        initViews(context);
    }

    public SimpleFinanceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SimpleFinanceTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // The layout is inflated with no parent, then added to this frame as its child; the views
        // are looked up inside it afterwards.
        mLlTable = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.simple_finance_table, null);
        addView(mLlTable);
        findViewById();
    }

    private void findViewById() {
        mTvTableTitle = (TextView) mLlTable.findViewById(R.id.tv_simpleTableTitle);
        mTvTableKind = (TextView) mLlTable.findViewById(R.id.tv_tableKind);
        mLvTableBody = (ListView) mLlTable.findViewById(R.id.lv_tableBody);
    }

    public void setTableTitle(String titleText) {
        mTvTableTitle.setText(titleText);
    }

    public void setTableTitle(int resTitleText) {
        mTvTableTitle.setText(resTitleText);
    }

    public void setTableKind(String kindText) {
        this.mTvTableKind.setText(kindText);
    }

    public void setTableKind(int resKindText) {
        this.mTvTableKind.setText(resKindText);
    }

    /**
     * Display.getRealSize needs API 17, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setViews(Context context) {

        if (mLvTableBody != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point outSize = new Point();
            display.getRealSize(outSize);

            ListAdapter mAdapter = mLvTableBody.getAdapter();
            // With no adapter yet nothing is resized, so call this only after the adapter is set.
            if (null == mAdapter) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View listItem = mAdapter.getView(i, null, mLvTableBody);
                // measure(0, 0) passes unspecified specs, so each row reports its natural height;
                // for 3 rows of 40 px and a 1 px divider the list gets 3*40 + 2*1 = 122 px.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = mLvTableBody.getLayoutParams();
            params.height = totalHeight
                    + (mLvTableBody.getDividerHeight() * (mAdapter.getCount() - 1));
            int tableViewWidth = (int) (outSize.x * 0.9);
            params.width = tableViewWidth;
            mLvTableBody.setLayoutParams(params);
            // The tag is taken from the title at call time, so set the title before calling this.
            mLvTableBody.setTag(mTvTableTitle.getText().toString());
        }
    }

    public LinearLayout getSimpleFinanceTableLinearLayout() {
         return mLlTable;
    }

    public ListView getTableBodyListView() {
        return mLvTableBody;
    }

}
