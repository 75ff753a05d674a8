/*
 * Loads the risk questionnaire with function 300105 and regroups the flat answer rows into
 * FRiskTestQuestion objects. Each question carries its FRiskTestAnswerItem list, and the questions
 * are returned as a parcelable list.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FRiskTestAnswerItem;
import com.jalvirex.android.trade_bz.beans.FRiskTestQuestion;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险测评问卷查询（300105，URL_TRADE）。results 每行是一个答案选项
 * （question_no, question_content, answer_content, score），按 question_no 归并成题目。
 */
public class Request300105 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "bundle_key_300105";

    public Request300105(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "300105");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            // A missing results array throws JSONException and ends as a failure; an empty array
            // succeeds with an empty list.
            JSONArray results = json.getJSONArray("results");
            ArrayList<FRiskTestQuestion> questions = new ArrayList<FRiskTestQuestion>();
            // The question currently being filled; a new one starts whenever question_no differs
            // from the previous row's.
            FRiskTestQuestion question = null;
            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.getJSONObject(i);
                // Only adjacent rows merge. Rows for questions 1,1,2 give two questions with two
                // answers and one answer, but 1,2,1 gives three questions.
                if (question == null || !question.getQuestion_no().equals(row.optString("question_no"))) {
                    question = JsonParseUtils.createBean(FRiskTestQuestion.class, row);
                    questions.add(question);
                }
                // Every row, including the one that started a question, also becomes one answer of
                // that question.
                question.getAnswers().add(JsonParseUtils.createBean(FRiskTestAnswerItem.class, row));
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, questions);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // This failure bundle carries error_info only, with no error_no.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
