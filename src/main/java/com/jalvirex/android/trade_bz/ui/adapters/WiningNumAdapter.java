/*
 * Fills one row of the winning-number query list by copying eight string getters of
 * NumberWinningBean straight into matching text views, without formatting or conversion.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.NumberWinningBean;

/**
 * 中签查询 listView适配器
 */
public class WiningNumAdapter extends AbsBaseAdapter<NumberWinningBean> {

    /**
     * Only the row layout is bound. No context is kept because filling a row looks up no
     * resources.
     */
    public WiningNumAdapter(Context context) {
        super(context, R.layout.item_winning_num_listview);
    }

    /**
     * Each value is set as returned by the bean. The trailing comments name the column each view
     * shows.
     */
    @Override
    protected void onFillComponentData(ViewHolder holder, NumberWinningBean bean) {
        ((TextView) holder.getComponentById(R.id.tv_winning_data)).setText(bean.getBizdate());//日期
        ((TextView) holder.getComponentById(R.id.tv_winning_securit_name)).setText(bean.getStock_name());//名称
        ((TextView) holder.getComponentById(R.id.tv_winning_securit_number)).setText(bean.getStock_code());//代码
        ((TextView) holder.getComponentById(R.id.tv_winning_number)).setText(bean.getStock_account());//证券账号
        ((TextView) holder.getComponentById(R.id.tv_winning_count)).setText(bean.getWinning_count());//中签数量
        ((TextView) holder.getComponentById(R.id.tv_winning_price)).setText(bean.getMatchprice());//配股价格
        ((TextView) holder.getComponentById(R.id.tv_winning_tcount)).setText(bean.getMatchqty());//总配股配售股数
        ((TextView) holder.getComponentById(R.id.tv_winning_money)).setText(bean.getTrade_count());//缴纳金额
    }
}
