/*
 * Shows a contest page that holds one fragment, built from the match id and user auth type the
 * launching intent carries. onCreate reads the intent and copies both values into the arguments
 * Bundle. It then binds the header views and their click handlers, and only on a fresh start
 * creates the fragment and places it in fragment_contest_content. The back view defers to
 * onBackPressed, and the rules view records a click with both analytics services before opening
 * WebActivity. onResume and onPause open and close a page-view timer under one shared key.
 */
package cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.WebActivity;
import cn.com.norbenor.gentouwang.fragment.InvestmentAdviserContestFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 投资顾问大赛
 */
public class InvestmentAdviserContestActivity extends NorbenorBaseActivity {

    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean debugEnabled = true;
    /**
     * Default only: parseIntent overwrites it, and getStringExtra gives null when the extra is
     * absent, so the fragment then gets null under match_id rather than "1".
     */
    private String matchId = "1";// 比赛ID
    private String userAuthtype = "";


    /**
     * Assigned only when there is no saved state; after recreation it stays null and the fragment
     * the system restored remains, so switchFragment must not run on that path.
     */
    private FragmentManager fragmentManager;
    private InvestmentAdviserContestFragment contestFragment;
    /**
     * Handed to the fragment through newInstance; it must hold both keys before initFragment runs,
     * which onCreate ensures by filling it first.
     */
    private Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_adviser_contest);
        // Must come before the Bundle is filled below, or the fragment would receive the field
        // defaults instead of the intent values.
        parseIntent(getIntent());

        arguments = new Bundle();
        arguments.putString("match_id", matchId);
        arguments.putString("user_authtype", userAuthtype);

        findViews();
        setListeners();
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            // Replace, not add: no back-stack entry is made, so Back leaves the activity directly
            // instead of first emptying the container.
            switchFragment("Contest", false);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    private void parseIntent(Intent intent) {
        matchId = intent.getStringExtra("match_id");
        userAuthtype = intent.getStringExtra("user_authtype");
    }

    @Override
    protected void findViews() {
        bindViews();
    }

    @Override
    protected void setListeners() {
        investment_adviser_contest_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //比赛规则
        investment_adviser_contest_rules_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event key goes to both the analytics SDK and the app's own StatsManager
                // before the web page opens.
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_list_tougudasai");
                StatsManager.getInstance().commitOnClickEventStats("count_find_list_tougudasai");
                Intent intent = new Intent(InvestmentAdviserContestActivity.this, WebActivity.class);
                intent.putExtra("title", "比赛规则");
                intent.putExtra("moduleName", "match");
                intent.putExtra("pageCode", "index");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_find_daisai_dasaixiangqing"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same key as onPageStart in onResume so the two calls pair up.
        MobclickAgent.onPageEnd("access_load_find_daisai_dasaixiangqing");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    //XML控件
    protected TextView investment_adviser_contest_back;
    protected TextView investment_adviser_contest_title;
    protected TextView investment_adviser_contest_rules_text;

    private void bindViews() {
        investment_adviser_contest_back = (TextView) findViewById(R.id.investment_adviser_contest_back);
        investment_adviser_contest_title = (TextView) findViewById(R.id.investment_adviser_contest_title);
        investment_adviser_contest_rules_text = (TextView) findViewById(R.id.investment_adviser_contest_rules_text);
    }

    public void initFragment() {
        // Must follow the filling of arguments and precede switchFragment, which reads
        // contestFragment through getFragment.
        contestFragment = InvestmentAdviserContestFragment.newInstance(arguments);
    }

    /**
     * 根据Tag选择显示Fragment
     */
    private void switchFragment(String tab, boolean isBack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // True stacks the fragment over the current one and records it under the tag, so Back pops
        // it; false swaps the container's content with no back entry.
        if (isBack) {
            fragmentTransaction.add(R.id.fragment_contest_content, getFragment(tab), tab);
            fragmentTransaction.addToBackStack(tab);
        } else {
            fragmentTransaction.replace(R.id.fragment_contest_content, getFragment(tab), tab);
        }
        // Commit is scheduled, so the fragment is attached on a later main-thread pass, not before
        // this method returns.
        fragmentTransaction.commit();
    }

    /**
     * 选择Fragment
     */
    private Fragment getFragment(String tab) {
        // Only "Contest" maps to a fragment; any other tag yields null, so a new tab needs its own
        // branch here.
        Fragment result = null;
        if ("Contest".equals(tab)) {
            result = contestFragment;
        }
        return result;
    }
}
