/*
 * Holds a DBF time string and a margin trading mark and carries them across a Parcel.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:DBF对应的时间
 */
public class DBFTimeBean extends BasicStockBean {
    private String DBFTime;
    /**
     * Stays -1 until it is set, and a parcel round trip returns -1 if it was never set.
     */
    private int marginTradMarkType = -1;//融资融券

    public String getDBFTime() {
        return DBFTime;
    }

    public void setDBFTime(String DBFTime) {
        this.DBFTime = DBFTime;
    }

    public int getMarginTradMarkType() {
        return marginTradMarkType;
    }

    public void setMarginTradMarkType(int marginTradMarkType) {
        this.marginTradMarkType = marginTradMarkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two fields are written, in this order, and the Parcel constructor reads them
        // back in the same order; the fields inherited from BasicStockBean are not carried over.
        dest.writeString(DBFTime);
        dest.writeInt(marginTradMarkType);
    }

    public DBFTimeBean() {

    }

    public DBFTimeBean(Parcel source) {
        DBFTime = source.readString();
        marginTradMarkType = source.readInt();
    }

    public static final Parcelable.Creator<DBFTimeBean> CREATOR = new Parcelable.Creator<DBFTimeBean>() {
        @Override
        public DBFTimeBean createFromParcel(Parcel source) {
            return new DBFTimeBean(source);
        }

        @Override
        public DBFTimeBean[] newArray(int size) {
            return new DBFTimeBean[size];
        }
    };
}
