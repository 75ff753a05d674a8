/*
 * Shows the personal-data fragment in R.id.fragment_content, forwards activity results to it, and
 * reports page start and end to Umeng. The fragment is created and shown only on first creation,
 * and on later re-creations the fragment manager restores it itself.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MyDataFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 我的个人资料
 */
public class MeDataSettingActivity extends NorbenorBaseActivity implements View.OnClickListener{
    private FragmentManager fragmentManager;
    private Bundle fragmentArgs;
    private MyDataFragment myDataFragment;//我的资料fragment
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        findViews();
        // After a re-creation this block is skipped, so fragmentManager and myDataFragment stay
        // null, and onActivityResult then forwards nothing.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            this.initFragment();
            showFragment("data", false);
        }
        fragmentArgs = new Bundle();
        setListeners();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    public void initFragment() {
        myDataFragment = MyDataFragment.newInstance(fragmentArgs);
    }

    /**
     * Adding with a back stack entry stacks the fragment so Back returns to the previous one.
     * Otherwise replace swaps out whatever is in the container. The name serves as both the
     * fragment tag and the back-stack name.
     */
    private void showFragment(String name, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.add(R.id.fragment_content, getFragment(name), name);
            transaction.addToBackStack(name);
        } else {
            transaction.replace(R.id.fragment_content, getFragment(name), name);
        }

        transaction.commit();
    }

    /**
     * Only "data" maps to a fragment, and any other name yields null.
     */
    private Fragment getFragment(String name) {
        Fragment fragment = null;
        if ("data".equals(name)) {//我的资料Fragment
            fragment = myDataFragment;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the fragment gets them even when the request came from this activity
        // rather than from the fragment.
        if(myDataFragment != null){
            myDataFragment.onActivityResult(requestCode, resultCode, data);
            Log.i("","---------option--activity--onActivityResult");

        }
    }
    /**
     * onPageStart here and onPageEnd in onPause report one visit per visible period of the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_me_Information");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_me_Information");
    }
}
