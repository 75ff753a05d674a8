/*
 * Models the same response envelope as Bean407181, with results, dsName, error_no and error_info,
 * and its own DataBean type that pairs a timeline_type string with an unparsed data String. Two
 * item shapes sit beside it: TradeBean, a 28-field trade record wrapped as a list by TradeData,
 * and OpinionBean, wrapped by OpinionData. Neither wrapper is used by the envelope's fields, and
 * no method here reads DataBean.data into them. All values, including prices, quantities,
 * percentages and counts, are stored as Strings without parsing or checks, so any field left unset
 * reads back as null.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

public class Bean407182 {

    /**
     * Static wrapper around a list of trade records; it can be built on its own without a
     * Bean407182 instance.
     */
    public static class TradeData {
        /**
         * Null until setData runs, which is distinct from an empty list of trades.
         */
        private ArrayList<TradeBean> data;

        /**
         * Returns the stored list itself; edits to it change this wrapper's contents.
         */
        public ArrayList<TradeBean> getData() {
            return data;
        }

        /**
         * Stores the given reference, null included, without copying.
         */
        public void setData(ArrayList<TradeBean> data) {
            this.data = data;
        }
    }

    /**
     * Carries the trade details alongside the same user and timeline fields found in OpinionBean,
     * such as score, nick_name, user_id, month_one_yields, success_rate and timeline_id.
     */
    public static class TradeBean {
        /**
         * bargain_no and entrust_no further down are separate identifier strings; nothing here
         * links or checks them against each other.
         */
        private String bargain_no;
        /**
         * nf_af_percent, nf_be_percent, st_be_percent and st_af_percent are four independent
         * strings; no value is derived from another inside this class.
         */
        private String nf_af_percent;
        /**
         * A string, so ordering by it as text puts "10" ahead of "9"; convert to a number before
         * comparing.
         */
        private String  score;

        private String  timeline_create_time;
        /**
         * stock_code, stock_name and market are held separately, and no consistency between them
         * is enforced.
         */
        private String stock_code;

        private String   bigImage;
        private String   nick_name;
        private String timeline_type;
        /**
         * Another code string, stored as given with no format check.
         */
        private String netfund_code;

        /**
         * A price as text keeps whatever decimal form the sender used; parse it, for example with
         * BigDecimal, before any arithmetic.
         */
        private String bargain_price;
        private String  user_id;
        private String smallImage;
        /**
         * trade_time and trade_date are kept as two strings and are never combined or parsed here.
         */
        private String trade_time;

        private String stock_name;
        private String nf_be_percent;
        /**
         * Free text, which may be null or empty when not supplied.
         */
        private String bargain_reason;
        /**
         * The kind of trade is a plain string with no allowed set of values enforced by this
         * class.
         */
        private String trade_type;

        private String  st_be_percent;
        private String st_af_percent;
        private String market;
        private String bargain_blance;//交易后金额

        private String trade_date;
        private String entrust_no;
        private String real_name;
        /**
         * Stored as text, so multiplying it by bargain_price needs both parsed first; a null or
         * empty value makes Integer.parseInt or new BigDecimal throw.
         */
        private String bargain_qty;//交易数量

        private String month_one_yields;
        private String success_rate;
        private String timeline_id;



        /**
         * This and every accessor below only read or write its field, so getters return null for
         * any field never set.
         */
        public String getBargain_no() {
            return bargain_no;
        }

        public void setBargain_no(String bargain_no) {
            this.bargain_no = bargain_no;
        }

        public String getNf_af_percent() {
            return nf_af_percent;
        }

        public void setNf_af_percent(String nf_af_percent) {
            this.nf_af_percent = nf_af_percent;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTimeline_create_time() {
            return timeline_create_time;
        }

        public void setTimeline_create_time(String timeline_create_time) {
            this.timeline_create_time = timeline_create_time;
        }

        public String getStock_code() {
            return stock_code;
        }

        public void setStock_code(String stock_code) {
            this.stock_code = stock_code;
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

        public String getTimeline_type() {
            return timeline_type;
        }

        public void setTimeline_type(String timeline_type) {
            this.timeline_type = timeline_type;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getBargain_price() {
            return bargain_price;
        }

        public void setBargain_price(String bargain_price) {
            this.bargain_price = bargain_price;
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

        public String getTrade_time() {
            return trade_time;
        }

        public void setTrade_time(String trade_time) {
            this.trade_time = trade_time;
        }

        public String getStock_name() {
            return stock_name;
        }

        public void setStock_name(String stock_name) {
            this.stock_name = stock_name;
        }

        public String getNf_be_percent() {
            return nf_be_percent;
        }

        public void setNf_be_percent(String nf_be_percent) {
            this.nf_be_percent = nf_be_percent;
        }

        public String getBargain_reason() {
            return bargain_reason;
        }

        public void setBargain_reason(String bargain_reason) {
            this.bargain_reason = bargain_reason;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public String getSt_be_percent() {
            return st_be_percent;
        }

        public void setSt_be_percent(String st_be_percent) {
            this.st_be_percent = st_be_percent;
        }

        public String getSt_af_percent() {
            return st_af_percent;
        }

        public void setSt_af_percent(String st_af_percent) {
            this.st_af_percent = st_af_percent;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getBargain_blance() {
            return bargain_blance;
        }

        public void setBargain_blance(String bargain_blance) {
            this.bargain_blance = bargain_blance;
        }

        public String getTrade_date() {
            return trade_date;
        }

        public void setTrade_date(String trade_date) {
            this.trade_date = trade_date;
        }

        public String getEntrust_no() {
            return entrust_no;
        }

        public void setEntrust_no(String entrust_no) {
            this.entrust_no = entrust_no;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getBargain_qty() {
            return bargain_qty;
        }

        public void setBargain_qty(String bargain_qty) {
            this.bargain_qty = bargain_qty;
        }

        public String getMonth_one_yields() {
            return month_one_yields;
        }

        public void setMonth_one_yields(String month_one_yields) {
            this.month_one_yields = month_one_yields;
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
     * 观点
     */
    public static class OpinionData {
        /**
         * Null until setData runs; the getter hands back this same list rather than a copy.
         */
        private ArrayList<OpinionBean> data;

        public ArrayList<OpinionBean> getData() {
            return data;
        }

        /**
         * Keeps the caller's list reference as is, null allowed.
         */
        public void setData(ArrayList<OpinionBean> data) {
            this.data = data;
        }
    }

    /**
     * Has the same fields as DynamicBean in Bean407181 except is_interest; the two are separate
     * types, so a value of one cannot be assigned to the other.
     */
    public static class OpinionBean {
        private String share_num;
        private String daily_id;
        private String timeline_create_time;
        private String score;
        private String bigImage;
        private String nick_name;
        /**
         * Body text kept as given, with no length limit or escaping applied here.
         */
        private String content;
        private String authority;
        private String title;
        private String timeline_type;
        /**
         * A marker string with no defined set of values in this class.
         */
        private String flag;
        private String real_name;
        /**
         * create_time, modify_time and timeline_create_time are three independent strings; none is
         * filled in from another.
         */
        private String create_time;
        private String month_one_yields;
        /**
         * comment_num, read_num and praise_num are counts held as text; parse with a fallback when
         * a value may be empty or null.
         */
        private String comment_num;
        private String read_num;
        private String praise_num;
        private String smallImage;
        private String user_id;
        private String daily_type;
        private String success_rate;
        private String modify_time;
        /**
         * A status kept as text, not a boolean; nothing here maps it to liked or not liked.
         */
        private String praise_status;
        private String timeline_id;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getMonth_one_yields() {
            return month_one_yields;
        }

        public void setMonth_one_yields(String month_one_yields) {
            this.month_one_yields = month_one_yields;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public void setSmallImage(String smallImage) {
            this.smallImage = smallImage;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public String getTimeline_id() {
            return timeline_id;
        }

        public void setTimeline_id(String timeline_id) {
            this.timeline_id = timeline_id;
        }
    }

    /**
     * Stays null until setResults runs; each entry keeps its payload as a String to be decoded by
     * whoever reads it.
     */
    private ArrayList<DataBean> results;
    /**
     * A list of strings with no enforced link in size or order to results.
     */
    private ArrayList<String> dsName;
    /**
     * error_no and error_info are stored as received; no method here treats either as signalling
     * success or failure.
     */
    private String error_no;
    private String error_info;
    /**
     * Returns the live list, so edits through it change this object.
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
     * A separate type from Bean407181.DataBean even though both hold the same two fields, so lists
     * of one cannot be assigned to fields of the other.
     */
    public static class DataBean {
        private String timeline_type;
        /**
         * Raw payload text; which item type, if any, it decodes to is not decided anywhere in this
         * class.
         */
        private String data;

        /**
         * Each TradeBean and OpinionBean item also has its own timeline_type; nothing here checks
         * that it agrees with this one.
         */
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
            // Stores the string unchanged, null included, with no decoding or validation.
            this.data = data;
        }
    }
}
