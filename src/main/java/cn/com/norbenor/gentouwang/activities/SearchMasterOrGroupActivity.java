/*
 * Hosts a single search fragment that is created with the function number 407150 in its arguments.
 * The fragment is added only on first creation, because after recreation the fragment manager
 * restores the fragment it already holds. Each onPause clears the stored "keyWords" value and ends
 * page tracking.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.SearchMasterOrGroupFragment;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;

import com.umeng.analytics.MobclickAgent;

public class SearchMasterOrGroupActivity extends NorbenorBaseActivity {
    protected TextView iv_search;
    protected EditText et;
    // 管理Fragment
    protected FragmentManager mFragmentMG;
    protected Bundle bundle;
    protected SearchMasterOrGroupFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 仅在首次创建时添加Fragment
        if (null == savedInstanceState) {
            // 初始化FragmentManager管理器
            mFragmentMG = getSupportFragmentManager();
            bundle = new Bundle();
            bundle.putInt("funcNo", 407150);
            fragment = SearchMasterOrGroupFragment.newInstance(bundle);
            // Passing false replaces the container's contents with no back stack entry, so
            // pressing back leaves the activity.
            showFragment("SearchActivity", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Group_Search_page");
    }

    /**
     * With addToBackStack true the fragment is added on top and the step can be popped. With false
     * it replaces whatever is in fragment_content.
     */
    private void showFragment(String tag, boolean addToBackStack) {
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (addToBackStack) {
            ft.add(R.id.fragment_content, fragment, tag);
            ft.addToBackStack(tag);
        } else {
            ft.replace(R.id.fragment_content, fragment, tag);
        }
        ft.commit();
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

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The saved search keywords are reset every time the screen pauses, not only when it is
        // destroyed.
        MasterStorage.getInstance().saveData("keyWords", "");
        MobclickAgent.onPageEnd("Group_Search_page");
    }
}
