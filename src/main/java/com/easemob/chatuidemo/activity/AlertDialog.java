/*
 * Shows the "msg" intent extra in a dialog-styled page; the ok handler closes it.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.R;

/**
 * 对话框样式的提示页: 显示 extra "msg", 点"确定"关闭。
 */
public class AlertDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
    }

    /**
     * Takes a View parameter so it can serve as a click handler; it only finishes the page.
     */
    public void ok(View view) {
        finish();
    }
}
