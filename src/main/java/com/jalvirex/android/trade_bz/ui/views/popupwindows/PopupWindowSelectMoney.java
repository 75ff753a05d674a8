/*
 * Drop-down popup with three text rows sharing one click listener, split into two steps: the
 * constructor only inflates and wires the rows, and showPopupWindow sizes and displays it next to
 * a given anchor. The context is stored so the height can be converted from dp at show time.
 */
package com.jalvirex.android.trade_bz.ui.views.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.utils.ScreenUtils;

public class PopupWindowSelectMoney extends PopupWindow {

    private View customView;

    private TextView tvText1, tvText2, tvText3;

    private Context mContext;

    public PopupWindowSelectMoney(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.popview_select_money, null);
        tvText1 = (TextView) customView.findViewById(R.id.tv_pop_text1);
        tvText2 = (TextView) customView.findViewById(R.id.tv_pop_text2);
        tvText3 = (TextView) customView.findViewById(R.id.tv_pop_text3);
        tvText1.setOnClickListener(itemsOnClick);
        tvText2.setOnClickListener(itemsOnClick);
        tvText3.setOnClickListener(itemsOnClick);
        setContentView(customView);
    }

    /**
     * Each call reapplies width, height and focus before showing, so the same instance can be
     * shown again with another width and other offsets; width is in pixels while the height stays
     * at 135dp.
     */
    public void showPopupWindow(View parent,int width,int xOffset,int yOffset) {
        setWidth(width);
        setHeight((int) ScreenUtils.dpToPx(mContext,135));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x090000));
        showAsDropDown(parent, xOffset, yOffset);
    }
}
