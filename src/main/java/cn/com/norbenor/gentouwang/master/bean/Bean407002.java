/*
 * Holds the reply of query 407002, the holdings of one fund: rows in results plus dsName, error_no
 * and error_info. The rows reuse Bean407016.PositionsBean, so a change to that class changes what
 * this reply can hold. PositionBean and Position are separate String holders for holding data with
 * plain accessors. Nothing in this file converts or checks values, and the sample rows show
 * numbers padded with spaces, such as "      3000".
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

/**
 * 跟投用户持仓 用户详情查询基金持仓(407002)
 */
public class Bean407002 {

    /**
     * results : [{"total_qty":"      3000","profit":" -357.00","hold_no":"          2","market":"1","netfund_code":"YUWTGQ0021","cost_price":" 8.3000","usable_qty":"      3000","stock_code":"601258","profit_money":" -357.00","stock_name":"庞大集团","uppercent":"    0.25","modify_date":" 20151019","indu_code":"jr","create_date":" 20151019","holdpercent":"  322632","indu_name":"金融服务","now":" 7.1810","holddouble":" 25884.00","avg_buy_price":"8.3000"},{"total_qty":"     24000","profit":" 6610.08","hold_no":"          2","market":"1","netfund_code":"YUWTGQ0021","cost_price":"12.8545","usable_qty":"     24000","stock_code":"600036","profit_money":" 6610.08","stock_name":"招商银行","uppercent":"    0.25","modify_date":" 20151019","indu_code":"yh","create_date":" 20151019","holdpercent":"  728640","indu_name":"银行","now":"15.0215","holddouble":"381506.00","avg_buy_price":"12.8545"}]
     * dsName : ["info"]
     * error_no : 0
     * error_info :
     */
    private ArrayList<Bean407016.PositionsBean> results;
    /**
     * Dataset names of the reply; the sample shows one entry.
     */
    private ArrayList<String> dsName;
    /**
     * Text, so checks against it are string comparisons, not numeric ones.
     */
    private String error_no;
    private String error_info;

    /**
     * Rows are typed as Bean407016.PositionsBean, the row the holdings list reads; it declares
     * every key of the sample rows.
     */
    public ArrayList<Bean407016.PositionsBean> getResults() {
        return results;
    }

    /**
     * Stores the caller's list reference; getResults hands back the same object, not a copy.
     */
    public void setResults(ArrayList<Bean407016.PositionsBean> results) {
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
     * PositionBean数据结构
     */
    public static class PositionBean {
        /**
         * 盈亏比例
         */
        private String profitpercent;
        /**
         * 可用股份
         */
        private String usable_qty;
        /**
         * 股份当前总市值
         */
        private String hold;
        /**
         * 行业信息
         */
        private String indu_name;
        /**
         * 当前总盈亏
         */
        private String profitdouble;
        /**
         * 行业代码
         */
        private String indu_code;
        /**
         * 原始总市值
         */
        private String holddouble;
        /**
         * 仓位比例
         */
        private String holdpercent;

        /**
         * Profit ratio as text. Trim before Integer.parseInt, which rejects surrounding spaces;
         * Double.parseDouble ignores them.
         */
        public String getProfitpercent() {
            return profitpercent;
        }

        public void setProfitpercent(String profitpercent) {
            this.profitpercent = profitpercent;
        }

        public String getUsable_qty() {
            return usable_qty;
        }

        public void setUsable_qty(String usable_qty) {
            this.usable_qty = usable_qty;
        }

        public String getHold() {
            return hold;
        }

        public void setHold(String hold) {
            this.hold = hold;
        }

        public String getIndu_name() {
            return indu_name;
        }

        public void setIndu_name(String indu_name) {
            this.indu_name = indu_name;
        }

        public String getProfitdouble() {
            return profitdouble;
        }

        public void setProfitdouble(String profitdouble) {
            this.profitdouble = profitdouble;
        }

        public String getIndu_code() {
            return indu_code;
        }

        public void setIndu_code(String indu_code) {
            this.indu_code = indu_code;
        }

        public String getHolddouble() {
            return holddouble;
        }

        public void setHolddouble(String holddouble) {
            this.holddouble = holddouble;
        }

        /**
         * Position share as text; the sample rows show this key as a padded whole number such as "
         * 322632", with no percent sign.
         */
        public String getHoldpercent() {
            return holdpercent;
        }

        public void setHoldpercent(String holdpercent) {
            this.holdpercent = holdpercent;
        }
    }

    /**
     * Has a field for every key of the sample rows except total_qty, usable_qty and profit_money.
     * For a full row, use Bean407016.PositionsBean, as results does.
     */
    public static class Position{
        /**
         * 总盈亏
         */
        private String profit;
        /**
         * 成本价
         */
        private String cost_price;

        /**
         * 最后修改日期
         */
        private String modify_date;
        /**
         * 股票代码
         */
        private String stock_code;
        /**
         * 原始市值（成本市值）
         */
        private String holddouble;
        /**
         * 行业标识
         */
        private String indu_code;
        /**
         * 仓位
         */
        private String holdpercent;
        /**
         * 盈亏比例
         */
        private String uppercent;
        /**
         * 总股份数量
         */
        private String hold_no;
        /**
         * 市场标识
         */
        private String market;
        /**
         * 基金code
         */
        private String netfund_code;
        /**
         * 股份创建日期
         */
        private String create_date;
        /**
         * 最新成交价
         */
        private String now;
        /**
         * 行业信息
         */
        private String indu_name;
        /**
         * 股票名称
         */
        private String stock_name;
        /**
         * 平均买入价
         */
        private String avg_buy_price;

        /**
         * Total gain or loss as text. In the sample rows profit and profit_money carry identical
         * values, but only profit has a field in this class.
         */
        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public String getModify_date() {
            return modify_date;
        }

        public void setModify_date(String modify_date) {
            this.modify_date = modify_date;
        }

        /**
         * Stock code kept as text so leading zeros survive; the Bean407016 sample holds codes such
         * as "000002", which an int would turn into 2.
         */
        public String getStock_code() {
            return stock_code;
        }

        public void setStock_code(String stock_code) {
            this.stock_code = stock_code;
        }

        public String getHolddouble() {
            return holddouble;
        }

        public void setHolddouble(String holddouble) {
            this.holddouble = holddouble;
        }

        public String getIndu_code() {
            return indu_code;
        }

        public void setIndu_code(String indu_code) {
            this.indu_code = indu_code;
        }

        public String getHoldpercent() {
            return holdpercent;
        }

        public void setHoldpercent(String holdpercent) {
            this.holdpercent = holdpercent;
        }

        /**
         * Profit ratio text per the field comment; both sample rows show "    0.25".
         */
        public String getUppercent() {
            return uppercent;
        }

        public void setUppercent(String uppercent) {
            this.uppercent = uppercent;
        }

        /**
         * In the sample rows hold_no reads "          2" while total_qty reads "3000" and "24000",
         * so the two keys hold different values.
         */
        public String getHold_no() {
            return hold_no;
        }

        public void setHold_no(String hold_no) {
            this.hold_no = hold_no;
        }

        /**
         * Market code as text; the samples show "0" and "1", and nothing here maps them to names.
         */
        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        /**
         * Creation date as padded text, kept apart from modify_date; neither is parsed here.
         */
        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        /**
         * Latest price text with a leading space in the samples, for example " 7.1810";
         * Double.parseDouble ignores the space and returns 7.181.
         */
        public String getNow() {
            return now;
        }

        public void setNow(String now) {
            this.now = now;
        }

        public String getIndu_name() {
            return indu_name;
        }

        public void setIndu_name(String indu_name) {
            this.indu_name = indu_name;
        }

        /**
         * Stock name as given, non-ASCII text included; no trimming or length limit is applied.
         */
        public String getStock_name() {
            return stock_name;
        }

        public void setStock_name(String stock_name) {
            this.stock_name = stock_name;
        }

        /**
         * Average buy price. In both sample rows it matches cost_price apart from padding, but the
         * two are stored and set independently.
         */
        public String getAvg_buy_price() {
            return avg_buy_price;
        }

        public void setAvg_buy_price(String avg_buy_price) {
            this.avg_buy_price = avg_buy_price;
        }
    }
}
