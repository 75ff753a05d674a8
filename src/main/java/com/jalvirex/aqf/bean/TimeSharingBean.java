/*
 * Holds the series behind an intraday time-sharing chart: per-point dates, prices and averages,
 * alongside chart fields inherited from StockDetailChartBean such as the latest price, axis
 * limits, turnovers and three scale lists. It is a Parcelable whose constructor and writeToParcel
 * share one fixed field order. It is also a Cloneable whose clone gives the copy its own series
 * lists.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时数据
 */

public class TimeSharingBean extends StockDetailChartBean implements Cloneable {

    /**
     * The setters below replace these references, so a bean given a caller's list shares that list
     * with the caller.
     */
    protected List<String> dates = new ArrayList<>();//日期 -- 时间轴
    protected List<String> prices = new ArrayList<>();//价格
    protected List<String> averages = new ArrayList<>();//均线

    public TimeSharingBean() {
    }

    public TimeSharingBean(Parcel in) {
        name = in.readString();
        code = in.readString();
        market = in.readString();
        type = in.readInt();
        nowPrice = in.readString();
        averagePrice = in.readString();
        date = in.readString();
        volume = in.readString();

        yesterday = in.readString();
        YMaxPrice = in.readString();
        YMinPrice = in.readString();
        YMaxTurnover = in.readString();
        YMinTurnover = in.readString();

        // The lists are read in the same order they are written: dates, prices, averages,
        // turnovers, then the left, right and bottom scales.
        in.readStringList(dates);
        in.readStringList(prices);
        in.readStringList(averages);
        in.readList(turnovers, List.class.getClassLoader());
        in.readStringList(leftScale);
        in.readStringList(rightScale);
        in.readStringList(bottomScale);
    }

    @Override
    public int describeContents() {
        return 20;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeString(nowPrice);
        dest.writeString(averagePrice);
        dest.writeString(date);
        dest.writeString(volume);

        dest.writeString(yesterday);
        dest.writeString(YMaxPrice);
        dest.writeString(YMinPrice);
        dest.writeString(YMaxTurnover);
        dest.writeString(YMinTurnover);

        // The scalars come before the lists on both sides; changing the order in one method
        // without the other shifts every later value.
        dest.writeStringList(dates);
        dest.writeStringList(prices);
        dest.writeStringList(averages);
        dest.writeList(turnovers);
        dest.writeStringList(leftScale);
        dest.writeStringList(rightScale);
        dest.writeStringList(bottomScale);
    }

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public List<String> getPrices() {
        return prices;
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
    }

    public List<String> getAverages() {
        return averages;
    }

    public void setAverages(List<String> averages) {
        this.averages = averages;
    }

    @Override
    public TimeSharingBean clone() throws CloneNotSupportedException {
        // After super.clone, the four lists below are replaced with fresh copies, so adding or
        // removing points in one bean leaves the other unchanged.
        TimeSharingBean itemBean = (TimeSharingBean) super.clone();

        List<String> copyDates = new ArrayList<>();
        List<String> copyPrices = new ArrayList<>();
        List<String> copyAverages = new ArrayList<>();
        List<Histogram.HistogramBean> copyTurnovers = new ArrayList<>();

        // Only the list objects are new. The strings and Histogram.HistogramBean entries inside
        // are the same objects as in the original, so changing an entry's state affects both
        // beans.
        copyDates.addAll(dates);
        copyPrices.addAll(prices);
        copyAverages.addAll(averages);
        copyTurnovers.addAll(turnovers);

        itemBean.setDates(copyDates);
        itemBean.setPrices(copyPrices);
        itemBean.setAverages(copyAverages);
        itemBean.setTurnovers(copyTurnovers);

        return itemBean;
    }

    public static final Parcelable.Creator<TimeSharingBean> CREATOR = new Parcelable.Creator<TimeSharingBean>() {
        @Override
        public TimeSharingBean createFromParcel(Parcel in) {
            return new TimeSharingBean(in);
        }

        @Override
        public TimeSharingBean[] newArray(int size) {
            return new TimeSharingBean[size];
        }
    };
}
