/*
 * Shows stock search results with name, code, a type icon and a button that adds the stock to or
 * removes it from the watch list. For each bind the row queries the local database by name,
 * market, code and device ID to decide whether the add or the remove button is visible and
 * clickable. A click calls the service and then notifyDataSetChanged, which rebinds the rows so
 * the new database state swaps the button.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;

public class StockCodeSearchAdapter extends BaseAdapter {

	private ArrayList<CodeTableBean> mDataList = new ArrayList<CodeTableBean>();
	private LayoutInflater mInflater;
	private TKFragmentActivity mTKFragmentActivity;
	private OptionalServiceImpl optionalService;
	private OptionalDBManager mOptionalDBManager;
	private ThemePlan mThemePlan;

	/**
	 * The context must be a TKFragmentActivity, because it is cast directly; the theme is read
	 * once here and used for the button images.
	 */
	public StockCodeSearchAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mTKFragmentActivity = (TKFragmentActivity) context;
		this.optionalService = new OptionalServiceImpl(mTKFragmentActivity);
		this.mOptionalDBManager = OptionalDBManager.getInstance(mTKFragmentActivity);
		this.mThemePlan= QuotationConfigUtils.getCurrentTheme();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mItemView = null;
		if (convertView == null) {
			mItemView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_stock_code_search_item, null);
			mItemView.mStockTypeIcon = (ImageView) convertView.findViewById(R.id.iv_stock_type);
			mItemView.mName = (TextView) convertView.findViewById(R.id.name);
			mItemView.mAddZXG = ((ImageView) convertView.findViewById(R.id.search_add));
			mItemView.mCode = (TextView) convertView.findViewById(R.id.code);
			mItemView.mUnaddZXG = ((ImageView) convertView.findViewById(R.id.search_unadd));
			convertView.setTag(mItemView);
		} else {
			mItemView = (ViewHolder) convertView.getTag();
		}
		// getItem returns null when no list is set, so the name, code and button block is skipped,
		// but the theme images are still applied.
		final CodeTableBean searchResultPriceInfo = (CodeTableBean) getItem(position);
		if (searchResultPriceInfo != null) {
			mItemView.mName.setText(searchResultPriceInfo.getName());
			// Only the HK market gets the market appended, for example code 00700 becomes
			// "00700.HK".
			if ("HK".equals(searchResultPriceInfo.getMarket())) {
				mItemView.mCode.setText(searchResultPriceInfo.getCode() + "." + searchResultPriceInfo.getMarket());
			} else {
				mItemView.mCode.setText(searchResultPriceInfo.getCode());
			}
			showWhichIcon(mItemView, searchResultPriceInfo.getType());
            // A non-null query result means the stock is already in the watch list, so only the
            // remove button is active.
            if(mOptionalDBManager.query(searchResultPriceInfo.getName(), searchResultPriceInfo.getMarket(), searchResultPriceInfo.getCode(), OpenUDID.getUdid())!=null){
    			mItemView.mAddZXG.setClickable(false);
    			mItemView.mUnaddZXG.setClickable(true);
    			mItemView.mAddZXG.setVisibility(View.GONE);
    			mItemView.mUnaddZXG.setVisibility(View.VISIBLE);
    			mItemView.mUnaddZXG.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					optionalService.deleteOptional(searchResultPriceInfo.getName(),searchResultPriceInfo.getMarket(),searchResultPriceInfo.getCode());
    					// Rebinding after the delete runs the database query again, which shows
    					// the add button in place of the remove button.
    					notifyDataSetChanged();
    					ToastUtils.Toast(Gravity.CENTER, mTKFragmentActivity, searchResultPriceInfo.getName() + "删除成功");
    				}
    			});
            }else{
    			mItemView.mAddZXG.setClickable(true);
    			mItemView.mUnaddZXG.setClickable(false);
    			mItemView.mAddZXG.setVisibility(View.VISIBLE);
    			mItemView.mUnaddZXG.setVisibility(View.GONE);
    			mItemView.mAddZXG.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					optionalService.addOptional(searchResultPriceInfo.getName(), searchResultPriceInfo.getType()+"", searchResultPriceInfo.getMarket(),
    							searchResultPriceInfo.getCode(),0);
    					notifyDataSetChanged();
    					ToastUtils.Toast(Gravity.CENTER, mTKFragmentActivity,searchResultPriceInfo.getName() + "添加成功");
     					
    				}
    			});
               
            }
		}
		// Applied on every bind, outside the null check, so recycled rows always carry the current
		// theme's images.
		if(mThemePlan!=null){
			mItemView.mAddZXG.setImageResource(mThemePlan.getAddOptionalSmallImgResourcesId());
			mItemView.mUnaddZXG.setImageResource(mThemePlan.getDeleteOptionalSmallImgResourcesId());
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Like OptionalAdapter.setOptionalList, this does not refresh the view, so callers must call
	 * notifyDataSetChanged.
	 */
	public void setmDataList(ArrayList<CodeTableBean> mDataList) {
		this.mDataList = mDataList;
	}

	public final class ViewHolder {
		public TextView mName;// 名称
		public TextView mCode;// 代码
		public ImageView mStockTypeIcon;// 类别
		public ImageView mAddZXG;
		public ImageView mUnaddZXG;
	}

	/** 显示哪种icon标志 **/
	private void showWhichIcon(ViewHolder mItemView, int type) {
		// Type 18 and type -2 each get their own drawable; any other type makes the icon
		// INVISIBLE, which keeps its space so names stay aligned.
		if (18 == type) {
			mItemView.mStockTypeIcon.setVisibility(View.VISIBLE);
			mItemView.mStockTypeIcon.setImageResource(R.drawable.theme_blue_ic_cyb);
		} else if (-2 == type) {
			mItemView.mStockTypeIcon.setVisibility(View.VISIBLE);
			mItemView.mStockTypeIcon.setImageResource(R.drawable.theme_blue_ic_hk);
		} else {
			mItemView.mStockTypeIcon.setVisibility(View.INVISIBLE);
		}
	}
}
