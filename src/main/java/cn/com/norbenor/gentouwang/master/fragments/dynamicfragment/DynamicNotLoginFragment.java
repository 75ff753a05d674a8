/*
 * Shows the screen a user sees when not logged in, with a login button that records an analytics
 * event and then opens the login flow. The layout depends on the host activity. Inside
 * SquareActivity it uses a plain prompt whose text is set in findViews. Anywhere else it uses
 * another layout and embeds a FindTouguFragments in R.id.fragment_content through the child
 * fragment manager.
 */
package cn.com.norbenor.gentouwang.master.fragments.dynamicfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.SquareActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.fragments.find.FindTouguFragments;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 动态列表-未登录
 */

public class DynamicNotLoginFragment extends NorbeNorBaseFragment {
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Cached across onCreateView calls, so a recreated view reuses the same inflated tree and
     * skips setup.
     */
    protected View root;//自身根布局
    /**
     * Only set outside SquareActivity; switchFragment needs it and is only called from that
     * branch.
     */
    protected FragmentManager mFragmentMG;
    protected FindTouguFragments mFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(root==null){
            if(getActivity() instanceof SquareActivity){
                // Only this layout is expected to contain R.id.tv, which findViews fills in.
                root=inflater.inflate(R.layout.layout_not_login, null);
            } else{
                root=inflater.inflate(R.layout.layout_no_login, null);
                mFragmentMG = getChildFragmentManager();
                mFragment = new FindTouguFragments();
                // A false flag makes this a replace with no back-stack entry, so Back does not
                // remove the embedded list.
                switchFragment("",false);
            }

            initData();
            findViews(root);
            initViews();
            setListeners();
        }

        return root;
    }

    @Override
    protected String getName() {
        // The name is null here, unlike the other fragments that return their simple class name.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews(View root) {
        // This matches the layout choice in onCreateView, so R.id.tv is only looked up in the
        // layout that has it.
        if(getActivity() instanceof SquareActivity){
            TextView tv = (TextView) root.findViewById(R.id.tv);
            tv.setText("尚未登录\n登录后可向投顾免费提问");
        }
    }

    @Override
    public void onRefresh() {

    }


    /**
     * With addToRack true, the fragment is added over the container's contents and the tag is
     * pushed on the back stack. With false, it replaces whatever R.id.fragment_content holds.
     */
    private void switchFragment(String tag,boolean addToRack){
        FragmentTransaction transaction = mFragmentMG.beginTransaction();
			if (addToRack) {
				transaction.add(R.id.fragment_content,mFragment,tag);
				transaction.addToBackStack(tag);
			} else {
				transaction.replace(R.id.fragment_content,mFragment,tag);
			}
        transaction.commit();
    }

    @Override
    protected void setListeners() {
        // Both layouts must contain R.id.bt_login, since the listener is attached in either case.
        root.findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开登录页
                if("2".equals(UserInfo.getUserInstance().getIs_newUser())){

                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion_login");
                    StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion_login");
                } else{
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "new_load_dynamic_count");
                    StatsManager.getInstance().commitOnClickEventStats("new_load_dynamic_count");
                }
                // Runs after either event branch, so every click is counted before the login page
                // opens.
                UserInfo.StartActivity(mActivity);
            }
        });
    }




}
