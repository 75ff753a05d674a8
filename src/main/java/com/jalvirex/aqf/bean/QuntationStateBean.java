/*
 * Holds quotation status data for one security and carries it through a Parcel together with the
 * inherited name, code, market and type. The data is a total amount, a quotation time, a
 * trancMachineTime string and three ll-prefixed time strings.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行情状态
 */
public class QuntationStateBean extends BasicStockBean {

    // 总量
    private long stockAmount;

    /**
     * Time values are kept as strings in whatever form the sender supplies; this class does not
     * parse them.
     */
    private String quntationTime;

    private String trancMachineTime;


    public String getLlDBFTime() {
        return llDBFTime;
    }

    public void setLlDBFTime(String llDBFTime) {
        this.llDBFTime = llDBFTime;
    }

    public String getLlGGTTime() {
        return llGGTTime;
    }

    public void setLlGGTTime(String llGGTTime) {
        this.llGGTTime = llGGTTime;
    }

    public String getLlHQServerTime() {
        return llHQServerTime;
    }

    public void setLlHQServerTime(String llHQServerTime) {
        this.llHQServerTime = llHQServerTime;
    }

    /**
     * These three fields are declared after their accessors but are written last in writeToParcel
     * and read last in the Parcel constructor.
     */
    private String llDBFTime;

    private String llGGTTime;

    private String llHQServerTime;


    public long getStockAmount() {
        return stockAmount;
    }

    public void setStockAmount(long stockAmount) {
        this.stockAmount = stockAmount;
    }

    public String getQuntationTime() {
        return quntationTime;
    }

    public void setQuntationTime(String quntationTime) {
        this.quntationTime = quntationTime;
    }

    public String getTrancMachineTime() {
        return trancMachineTime;
    }

    public void setTrancMachineTime(String trancMachineTime) {
        this.trancMachineTime = trancMachineTime;
    }

    @Override
    public int describeContents() {
        return 10;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, code, market, type, stockAmount, then the five time strings. The
        // private constructor reads the same sequence, so both must change together.
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        // stockAmount is a long written with writeLong, so it must be read with readLong at the
        // same position.
        dest.writeLong(stockAmount);
        dest.writeString(quntationTime);
        dest.writeString(trancMachineTime);
        dest.writeString(llDBFTime);
        dest.writeString(llGGTTime);
        dest.writeString(llHQServerTime);
    }

    public QuntationStateBean() {

    }

    /**
     * Private, so a bean is rebuilt from a Parcel only through CREATOR.
     */
    private QuntationStateBean(Parcel in) {
        name = in.readString();
        code = in.readString();
        market=in.readString();
        type=in.readInt();
        stockAmount = in.readLong();
        quntationTime = in.readString();
        trancMachineTime = in.readString();
        llDBFTime = in.readString();
        llGGTTime = in.readString();
        llHQServerTime = in.readString();
    }

    public static final Parcelable.Creator<QuntationStateBean> CREATOR = new Parcelable.Creator<QuntationStateBean>() {
        @Override
        public QuntationStateBean createFromParcel(Parcel source) {
            return new QuntationStateBean(source);
        }

        @Override
        public QuntationStateBean[] newArray(int size) {
            return new QuntationStateBean[size];
        }
    };
}
