/*
 * Carries a quote for one item and passes it through a Parcel. The quote holds an id, an mtype
 * string, the current value, and its change as both a ratio and an absolute value, together with
 * the inherited name, code, market and type.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:QQQHBean
 */

public class QQQHBean extends BasicStockBean {

    private String id;
    /**
     * The three numeric values default to 0, so a bean that was never filled reads 0 for all
     * three.
     */
    private double now = 0;
    private double changeRatio = 0;
    private double changeValue = 0;
    private String mtype;

    public QQQHBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: id, the four inherited
     * fields, the three doubles, then mtype. The constructor is public, so it can also be called
     * directly with a Parcel positioned at such a record.
     */
    public QQQHBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
        market=in.readString();
        type=in.readInt();
        now = in.readDouble();
        changeRatio = in.readDouble();
        changeValue = in.readDouble();
        mtype =  in.readString();

    }


    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getNow() {
        return now;
    }

    public void setNow(double now) {
        this.now = now;
    }

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

    public double getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(double changeValue) {
        this.changeValue = changeValue;
    }

    @Override
    public int describeContents() {
        return 14;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeDouble(now);
        dest.writeDouble(changeRatio);
        dest.writeDouble(changeValue);
        dest.writeString(mtype);
    }

    public static final Parcelable.Creator<QQQHBean> CREATOR = new Parcelable.Creator<QQQHBean>() {
        @Override
        public QQQHBean createFromParcel(Parcel source) {
            return new QQQHBean(source);
        }

        @Override
        public QQQHBean[] newArray(int size) {
            return new QQQHBean[size];
        }
    };
}
