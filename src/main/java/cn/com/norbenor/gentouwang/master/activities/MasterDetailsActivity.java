/*
 * Shows one master's details by placing a MasterDetailsFragment built from the intent's
 * "user_bundle" extra. The title is the master's real name, or else the nick name, formatted into
 * a string resource. The edit view is usable only when the master's "user_id" equals the logged-in
 * user's id. onNewIntent reloads everything when the bundle is absent or names another master.
 * onDestroy unregisters the back and edit views from the controller under the id used to register
 * them.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.controllers.MasterDetailsController;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterDetailsFragment;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.umeng.analytics.MobclickAgent;

public class MasterDetailsActivity extends NorbenorBaseActivity {
    protected TextView ivBack;
    /**
     * Static, so it can outlive this activity; onDestroy clears it only when it still holds this
     * activity's view.
     */
    public static TextView master_details_title;
    protected TextView master_edit_data;
    protected MasterDetailsController controller;
    private FragmentManager fragmentManager;
    protected String name;
    private MasterDetailsFragment detailsFragment;
    private String netfundCode;
    private String bigImage;
    private Bundle userBundle;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean firstLaunch = true;

    /**
     * Both ids start as "" so the equality checks have a value even before the bundle is read.
     */
    private String masterUserId = "";
    private String loginUserId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_master_details);

        // Runs before findViews so that userBundle, masterUserId and name are ready for initViews
        // and initData.
        loadArguments(getIntent());

        findViews();
        initViews();
        initData();
        setListeners();
        // Needs loginUserId, which initData sets just before.
        refreshEditVisibility();


        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            initFragment();
            switchFragment("MasterDetails", false);
        }
    }

    /**
     * The edit view is shown and clickable only for the master's own page; on anyone else's page
     * it is hidden.
     */
    private void refreshEditVisibility() {
        if (masterUserId.equals(loginUserId)) {
            master_edit_data.setClickable(true);
            master_edit_data.setVisibility(View.VISIBLE);
        } else {
            master_edit_data.setClickable(false);
            master_edit_data.setVisibility(View.GONE);
        }

    }

    /**
     * On the master's own page the view is only made visible and clickable. On another master's
     * page it is shown with the given text but cannot be clicked.
     */
    public void updateEditDataText(String text) {
        if (masterUserId.equals(loginUserId)) {
            master_edit_data.setClickable(true);
            master_edit_data.setVisibility(View.VISIBLE);
        } else {
            master_edit_data.setClickable(false);
            master_edit_data.setVisibility(View.VISIBLE);
            master_edit_data.setText(text);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when no bundle is held, or when the new intent is for another master than
        // the one shown; the new intent then feeds the title and a new details fragment.
        Bundle next = intent.getBundleExtra("user_bundle");
        if (userBundle == null || (next != null && !masterUserId.equals(next.getString("user_id")))) {
            setIntent(intent);
            loadArguments(intent);
            initViews();
            refreshEditVisibility();
            fragmentManager = getSupportFragmentManager();
            initFragment();
            switchFragment("MasterDetails", false);
        }
    }

    private void loadArguments(Intent intent) {
        // When the intent has no bundle, the previous master id, fund code and image stay as they
        // were.
        userBundle = intent.getBundleExtra("user_bundle");

        if (userBundle != null) {
            netfundCode = userBundle.getString("netfund_code");
            // Reads through getIntent(); onNewIntent calls setIntent first, so this is the new
            // intent there.
            bigImage = getIntent().getStringExtra("Big_Image");
            masterUserId = userBundle.getString("user_id");
        }

        // getMasterTitle also writes the chosen name back into the current intent under "name".
        name = getMasterTitle();


    }

    private void switchFragment(String tag, boolean addToBackStack) {

        // Returns null for any tag other than "MasterDetails".
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (addToBackStack) {
            transaction.add(R.id.fragment_details_content,
                    getFragmentByTag(tag), tag);
        } else {
            // Replacing swaps out an earlier details fragment, which is how onNewIntent shows the
            // new master.
            transaction.replace(R.id.fragment_details_content,
                    getFragmentByTag(tag), tag);
        }

        transaction.commit();
    }

    private void releaseFragments() {
        if (fragmentManager != null) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void initFragment() {
        // The fragment gets the same bundle object that was read from the intent.
        detailsFragment = MasterDetailsFragment.newInstance(userBundle);
    }

    private Fragment getFragmentByTag(String tag) {
        if ("MasterDetails".equals(tag)) {
            return detailsFragment;
        } else {
            return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_message");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_message");
    }

    @Override
    protected void findViews() {
        bindViews();
    }

    @Override
    protected void setListeners() {
        // Both views use the same id; onDestroy must unregister each with that id.
        controller.register(7974913, ivBack);
        controller.register(7974913, master_edit_data);
    }

    private void bindViews() {
        ivBack = (TextView) findViewById(R.id.btn_back);
        master_details_title = (TextView) findViewById(R.id.master_details_title);
        master_edit_data = (TextView) findViewById(R.id.master_edit_data);
    }

    @Override
    protected void initData() {
        loginUserId = UserInfo.getUserInstance().getUser_id();
        controller = new MasterDetailsController(this, userBundle);
    }

    @Override
    protected void initViews() {
        master_details_title.setText(getMasterTitle());
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    private String getMasterTitle() {
        // The resource is a format pattern; a real name "X" gives String.format(r, "X"). An empty
        // or missing real name falls back to the nick name. With no bundle the result is "".
        String r = getResources().getString(R.string.master_details_title_txt);
        String title = "";

        if (userBundle != null) {
            if (userBundle.getString("real_name") != null && !"".equals(userBundle.getString("real_name"))) {
                getIntent().putExtra("name", userBundle.getString("real_name"));
                title = String.format(r, userBundle.getString("real_name"));
            } else {
                title = String.format(r, userBundle.getString("nick_name"));
                getIntent().putExtra("name", userBundle.getString("nick_name"));
            }
        }

        return StringHelper.isEmpty(title) ? "" : title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view is unregistered and then nulled, so the controller drops its hold on them
        // before the controller reference itself is cleared.
        if (controller != null) {
            if (ivBack != null) {
                controller.unRegister(7974913,ivBack);
                ivBack = null;
            }

            if (master_edit_data != null) {
                controller.unRegister(7974913, master_edit_data);
                master_edit_data = null;
            }


            controller = null;
        }

        releaseFragments();
        detailsFragment = null;
        fragmentManager = null;
        // The title field is static: a later screen may have set its own view there already.
        if (master_details_title != null && master_details_title.getContext() == this) {
            master_details_title = null;
        }
    }
}
