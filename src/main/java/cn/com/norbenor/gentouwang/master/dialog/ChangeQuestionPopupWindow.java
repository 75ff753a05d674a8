/*
 * Passes three fixed labels, in this order, with the ChangeDynamic callback to
 * ChangeDynamicPopupWindow; this class adds nothing beyond those labels.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Activity;

import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.views.ChangeDynamicPopupWindow;

/**
 * Square filter: free, rewarded, all questions.
 */
public class ChangeQuestionPopupWindow extends ChangeDynamicPopupWindow {

    public ChangeQuestionPopupWindow(Activity activity, DynamicMainFragment.ChangeDynamic callback) {
        super(activity, callback, new String[]{"免费", "悬赏", "全部"});
    }
}
