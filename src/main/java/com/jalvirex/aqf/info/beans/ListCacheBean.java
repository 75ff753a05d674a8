/*
 * Parcelable stock bean carrying two spare string columns, cacheCol1 and cacheCol2, alongside the
 * inherited name, code, market and type. A bean made with the no-argument constructor starts both
 * columns as empty strings rather than null. The Parcel constructor is public here, and CREATOR
 * uses it to rebuild instances.
 */
package com.jalvirex.aqf.info.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 列表的缓存对象
 */
public class ListCacheBean extends BasicStockBean {


    // 缓存字段1
    protected String cacheCol1 = "";
    // 缓存字段2
    protected String cacheCol2 = "";

    public ListCacheBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: the four base fields, then cacheCol1, then
     * cacheCol2. The two methods must change together.
     */
    public ListCacheBean(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.market = in.readString();
        this.type = in.readInt();
        this.cacheCol1 = in.readString();
        this.cacheCol2 = in.readString();

    }

    public static final Parcelable.Creator<ListCacheBean> CREATOR = new Parcelable.Creator<ListCacheBean>() {
        @Override
        public ListCacheBean createFromParcel(Parcel source) {
            return new ListCacheBean(source);
        }

        @Override
        public ListCacheBean[] newArray(int size) {
            return new ListCacheBean[size];
        }
    };

    public String getCacheCol1() {
        return cacheCol1;
    }

    public void setCacheCol1(String cacheCol1) {
        this.cacheCol1 = cacheCol1;
    }

    public String getCacheCol2() {
        return cacheCol2;
    }

    public void setCacheCol2(String cacheCol2) {
        this.cacheCol2 = cacheCol2;
    }


    @Override
    public int describeContents() {
        return 12;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
        dest.writeString(cacheCol1);
        dest.writeString(cacheCol2);

    }
}
