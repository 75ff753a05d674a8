/*
 * Binds one RcollaterSelectBean per list row into the item_r_rollater_select layout. The
 * constructor hands that layout to AbsBaseAdapter and fetches a FontManager once.
 * onFillComponentData then copies five string getters of the bean into five TextViews looked up by
 * id, and gives each view the same font setting.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterSelectBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 融资融券担保品查询适配器
 *
 */
public class RcollaterSelectAdapter extends AbsBaseAdapter<RcollaterSelectBean> {
    private Context         mSubContext;

    private FontManager     mFontManager;

    /**
     * The layout id passed to AbsBaseAdapter must be the one that holds the five
     * tv_rollater_select_* ids read in onFillComponentData.
     */
    public RcollaterSelectAdapter(Context pContext) {
        super(pContext, R.layout.item_r_rollater_select);
        mSubContext = pContext;
        // The FontManager is fetched once here and reused on every row fill instead of being
        // looked up again.
        mFontManager = FontManager.getInstance(mSubContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, RcollaterSelectBean pBean) {
        // Each value goes in exactly as the getter returns it, with no formatting done here.
        TextView tv_r_name = (TextView) pHolder.getComponentById(R.id.tv_rollater_select_name);
        tv_r_name.setText(pBean.getStock_code());
        TextView tv_r_data = (TextView) pHolder.getComponentById(R.id.tv_rollater_select_data);
        tv_r_data.setText(pBean.getStock_name());
        TextView tv_r_time = (TextView) pHolder.getComponentById(R.id.tv_rollater_select_time);
        tv_r_time.setText(pBean.getEntrust_amount());
        TextView tv_r_pric = (TextView) pHolder.getComponentById(R.id.tv_rollater_select_pric);
        tv_r_pric.setText(pBean.getEntrust_bs());
        TextView tv_r_count = (TextView) pHolder.getComponentById(R.id.tv_rollater_select_count);
        tv_r_count.setText(pBean.getEntrust_time());

        // Font setting 3 is applied only after all texts are set, once per view, on every fill.
        mFontManager.setTextFont(tv_r_name, (short) 3);
        mFontManager.setTextFont(tv_r_data, (short) 3);
        mFontManager.setTextFont(tv_r_time, (short) 3);
        mFontManager.setTextFont(tv_r_pric, (short) 3);
        mFontManager.setTextFont(tv_r_count, (short) 3);
    }
}
