/*
 * Binds one RcollaterOutBean per row into item_r_property. Seven string getters, such as
 * getLast_price, getFloat_yk, getCost_balance and getMarket_value, are copied into seven TextViews
 * found by id. Each view then gets font setting 3 from a FontManager that the constructor fetches
 * once.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterOutBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 融资融券查询资产适配器
 *
 */
public class RpropertyAdapter extends AbsBaseAdapter<RcollaterOutBean> {
    private Context         mSubContext;

    private FontManager     mFontManager;

    /**
     * The layout passed to AbsBaseAdapter must define the seven tv_r_* ids that
     * onFillComponentData casts to TextView.
     */
    public RpropertyAdapter(Context pContext) {
        super(pContext, R.layout.item_r_property);
        mSubContext = pContext;
        mFontManager = FontManager.getInstance(mSubContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, RcollaterOutBean pBean) {
        // Values are shown exactly as the bean returns them, so any number formatting is whatever
        // the bean strings already hold.
        TextView tv_r_name = (TextView) pHolder.getComponentById(R.id.tv_r_name);
        tv_r_name.setText(pBean.getLast_price());
        TextView tv_r_data = (TextView) pHolder.getComponentById(R.id.tv_r_data);
        tv_r_data.setText(pBean.getFloat_yk());
        TextView tv_r_time = (TextView) pHolder.getComponentById(R.id.tv_r_time);
        tv_r_time.setText(pBean.getFloat_yk_per());
        TextView tv_r_pric = (TextView) pHolder.getComponentById(R.id.tv_r_price);
        tv_r_pric.setText(pBean.getCost_balance());
        TextView tv_r_val = (TextView) pHolder.getComponentById(R.id.tv_r_value);
        tv_r_val.setText(pBean.getMarket_value());
        TextView tv_r_num = (TextView) pHolder.getComponentById(R.id.tv_r_num);
        tv_r_num.setText(pBean.getEnable_amount());
        TextView tv_r_number = (TextView) pHolder.getComponentById(R.id.tv_r_number);
        tv_r_number.setText(pBean.getCost_amount());

        // The font calls follow the setText calls and repeat for every view on every fill. The
        // argument 3 is cast to short to match setTextFont's parameter.
        mFontManager.setTextFont(tv_r_name, (short) 3);
        mFontManager.setTextFont(tv_r_data, (short) 3);
        mFontManager.setTextFont(tv_r_time, (short) 3);
        mFontManager.setTextFont(tv_r_pric, (short) 3);
        mFontManager.setTextFont(tv_r_val, (short) 3);
        mFontManager.setTextFont(tv_r_num, (short) 3);
        mFontManager.setTextFont(tv_r_number, (short) 3);
    }
}
