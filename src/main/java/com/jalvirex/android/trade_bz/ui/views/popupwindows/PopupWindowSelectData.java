/*
 * Builds and immediately shows a drop-down popup with three tappable text rows that all report to
 * one caller-supplied click listener. Everything happens in the constructor, so creating an
 * instance is what displays it; there is no separate show step.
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

public class PopupWindowSelectData extends PopupWindow {

    private View customView;

    private TextView tvText1, tvText2, tvText3;

    /**
     * One listener serves all three rows, so it has to tell them apart by the clicked view's id.
     */
    public PopupWindowSelectData(final Activity context, View.OnClickListener itemsOnClick, View parent) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.popview_item, null);
        tvText1 = (TextView) customView.findViewById(R.id.tv_pop_text1);
        tvText2 = (TextView) customView.findViewById(R.id.tv_pop_text2);
        tvText3 = (TextView) customView.findViewById(R.id.tv_pop_text3);
        tvText1.setOnClickListener(itemsOnClick);
        tvText2.setOnClickListener(itemsOnClick);
        tvText3.setOnClickListener(itemsOnClick);
        setContentView(customView);
        // Width is a raw pixel count while the height is converted from dp, so the popup's
        // proportions change across screen densities.
        setWidth(360);
        setHeight((int) ScreenUtils.dpToPx(context,135));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x090000));
        showAsDropDown(parent, -220, 15);
    }
}
