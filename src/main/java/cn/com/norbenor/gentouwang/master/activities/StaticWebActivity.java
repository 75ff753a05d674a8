/*
 * Shows a StaticWebFragment below a title bar, and the launching intent's extras configure both.
 * onCreate calls findViews, initViews and setListeners in that order, because the later two use
 * the views the first one finds. Only on a fresh start does it create the fragment and place it in
 * the content container.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.StaticWebFragment;

import com.android.thinkive.framework.util.Log;

public class StaticWebActivity extends NorbenorBaseActivity implements View.OnClickListener {

    protected Activity activity;
    private StaticWebFragment webFragment;
    protected String pageCode;
    protected String moduleName;
    protected String param = "";
    protected int rightClick = -1;
    public static final int JUMP_TO_TOUGU_MATCH = 1;
    private FragmentManager fragmentManager;
    protected TextView tvTitle;
    protected TextView tvBack;
    protected TextView tvRight;
    protected RelativeLayout rrtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        findViews();
        initViews();
        setListeners();

        // After recreation, the fragment manager restores the fragment itself, so adding it again
        // would make a second copy. fragmentManager is only assigned here, and addFragment needs
        // it.
        if(savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            addFragment("WebActivity", false);
        }
    }

    @Override
    protected void findViews() {
        activity = this;
        rrtTitle = (RelativeLayout) findViewById(R.id.layout_settings_title_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initViews() {
        // The intent must have extras. A missing rightClick reads as 0, so the right label stays
        // unset unless the value is exactly JUMP_TO_TOUGU_MATCH. Module "trade" hides the whole
        // title bar.
        Bundle bundle = getIntent().getExtras();
        moduleName = bundle.getString("moduleName");
        tvTitle.setText(bundle.getString("title"));
        rightClick = bundle.getInt("rightClick");

        if("trade".equals(moduleName)) {
            rrtTitle.setVisibility(View.GONE);
        }

        if(rightClick == JUMP_TO_TOUGU_MATCH) {
            tvRight.setText("投顾大赛");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void setListeners() {
        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public void initFragment() {
        // The fragment gets the same extras as the activity, so the title, module and page
        // settings travel in one bundle.
        webFragment = StaticWebFragment.newInstance(getIntent().getExtras());
    }


    /**
     * With false, replace is used and nothing goes on the back stack, so the back key leaves the
     * activity. onCreate always passes false.
     */
    private void addFragment(String tag, boolean isAddToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAddToBackStack) {
            transaction.add(R.id.fragment_content, webFragment, tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.replace(R.id.fragment_content, webFragment, tag);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WebActivityonDestroy");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the activity.
        if(id == R.id.tv_back) { // 返回
            finish();
        } else if(id == R.id.tv_right) {
        }
    }

}
