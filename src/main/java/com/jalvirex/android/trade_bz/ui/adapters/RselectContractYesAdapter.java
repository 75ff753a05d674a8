/*
 * Binds one RselectContractBean per row into item_r_select_contract_yes. Getters for business
 * price, stock account, entrust price, exchange type and begin compact amount are copied into
 * seven TextViews by id. Each view then gets font setting 3 from a FontManager fetched once in the
 * constructor.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectContractBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 已了结合约查询适配器
 * 
 */
public class RselectContractYesAdapter extends AbsBaseAdapter<RselectContractBean> {
    private Context         mSubContext;

    private FontManager     mFontManager;

    public RselectContractYesAdapter(Context pContext) {
        super(pContext, R.layout.item_r_select_contract_yes);
        mSubContext = pContext;
        // The FontManager is fetched once here and reused on every fill.
        mFontManager = FontManager.getInstance(mSubContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, RselectContractBean pBean) {
        // Values are shown as the getters return them. getbusiness_price feeds both tv_r_name and
        // tv_r_price, so those two views show the same text.
        TextView tv_r_name = (TextView) pHolder.getComponentById(R.id.tv_r_name);
        tv_r_name.setText(pBean.getbusiness_price());
        TextView tv_r_data = (TextView) pHolder.getComponentById(R.id.tv_r_data);
        tv_r_data.setText(pBean.getStock_account());
        TextView tv_r_time = (TextView) pHolder.getComponentById(R.id.tv_r_time);
        tv_r_time.setText(pBean.getEntrust_price());
        TextView tv_r_pric = (TextView) pHolder.getComponentById(R.id.tv_r_price);
        tv_r_pric.setText(pBean.getbusiness_price());
        TextView tv_r_val = (TextView) pHolder.getComponentById(R.id.tv_r_value);
        // getExchange_type likewise fills both tv_r_value and tv_r_num.
        tv_r_val.setText(pBean.getExchange_type());
        TextView tv_r_num = (TextView) pHolder.getComponentById(R.id.tv_r_num);
        tv_r_num.setText(pBean.getExchange_type());
        TextView tv_r_number = (TextView) pHolder.getComponentById(R.id.tv_r_number);
        tv_r_number.setText(pBean.getBegin_compact_amount());

        // Font setting 3 is applied to all seven views after their texts are set, on every fill.
        mFontManager.setTextFont(tv_r_name, (short) 3);
        mFontManager.setTextFont(tv_r_data, (short) 3);
        mFontManager.setTextFont(tv_r_time, (short) 3);
        mFontManager.setTextFont(tv_r_pric, (short) 3);
        mFontManager.setTextFont(tv_r_val, (short) 3);
        mFontManager.setTextFont(tv_r_num, (short) 3);
        mFontManager.setTextFont(tv_r_number, (short) 3);
    }
}
