/*
 * One answer choice of a risk test, with its text and score as Strings that start empty.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 风险测评答案选项
 */
public class FRiskTestAnswerItem extends TradeBean {

    public static final Creator<FRiskTestAnswerItem> CREATOR = creator(FRiskTestAnswerItem.class);

    @JsonKey("answer_content")
    private String answer_content = "";
    /**
     * Stays text, so any totalling must parse it first; Integer.parseInt of an empty string throws
     * NumberFormatException.
     */
    @JsonKey("score")
    private String score = "";

    public String getAnswer_content() {
        return answer_content;
    }

    public String getScore() {
        return score;
    }
}
