/*
 * Holds the same shape as the other paged holders: a status pair, a results list of DataBean
 * blocks and a dsName list, where each block carries paging strings and a data list of InfoBean
 * records. The outer class and both nested classes implement Serializable, and every field is a
 * String or an ArrayList of these types, so a whole object graph can go through Java
 * serialization. InfoBean fields are in camel case while most of its accessors use underscore
 * names, so the method to call is e.g. getTotal_yields for totalYields.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable with no custom hooks, so default Java serialization writes each
 * non-transient field, including the nested lists.
 */
public class Bean407144 implements Serializable{

    /**
     * Status strings stored as given; nothing here links them to whether results holds data.
     */
    private String error_no;
    private String error_info;
    /**
     * List of paged blocks, null until set; the getter returns this same reference.
     */
    private ArrayList<DataBean> results;
    /**
     * Separate list of strings with no link here to results.
     */
    private ArrayList<String> dsName;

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

    public ArrayList<DataBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<DataBean> results) {
        this.results = results;
    }

    public ArrayList<String> getDsName() {
        return dsName;
    }

    public void setDsName(ArrayList<String> dsName) {
        this.dsName = dsName;
    }

    /**
     * Also Serializable, since it sits inside the serialized results list. Paging strings are
     * stored as set; totalPages is not derived from totalRows and numPerPage, nor checked against
     * data's size.
     */
    public static class DataBean implements Serializable {

        private String numPerPage;
        private String totalRows;
        private String totalPages;
        private String currentPage;
        private String startIndex;
        private String lastIndex;
        /**
         * Record list for this block; it may be null or empty independently of totalRows.
         */
        private ArrayList<InfoBean> data;

        /**
         * Returns the stored reference, not a copy.
         */
        public ArrayList<InfoBean> getData() {
            return data;
        }

        public void setData(ArrayList<InfoBean> data) {
            this.data = data;
        }

        public String getNumPerPage() {
            return numPerPage;
        }

        public void setNumPerPage(String numPerPage) {
            this.numPerPage = numPerPage;
        }

        public String getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(String totalRows) {
            this.totalRows = totalRows;
        }

        public String getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(String totalPages) {
            this.totalPages = totalPages;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }

        public String getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(String startIndex) {
            this.startIndex = startIndex;
        }

        public String getLastIndex() {
            return lastIndex;
        }

        public void setLastIndex(String lastIndex) {
            this.lastIndex = lastIndex;
        }

    }

    /**
     * Field names here are camel case but most accessors are not: totalYields is reached through
     * getTotal_yields and setTotal_yields, and smallImage through getSamllImage and setSamllImage.
     * Renaming a field alone leaves callers untouched; renaming an accessor changes what every
     * caller must call.
     */
    public static class InfoBean implements Serializable {

        /**
         * Read and written only through getSamllImage and setSamllImage, spelled as they stand.
         */
        private String smallImage;
        private String bigImage;
        /**
         * totalYields, weekYields, dayYields, monthOneYields, monthOneMaxRet and successRate are
         * all Strings; no numeric parsing or rounding happens here.
         */
        private String totalYields;
        private String hvStkPosit;
        private String hvStkCode;
        private String weekYields;
        private String dayYields;
        private String hvStkName;
        private String totalIntrestNum;
        private String hvMarket;
        private String nickName;
        private String netfundCode;
        private String realName;
        private String monthOneYields;
        private String monthOneMaxRet;
        private String userId;
        private String successRate;
        private String applyState;
        /**
         * isInerest is a String, not a boolean; this class defines no values for it, so callers
         * compare strings and must allow null.
         */
        private String isInerest;

        /**
         * Returns smallImage despite the accessor's spelling.
         */
        public String getSamllImage() {
            return smallImage;
        }

        public void setSamllImage(String samllImage) {
            this.smallImage = samllImage;
        }

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        /**
         * Underscore accessor over the camel-case field totalYields; the same mapping holds for
         * every accessor below except getBigImage.
         */
        public String getTotal_yields() {
            return totalYields;
        }

        public void setTotal_yields(String total_yields) {
            this.totalYields = total_yields;
        }

        public String getHv_stk_posit() {
            return hvStkPosit;
        }

        public void setHv_stk_posit(String hv_stk_posit) {
            this.hvStkPosit = hv_stk_posit;
        }

        public String getHv_stk_code() {
            return hvStkCode;
        }

        public void setHv_stk_code(String hv_stk_code) {
            this.hvStkCode = hv_stk_code;
        }

        public String getWeek_yields() {
            return weekYields;
        }

        public void setWeek_yields(String week_yields) {
            this.weekYields = week_yields;
        }

        public String getDay_yields() {
            return dayYields;
        }

        public void setDay_yields(String day_yields) {
            this.dayYields = day_yields;
        }

        public String getHv_stk_name() {
            return hvStkName;
        }

        public void setHv_stk_name(String hv_stk_name) {
            this.hvStkName = hv_stk_name;
        }

        public String getTotal_intrest_num() {
            return totalIntrestNum;
        }

        public void setTotal_intrest_num(String total_intrest_num) {
            this.totalIntrestNum = total_intrest_num;
        }

        public String getHv_market() {
            return hvMarket;
        }

        public void setHv_market(String hv_market) {
            this.hvMarket = hv_market;
        }

        public String getNick_name() {
            return nickName;
        }

        public void setNick_name(String nick_name) {
            this.nickName = nick_name;
        }

        public String getNetfund_code() {
            return netfundCode;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfundCode = netfund_code;
        }

        public String getReal_name() {
            return realName;
        }

        public void setReal_name(String real_name) {
            this.realName = real_name;
        }

        public String getMonth_one_yields() {
            return monthOneYields;
        }

        public void setMonth_one_yields(String month_one_yields) {
            this.monthOneYields = month_one_yields;
        }

        public String getMonth_one_max_ret() {
            return monthOneMaxRet;
        }

        public void setMonth_one_max_ret(String month_one_max_ret) {
            this.monthOneMaxRet = month_one_max_ret;
        }

        public String getUser_id() {
            return userId;
        }

        public void setUser_id(String user_id) {
            this.userId = user_id;
        }

        public String getSuccess_rate() {
            return successRate;
        }

        public void setSuccess_rate(String success_rate) {
            this.successRate = success_rate;
        }

        public String getApply_state() {
            return applyState;
        }

        public void setApply_state(String apply_state) {
            this.applyState = apply_state;
        }

        /**
         * Last accessor pair, over isInerest; the value passes through unchanged.
         */
        public String getIs_inerest() {
            return isInerest;
        }

        public void setIs_inerest(String is_inerest) {
            this.isInerest = is_inerest;
        }
    }
}
