/*
 * Shows a titled screen whose content area holds a DynamicListFragment set up with funcNo 407282
 * and timeline_type "2", and records page-view analytics for it. onCreate fills the title,
 * installs the fragment and wires the back text to close the screen. onResume installs the
 * fragment once more, on the first resume only, and the analytics page start and end calls are
 * paired across onResume and onPause.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicListFragment;

import com.umeng.analytics.MobclickAgent;

public class MasterOptionActivity extends NorbenorBaseActivity {
    protected TextView tv_right;
    /**
     * Starts false so the first onResume rebuilds the fragment; it is set true right after, so
     * later resumes keep the fragment already in place.
     */
    protected boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        findViews();
        initFragment();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(! isInit){
            initFragment();
            isInit = true;
        }
        MobclickAgent.onPageStart("access_load_find_opinion_zhuye");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page key as onPageStart in onResume, so each visible period is opened and
        // closed under one name.
        MobclickAgent.onPageEnd("access_load_find_opinion_zhuye");
    }

    protected  void   initFragment(){
        Bundle bundle = new Bundle();
        bundle.putInt("funcNo", 407282);
        bundle.putString("timeline_type", "2");
        DynamicListFragment fragment = DynamicListFragment.newInstance(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment currently sits in fragment_content, so calling this
        // method again swaps in a fresh fragment rather than adding a second one; the tag is the
        // activity's simple class name.
        ft.replace(R.id.fragment_content, fragment, getClass().getSimpleName());
        ft.commit();
    }

    @Override
    protected void initData() {


    }




    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("高手观点");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Closes the screen, the same action the tv_back listener performs.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterOptionActivity.this.finish();
            }
        });
    }
}
