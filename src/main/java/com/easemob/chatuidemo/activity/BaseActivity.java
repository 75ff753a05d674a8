/*
 * Base page for the chat screens; its back handler only finishes the current activity.
 */
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 聊天模块各页面的基类; 标题栏返回按钮 (android:onClick="back") 关闭页面。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 返回
     */
    public void back(View view) {
        finish();
    }
}
