/*
 * Shows a newest Q&A screen whose title is set in code and whose list comes from a
 * DynamicListFragment placed in the fragment_content container on the first onResume. The
 * right-hand label opens a DynamicPopwindow, which reports the chosen index back through a
 * ChangeDynamic listener. That listener logs a click event, updates the label and asks the
 * fragment to reload with a matching question type. Page-view timing starts in onResume and ends
 * in onPause under the same key.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.DynamicPopwindow;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicListFragment;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 最新问答二级页面
 */
public class NewestQuestionActivity extends NorbenorBaseActivity {
    /**
     * 动态列表展示
     */
    protected DynamicListFragment fragment;
    /**
     * 所有问题、只看回答、只看提问弹出下拉列表
     */
    protected DynamicPopwindow popwindow;
    protected TextView tv_right;
    /**
     * Set once so that later onResume calls, such as returning from another screen, do not replace
     * the fragment and lose its list.
     */
    protected boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // findViews must run first, since setListeners reads tv_right and calls setOnClickListener
        // on it.
        findViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isInit) {
            initFragment();
            isInit = true;
        }
        // Paired with onPageEnd in onPause using the same page key.
        MobclickAgent.onPageStart("access_load_find_zuixinwenda"); //统计页面
    }

    /**
     * 在onResume 里初始化FRAGMENT
     */
    protected void initFragment() {
        Bundle bundle = new Bundle();
        // The fragment receives these two values as its arguments and uses them to pick what it
        // loads.
        bundle.putInt("funcNo", 407197);
        bundle.putString("timeline_type", "3");
        fragment = DynamicListFragment.newInstance(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The tag is the simple class name, "NewestQuestionActivity".
        ft.replace(R.id.fragment_content, fragment, getClass().getSimpleName());
        ft.commit();
    }

    /**
     * 加载View
     */
    @Override
    protected void findViews() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("最新问答");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("全部");
    }

    /**
     * 点击返回
     *
     * @param view view
     */
    public void back(View view) {
        // Closes the screen, the same as the tv_back click listener set in setListeners.
        finish();
    }

    /**
     * 为控件加载数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始控件状态
     */
    @Override
    protected void initViews() {
    }

    /**
     * 加载监听器
     */
    @Override
    protected void setListeners() {

        DynamicMainFragment.ChangeDynamic listener = new DynamicMainFragment.ChangeDynamic() {

            @Override
            public void changeDynamic(int index) {

                // Index 0 maps to "1" and index 1 maps to "0". Any other index keeps the empty
                // string and resets the label to "全部"; for example, index 2 gives "".
                String questionType = "";
                if (index == 0) {
                    questionType = "1";
                    //统计点击只看提问
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_zuixinwenda_zhikantiwen");
                    StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_zhikantiwen");
                    tv_right.setText("只看提问");
                } else if (index == 1) {
                    //统计点击只看回答
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_zuixinwenda_zhikanhuida");
                    StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_zhikanhuida");
                    questionType = "0";
                    tv_right.setText("只看回答");
                } else {
                    //统计点击全部
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_zuixinwenda_quanbu");
                    StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_quanbu");
                    tv_right.setText("全部");
                }
                // Relies on fragment having been created by initFragment during the first
                // onResume.
                fragment.changeQuestion(questionType);
            }

        };
        // The popup keeps this listener and calls changeDynamic with the index of the row the user
        // picks.
        popwindow = new DynamicPopwindow(this, listener);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the dropdown logs the same "quanbu" event key as choosing the "all"
                // entry.
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_zuixinwenda_quanbu");
                StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_quanbu");
                // Offsets are in pixels from tv_right's bottom-left corner: 50 to the left and 20
                // down.
                popwindow.showAsDropDown(tv_right, -50, 20);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd("access_load_find_zuixinwenda");
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }
}
