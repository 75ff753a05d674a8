/*
 * Renders the rows of an order book from two parallel lists: the first NUMBER positions are sell
 * levels and the rest are buy levels, each showing a level label, a price and a volume. Callers
 * fill the lists returned by getPriceList and getAmountList in place, set yesterdayPrice, type and
 * textSize, then refresh; getView reads all of these on each bind. Price colour comes from
 * comparing each price with yesterdayPrice, and a zero price or volume is shown as "--".
 */
package com.jalvirex.android.quotation.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class HandicapAdapter extends BaseAdapter {
    /**
     * Count of sell levels placed above the bids; position 4, the last of them, also carries the
     * divider.
     */
    private static final int NUMBER = 5;
    /**
     * The row count comes from this list; amountList is read at the same positions whenever it is
     * non-empty, so it must be at least as long.
     */
    private List<Double> priceList = null;
    private List<Object> amountList = null;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private int textSize;
    private double yesterdayPrice;
    private int type;

    public HandicapAdapter(Activity context, int layoutId) {
        mInflater = LayoutInflater.from(context);
        priceList = new ArrayList<Double>();
        amountList = new ArrayList<Object>();
        mLayoutId = layoutId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getCount() {
        return priceList.size();
    }

    public Double getItem(int position) {
        return priceList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Text size is applied on every bind, so after a refresh a changed textSize also reaches
     * recycled rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mLayoutId, null);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mNowTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mVolumeTv = (TextView) convertView
                    .findViewById(R.id.tv_volume);
            holder.mLineImg = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTv.setTextSize(textSize);
        holder.mNowTv.setTextSize(textSize);
        holder.mVolumeTv.setTextSize(textSize);

        showTitle(position, holder);
        showPriceValueColor(position, holder);
        showVolume(position, holder);

        return convertView;
    }

    public class ViewHolder {
        private TextView mNameTv; // 买卖档
        private TextView mNowTv; // 报价
        private TextView mVolumeTv; // 成交量
        private View mLineImg;
    }

    // 设置买卖档
    private void showTitle(int position, ViewHolder mItemView) {
        if (position < NUMBER) {
            mItemView.mNameTv.setText("卖" + (NUMBER - position));
        } else if (position >= NUMBER) {
            mItemView.mNameTv.setText("买" + (position + 1 - NUMBER));
        }
        if (position == 4) {
            // 横线
            mItemView.mLineImg.setVisibility(View.VISIBLE);
        } else {
            mItemView.mLineImg.setVisibility(View.GONE);
        }
    }

    // 设置报价
    private void showPriceValueColor(int position, ViewHolder mItemView) {
        // An empty priceList leaves the price text as it was.
        if (priceList.size() > 0) {
            double price = priceList.get(position);
            if (price == 0) {
                mItemView.mNowTv.setTextColor(Color.parseColor("#666666"));
                mItemView.mNowTv.setText("--");
            } else {
                int redVal = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                int greenVal = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                int dark_grey = Color.parseColor("#666666");
                int color = 0;
                // With yesterdayPrice 10.0, a price of 10.5 takes the up colour, 9.8 the down
                // colour and 10.0 grey; if yesterdayPrice was never set it is 0, so every positive
                // price takes the up colour.
                if (price > yesterdayPrice) {
                    color = redVal;
                } else if (price < yesterdayPrice) {
                    color = greenVal;
                } else {
                    color = dark_grey;
                }
                mItemView.mNowTv.setTextColor(color);
                // type is passed as NumberUtils.format's second argument.
                mItemView.mNowTv.setText(NumberUtils.format(String.valueOf(price), type));
            }
        }
    }

    // 成交量
    private void showVolume(int position, ViewHolder mItemView) {
        if (amountList.size() > 0) {
            if (amountList.get(position) instanceof Integer) {
                if (((Integer) amountList.get(position)).intValue() == 0) {
                    mItemView.mVolumeTv.setText("--");
                } else {
                    if (((Integer) amountList.get(position)).intValue() > 10000) {
                        mItemView.mVolumeTv.setText(
                                NumberUtils.formatToChinese(String.valueOf(amountList.get(position)), 2, true));
                    } else {
                        mItemView.mVolumeTv
                                .setText(NumberUtils.format(String.valueOf(amountList.get(position)), 0, true));
                    }
                }
            } else if (amountList.get(position) instanceof Double) {
                if (((Double) amountList.get(position)).doubleValue() == 0) {
                    mItemView.mVolumeTv.setText("--");
                } else {
                    if (((Double) amountList.get(position)).doubleValue() > 10000) {
                        mItemView.mVolumeTv.setText(
                                NumberUtils.formatToChinese(String.valueOf(amountList.get(position)), 2, true));
                    } else {
                        mItemView.mVolumeTv
                                .setText(NumberUtils.format(String.valueOf(amountList.get(position)), 0, true));
                    }
                }
			}
		}
	}

	/**
	 * Returns the live list; callers change it in place and then call notifyDataSetChanged.
	 */
	public List<Double> getPriceList() {
		return priceList;
	}

	public List<Object> getAmountList() {
		return amountList;
	}

	public void setYesterdayPrice(double yesterdayPrice){
		this.yesterdayPrice = yesterdayPrice;
	}

    public void setType(int type) {
        this.type = type;
    }
}
