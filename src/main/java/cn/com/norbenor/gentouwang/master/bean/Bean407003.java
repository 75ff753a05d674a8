/*
 * Holds the reply of query 407003: a list of CurveBean rows, each pairing a fund code and name
 * with a profit figure, plus dsName, error_no and error_info. Every value is a String passed
 * through unchanged.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

/**
 * 跟投用户详情   跟投人盈亏信息 用户详情曲线查询（407003）
 */
public class Bean407003 {

    /**
     * dsName : ["info"]
     * error_no : 0
     * error_info :
     */
    private ArrayList<CurveBean> results;
    private ArrayList<String> dsName;
    private String error_no;
    private String error_info;

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public ArrayList<CurveBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<CurveBean> results) {
        this.results = results;
    }

    public ArrayList<String> getDsName() {
        return dsName;
    }

    public void setDsName(ArrayList<String> dsName) {
        this.dsName = dsName;
    }

    public String getError_no() {
        return error_no;
    }

    public void setError_no(String error_no) {
        this.error_no = error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    /**
     * Only profit, netfund_code and netfund_name have fields, so any other key in a row has
     * nowhere to be stored.
     */
    public static class CurveBean {
        /**
         * 净利润
         */
        private String profit;
        /**
         * 基金code
         */
        private String netfund_code;
        /**
         * 基金名
         */
        private String netfund_name;

        /**
         * Profit as text. Parse it before plotting; Double.parseDouble throws
         * NumberFormatException if the text carries thousands separators.
         */
        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getNetfund_name() {
            return netfund_name;
        }

        public void setNetfund_name(String netfund_name) {
            this.netfund_name = netfund_name;
        }
    }
}
