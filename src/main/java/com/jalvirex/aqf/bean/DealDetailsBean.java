/*
 * Holds one security's trade detail data: summary strings for the latest trade, per-trade lists of
 * price, amount, time, hand amount and mark, and yesterday's close. The bean travels between
 * components as a Parcelable. writeToParcel and the private Parcel constructor must keep exactly
 * the same field order, because values are read back by position with no keys.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:成交明细
 */
public class DealDetailsBean extends BasicStockBean {

    private String wb;

    private String wc;

    //内盘
    private String inside;

    //外盘
    private String outside;

    /**
     * The latest trade values are kept as strings, unlike yesterdayPrice, which is a double.
     */
    private String price;
    private String mark; // 涨跌标记
    private String handAmount;
    private String minute;

    //昨收
    private double yesterdayPrice;

    //成交价
    private List<Double> dealPriceList = new ArrayList<>();

    //成交量
    private List<Double> dealAmountList = new ArrayList<>();

    //成交时间
    private List<String> dealTimeList = new ArrayList<>();

    //手成交量
    private List<Long> dealHandAmountList = new ArrayList<>();

    //成交标记
    private List<Integer> dealMarkList = new ArrayList<>();

    private boolean isHave = false;

    public DealDetailsBean() {
    }

    /**
     * readList adds into the freshly created field lists, so they start empty. The elements are
     * boxed numbers and strings, which Parcel writes with their own type tags.
     */
    private DealDetailsBean(Parcel dest) {
        dest.readList(this.dealPriceList, List.class.getClassLoader());
        dest.readList(this.dealAmountList, List.class.getClassLoader());
        dest.readList(this.dealTimeList, List.class.getClassLoader());
        dest.readList(this.dealHandAmountList, List.class.getClassLoader());
        dest.readList(this.dealMarkList, List.class.getClassLoader());
        // The BasicStockBean fields follow the five lists, matching their place in writeToParcel.
        name = dest.readString();
        code = dest.readString();
        market = dest.readString();
        type = dest.readInt();
        yesterdayPrice = dest.readDouble();
        minute = dest.readString();
        handAmount = dest.readString();
        mark = dest.readString();
        price = dest.readString();
        wb = dest.readString();
        wc = dest.readString();
        inside = dest.readString();
        outside = dest.readString();
        // The flag travels as text, so only a string that Boolean.parseBoolean accepts as true
        // reads back as true; a missing or other value gives false.
        isHave = Boolean.parseBoolean(dest.readString());
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getWc() {
        return wc;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    public String getInside() {
        return inside;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public String getOutside() {
        return outside;
    }

    public void setOutside(String outside) {
        this.outside = outside;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getHandAmount() {
        return handAmount;
    }

    public void setHandAmount(String handAmount) {
        this.handAmount = handAmount;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setYesterdayPrice(double yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    public double getYesterdayPrice() {
        return yesterdayPrice;
    }

    /**
     * Returns the live list, not a copy. The per-trade lists have no setters, so callers fill them
     * in place through these getters.
     */
    public List<Double> getDealPriceList() {
        return dealPriceList;
    }

    public List<Double> getDealAmountList() {
        return dealAmountList;
    }

    public List<String> getDealTimeList() {
        return dealTimeList;
    }

    public List<Long> getDealHandAmountList() {
        return dealHandAmountList;
    }

    public List<Integer> getDealMarkList() {
        return dealMarkList;
    }

    public boolean isHave() {
        return isHave;
    }

    public void setIsHave(boolean have) {
        isHave = have;
    }

    @Override
    public int describeContents() {
        return 18;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five lists go first and the scalar fields after; any added field must be written and
        // read at the same position on both sides.
        dest.writeList(this.dealPriceList);
        dest.writeList(this.dealAmountList);
        dest.writeList(this.dealTimeList);
        dest.writeList(this.dealHandAmountList);
        dest.writeList(this.dealMarkList);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);

        // yesterdayPrice is the only double in the parcel; it is written right after type and read
        // back in that slot.
        dest.writeDouble(yesterdayPrice);
        dest.writeString(minute);
        dest.writeString(handAmount);
        dest.writeString(mark);
        dest.writeString(price);
        dest.writeString(wb);
        dest.writeString(wc);
        dest.writeString(inside);
        dest.writeString(outside);
        dest.writeString("" + isHave);
    }

    public static final Parcelable.Creator<DealDetailsBean> CREATOR = new Parcelable.Creator<DealDetailsBean>() {
        @Override
        public DealDetailsBean createFromParcel(Parcel source) {
            return new DealDetailsBean(source);
        }

        @Override
        public DealDetailsBean[] newArray(int size) {
            return new DealDetailsBean[size];
        }
    };
}
