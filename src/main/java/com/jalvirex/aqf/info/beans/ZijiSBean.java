/*
 * Parcelable bean for one dated capital-flow record of a stock: a date string plus eleven float
 * values for totals, the net figure, large- and small-order amounts and their shares. The class
 * only stores these values and derives none of them from the others. A caller that changes a flow
 * must therefore set the related net or ratio value itself. Parceling writes the four inherited
 * fields, then date, then the eleven floats in declaration order, and the private constructor
 * reads them back in the same sequence.
 */
package com.jalvirex.aqf.info.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资金流向数据
 *
 */
public class ZijiSBean extends BasicStockBean {

    //日期
    private String date;

    //资金流入
    private float capitaLinFlows;

    //资金流出
    private float capitalOutFlow;

    //净资金流入
    private float netCapitalFlows;

    //大单流出
    private float largeOutFlow;

    //大单流入
    private float largeInflow;

    //小单流出
    private float smallOutflow;

    //小单流入
    private float smallFlow;

    //单比流出占比（大单流出/总流出）
    private float singleOutOfProportion;

    //大单流入占比（大单流入/总流入）
    private float largeInflowsAccountedFor;

    //小单流出占比（小单流出/总流出）
    private float smallProportionOfOutflow;

    //小单流入占比（小单流入/总流入）
    private float smallProportionOfInflow;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getCapitaLinFlows() {
        return capitaLinFlows;
    }

    public void setCapitaLinFlows(float capitaLinFlows) {
        this.capitaLinFlows = capitaLinFlows;
    }

    public float getCapitalOutFlow() {
        return capitalOutFlow;
    }

    public void setCapitalOutFlow(float capitalOutFlow) {
        this.capitalOutFlow = capitalOutFlow;
    }

    /**
     * Returned exactly as set; it is not computed from capitaLinFlows and capitalOutFlow, so it
     * can disagree with them if only one side was updated.
     */
    public float getNetCapitalFlows() {
        return netCapitalFlows;
    }

    public void setNetCapitalFlows(float netCapitalFlows) {
        this.netCapitalFlows = netCapitalFlows;
    }

    public float getLargeOutFlow() {
        return largeOutFlow;
    }

    public void setLargeOutFlow(float largeOutFlow) {
        this.largeOutFlow = largeOutFlow;
    }

    public float getLargeInflow() {
        return largeInflow;
    }

    public void setLargeInflow(float largeInflow) {
        this.largeInflow = largeInflow;
    }

    public float getSmallOutflow() {
        return smallOutflow;
    }

    public void setSmallOutflow(float smallOutflow) {
        this.smallOutflow = smallOutflow;
    }

    public float getSmallFlow() {
        return smallFlow;
    }

    public void setSmallFlow(float smallFlow) {
        this.smallFlow = smallFlow;
    }

    /**
     * Returned as set, with no division done here. Whether the value is a fraction or a percentage
     * depends entirely on whoever called the setter.
     */
    public float getSingleOutOfProportion() {
        return singleOutOfProportion;
    }

    public void setSingleOutOfProportion(float singleOutOfProportion) {
        this.singleOutOfProportion = singleOutOfProportion;
    }

    public float getLargeInflowsAccountedFor() {
        return largeInflowsAccountedFor;
    }

    public void setLargeInflowsAccountedFor(float largeInflowsAccountedFor) {
        this.largeInflowsAccountedFor = largeInflowsAccountedFor;
    }

    public float getSmallProportionOfOutflow() {
        return smallProportionOfOutflow;
    }

    public void setSmallProportionOfOutflow(float smallProportionOfOutflow) {
        this.smallProportionOfOutflow = smallProportionOfOutflow;
    }

    public float getSmallProportionOfInflow() {
        return smallProportionOfInflow;
    }

    public void setSmallProportionOfInflow(float smallProportionOfInflow) {
        this.smallProportionOfInflow = smallProportionOfInflow;
    }

    @Override
    public int describeContents() {
        return 12;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here or in the private constructor shifts every later float into the
        // wrong field, and no error is raised. Both sides must keep the same sequence of four base
        // fields, the date, then the floats.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.market);
        dest.writeInt(this.type);
        dest.writeString(this.date);
        dest.writeFloat(this.capitaLinFlows);
        dest.writeFloat(this.capitalOutFlow);
        dest.writeFloat(this.netCapitalFlows);
        dest.writeFloat(this.largeOutFlow);
        dest.writeFloat(this.largeInflow);
        dest.writeFloat(this.smallOutflow);
        dest.writeFloat(this.smallFlow);
        dest.writeFloat(this.singleOutOfProportion);
        dest.writeFloat(this.largeInflowsAccountedFor);
        dest.writeFloat(this.smallProportionOfOutflow);
        dest.writeFloat(this.smallProportionOfInflow);
    }

    /**
     * Leaves date null and every float at 0.0f until the setters fill them.
     */
    public ZijiSBean() {
    }

    /**
     * Mirror of writeToParcel. It is private, so it is reached only through CREATOR.
     */
    private ZijiSBean(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.market = in.readString();
        this.type = in.readInt();
        this.date = in.readString();
        this.capitaLinFlows = in.readFloat();
        this.capitalOutFlow = in.readFloat();
        this.netCapitalFlows = in.readFloat();
        this.largeOutFlow = in.readFloat();
        this.largeInflow = in.readFloat();
        this.smallOutflow = in.readFloat();
        this.smallFlow = in.readFloat();
        this.singleOutOfProportion = in.readFloat();
        this.largeInflowsAccountedFor = in.readFloat();
        this.smallProportionOfOutflow = in.readFloat();
        this.smallProportionOfInflow = in.readFloat();
    }

    /**
     * This is the static field the Parcelable contract requires to recreate instances. newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<ZijiSBean> CREATOR = new Parcelable.Creator<ZijiSBean>() {
        @Override
        public ZijiSBean createFromParcel(Parcel source) {
            return new ZijiSBean(source);
        }

        @Override
        public ZijiSBean[] newArray(int size) {
            return new ZijiSBean[size];
        }
    };
}
