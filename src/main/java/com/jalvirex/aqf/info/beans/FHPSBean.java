/*
 * Parcelable stock bean that adds three strings, nd, fa and cqr, to the inherited name, code,
 * market and type. writeToParcel and the private Parcel constructor form a matched pair: the four
 * inherited fields go first, then the three own strings. CREATOR calls that constructor so Android
 * can rebuild single beans and arrays of them.
 */
package com.jalvirex.aqf.info.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分红配送数据
 */
public class FHPSBean extends BasicStockBean {

    // 年份
    private String nd;

    // 分红配送方案（元）
    private String fa;

    // 除权日
    private String cqr;

    public String getNd() {
        return nd;
    }

    public void setNd(String nd) {
        this.nd = nd;
    }

    public String getFa() {
        return fa;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public String getCqr() {
        return cqr;
    }

    public void setCqr(String cqr) {
        this.cqr = cqr;
    }


    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the private constructor exactly. A new field has
        // to be appended in both places, or every later value is read into the wrong field.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.market);
        dest.writeInt(this.type);
        dest.writeString(this.nd);
        dest.writeString(this.fa);
        dest.writeString(this.cqr);
    }

    public FHPSBean() {
    }

    private FHPSBean(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.market = in.readString();
        this.type = in.readInt();
        this.nd = in.readString();
        this.fa = in.readString();
        this.cqr = in.readString();
    }

    public static final Parcelable.Creator<FHPSBean> CREATOR = new Parcelable.Creator<FHPSBean>() {
        @Override
        public FHPSBean createFromParcel(Parcel source) {
            return new FHPSBean(source);
        }

        @Override
        public FHPSBean[] newArray(int size) {
            return new FHPSBean[size];
        }
    };
}
