/*
 * Binds one FselectCollaterSecurityBean per row into item_r_select_collater_security. It shows
 * stock code, stock name, a market column and assure ratio. The market column is the only derived
 * value: exchange type "0" is swapped for a string resource, and any other value is shown as it
 * is.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 
 * 融资融券-查询-信用担保证券适配器
 *
 */
public class RselectCollaterSecurityAdapter extends AbsBaseAdapter<FselectCollaterSecurityBean>
{
    /**
     * Kept so onFillComponentData can read the market name from resources.
     */
    private Context     mContext;

    private FontManager mFontManager;

    public RselectCollaterSecurityAdapter(Context pContext)
    {
        super(pContext, R.layout.item_r_select_collater_security);
        mContext = pContext;
        mFontManager = FontManager.getInstance(mContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, FselectCollaterSecurityBean pData)
    {
        // All four views are looked up first and filled afterwards, so the layout must define
        // every one of these ids.
        TextView tv_r_select_collater_code = (TextView) pHolder
                .getComponentById(R.id.tv_collater_code);
        TextView tv_r_select_collater_name = (TextView) pHolder
                .getComponentById(R.id.tv_collater_name);
        TextView tv_r_select_collater_market = (TextView) pHolder
                .getComponentById(R.id.tv_collater_market);
        TextView tv_r_select_collater_profit = (TextView) pHolder
                .getComponentById(R.id.tv_collater_profit);

        tv_r_select_collater_code.setText(pData.getStock_code());
        tv_r_select_collater_name.setText(pData.getStock_name());
        // 市场类型为 "0" 时显示资源中的市场名称
        if (pData.getExchange_type().equals("0"))
        {
            // Example: exchange type "0" shows the text of R.string.r_exchange_type, while "1"
            // takes the else branch and shows "1" unchanged.
            tv_r_select_collater_market.setText(mContext.getResources().getString(R.string.r_exchange_type));
        }
        else
        {
            tv_r_select_collater_market.setText(pData.getExchange_type());
        }
        // The assure ratio is set exactly as the bean returns it.
        tv_r_select_collater_profit.setText(pData.getAssure_ratio());
    }
}
