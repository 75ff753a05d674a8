/*
 * Holds the reply of query 407001: a list of DetailsBean rows in results, each describing one fund
 * and its performance, next to the dsName, error_no and error_info fields. Every field is a String
 * with a plain getter and setter, so nothing is parsed, checked or copied here. Numbers, rates and
 * dates reach the caller as received, and any field stays null when its value was never set.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

/**
 * 跟投用户列表调仓记录  用户详情查询基金(407001)
 */
public class Bean407001 {

    /**
     * dsName : ["info"]
     * error_no : 0
     * error_info :
     */
    private ArrayList<DetailsBean> results;
    /**
     * Names of the datasets in the reply; the sample in the comment above shows a single entry.
     */
    private ArrayList<String> dsName;
    /**
     * Kept as text, so checks must compare strings, for example "0".equals(getError_no()), rather
     * than numbers; null means no value was set.
     */
    private String error_no;
    private String error_info;

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this bean; it
     * is null when no results were set.
     */
    public ArrayList<DetailsBean> getResults() {
        return results;
    }

    /**
     * Stores the given reference as is; later changes to that list show through getResults.
     */
    public void setResults(ArrayList<DetailsBean> results) {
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
     * One fund's figures as delivered. All values stay text, so a view that sorts or colours by
     * gain or loss must parse them itself. It must also handle null, empty or malformed values:
     * Double.parseDouble throws NumberFormatException for empty or malformed text and
     * NullPointerException for null.
     */
    public static class DetailsBean {

        // 累计盈亏
        private String total_yields;
        // 周期
        private String netfund_cycle;
        // 周盈亏周期
        private String week_yields;
        // 仓位暂为4
        private String state;
        // 今日盈亏
        private String day_yields;
        // 生效金额
        private String total_assets;
        //年化收益率（3A统一口径）
        private String year_yields;
        //平均持股天数
        private String avg_hold_stock_days;
        // 波动率
        private String total_volatility_rate;
        // 跟投人数
        private String total_intrest_num;
        // 虚拟跟投人数
        private String total_follow_num;
        // 用户昵称
        private String nick_name;
        //基金创建时间
        private String create_date;
        //  基金代码
        private String netfund_code;
        private String real_follow_num;
        // 年化收益率
        private String annualized_rate;
        // 基金名称
        private String netfund_name;
        // 止损比例
        private String stop_loss;
        // 基金创建用户id
        private String user_id;
        // 基金简介
        private String netfund_intro;
        // 初始金额
        private String init_capital;
        // 超额收益提成比例
        private String target_profit;
        // 历史最大盈利
        private String total_max_ret;
        // 最后修改日期
        private String modify_date;
        // 近一月日度平均换手率
        private String month_one_turnover_ratio;
        // 当前持股数量
        private String total_market;
        // 平均持股数量
        private String avg_hold_stock_num;
        // 可用金额
        private String usable_capital;
        // 近一月交易次数
        private String month_one_bargin_num;
        // 近三个月盈亏
        private String month_three_yields;
        // 基金id
        private String netfund_id;
        // 总成本
        private String price;
        // 近三个月的最大回撤
        private String month_three_max_ret;
        // 真实用户名
        private String real_name;
        // 基金净值
        private String nav;
        // 基金经理
        private String netfund_manager;
        // 近一个月盈亏比例
        private String month_one_yields;
        private String virtual_follow_num;
        //近一月最大回撤（根据每日的净值计算最高净值-最低净值，取最大数值）
        private String month_one_max_ret;
        //  / 成功率
        private String success_rate;
        //累计换手率
        private String total_turnover_ratio;
        // 年最大盈利值
        private String year_max_ret;
        // 近六个月盈亏
        private String month_six_yields;

        /**
         * Cumulative gain or loss as raw text. Parse it before comparing, since string order puts
         * "10" before "9".
         */
        public String getTotal_yields() {
            return total_yields;
        }

        public void setTotal_yields(String total_yields) {
            this.total_yields = total_yields;
        }

        public String getNetfund_cycle() {
            return netfund_cycle;
        }

        public void setNetfund_cycle(String netfund_cycle) {
            this.netfund_cycle = netfund_cycle;
        }

        public String getWeek_yields() {
            return week_yields;
        }

        public void setWeek_yields(String week_yields) {
            this.week_yields = week_yields;
        }

        /**
         * The field comment gives the position value as 4 for now; compare with "4".equals(state),
         * not ==, because the value is a String.
         */
        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getDay_yields() {
            return day_yields;
        }

        public void setDay_yields(String day_yields) {
            this.day_yields = day_yields;
        }

        public String getTotal_assets() {
            return total_assets;
        }

        public void setTotal_assets(String total_assets) {
            this.total_assets = total_assets;
        }

        /**
         * annualized_rate below is a separate annualized figure in the same row; neither is read
         * from the other here.
         */
        public String getYear_yields() {
            return year_yields;
        }

        public void setYear_yields(String year_yields) {
            this.year_yields = year_yields;
        }

        /**
         * Average holding days kept as text even though it is a count. A fractional value would
         * make Integer.parseInt throw, so Double.parseDouble is the wider choice.
         */
        public String getAvg_hold_stock_days() {
            return avg_hold_stock_days;
        }

        public void setAvg_hold_stock_days(String avg_hold_stock_days) {
            this.avg_hold_stock_days = avg_hold_stock_days;
        }

        public String getTotal_volatility_rate() {
            return total_volatility_rate;
        }

        public void setTotal_volatility_rate(String total_volatility_rate) {
            this.total_volatility_rate = total_volatility_rate;
        }

        public String getTotal_intrest_num() {
            return total_intrest_num;
        }

        public void setTotal_intrest_num(String total_intrest_num) {
            this.total_intrest_num = total_intrest_num;
        }

        /**
         * Per its field comment this count is virtual; it sits alongside total_intrest_num,
         * real_follow_num and virtual_follow_num, and the bean keeps all four apart and never sums
         * them.
         */
        public String getTotal_follow_num() {
            return total_follow_num;
        }

        public void setTotal_follow_num(String total_follow_num) {
            this.total_follow_num = total_follow_num;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        /**
         * Dates arrive in whatever text form the reply uses; no date parsing happens in this
         * class.
         */
        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        /**
         * netfund_code and netfund_id are two separate identifiers stored side by side; neither is
         * derived from the other here.
         */
        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getReal_follow_num() {
            return real_follow_num;
        }

        public void setReal_follow_num(String real_follow_num) {
            this.real_follow_num = real_follow_num;
        }

        public String getAnnualized_rate() {
            return annualized_rate;
        }

        public void setAnnualized_rate(String annualized_rate) {
            this.annualized_rate = annualized_rate;
        }

        public String getNetfund_name() {
            return netfund_name;
        }

        public void setNetfund_name(String netfund_name) {
            this.netfund_name = netfund_name;
        }

        public String getStop_loss() {
            return stop_loss;
        }

        public void setStop_loss(String stop_loss) {
            this.stop_loss = stop_loss;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNetfund_intro() {
            return netfund_intro;
        }

        public void setNetfund_intro(String netfund_intro) {
            this.netfund_intro = netfund_intro;
        }

        /**
         * Initial capital, usable_capital and total_assets are separate strings. Any relation
         * between them, such as an amount in use, must be computed by the caller after parsing.
         */
        public String getInit_capital() {
            return init_capital;
        }

        public void setInit_capital(String init_capital) {
            this.init_capital = init_capital;
        }

        public String getTarget_profit() {
            return target_profit;
        }

        public void setTarget_profit(String target_profit) {
            this.target_profit = target_profit;
        }

        public String getTotal_max_ret() {
            return total_max_ret;
        }

        public void setTotal_max_ret(String total_max_ret) {
            this.total_max_ret = total_max_ret;
        }

        public String getModify_date() {
            return modify_date;
        }

        public void setModify_date(String modify_date) {
            this.modify_date = modify_date;
        }

        /**
         * Turnover ratio for the last month; total_turnover_ratio holds the cumulative figure, and
         * neither is computed from trades in this bean.
         */
        public String getMonth_one_turnover_ratio() {
            return month_one_turnover_ratio;
        }

        public void setMonth_one_turnover_ratio(String month_one_turnover_ratio) {
            this.month_one_turnover_ratio = month_one_turnover_ratio;
        }

        public String getTotal_market() {
            return total_market;
        }

        public void setTotal_market(String total_market) {
            this.total_market = total_market;
        }

        public String getAvg_hold_stock_num() {
            return avg_hold_stock_num;
        }

        public void setAvg_hold_stock_num(String avg_hold_stock_num) {
            this.avg_hold_stock_num = avg_hold_stock_num;
        }

        public String getUsable_capital() {
            return usable_capital;
        }

        public void setUsable_capital(String usable_capital) {
            this.usable_capital = usable_capital;
        }

        /**
         * Trade count for the last month as text; no code here links it to
         * month_one_turnover_ratio.
         */
        public String getMonth_one_bargin_num() {
            return month_one_bargin_num;
        }

        public void setMonth_one_bargin_num(String month_one_bargin_num) {
            this.month_one_bargin_num = month_one_bargin_num;
        }

        /**
         * Three-month gain or loss; it pairs with month_three_max_ret further down for the same
         * window.
         */
        public String getMonth_three_yields() {
            return month_three_yields;
        }

        public void setMonth_three_yields(String month_three_yields) {
            this.month_three_yields = month_three_yields;
        }

        public String getNetfund_id() {
            return netfund_id;
        }

        public void setNetfund_id(String netfund_id) {
            this.netfund_id = netfund_id;
        }

        /**
         * Despite the name, the field comment calls this the total cost, not a unit price.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMonth_three_max_ret() {
            return month_three_max_ret;
        }

        public void setMonth_three_max_ret(String month_three_max_ret) {
            this.month_three_max_ret = month_three_max_ret;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        /**
         * Net asset value text, kept separate from the yield fields; no value here is recalculated
         * from it.
         */
        public String getNav() {
            return nav;
        }

        public void setNav(String nav) {
            this.nav = nav;
        }

        public String getNetfund_manager() {
            return netfund_manager;
        }

        public void setNetfund_manager(String netfund_manager) {
            this.netfund_manager = netfund_manager;
        }

        public String getMonth_one_yields() {
            return month_one_yields;
        }

        public void setMonth_one_yields(String month_one_yields) {
            this.month_one_yields = month_one_yields;
        }

        public String getVirtual_follow_num() {
            return virtual_follow_num;
        }

        public void setVirtual_follow_num(String virtual_follow_num) {
            this.virtual_follow_num = virtual_follow_num;
        }

        /**
         * Returned unchanged; the drawdown rule in the field comment is not applied by this class.
         */
        public String getMonth_one_max_ret() {
            return month_one_max_ret;
        }

        public void setMonth_one_max_ret(String month_one_max_ret) {
            this.month_one_max_ret = month_one_max_ret;
        }

        /**
         * Success rate as text. Strip any symbol such as a percent sign before parsing, or
         * Double.parseDouble throws.
         */
        public String getSuccess_rate() {
            return success_rate;
        }

        public void setSuccess_rate(String success_rate) {
            this.success_rate = success_rate;
        }

        public String getTotal_turnover_ratio() {
            return total_turnover_ratio;
        }

        public void setTotal_turnover_ratio(String total_turnover_ratio) {
            this.total_turnover_ratio = total_turnover_ratio;
        }

        /**
         * Yearly maximum profit, distinct from total_max_ret, which covers the whole history per
         * its field comment.
         */
        public String getYear_max_ret() {
            return year_max_ret;
        }

        public void setYear_max_ret(String year_max_ret) {
            this.year_max_ret = year_max_ret;
        }

        /**
         * Six-month yield as text, the longest of the month_one, month_three and month_six windows
         * in this row.
         */
        public String getMonth_six_yields() {
            return month_six_yields;
        }

        public void setMonth_six_yields(String month_six_yields) {
            this.month_six_yields = month_six_yields;
        }
    }
}
