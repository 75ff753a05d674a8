/*
 * Fills each order row of item_revocation_listview from a raw JSONObject. onFillComponentData
 * reads string fields by key into text views, labels the row 买入 or 卖出 from trade_type, and shows
 * or hides the zhisun_flag view from stop_loss. It also puts a click listener on the row
 * container. A click builds a RevocationConfirmDialog from the context and the
 * RevocationServicesImpl given to the constructor, hands it the row's JSONObject and shows it. The
 * service object therefore only passes through this adapter into each dialog.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.RevocationServicesImpl;
import com.jalvirex.android.trade_bz.others.tools.FontManager;
import com.jalvirex.android.trade_bz.ui.dialogs.RevocationConfirmDialog;
import com.jalvirex.android.trade_bz.utils.StringUtils;

import org.json.JSONObject;

/**
 * 撤单适配器
 *
 */
public class RevocationAdapter extends AbsBaseAdapter<JSONObject> {
	/**
	 * Passed unchanged into every RevocationConfirmDialog opened from a row click; this adapter
	 * calls nothing on it itself.
	 */
	private RevocationServicesImpl mRevocationServices;
    private Context                mSubContext;
	
	private FontManager            mFontManager;
	
	public RevocationAdapter(Context pContext,RevocationServicesImpl pRevocationServices) {
		super(pContext, R.layout.item_revocation_listview);
		mSubContext = pContext;
		mRevocationServices = pRevocationServices;
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder pHolder,final JSONObject pBean) {
		// Text fields are read from the JSON by key through StringUtils.parseJson, for example
		// stock_code, entrust_price and bargain_qty.
		TextView tv_security_number = (TextView) pHolder.getComponentById(R.id.tv_security_number);
		tv_security_number.setText(StringUtils.parseJson(pBean, "stock_code"));

		TextView tv_select_entrust_num = (TextView) pHolder
				.getComponentById(R.id.tv_select_entrust_num);
		tv_select_entrust_num.setText(StringUtils.parseJson(pBean, "entrust_status_name"));

		TextView tv_entrust_value = (TextView) pHolder.getComponentById(R.id.tv_entrust_value);
		tv_entrust_value.setText(StringUtils.parseJson(pBean, "entrust_price"));

		TextView tv_select_time = (TextView) pHolder.getComponentById(R.id.tv_select_time);
		tv_select_time.setText(StringUtils.parseJson(pBean, "entrust_time"));

		TextView tv_entrust_count = (TextView) pHolder.getComponentById(R.id.tv_entrust_count);
		tv_entrust_count.setText(StringUtils.parseJson(pBean, "entrust_qty"));

		TextView tv_trade_count = (TextView) pHolder.getComponentById(R.id.tv_trade_count);
		tv_trade_count.setText(StringUtils.parseJson(pBean, "bargain_qty"));

		TextView tv_security_name = (TextView) pHolder.getComponentById(R.id.tv_security_name);
		tv_security_name.setText(StringUtils.parseJson(pBean, "stock_name"));

		LinearLayout ll_hold_list_item_view = (LinearLayout) pHolder
				.getComponentById(R.id.ll_hold_list_item_view);
		TextView tv_icon = (TextView)pHolder.getComponentById(R.id.tv_icon);
		// 判断买入、卖出
		String value = StringUtils.parseJson(pBean, "trade_type");
		// The test uses contains rather than equals, and the "0" test comes first. So "0" gives
		// 买入, "1" gives 卖出, and a value holding both digits, such as "10", gives 买入. If neither
		// digit occurs, tv_icon keeps whatever text and color it had before this fill.
		if (value.contains("0")) {
			tv_icon.setTextColor(mSubContext.getResources().getColor(R.color.sure_green));
			tv_icon.setText("买入");
		}else if(value.contains("1")){
			tv_icon.setTextColor(mSubContext.getResources().getColor(R.color.sure_green));
			tv_icon.setText("卖出");
		}
		
		TextView tv_zhisun_flag = (TextView)pHolder.getComponentById(R.id.zhisun_flag);
		// stop_loss is read through StringHelper.parseJson. Each comparison puts the literal on
		// the left, so a null result matches no branch instead of throwing.
		String stop_loss=StringHelper.parseJson(pBean, "stop_loss");
		// "0" and "1" both show the flag, each with its own background, and "2" hides it. Any
		// other value leaves the visibility and background as they were before this fill.
		if("0".equals(stop_loss)){
			tv_zhisun_flag.setVisibility(View.VISIBLE);
			tv_zhisun_flag.setBackgroundResource(R.drawable.zhi_hui);
		}else if("1".equals(stop_loss)){
			tv_zhisun_flag.setVisibility(View.VISIBLE);
			tv_zhisun_flag.setBackgroundResource(R.drawable.zhi);
		}else if("2".equals(stop_loss)){
			tv_zhisun_flag.setVisibility(View.GONE);
		}

		// setOnClickListener replaces any listener set earlier on this container, so a click
		// always opens the dialog for the bean of the latest fill. pBean is final so that the
		// anonymous listener can capture it.
		ll_hold_list_item_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click. The bean is handed over before
				// setDataToViews and show are called.
				RevocationConfirmDialog dialog = new RevocationConfirmDialog(mSubContext, mRevocationServices);
				dialog.setDataBean(pBean);
				dialog.setDataToViews();
				dialog.show();
			}
		});
	}
}
