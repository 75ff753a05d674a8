/*
 * One risk test question. Number and content are mapped by @JsonKey. The chosen answer and the
 * answer list are kept outside that mapping and filled by callers through the setter and the
 * returned list.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

import java.util.ArrayList;

/**
 * 风险测评题目：题号、题目内容、答案选项和已选答案下标
 */
public class FRiskTestQuestion extends TradeBean {

    public static final Creator<FRiskTestQuestion> CREATOR = creator(FRiskTestQuestion.class);

    @JsonKey("question_no")
    private String question_no = "";
    @JsonKey("question_content")
    private String question_content = "";
    private String select_answer = "";
    /**
     * Also unannotated; created empty and returned by reference from getAnswers, so callers add
     * answers to that returned list.
     */
    private ArrayList<FRiskTestAnswerItem> answers = new ArrayList<FRiskTestAnswerItem>();

    public String getQuestion_no() {
        return question_no;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getSelect_answer() {
        return select_answer;
    }

    public void setSelect_answer(String select_answer) {
        this.select_answer = select_answer;
    }

    public ArrayList<FRiskTestAnswerItem> getAnswers() {
        return answers;
    }
}
