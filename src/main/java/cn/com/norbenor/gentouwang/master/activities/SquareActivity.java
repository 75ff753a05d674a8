/*
 * Shows two question-square pages in a ViewPager, kept in step with a two-button RadioGroup. A
 * dropdown filter on the title bar saves the chosen filter for the current page and refreshes that
 * page. onCreate runs initData, findViews, initViews and setListeners in that order. initData
 * builds the network request object and reads the adviser flag that initViews needs, and findViews
 * must fill the view fields before they are labelled or given listeners. For advisers, initViews
 * also shows a push-reminder checkbox and asks the server for its state; GetDataCallBackImpl
 * passes the reply to the main-thread handler to tick the box, and toggling the box sends the new
 * setting back.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.FragmentAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.ChangeQuestionPopupWindow;
import cn.com.norbenor.gentouwang.master.fragments.SquareFragment;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicNotLoginFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareActivity extends NorbenorBaseActivity implements View.OnClickListener {
    /**
     * Full class name, used as the log tag and as the key under which initData registers the data
     * callback.
     */
    protected String TAG = getClass ().getName();
    protected TextView    tv_back;
    protected TextView    tv_title;
    public    TextView    tv_right;
    protected RadioGroup  rg;
    protected RadioButton rb_left;
    protected RadioButton rb_right;
    protected ViewPager   mViewpager;
    protected CheckBox    cb;

    /**
     * True only when the user's app state is "1". It is read once in initData and decides the
     * button labels, the reminder checkbox and the refresh on resume.
     */
    private boolean isAdviser = false;

    protected FragmentAdapter         pagerAdapter;
    protected ChangeQuestionPopupWindow popupWindow;
    /**
     * Index of the page on show, 0 or 1; it picks which page the filter popup saves for and
     * refreshes.
     */
    protected int     mCurrentItem = 0;
    /**
     * Guard flag that lets the RadioGroup listener tell a user tap from a change made in code by
     * onPageSelected.
     */
    protected boolean isChecked    = false;
    protected NetWorkRequestBase        mNetWorkRequest;
    protected GetDataCallBackImpl mDataCallBack;
    protected String              cid        = null;
    protected JSONArray           jsonArray  = null;
    /**
     * Reminder setting as "1" or "0", taken from the server reply or from a checkbox click.
     */
    protected String              is_push;
    protected Bundle              bundle;
    /**
     * Created while the activity is built, so it handles messages on the main thread. Message 100
     * copies is_push onto the checkbox after a reply has arrived; cb stays null for non-advisers,
     * hence the null check.
     */
    protected Handler             handler    = new Handler () {
        public void handleMessage(Message msg) {
            super.handleMessage (msg);

            switch (msg.what) {
                case 100:
                    if (cb != null)
                        cb.setChecked ("1".equals (is_push));
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_square);

        initData ();
        findViews ();
        initViews ();
        setListeners ();
    }

    @Override
    protected void onResume() {
        super.onResume ();
        // Only advisers looking at page 0 get a refresh each time the activity returns to the
        // front.
        if (isAdviser && mCurrentItem == 0) {

            //刷新数据
            pagerAdapter.getItem (mCurrentItem).onRefresh ();
        }

    }

    @Override
    protected void findViews() {

        tv_back = (TextView)findViewById (R.id.tv_back);
        tv_right = (TextView)findViewById (R.id.tv_right);
        rg = (RadioGroup)findViewById (R.id.rg);
        rb_left = (RadioButton)findViewById (R.id.rb_left);
        rb_right = (RadioButton)findViewById (R.id.rb_right);
        mViewpager = (ViewPager)findViewById (R.id.viewPager);

    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener (this);
        tv_right.setOnClickListener (this);
        // A user tap on either button logs a click event to both analytics services and moves the
        // pager to the matching page, left to 0 and right to 1.
        rg.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!isChecked) {
                    if (checkedId == R.id.rb_left) {
                        MobclickAgent.onEvent (CoreApplication.getInstance (),"faq_user_square_question_count");
                        StatsManager.getInstance ().commitOnClickEventStats ("faq_user_square_question_count");
                        mCurrentItem = 0;
                        mViewpager.setCurrentItem (mCurrentItem);

                    } else if (checkedId == R.id.rb_right) {
                        MobclickAgent.onEvent (CoreApplication.getInstance (),"faq_user_square_faq_count");
                        StatsManager.getInstance ().commitOnClickEventStats ("faq_user_square_faq_count");
                        mCurrentItem = 1;
                        mViewpager.setCurrentItem (mCurrentItem);
                    }
                }

            }
        });
        mViewpager.addOnPageChangeListener (new ViewPager.OnPageChangeListener () {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Raised before and lowered after setChecked, which fires the RadioGroup listener
                // at once. A swipe therefore moves the buttons without logging a click or calling
                // setCurrentItem again.
                isChecked = true;
                if (i == 0) {
                    mCurrentItem = 0;
                    rb_left.setChecked (true);
                } else if (i == 1) {
                    mCurrentItem = 1;
                    rb_right.setChecked (true);
                }
                isChecked = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        // Must run before initViews, which sends the adviser's first request through this object.
        mNetWorkRequest = new NetWorkRequestBase (TAG);
        mDataCallBack = new GetDataCallBackImpl ();
        mNetWorkRequest.addDataCallBack (TAG, mDataCallBack);
        isAdviser = "1".equals (UserInfo.getUserInstance ().getApp_state ());

    }

    @Override
    protected void initViews() {
        if (isAdviser) {
            rb_left.setText ("抢答广场");
            rb_right.setText ("我的广场回答");
            // Adviser-only branch: shows the switch row, wires the checkbox and sends function
            // 407230 with this device's push client id to ask for the current reminder state. The
            // reply arrives in GetDataCallBackImpl.
            findViewById (R.id.rrt_switch).setVisibility (View.VISIBLE);
            cb = (CheckBox)findViewById (R.id.cb);
            cb.setOnClickListener (this);
            cid = PushManager.getInstance ().getClientid (this);

            HashMap<String, String> map = new HashMap<> ();
            map.put ("push_channel_id", cid);
            map.put ("msg_type", "9");
            map.put ("user_id", UserInfo.getUserInstance ().getUser_id ());
            mNetWorkRequest.request (407230, map);

        } else {
            rb_left.setText ("我的广场提问");
            rb_right.setText ("广场回答");
        }

        // With only two pages, a limit of 1 keeps both fragments alive whichever one is on show.
        mViewpager.setOffscreenPageLimit (1);//缓存fragment的数量
        pagerAdapter = new FragmentAdapter (getSupportFragmentManager ());

        // Page 0 depends on login: either a SquareFragment told it is item 0, or a not-logged-in
        // placeholder. Page 1 is always a SquareFragment told it is item 1.
        if(UserInfo.getUserInstance().isLogin()) {
            bundle = new Bundle();
            bundle.putInt("mCurrentItem", 0);
            pagerAdapter.addFragment(SquareFragment.newInstance(bundle));
        }
        else{
            DynamicNotLoginFragment dynamicNotLoginFragment = new DynamicNotLoginFragment();
            pagerAdapter.addFragment (dynamicNotLoginFragment);
        }

        // A fresh Bundle is made so that page 1's value does not overwrite the 0 given to page 0,
        // should that fragment keep the Bundle it was handed.
        bundle = new Bundle();
        bundle.putInt("mCurrentItem",1);
        pagerAdapter.addFragment (SquareFragment.newInstance(bundle));
        mViewpager.setAdapter (pagerAdapter);
    }

    @Override
    protected String getName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.tv_back:
                finish ();
                break;
            case R.id.tv_right:
                MobclickAgent.onEvent (CoreApplication.getInstance (),"faq_user_all_count");
                StatsManager.getInstance ().commitOnClickEventStats ("faq_user_all_count");
                showPop ();
                break;
            case R.id.cb:
                MobclickAgent.onEvent (CoreApplication.getInstance (),"faq_adviser_accept_remind_square_count");
                StatsManager.getInstance ().commitOnClickEventStats ("faq_adviser_accept_remind_square_count");
                // The click has already toggled the box, so this is the new state. It is sent with
                // function 407229 together with the push client id and the user id.
                is_push = cb.isChecked () ? "1" : "0";
                HashMap<String, String> map = new HashMap<> ();
                map.put ("push_channel_id", cid);
                map.put ("msg_type", "9");
                map.put ("user_id", UserInfo.getUserInstance ().getUser_id ());
                map.put ("is_push", is_push);
                map.put ("from_type", "4");
                mNetWorkRequest.request (407229, map);

                break;
        }
    }

    protected void showPop() {
        // The popup and its callback are built on first use and then reused on every later tap.
        if (popupWindow == null) {
            DynamicMainFragment.ChangeDynamic changeDynamic = new DynamicMainFragment.ChangeDynamic () {
                @Override
                public void changeDynamic(int position) {
                    // Positions 0, 1 and 2 set the three filter labels. Any other position leaves
                    // the label unchanged but still saves and refreshes.
                    switch (position) {
                        case 0:
                            tv_right.setText ("免费");
                            break;
                        case 1:
                            tv_right.setText ("悬赏");
                            break;
                        case 2:
                            tv_right.setText ("全部");
                            break;
                    }
                    // The chosen position (0, 1 or 2) is stored as a string under the current
                    // page's key ("left_type" or "right_type") before that page is refreshed.
                    MemoryStorage storage = new MemoryStorage ();
                    storage.saveData (mCurrentItem == 0 ? "left_type" : "right_type", position + "");
                    pagerAdapter.getItem (mCurrentItem).onRefresh ();
                }
            };
            popupWindow = new ChangeQuestionPopupWindow (this, changeDynamic);
        }
        popupWindow.showAsDropDown (tv_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Drops any pending message 100 so that a late reply does not reach the checkbox after the
        // activity is gone.
        handler.removeCallbacksAndMessages (null);
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack (getName ());
            mNetWorkRequest = null;
        }
    }

    /**
     * Receives replies from mNetWorkRequest; only the three-argument success method and the error
     * method do any work.
     */
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // The results array is kept in a field for every reply, but only function 407230 is
            // read further. is_push is taken from its first object and message 100 is sent, so the
            // checkbox is set on the main thread.
            jsonArray = jsonObject.optJSONArray ("results");
            if (funNo == 407230) {
                if (jsonArray == null || jsonArray.length () < 0)
                    return;
                JSONObject object = jsonArray.optJSONObject (0);

                is_push = StringHelper.parseJson (object, "is_push");
                handler.sendEmptyMessage (100);
            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            // A null error object is logged as an empty string.
            String str = "";
            if (null != Objects) {
                str = Objects.toString ();
            }
            Log.d (TAG, "RequestDataError****" + str);

        }
    }
}
