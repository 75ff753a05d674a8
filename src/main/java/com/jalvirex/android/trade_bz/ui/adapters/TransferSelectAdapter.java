/*
 * Renders one bank-transfer record per list row. It copies the bean's business date and time, bank
 * name, money type, entrust number and bank code into seven text views. It then gives every one of
 * those views the same font style, code 3, through the shared FontManager. No per-row state is
 * kept, so each call rewrites the text of every view it touches.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.BankTransferSelectBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 转账流水查询
 */

public class TransferSelectAdapter extends AbsBaseAdapter<BankTransferSelectBean> {

    private Context mContext;
    /**
     * Obtained once in the constructor through getInstance, so every row reuses this one manager
     * instead of looking it up per row.
     */
    private FontManager mFontManager;

    public TransferSelectAdapter(Context context) {
        super(context, R.layout.item_bank_select);
        mContext = context;
        mFontManager = FontManager.getInstance(mContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder holder, BankTransferSelectBean bean) {
        // Each view is held in a local so that the same references can receive the font call after
        // all texts are set.
        TextView tv_select_data = ((TextView) holder.getComponentById(R.id.tv_select_data));
        tv_select_data.setText(bean.getBusiness_date());

        TextView tv_historyr_time = ((TextView) holder.getComponentById(R.id.tv_historyr_time));
        tv_historyr_time.setText(bean.getBusiness_time());

        TextView tv_select_securit_name = ((TextView) holder.getComponentById(R.id.tv_select_securit_name));
        tv_select_securit_name.setText(bean.getBank_name());

        TextView tv_select_entrust_price = ((TextView) holder.getComponentById(R.id.tv_select_entrust_price));
        tv_select_entrust_price.setText(bean.getMoney_type());

        TextView tv_select_entrust_num = ((TextView) holder.getComponentById(R.id.tv_select_entrust_num));
        tv_select_entrust_num.setText(bean.getEntrust_no());

        TextView tv_select_trade_price = ((TextView) holder.getComponentById(R.id.tv_select_trade_price));
        tv_select_trade_price.setText(bean.getMoney_type());

        TextView tv_select_trade_number = ((TextView) holder.getComponentById(R.id.tv_select_trade_number));
        tv_select_trade_number.setText(bean.getBank_code());

        // The same style code 3 goes to all seven views. Giving one column a different look means
        // changing only its call here.
        mFontManager.setTextFont(tv_select_data, (short) 3);
        mFontManager.setTextFont(tv_historyr_time, (short) 3);
        mFontManager.setTextFont(tv_select_securit_name, (short) 3);
        mFontManager.setTextFont(tv_select_entrust_price, (short) 3);
        mFontManager.setTextFont(tv_select_entrust_num, (short) 3);
        mFontManager.setTextFont(tv_select_trade_price, (short) 3);
        mFontManager.setTextFont(tv_select_trade_number, (short) 3);
    }
}
