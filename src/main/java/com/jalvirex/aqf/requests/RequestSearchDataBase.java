/*
 * Runs a local fuzzy search over the code table and hands the matches, regrouped by type, to a
 * response action. handler reads the search key and paging values from the Parameter and queries
 * CodeTableDBManager. It passes the rows through sortByType and delivers the list as action 1
 * under BUNDLE_KEY. Any failure on the way is printed, and nothing is delivered.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;

import java.util.ArrayList;
import java.util.List;

public class RequestSearchDataBase implements CallBack.SchedulerCallBack {
    private Parameter params = null;
    public final static String BUNDLE_KEY = "stockCachSearchRequest";
    private ResponseAction responseAction;
    private CodeTableDBManager dbManager;

    public RequestSearchDataBase(Parameter params, ResponseAction responseAction, CodeTableDBManager dbMananger) {
        this.params = params;
        this.responseAction = responseAction;
        dbManager = dbMananger;
    }

    @Override
    public void handler(MessageAction messageAction) {
        try {
            // The Parameter must hold "key", "currentpage" and "rowofpage". The paging values must
            // parse as integers, or Integer.valueOf throws and the catch below ends the call
            // without a transfer.
            String key = params.getString("key");
            String currentPage = params.getString("currentpage");
            String rowOfPage = params.getString("rowofpage");
            key = new String(key.getBytes(), "UTF-8");
            List<CodeTableBean> codeTableBeans = dbManager.fuzzyQuery(key,
                    Integer.valueOf(currentPage), Integer.valueOf(rowOfPage));
            codeTableBeans = sortByType(codeTableBeans);
            Bundle bundle = new Bundle();
            // The cast holds because sortByType returns an ArrayList, not the query's own List.
            bundle.putParcelableArrayList(BUNDLE_KEY,
                    (ArrayList<? extends Parcelable>) codeTableBeans);
            messageAction.transferAction(1, bundle,
                    responseAction);

        } catch (Exception e) {
            // Exceptions are only printed, so the response action gets no message in that case.
            e.printStackTrace();
        }
    }

    /**
     * 排序
     * 标准从左到右[-2] [7,15]==[0,1,2,9,10，17,18,66]==[3,4,11,12,19,20,20]==[5,14,6,26,24,27,30,22,21,23,25,13]
     */
    private ArrayList<CodeTableBean> sortByType(
            List<CodeTableBean> codeTableBeans) {
        // Sorts by bucketing instead of comparing: each bean goes into one group by its type, and
        // the groups are joined in a fixed order. Beans inside a group keep their query order.
        // Example: types [0, 7, -2, 99, 5] come out as [-2, 7, 0, 5].
        ArrayList<CodeTableBean> list = new ArrayList<>();

        ArrayList<CodeTableBean> group1 = new ArrayList<>();
        ArrayList<CodeTableBean> group2 = new ArrayList<>();
        ArrayList<CodeTableBean> group3 = new ArrayList<>();
        ArrayList<CodeTableBean> group4 = new ArrayList<>();
        ArrayList<CodeTableBean> group5 = new ArrayList<>();
        ArrayList<CodeTableBean> group6 = new ArrayList<>();
        // A type that matches none of the lists, such as 99 in the example, is left out of the
        // result, so the output can be shorter than the input.
        for (CodeTableBean bean : codeTableBeans) {
            int type = bean.getType();
            if (-2 == type) {
                group2.add(bean);
                continue;
            }
            else if (7 == type || 15 == type) {
                group1.add(bean);
                continue;
            }

            else if (type == 0 || 1 == type || 2 == type || 9 == type || 10 == type
                    || 17 == type || 18 == type || 66 == type) {
                group3.add(bean);
                continue;
            }
            else if (3 == type || 4 == type || 11 == type || 12 == type
                    || 19 == type || 20 == type || 20 == type) {
                group4.add(bean);
                continue;
            }
            else if (5 == type || 14 == type || 6 == type || 26 == type
                    || 25 == type || 27 == type || 30 == type
                    || 22 == type || 21 == type || 23 == type || 24 == type || 13 == type) {
                group5.add(bean);
                continue;
            }
        }
        // The join order, not the group numbering, sets the result order: group2 (type -2) comes
        // before group1 (types 7 and 15).
        list.addAll(group2);
        list.addAll(group1);
        list.addAll(group3);
        list.addAll(group4);
        list.addAll(group5);
        list.addAll(group6);
        return list;
    }
}
