/*
 * CommonDialog preset to the shared common layout with a fixed title. setSize builds the confirm
 * sentence around the member count, so a size of 3 names 3 members. The button labels are set only
 * after the parent's onCreate has inflated the layout.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;

/**
 * Confirms removing the chosen members from a group (right button removes).
 */
public class GroupDelUserDialog extends CommonDialog {

    public GroupDelUserDialog(Context context, int theme) {
        super(context, theme, R.layout.layout_common_dialog);
        setTitle("移除群成员");
    }

    /**
     * Must be called before the first show, since the parent copies content into its view only in
     * onCreate.
     */
    public void setSize(int size) {
        setContent("确定将选中的" + size + "位成员移出本群吗？");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_cancel)).setText("取消");
        ((TextView) findViewById(R.id.tv_ok)).setText("确定");
    }
}
