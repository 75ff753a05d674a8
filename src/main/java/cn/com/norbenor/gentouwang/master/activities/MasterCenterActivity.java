/*
 * Shows a master's centre page by placing a MasterCenterFragment inside fragment_details_content.
 * The fragment is built from the intent extras "name", "User_Id" and "total_intrest_num". On a
 * fresh start onCreate builds the argument bundle and the fragment before the views. On recreation
 * from saved state the FragmentManager restores the fragment, and the bundle stays null, so the
 * controller is given null. The back view is registered with a MasterDetailsController.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.controllers.MasterDetailsController;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterCenterFragment;

import com.umeng.analytics.MobclickAgent;

public class MasterCenterActivity extends NorbenorBaseActivity {
    protected TextView ivBack;
    protected TextView master_details_title;
    protected TextView master_edit_data;
    protected MasterDetailsController controller;
    private FragmentManager fragmentManager;
    private MasterCenterFragment centerFragment;
    private Bundle bundle;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean firstLaunch = true;

    /**
     * Copied from intent extras in onCreate before findViews, which uses userName for the title.
     */
    String userName = "", intUseId = "", totalInterestNum = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_master_details);
        userName = getIntent().getStringExtra("name");
        intUseId = getIntent().getStringExtra("User_Id");
        totalInterestNum = getIntent().getStringExtra("total_intrest_num");
        // Only a fresh start builds and commits the fragment; after recreation the saved fragment
        // is restored and committing again would add a second one.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            switchFragment("MasterDetails", false);
        }

        findViews();
        initViews();
        initData();
        setListeners();
    }

    /**
     * With addToBackStack set, the fragment is added and recorded under its tag; otherwise it
     * replaces whatever is in the container.
     */
    private void switchFragment(String tag, boolean addToBackStack) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.add(R.id.fragment_details_content,
                    getFragmentByTag(tag), tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.replace(R.id.fragment_details_content,
                    getFragmentByTag(tag), tag);
        }
        transaction.commit();
    }

    /**
     * Only "MasterDetails" maps to a fragment; any other tag returns null.
     */
    private Fragment getFragmentByTag(String tag) {
        if ("MasterDetails".equals(tag)) {
            return centerFragment;
        } else {
            return null;
        }
    }

    /**
     * The intent's "User_Id" extra is passed on under the key "int_use_id".
     */
    public void initFragment() {
        bundle = new Bundle();
        bundle.putString("name", userName);
        bundle.putString("int_use_id", intUseId);
        bundle.putString("total_intrest_num", totalInterestNum);
        centerFragment = MasterCenterFragment.newInstance(bundle);
    }

    @Override
    protected void findViews() {
        ivBack = (TextView) findViewById(R.id.btn_back);
        master_details_title = (TextView) findViewById(R.id.master_details_title);
        master_edit_data = (TextView) findViewById(R.id.master_edit_data);
        // The edit action is always hidden on this screen.
        master_edit_data.setVisibility(View.GONE);
        master_details_title.setText(userName);
    }

    @Override
    protected void setListeners() {
        // Relies on initData having run first, since that is where the controller is created.
        controller.register(7974913, ivBack);
    }

    @Override
    protected void initData() {
        controller = new MasterDetailsController(this, bundle);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_me_card");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_me_card");
    }
}
