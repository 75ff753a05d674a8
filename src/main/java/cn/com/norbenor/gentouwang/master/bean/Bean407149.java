/*
 * Holds the same paged layout: a status pair, a results list of DataBean blocks each with paging
 * strings and a data list of InfoBean records, plus a dsName list. Unlike the Serializable holder,
 * none of these classes implements Serializable. InfoBean fields use underscore names that match
 * their accessors, apart from samllImage, which is reached through getSmallImage and
 * setSmallImage. Values are stored and returned as given, and any not set read as null.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

public class Bean407149 {

    /**
     * Status strings stored as given; nothing here ties them to results.
     */
    private String error_no;
    private String error_info;
    /**
     * List of paged blocks; getResults hands back this same reference, null until set.
     */
    private ArrayList<DataBean> results;
    /**
     * Separate list of strings, not linked here to results.
     */
    private ArrayList<String> dsName;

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

    public ArrayList<DataBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<DataBean> results) {
        this.results = results;
    }

    /**
     * Paging strings are stored as set; totalPages is not computed from totalRows and numPerPage,
     * and startIndex or lastIndex are not checked against data's size.
     */
    public static class DataBean {

        private String numPerPage;
        private String totalRows;
        private String totalPages;
        private String currentPage;
        private String startIndex;
        private String lastIndex;
        /**
         * Record list for this block; it may be null or empty whatever the paging strings say.
         */
        private ArrayList<InfoBean> data;

        /**
         * Returns the stored list reference, so edits through it reach this block.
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
     * Static nested record of Strings; no field is required, so any may be null, and nothing ties
     * the fields to one another.
     */
    public static class InfoBean {

        /**
         * user_authtype and from_type are strings with no values defined here; comparing them is
         * left to callers.
         */
        private String user_authtype;
        /**
         * total_yields, week_yields, day_yields, month_one_yields, month_one_max_ret and
         * success_rate are Strings, so any sorting or arithmetic needs parsing first.
         */
        private String total_yields;
        private String week_yields;
        private String day_yields;
        /**
         * is_each_interest and is_new are Strings, not booleans, with no true or false values
         * defined here, so tests must compare strings and handle null.
         */
        private String is_each_interest;
        private String hv_stk_code;
        private String hv_stk_name;
        private String bigImage;
        private String total_intrest_num;
        private String is_new;
        private String hv_market;
        private String nick_name;
        private String netfund_code;
        /**
         * create_date is a plain String; no date parsing or format check happens here.
         */
        private String create_date;
        private String real_name;
        /**
         * int_user_id and user_id are two separate strings; this class neither compares nor links
         * them.
         */
        private String int_user_id;
        private String from_type;
        private String month_one_yields;
        private String month_one_max_ret;
        /**
         * Field spelled samllImage, while its accessors are getSmallImage and setSmallImage.
         */
        private String samllImage;
        private String user_id;
        private String success_rate;

        public String getUser_authtype() {
            return user_authtype;
        }

        public void setUser_authtype(String user_authtype) {
            this.user_authtype = user_authtype;
        }

        public String getTotal_yields() {
            return total_yields;
        }

        public void setTotal_yields(String total_yields) {
            this.total_yields = total_yields;
        }

        public String getWeek_yields() {
            return week_yields;
        }

        public void setWeek_yields(String week_yields) {
            this.week_yields = week_yields;
        }

        public String getDay_yields() {
            return day_yields;
        }

        public void setDay_yields(String day_yields) {
            this.day_yields = day_yields;
        }

        public String getIs_each_interest() {
            return is_each_interest;
        }

        public void setIs_each_interest(String is_each_interest) {
            this.is_each_interest = is_each_interest;
        }

        public String getHv_stk_code() {
            return hv_stk_code;
        }

        public void setHv_stk_code(String hv_stk_code) {
            this.hv_stk_code = hv_stk_code;
        }

        public String getHv_stk_name() {
            return hv_stk_name;
        }

        public void setHv_stk_name(String hv_stk_name) {
            this.hv_stk_name = hv_stk_name;
        }

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        public String getTotal_intrest_num() {
            return total_intrest_num;
        }

        public void setTotal_intrest_num(String total_intrest_num) {
            this.total_intrest_num = total_intrest_num;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getHv_market() {
            return hv_market;
        }

        public void setHv_market(String hv_market) {
            this.hv_market = hv_market;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getInt_user_id() {
            return int_user_id;
        }

        public void setInt_user_id(String int_user_id) {
            this.int_user_id = int_user_id;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public String getMonth_one_yields() {
            return month_one_yields;
        }

        public void setMonth_one_yields(String month_one_yields) {
            this.month_one_yields = month_one_yields;
        }

        public String getMonth_one_max_ret() {
            return month_one_max_ret;
        }

        public void setMonth_one_max_ret(String month_one_max_ret) {
            this.month_one_max_ret = month_one_max_ret;
        }

        /**
         * Returns samllImage; callers use this accessor name, so a rename of the field alone does
         * not affect them.
         */
        public String getSmallImage() {
            return samllImage;
        }

        public void setSmallImage(String samllImage) {
            this.samllImage = samllImage;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getSuccess_rate() {
            return success_rate;
        }

        /**
         * Last setter; the value is stored unchanged, null included.
         */
        public void setSuccess_rate(String success_rate) {
            this.success_rate = success_rate;
        }
    }

}
