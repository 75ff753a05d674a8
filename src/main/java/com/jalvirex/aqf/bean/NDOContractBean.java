/*
 * Holds a full quote for one option contract and carries it across Bundles with its own Parcel
 * code, separate from BasicStockBean. writeToParcel and CREATOR.createFromParcel form a pair that
 * walks the same 25 fields in the same order: two as doubles and the rest as strings. After
 * unparcelling, only the change ratio, open, status and position have setters.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quote of one option contract.
 */
public class NDOContractBean implements Parcelable {

    private String name;
    private String code;
    // the contract kind as the server names it (shown as text)
    private String type;

    /**
     * Prices, volumes and amounts are strings as received. changeAmount and changeRatio are
     * doubles that read 0.0 when unset, so only those two are ready for arithmetic.
     */
    private String currentPrice;
    private double changeAmount;
    private double changeRatio;
    private String open;
    private String close;
    private String invisibleFluctuate;
    private String clearing;
    private String expire;
    private String unit;
    private String status;
    private String outVol;
    private String inVol;
    private String averagePrice;
    private String high;
    private String low;
    private String currentVolume;
    private String totalVolume;
    private String amount;
    private String position;
    private String positionDifference;
    private String surplus;
    private String executePrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public double getChangeAmount() {
        return changeAmount;
    }

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public String getClearing() {
        return clearing;
    }

    public String getExpire() {
        return expire;
    }

    public String getUnit() {
        return unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOutVol() {
        return outVol;
    }

    public String getInVol() {
        return inVol;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getCurrentVolume() {
        return currentVolume;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public String getAmount() {
        return amount;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionDifference() {
        return positionDifference;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getExecutePrice() {
        return executePrice;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in createFromParcel. A Parcel keeps no field
        // names, so adding, removing or moving a field on one side only shifts every later read.
        // For example, a string would then be read where changeAmount's double was written.
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeString(currentPrice);
        // These are the fifth and sixth values. They go out through writeDouble and must come back
        // through readDouble at the same positions.
        dest.writeDouble(changeAmount);
        dest.writeDouble(changeRatio);
        dest.writeString(open);
        dest.writeString(close);
        dest.writeString(invisibleFluctuate);
        dest.writeString(clearing);
        dest.writeString(expire);
        dest.writeString(unit);
        dest.writeString(status);
        dest.writeString(outVol);
        dest.writeString(inVol);
        dest.writeString(averagePrice);
        dest.writeString(high);
        dest.writeString(low);
        dest.writeString(currentVolume);
        dest.writeString(totalVolume);
        dest.writeString(amount);
        dest.writeString(position);
        dest.writeString(positionDifference);
        dest.writeString(surplus);
        dest.writeString(executePrice);
    }

    /**
     * Android needs this public static CREATOR field to rebuild beans from a Parcel. Without it,
     * unparcelling this class fails at run time.
     */
    public static final Parcelable.Creator<NDOContractBean> CREATOR = new Parcelable.Creator<NDOContractBean>() {
        @Override
        public NDOContractBean createFromParcel(Parcel in) {
            // Builds an empty bean with the default constructor and fills the private fields
            // directly, which the nested class is allowed to do. readString returns null wherever
            // null was written.
            NDOContractBean bean = new NDOContractBean();
            bean.name = in.readString();
            bean.code = in.readString();
            bean.type = in.readString();
            bean.currentPrice = in.readString();
            bean.changeAmount = in.readDouble();
            bean.changeRatio = in.readDouble();
            bean.open = in.readString();
            bean.close = in.readString();
            bean.invisibleFluctuate = in.readString();
            bean.clearing = in.readString();
            bean.expire = in.readString();
            bean.unit = in.readString();
            bean.status = in.readString();
            bean.outVol = in.readString();
            bean.inVol = in.readString();
            bean.averagePrice = in.readString();
            bean.high = in.readString();
            bean.low = in.readString();
            bean.currentVolume = in.readString();
            bean.totalVolume = in.readString();
            bean.amount = in.readString();
            bean.position = in.readString();
            bean.positionDifference = in.readString();
            bean.surplus = in.readString();
            bean.executePrice = in.readString();
            return bean;
        }

        @Override
        public NDOContractBean[] newArray(int size) {
            return new NDOContractBean[size];
        }
    };
}
