/*
 * Holds the reply of query 407016, the positions held by a user's funds: rows in results plus
 * dsName, error_no and error_info. PositionsBean is the row type both here and in Bean407002,
 * whose sample rows carry more keys than this sample. Values stay as text with padding and
 * thousands separators, such as " 1,000.00". Double.parseDouble ignores the spaces but throws
 * NumberFormatException on the comma, so remove commas first, which gives 1000.0.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

/**
 * 跟投用户详情 用户操作-仓位管理(407016)
 */
public class Bean407016 {

    /**
     * results : [{"total_qty":" 1,000.00","profit":" -1,420.00","hold_no":" 1,000.00","market":"1","netfund_code":"YUWTGQ0023","cost_price":" 5.0700","usable_qty":" 1,000.00","stock_code":"600029","profit_money":" -1,420.00","stock_name":"南方航空","now":" 3.6500"},{"total_qty":" 5,000.00","profit":"305,100.00","hold_no":" 5,000.00","market":"0","netfund_code":"YUWTGQ0023","cost_price":" 5.2200","usable_qty":" 5,000.00","stock_code":"000002","profit_money":"305,100.00","stock_name":"万科A","now":" 6.2400"},{"total_qty":" 4,000.00","profit":" 36,782.30","hold_no":" 4,000.00","market":"1","netfund_code":"YUWTGQ0023","cost_price":" 5.0180","usable_qty":" 4,000.00","stock_code":"600664","profit_money":" 36,782.30","stock_name":"哈药股份","now":"14.1975"},{"total_qty":" 5,000.00","profit":" 57,374.50","hold_no":" 5,000.00","market":"0","netfund_code":"YUWTGQ0023","cost_price":"10.1735","usable_qty":" 5,000.00","stock_code":"000625","profit_money":" 57,374.50","stock_name":"长安汽车","now":"21.6245"},{"total_qty":"   600.00","profit":" 32,715.60","hold_no":"   600.00","market":"0","netfund_code":"YUWTGQ0023","cost_price":"38.1946","usable_qty":"   600.00","stock_code":"000895","profit_money":" 32,715.60","stock_name":"双汇发展","now":"92.7026"},{"total_qty":" 1,200.00","profit":" 16,061.40","hold_no":" 1,200.00","market":"1","netfund_code":"YUWTGQ0023","cost_price":"21.0784","usable_qty":" 1,200.00","stock_code":"600185","profit_money":" 16,061.40","stock_name":"格力地产","now":"34.4245"},{"total_qty":" 1,500.00","profit":" 52,821.00","hold_no":" 1,500.00","market":"1","netfund_code":"YUWTGQ0023","cost_price":"22.7524","usable_qty":" 1,500.00","stock_code":"600019","profit_money":" 52,821.00","stock_name":"宝钢股份","now":"57.9861"},{"total_qty":" 2,000.00","profit":"-11,710.00","hold_no":" 2,000.00","market":"1","netfund_code":"YUWTGQ0026","cost_price":" 5.8905","usable_qty":" 2,000.00","stock_code":"900956","profit_money":"-11,710.00","stock_name":"远东B股","now":" 5.2050"},{"total_qty":"30,000.00","profit":"  5,884.00","hold_no":"30,000.00","market":"0","netfund_code":"YUWTGQ0024","cost_price":" 0.6939","usable_qty":"30,000.00","stock_code":"600985","profit_money":"  5,884.00","stock_name":"雷鸣科化","now":" 0.8900"}]
     * dsName : ["info"]
     * error_no : 0
     * error_info :
     */
    private ArrayList<PositionsBean> results;
    /**
     * Dataset names; the sample lists one.
     */
    private ArrayList<String> dsName;
    private String error_no;
    private String error_info;

    /**
     * Returns the stored list itself, so edits through it change this bean; null when no results
     * were set.
     */
    public ArrayList<PositionsBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<PositionsBean> results) {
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
     * Row shared by this reply and Bean407002. The sample rows here carry only total_qty, profit,
     * hold_no, market, netfund_code, cost_price, usable_qty, stock_code, profit_money, stock_name
     * and now. The other fields appear only in the 407002 sample and stay null when a row lacks
     * them: holddouble, avg_buy_price, create_date, holdpercent, indu_code, indu_name, modify_date
     * and uppercent. Protected fields are reachable from subclasses and the package; private ones
     * only through accessors.
     */
    public static class PositionsBean {
        /**
         * total_qty : 1000.00
         * profit : -1420.00
         * hold_no : 1000.00
         * market : 1
         * netfund_code : YUWTGQ0023
         * cost_price : 5.0700
         * usable_qty : 1000.00
         * stock_code : 600029
         * profit_money : -1420.00000
         * stock_name : 南方航空
         * now : 3.6500
         */
        /**
         * 原持仓成本 交易极时的成本 ,perbuy_prcie() 平均买入价格
         */
        private String holddouble;
        /**
         * 平均买入价
         */
        protected String avg_buy_price;
        /**
         * 委托买入数量 自己持有量 + 可用量
         */
        private String total_qty;
        /**
         * 二级未提供数据
         */
        private String profit;
        /**
         * 二级未提供数据
         */
        protected String create_date;
        /**
         * 总持股数量
         */
        private String hold_no;
        /**
         * 可用股份数量,可卖股
         */
        private String usable_qty;
        /**
         * 市场编号
         */
        private String market;
        /**
         * 基金代码
         */
        private String netfund_code;
        /**
         * 成本价 返利极已除去佣金，印花税和过户费
         */
        private String cost_price;
        /**
         * 今日收盘价
         */
        private String now;
        /**
         * 股票代码
         */
        private String stock_code;
        /**
         * 返回的是盈亏数值(原值)
         */
        private String profit_money;
        /**
         * 股票名称
         */
        private String stock_name;
        /**
         * 二级未提供数据
         */
        protected String holdpercent;
        /**
         * 二级未提供数据
         */
        protected String indu_code;
        /**
         * 股票行业
         */
        protected String indu_name;
        /**
         * 二级未提供数据
         */
        protected String modify_date;
        /**
         * 仓位占比
         */
        protected String uppercent;

        /**
         * Null for rows shaped like this file's sample, which has no holddouble key; the 407002
         * sample rows fill it.
         */
        public String getHolddouble() {
            return holddouble;
        }

        public void setHolddouble(String holddouble) {
            this.holddouble = holddouble;
        }

        /**
         * Price text such as " 3.6500"; Double.parseDouble returns 3.65 because it ignores the
         * leading space.
         */
        public String getNow() {
            return now;
        }

        public void setNow(String now) {
            this.now = now;
        }

        /**
         * In every sample row here, total_qty, hold_no and usable_qty carry the same text, such as
         * " 5,000.00". The 407002 sample shows hold_no differing, so don't read one field in place
         * of another.
         */
        public String getTotal_qty() {
            return total_qty;
        }

        public void setTotal_qty(String total_qty) {
            this.total_qty = total_qty;
        }

        /**
         * In the samples, profit and profit_money carry identical text per row, such as "
         * -1,420.00". The leading minus survives parsing once the commas are removed, giving
         * -1420.0.
         */
        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getHold_no() {
            return hold_no;
        }

        public void setHold_no(String hold_no) {
            this.hold_no = hold_no;
        }

        /**
         * Market code as text; the samples show "0" and "1", and no mapping to names exists in
         * this class.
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
         * Cost price text; per the field comment, fees are already taken out, and nothing here
         * recomputes it from avg_buy_price.
         */
        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public String getUsable_qty() {
            return usable_qty;
        }

        public void setUsable_qty(String usable_qty) {
            this.usable_qty = usable_qty;
        }

        /**
         * Kept as text so codes such as "000002" keep their leading zeros.
         */
        public String getStock_code() {
            return stock_code;
        }

        public void setStock_code(String stock_code) {
            this.stock_code = stock_code;
        }

        public String getProfit_money() {
            return profit_money;
        }

        public void setProfit_money(String profit_money) {
            this.profit_money = profit_money;
        }

        /**
         * Stock name exactly as sent; no trimming applies.
         */
        public String getStock_name() {
            return stock_name;
        }

        public void setStock_name(String stock_name) {
            this.stock_name = stock_name;
        }

        public String getUppercent() {
            return uppercent;
        }

        public void setUppercent(String uppercent) {
            this.uppercent = uppercent;
        }

        public String getModify_date() {
            return modify_date;
        }

        public void setModify_date(String modify_date) {
            this.modify_date = modify_date;
        }

        public String getIndu_code() {
            return indu_code;
        }

        public void setIndu_code(String indu_code) {
            this.indu_code = indu_code;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getHoldpercent() {
            return holdpercent;
        }

        public void setHoldpercent(String holdpercent) {
            this.holdpercent = holdpercent;
        }

        /**
         * Filled only when a row carries avg_buy_price, as the 407002 sample rows do. It can
         * differ from cost_price, which the field comment says is net of fees.
         */
        public String getAvg_buy_price() {
            return avg_buy_price;
        }

        public void setAvg_buy_price(String avg_buy_price) {
            this.avg_buy_price = avg_buy_price;
        }

        public String getIndu_name() {
            return indu_name;
        }

        /**
         * Like the other setters, it stores the value without trimming, so padding from the reply
         * is kept.
         */
        public void setIndu_name(String indu_name) {
            this.indu_name = indu_name;
        }

    }
}
