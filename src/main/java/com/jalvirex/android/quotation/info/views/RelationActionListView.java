/*
 * Mirrors touch input from one list to others. Every event reaching dispatchTouchEvent is first
 * replayed on each registered list, then handled by this list itself, so linked lists move
 * together.
 */
package com.jalvirex.android.quotation.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;

public class RelationActionListView extends ListView {

    private ArrayList<RelationActionListView> mLvPuppetList;

    public RelationActionListView(Context context) {
        super(context);
        initData();
    }

    public RelationActionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public RelationActionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (RelationActionListView listView : mLvPuppetList) {
            listView.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        mLvPuppetList = new ArrayList<RelationActionListView>();
    }


    /**
     * This calls ListView's dispatch directly, bypassing this class's override, so a list
     * receiving a replayed event does not pass it on to its own registered lists.
     */
    public void onTouch(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
    }
    public void addPuppetListView(RelationActionListView lvPuppetList){
        mLvPuppetList.add(lvPuppetList);
    }

    public void clearPuppetListView(){
        mLvPuppetList.clear();
    }

}
