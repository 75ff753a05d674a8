/*
 * Passes three fixed labels, in this order, with the ChangeDynamic callback to
 * ChangeDynamicPopupWindow; this class adds nothing beyond those labels.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Activity;

import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.views.ChangeDynamicPopupWindow;

/**
 * Newest Q&amp;A filter: questions only, answers only, all.
 */
public class DynamicPopwindow extends ChangeDynamicPopupWindow {

    public DynamicPopwindow(Activity activity, DynamicMainFragment.ChangeDynamic callback) {
        super(activity, callback, new String[]{"只看提问", "只看回答", "全部"});
    }
}
