/*
 * Binds one RselectHistoryEntrustBean per row into item_r_select_history_entrust. Getters for
 * business price, stock account, entrust price, exchange type, entrust time and entrust date fill
 * seven TextViews by id. Each view then gets font setting 3 from a FontManager fetched once in the
 * constructor.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectHistoryEntrustBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 融资融券查询历史委托适配器
 * 
 */
public class RselectHistoryEntrustAdapter extends AbsBaseAdapter<RselectHistoryEntrustBean> {
    private Context         mSubContext;

    private FontManager     mFontManager;

    /**
     * The layout passed to AbsBaseAdapter must hold the seven tv_r_* ids that are cast to TextView
     * below.
     */
    public RselectHistoryEntrustAdapter(Context pContext) {
        super(pContext, R.layout.item_r_select_history_entrust);
        mSubContext = pContext;
        mFontManager = FontManager.getInstance(mSubContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, RselectHistoryEntrustBean pBean) {
        // Texts are set exactly as the bean returns them, with no formatting or defaults added
        // here.
        TextView tv_r_name = (TextView) pHolder.getComponentById(R.id.tv_r_name);
        tv_r_name.setText(pBean.getBusiness_price());
        TextView tv_r_data = (TextView) pHolder.getComponentById(R.id.tv_r_data);
        tv_r_data.setText(pBean.getStock_account());
        TextView tv_r_time = (TextView) pHolder.getComponentById(R.id.tv_r_time);
        tv_r_time.setText(pBean.getEntrust_price());
        TextView tv_r_pric = (TextView) pHolder.getComponentById(R.id.tv_r_price);
        // getBusiness_price already filled tv_r_name, so tv_r_price shows the same text.
        tv_r_pric.setText(pBean.getBusiness_price());
        TextView tv_r_val = (TextView) pHolder.getComponentById(R.id.tv_r_value);
        tv_r_val.setText(pBean.getExchange_type());
        TextView tv_r_num = (TextView) pHolder.getComponentById(R.id.tv_r_num);
        tv_r_num.setText(pBean.getEntrust_time());
        TextView tv_r_number = (TextView) pHolder.getComponentById(R.id.tv_r_number);
        tv_r_number.setText(pBean.getEntrust_date());

        // Font setting 3 follows the texts and is applied to every view on every fill.
        mFontManager.setTextFont(tv_r_name, (short) 3);
        mFontManager.setTextFont(tv_r_data, (short) 3);
        mFontManager.setTextFont(tv_r_time, (short) 3);
        mFontManager.setTextFont(tv_r_pric, (short) 3);
        mFontManager.setTextFont(tv_r_val, (short) 3);
        mFontManager.setTextFont(tv_r_num, (short) 3);
        mFontManager.setTextFont(tv_r_number, (short) 3);
    }
}
