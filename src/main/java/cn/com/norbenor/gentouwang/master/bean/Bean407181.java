/*
 * Holds the shape of a response as plain fields: a list of DataBean entries, a list of dsName
 * strings and an error_no / error_info pair, each reached only through its getter and setter. Each
 * DataBean pairs a timeline_type string with its data kept as one unparsed String. DynamicData and
 * DynamicBean describe a list of feed items with 25 String fields, but no field of the outer class
 * uses them and no method here turns DataBean.data into them. No method validates, parses or
 * copies anything; every field starts as null and holds what its setter was last given.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

public class Bean407181 {

    /**
     * Static nested wrapper, so it can be created without a Bean407181 instance; its only state is
     * the list of items.
     */
    public static class DynamicData {
        /**
         * Stays null until setData is called; an empty list and a missing list are therefore
         * different states that callers must tell apart.
         */
        private ArrayList<DynamicBean> data;

        /**
         * Returns the stored list itself, so adding to or removing from the result changes this
         * object's contents.
         */
        public ArrayList<DynamicBean> getData() {
            return data;
        }

        /**
         * Keeps the caller's list by reference and accepts null; later changes the caller makes to
         * that list show up here.
         */
        public void setData(ArrayList<DynamicBean> data) {
            this.data = data;
        }
    }

    /**
     * One feed item whose values, including times, counts and rates, are all Strings, so any
     * arithmetic or date handling must parse them first.
     */
    public static class DynamicBean {
        /**
         * This value and create_time and modify_time below are three separate strings; nothing
         * here compares or orders them.
         */
        private String timeline_create_time;
        /**
         * Kept as text, so sorting by it with String comparison puts "10" before "9"; parse to a
         * number before ordering.
         */
        private String score;
        private String bigImage;
        private String nick_name;
        private String authority;
        private String title;
        private String timeline_type;
        private String user_id;
        private String smallImage;
        /**
         * The praise, read, share and comment counts are strings; Integer.parseInt on an empty or
         * null value throws, so callers need a fallback.
         */
        private String praise_num;
        private String read_num;
        /**
         * A flag held as text, not a boolean; no mapping from its possible values to true or false
         * is defined in this class.
         */
        private String is_interest;

        private String modify_time;
        /**
         * Like is_interest, a status string with no conversion or allowed set of values enforced
         * here.
         */
        private String praise_status;
        private String share_num;

        private String daily_id;
        private String content;
        private String flag;
        private String real_name;
        private String create_time;
        private String comment_num;
        private String month_one_yields;
        private String daily_type;
        private String success_rate;
        private String timeline_id;

        public String getTimeline_create_time() {
            return timeline_create_time;
        }

        public void setTimeline_create_time(String timeline_create_time) {
            this.timeline_create_time = timeline_create_time;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTimeline_type() {
            return timeline_type;
        }

        public void setTimeline_type(String timeline_type) {
            this.timeline_type = timeline_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public void setSmallImage(String smallImage) {
            this.smallImage = smallImage;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public String getIs_interest() {
            return is_interest;
        }

        public void setIs_interest(String is_interest) {
            this.is_interest = is_interest;
        }

        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public String getPraise_status() {
            return praise_status;
        }

        public void setPraise_status(String praise_status) {
            this.praise_status = praise_status;
        }

        public String getShare_num() {
            return share_num;
        }

        public void setShare_num(String share_num) {
            this.share_num = share_num;
        }

        public String getDaily_id() {
            return daily_id;
        }

        public void setDaily_id(String daily_id) {
            this.daily_id = daily_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getMonth_one_yields() {
            return month_one_yields;
        }

        public void setMonth_one_yields(String month_one_yields) {
            this.month_one_yields = month_one_yields;
        }

        public String getDaily_type() {
            return daily_type;
        }

        public void setDaily_type(String daily_type) {
            this.daily_type = daily_type;
        }

        public String getSuccess_rate() {
            return success_rate;
        }

        public void setSuccess_rate(String success_rate) {
            this.success_rate = success_rate;
        }

        public String getTimeline_id() {
            return timeline_id;
        }

        public void setTimeline_id(String timeline_id) {
            this.timeline_id = timeline_id;
        }
    }


    /**
     * Stays null until setResults runs; each entry keeps its payload as text in DataBean.data.
     */
    private ArrayList<DataBean> results;
    /**
     * A parallel list of strings with no size or order link to results enforced by this class.
     */
    private ArrayList<String> dsName;
    /**
     * error_no and error_info are stored as given; nothing here decides whether a value means
     * success or failure.
     */
    private String error_no;
    private String error_info;
    /**
     * Returns the live list, not a copy, so callers share it with this object.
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
     * Pairs a timeline_type string with a raw payload; because data is a String, it must be
     * decoded separately before use as a DynamicData or any other type.
     */
    public static class DataBean {
        private String timeline_type;
        /**
         * Holds the payload text unchanged, whatever its format.
         */
        private String data;

        public String getTimeline_type() {
            return timeline_type;
        }

        public void setTimeline_type(String timeline_type) {
            this.timeline_type = timeline_type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
