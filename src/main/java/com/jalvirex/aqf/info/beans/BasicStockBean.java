package com.jalvirex.aqf.info.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the stock beans: name, code, market and stock type. Beans travel in Bundles as
 * Parcelable lists; this base writes the four common fields.
 */
public class BasicStockBean implements Parcelable {

    protected String name;

    protected String code;

    protected String market;

    protected int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);
    }
}
