/*
 * Binds one RrevocationBean per row into item_r_revocation. Getters for stock code, stock account,
 * entrust price, entrust date, exchange type and entrust time are copied into seven TextViews
 * found by id. Each of the seven views then gets font setting 3 from a FontManager fetched once in
 * the constructor.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RrevocationBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 融资融券撤单适配器
 *
 */
public class RrevocationAdapter extends AbsBaseAdapter<RrevocationBean> {
    private Context         mSubContext;

    private FontManager     mFontManager;

    public RrevocationAdapter(Context pContext) {
        super(pContext, R.layout.item_r_revocation);
        mSubContext = pContext;
        // The FontManager is fetched once per adapter and shared by every row fill.
        mFontManager = FontManager.getInstance(mSubContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, RrevocationBean pBean) {
        // Each view is looked up by id, cast to TextView and set directly from a getter, with no
        // formatting done here.
        TextView tv_r_name = (TextView) pHolder.getComponentById(R.id.tv_r_name);
        tv_r_name.setText(pBean.getStock_code());
        TextView tv_r_data = (TextView) pHolder.getComponentById(R.id.tv_r_data);
        tv_r_data.setText(pBean.getStock_account());
        TextView tv_r_time = (TextView) pHolder.getComponentById(R.id.tv_r_time);
        tv_r_time.setText(pBean.getEntrust_price());
        TextView tv_r_pric = (TextView) pHolder.getComponentById(R.id.tv_r_price);
        tv_r_pric.setText(pBean.getEntrust_date());
        TextView tv_r_val = (TextView) pHolder.getComponentById(R.id.tv_r_value);
        // getExchange_type feeds both tv_r_value and tv_r_num, so those two views always show the
        // same text.
        tv_r_val.setText(pBean.getExchange_type());
        TextView tv_r_num = (TextView) pHolder.getComponentById(R.id.tv_r_num);
        tv_r_num.setText(pBean.getExchange_type());
        TextView tv_r_number = (TextView) pHolder.getComponentById(R.id.tv_r_number);
        tv_r_number.setText(pBean.getEntrust_time());

        // The font is set only after all seven texts, with the same setting 3 for every view.
        mFontManager.setTextFont(tv_r_name, (short) 3);
        mFontManager.setTextFont(tv_r_data, (short) 3);
        mFontManager.setTextFont(tv_r_time, (short) 3);
        mFontManager.setTextFont(tv_r_pric, (short) 3);
        mFontManager.setTextFont(tv_r_val, (short) 3);
        mFontManager.setTextFont(tv_r_num, (short) 3);
        mFontManager.setTextFont(tv_r_number, (short) 3);
    }
}
