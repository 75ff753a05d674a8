/*
 * Holds a status pair, a results list of paged blocks and a dsName list of strings. Each DataBean
 * in results carries paging strings plus a data list of QABean, and each QABean keeps one record's
 * ques_-prefixed, answer_-prefixed and unprefixed strings. Reading one record goes getResults,
 * then an element's getData, then a QABean getter; a null can come back at every step because
 * nothing is initialised. No accessor converts, checks or copies what it holds.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

public class Bean407102 {

    /**
     * error_no and error_info are stored as given; this class does not set them from, or check
     * them against, the contents of results.
     */
    private String error_no;
    private String error_info;
    /**
     * A list of DataBean blocks, not of records directly, so callers must not assume it holds
     * exactly one element, and must handle null or empty.
     */
    private ArrayList<DataBean> results;
    /**
     * Separate list of strings; nothing here relates its entries or its length to results.
     */
    private ArrayList<String> dsName;

    /**
     * Returns the stored list reference, so edits through it change this object's contents too.
     */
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
     * Paging values are strings exactly as set. totalPages is not worked out from totalRows and
     * numPerPage, and startIndex or lastIndex are not checked against data's size; with totalRows
     * "25" and numPerPage "10", getTotalPages returns whatever was set, not a computed 3.
     */
    public static class DataBean {

        private String numPerPage;
        private String totalRows;
        private String totalPages;
        private String currentPage;
        private String startIndex;
        private String lastIndex;
        /**
         * The record list for this block; it may be null or empty whatever totalRows says, since
         * the two are set independently.
         */
        private ArrayList<QABean> data;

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

        /**
         * Returns the same list reference that setData stored.
         */
        public ArrayList<QABean> getData() {
            return data;
        }

        public void setData(ArrayList<QABean> data) {
            this.data = data;
        }
    }

    /**
     * Static nested record whose fields fall into ques_-prefixed, answer_-prefixed and unprefixed
     * groups. No link is enforced between them, e.g. answer_id set while answer_comment is null,
     * so any subset may be null.
     */
    public static class QABean {

        private String planner_id;
        /**
         * atime, qdate, qtime, adate, qddate and addate are named like dates or times but are
         * plain Strings; this class parses none of them, so sorting or comparing them is up to the
         * caller.
         */
        private String atime;
        private String qdate;
        private String answer_user_id;
        private String ques_limit_type;
        /**
         * is_visible, is_useful and is_solve are Strings, not booleans, and no true or false
         * values are defined here, so a test must compare strings and allow for null.
         */
        private String is_visible;
        private String ques_real_name;
        private String response_unit;
        private String answer_id;
        private String qtime;
        private String ques_bigImage;
        private String ques_user_id;
        /**
         * praise_num is a String; it has to be parsed before any counting or arithmetic.
         */
        private String praise_num;
        private String answer_nick_name;
        private String ques_smallImage;
        private String is_useful;
        private String qddate;
        private String is_solve;
        private String ques_comment;
        private String answer_smallImage;
        private String adate;
        private String ques_nick_name;
        private String addate;
        private String answer_comment;
        private String ques_type;
        /**
         * response_time and response_unit are two separate strings, never combined or checked
         * against each other here.
         */
        private String response_time;
        /**
         * ques_id and answer_id are independent strings; nothing here ensures either is present or
         * unique across records.
         */
        private String ques_id;
        private String answer_bigImage;
        private String answer_real_name;

        public String getPlanner_id() {
            return planner_id;
        }

        public void setPlanner_id(String planner_id) {
            this.planner_id = planner_id;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getQdate() {
            return qdate;
        }

        public void setQdate(String qdate) {
            this.qdate = qdate;
        }

        public String getAnswer_user_id() {
            return answer_user_id;
        }

        public void setAnswer_user_id(String answer_user_id) {
            this.answer_user_id = answer_user_id;
        }

        public String getQues_limit_type() {
            return ques_limit_type;
        }

        public void setQues_limit_type(String ques_limit_type) {
            this.ques_limit_type = ques_limit_type;
        }

        public String getIs_visible() {
            return is_visible;
        }

        public void setIs_visible(String is_visible) {
            this.is_visible = is_visible;
        }

        public String getQues_real_name() {
            return ques_real_name;
        }

        public void setQues_real_name(String ques_real_name) {
            this.ques_real_name = ques_real_name;
        }

        public String getResponse_unit() {
            return response_unit;
        }

        public void setResponse_unit(String response_unit) {
            this.response_unit = response_unit;
        }

        public String getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(String answer_id) {
            this.answer_id = answer_id;
        }

        public String getQtime() {
            return qtime;
        }

        public void setQtime(String qtime) {
            this.qtime = qtime;
        }

        public String getQues_bigImage() {
            return ques_bigImage;
        }

        public void setQues_bigImage(String ques_bigImage) {
            this.ques_bigImage = ques_bigImage;
        }

        public String getQues_user_id() {
            return ques_user_id;
        }

        public void setQues_user_id(String ques_user_id) {
            this.ques_user_id = ques_user_id;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public String getAnswer_nick_name() {
            return answer_nick_name;
        }

        public void setAnswer_nick_name(String answer_nick_name) {
            this.answer_nick_name = answer_nick_name;
        }

        public String getQues_smallImage() {
            return ques_smallImage;
        }

        public void setQues_smallImage(String ques_smallImage) {
            this.ques_smallImage = ques_smallImage;
        }

        public String getIs_useful() {
            return is_useful;
        }

        public void setIs_useful(String is_useful) {
            this.is_useful = is_useful;
        }

        public String getQddate() {
            return qddate;
        }

        public void setQddate(String qddate) {
            this.qddate = qddate;
        }

        public String getIs_solve() {
            return is_solve;
        }

        public void setIs_solve(String is_solve) {
            this.is_solve = is_solve;
        }

        public String getQues_comment() {
            return ques_comment;
        }

        public void setQues_comment(String ques_comment) {
            this.ques_comment = ques_comment;
        }

        public String getAnswer_smallImage() {
            return answer_smallImage;
        }

        public void setAnswer_smallImage(String answer_smallImage) {
            this.answer_smallImage = answer_smallImage;
        }

        public String getAdate() {
            return adate;
        }

        public void setAdate(String adate) {
            this.adate = adate;
        }

        public String getQues_nick_name() {
            return ques_nick_name;
        }

        public void setQues_nick_name(String ques_nick_name) {
            this.ques_nick_name = ques_nick_name;
        }

        public String getAddate() {
            return addate;
        }

        public void setAddate(String addate) {
            this.addate = addate;
        }

        public String getAnswer_comment() {
            return answer_comment;
        }

        public void setAnswer_comment(String answer_comment) {
            this.answer_comment = answer_comment;
        }

        public String getQues_type() {
            return ques_type;
        }

        public void setQues_type(String ques_type) {
            this.ques_type = ques_type;
        }

        public String getResponse_time() {
            return response_time;
        }

        public void setResponse_time(String response_time) {
            this.response_time = response_time;
        }

        public String getQues_id() {
            return ques_id;
        }

        public void setQues_id(String ques_id) {
            this.ques_id = ques_id;
        }

        public String getAnswer_bigImage() {
            return answer_bigImage;
        }

        public void setAnswer_bigImage(String answer_bigImage) {
            this.answer_bigImage = answer_bigImage;
        }

        public String getAnswer_real_name() {
            return answer_real_name;
        }

        /**
         * Last setter; like the rest it stores the value unchanged, null included.
         */
        public void setAnswer_real_name(String answer_real_name) {
            this.answer_real_name = answer_real_name;
        }
    }
}
