/*
 * Drives a risk questionnaire for the logged-in user through three requests: 300105 fetches the
 * questions, 300104 asks for the rating, and 300106 submits the answers. Each request carries the
 * same account fields from the static user info in TradeLoginServiceImpl, plus the fixed entrust
 * way "A", the session id and risk kind "1". Questions go to FselectRiskFragment through
 * onGetTestPaper. Once the user has picked answers, requestTestSubmit turns each question's
 * selected index into a letter and a score, sends them, and passes the returned result to
 * onGetTestResult.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FRiskTestAnswerItem;
import com.jalvirex.android.trade_bz.beans.FRiskTestQuestion;
import com.jalvirex.android.trade_bz.beans.RiskTestResultBean;
import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request300104;
import com.jalvirex.android.trade_bz.requests.Request300105;
import com.jalvirex.android.trade_bz.requests.Request300106;
import com.jalvirex.android.trade_bz.ui.fragments.FselectRiskFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FSelectRiskTestServiceImpl extends BasicServiceImpl {

    /**
     * Fragment that shows both the questions and the result; it is assigned once in the
     * constructor.
     */
    private FselectRiskFragment mFragment = null;

    public FSelectRiskTestServiceImpl(FselectRiskFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestTestPaper() {
        /**
         * 风险问卷查询
         */
        UserInfo shenBean = TradeLoginServiceImpl.sNormalUserInfo_shen;
        HashMap<String, String> params = new HashMap<>();

        // This service sends the literal "A" here instead of the user's stored entrust way, and it
        // also adds the session id.
        params.put("entrust_way", "A");
        params.put("branch_no", shenBean.getBranch_no());
        params.put("fund_account", shenBean.getFund_account());
        params.put("cust_code", shenBean.getCust_code());
        params.put("password", shenBean.getPassword());
        params.put("op_station", shenBean.getOp_station());
        params.put("sessionid", shenBean.getJsessionid());
        params.put("risk_kind", "1");

        Request300105 request = new Request300105(params, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle data) {
                // 负责从网络获取到问题
                ArrayList<FRiskTestQuestion>
                        testPaper = data.getParcelableArrayList("bundle_key_300105");
                // A null or empty question list is ignored without any message, so the fragment
                // keeps what it showed before.
                if (testPaper != null && testPaper.size() > 0) {
                    // 将问题显示出来
                    mFragment.onGetTestPaper(testPaper);
                }
            }

            @Override
            public void onFailed(Context context, Bundle data) {
                ToastUtils.toast(context, data.getString("error_info"));
            }
        });

        request.request();
    }

    /**
     * 询问服务器该客户风险等级是多少
     */
    public void requestTestResult() {
        /**
         * 风险问卷评定结果查询
         */

        UserInfo shenBean = TradeLoginServiceImpl.sNormalUserInfo_shen;
        HashMap<String, String> params = new HashMap<>();

        // Same parameter set as requestTestPaper.
        params.put("entrust_way", "A");
        params.put("branch_no", shenBean.getBranch_no());
        params.put("fund_account", shenBean.getFund_account());
        params.put("cust_code", shenBean.getCust_code());
        params.put("password", shenBean.getPassword());
        params.put("op_station", shenBean.getOp_station());
        params.put("sessionid", shenBean.getJsessionid());
        params.put("risk_kind", "1");
        Request300104 request = new Request300104(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {

            }

            @Override
            public void onFailed(Context context, Bundle data) {

            }
        });
        request.request();
    }

    /**
     * 提交风险评测答案到服务器
     *
     * @param questions 记录了所有问题和答案选项的list
     */
    public void requestTestSubmit(ArrayList<FRiskTestQuestion> questions) {
        // One segment is built per question, in list order: the number, the selected letter twice,
        // then the score twice. For example, question_no "3" with select_answer "1" and an answer
        // score of "5" gives "3|B,B|5,5;".
        try {
            StringBuilder sb = new StringBuilder();
            FRiskTestQuestion question;
            int selectAnswerInt;
            FRiskTestAnswerItem answerItem;
            String selectAnswerScore;
            String selectAnswer;
            for (int i = 0; i < questions.size(); i++) {
                // 遍历所有问题
                question = questions.get(i);
                // 获取已选答案下标值
                selectAnswerInt = Integer.parseInt(question.getSelect_answer());
                answerItem = question.getAnswers().get(selectAnswerInt);
                selectAnswerScore = answerItem.getScore();
                // The index is added to the character code of 'A', so 0 gives "A", 1 gives "B" and
                // so on.
                selectAnswer = (char) ('A' + selectAnswerInt) + "";
                sb.append(question.getQuestion_no()).append("|").append(selectAnswer)
                        .append(",").append(selectAnswer)
                        .append("|").append(selectAnswerScore)
                        .append(",").append(selectAnswerScore).append(";");
            }

            UserInfo shenBean = TradeLoginServiceImpl.sNormalUserInfo_shen;
            HashMap<String, String> params = new HashMap<>();

            params.put("entrust_way", "A");
            params.put("branch_no", shenBean.getBranch_no());
            params.put("fund_account", shenBean.getFund_account());
            params.put("cust_code", shenBean.getCust_code());
            params.put("password", shenBean.getPassword());
            params.put("op_station", shenBean.getOp_station());
            params.put("sessionid", shenBean.getJsessionid());
            params.put("risk_kind", "1");
            //提交答案
            params.put("paper_answer", sb.toString());
            Request300106 request = new Request300106(params, new IRequestAction() {
                @Override
                public void onSuccess(Context context, Bundle data) {
                    // 获取给评测完毕后给出的提示
                    ToastUtils.toast(context, data.getString("error_info"));
                    // 获取评测结果
                    RiskTestResultBean result = (RiskTestResultBean) data
                            .getSerializable("bundle_key_300106");
                    // 通知fragment加载评测结果到界面上
                    mFragment.onGetTestResult(result);

                }

                @Override
                public void onFailed(Context context, Bundle data) {
                    // 获取失败显示报错原因
                    ToastUtils.toast(context, data.getString("error_info"));
                }
            });
            request.request();
        } catch (NumberFormatException e) {
            TradeUtils.printTradeLog("e", "将已选答案转化为数字时报错，错误信息如下：");
            e.printStackTrace();
        }

    }
}
