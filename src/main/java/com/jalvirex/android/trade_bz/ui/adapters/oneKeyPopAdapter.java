/*
 * Fills a popup list of fund accounts. Each row shows a bracketed label built from three string
 * resources, the fund id in black and the bank name. Rows alternate between two background colors
 * according to their position in the list data.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.OneKeyBean;

/**
 * 查询资金账户适配器
 */

public class oneKeyPopAdapter extends AbsBaseAdapter<OneKeyBean> {

    private Context mContext;

    public oneKeyPopAdapter(Context context) {
        super(context, R.layout.item_pop_for_list_fund);
        mContext = context;
    }

    @Override
    protected void onFillComponentData(ViewHolder holder, OneKeyBean bean) {
        TextView tv_pop_fund_left = (TextView) holder.getComponentById(R.id.tv_pop_fund_left);
        // A fundseq of "0" builds one_key_zuo + one_key_zhu + one_key_you, and "1" builds
        // one_key_zuo + one_key_fu + one_key_you. Any other value leaves the label text unchanged.
        if (bean.getFundseq().equals("0")) {
            tv_pop_fund_left.setText(getContext().getString(R.string.one_key_zuo)
                    + getContext().getString(R.string.one_key_zhu) + getContext().getString(R.string.one_key_you));
        } else if (bean.getFundseq().equals("1")) {
            tv_pop_fund_left.setText(getContext().getString(R.string.one_key_zuo)
                    + getContext().getString(R.string.one_key_fu) + getContext().getString(R.string.one_key_you));
        }

        TextView tv_pop_fund_code = (TextView) holder.getComponentById(R.id.tv_pop_fund_code);
        tv_pop_fund_code.setText(bean.getFundid());
        tv_pop_fund_code.setTextColor(mContext.getResources().getColor(R.color.trade_color_black));

        ((TextView) holder.getComponentById(R.id.tv_pop_fund_name)).setText(bean.getBank_name());

        // The position comes from indexOf, which returns the first equal element. For example, the
        // item at index 2 gets trade_pop and the one at index 3 gets white. A bean not in the list
        // gives -1, and -1 % 2 is -1 in Java, so it takes the white branch.
        if (getListData().indexOf(bean) % 2 == 0) {
            holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_pop));
        } else {
            holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_color_white));
        }
    }
}
