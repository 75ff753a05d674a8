/*
 * Runs a live-room screen: a ViewPager with two or three tab pages, a cursor bar animated under
 * the selected tab, a title filled from server group info, and a notice popup. onCreate sets
 * things up in a fixed order: views, the group-info request, tab widths from the user's role and
 * login state, the fragment list and adapter, data and popup creation, listeners, then the notice
 * request. Request callbacks pass their results to a handler by code: 3 sets the title, 10 shows
 * the red-dot count, 12 shows the notice popup or guide. Tab clicks and swipes share currentIndex
 * and lastIndex, and tell each fragment whether it is selected. onStart, onStop and onDestroy join
 * and leave the live through GTLiveManager.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;
import cn.com.norbenor.gentouwang.master.dialog.ZhiBoNoticePop;
import cn.com.norbenor.gentouwang.master.fragments.livefragment.AboutMeFragment;
import cn.com.norbenor.gentouwang.master.fragments.livefragment.NetFriendInteractionFragment;
import cn.com.norbenor.gentouwang.master.fragments.livefragment.StockLiveFragment;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407411;
import cn.com.norbenor.gentouwang.master.request.Request407429;
import cn.com.norbenor.gentouwang.master.request.Request407430;
import cn.com.norbenor.gentouwang.master.service.UpdataRedMessage;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets red-dot reminder callbacks from UpdataRedMessage after initData registers it.
 */
public class OfficialLiveRoomActivity extends NorbenorActivity implements UpdataRedMessage.UpdataRedDianCallBack{
    /**
     * Page the cursor sat on before the latest moveCursor call; it picks where the cursor
     * animation starts.
     */
    private int lastIndex = 0;
    /**
     * Selected page. Seeded from the "item" intent extra, then changed by tab clicks, swipes and
     * jumpToAboutMe.
     */
    private int currentIndex = 0;

    // 布局
    protected RelativeLayout rl_official_top_bar; //顶部布局
    private LinearLayout contentLayout;
    private TextView backButton;
    private TextView titleView;
    private TextView settingButton;
    private TextView tipsView;

    private TextView tabStock;
    private TextView tabInteract;
    private TextView tabAbout;

    private RelativeLayout aboutMeLayout;

    private ViewPager viewPager;
    /**
     * X offset of the cursor under the second tab. cursorStop2 is the offset for the third tab;
     * with two tabs it equals the full screen width.
     */
    private int cursorStop1;// 滑动到的位置
    private int cursorStop2;
    private ImageView cursorImage;

    // 对应的三个FragmentUI
    StockLiveFragment stockLiveFragment;
    NetFriendInteractionFragment netFriendFragment;
    AboutMeFragment aboutMeFragment;
    // 每个Tab的宽度
    private int tabWidth = 0;

    /**
     * Same list instance the pager adapter reads. It holds two pages, or three when the about-me
     * page is added.
     */
    private ArrayList<NorbeNorBaseFragment> fragments;// 页面Fragment集合
    private String liveId;
    /**
     * Set in initTabWidths; if either this or isGuestForLive is true, the third tab is hidden.
     */
    private boolean isHostForLive;
    private boolean isGuestForLive;
    /**
     * Created in initData; the page listener, the close listener and handler case 12 all use it
     * afterwards.
     */
    ZhiBoNoticePop noticePop;
    private final String tag = getClass().getSimpleName();

    /**
     * Request code for the settings screen. In onActivityResult, a RESULT_CODE_EXIT_LIVE result
     * closes this screen with RESULT_OK.
     */
    public static final int REQUEST_CODE_SETTING = 0;
    public static final int RESULT_CODE_EXIT_LIVE = 7;
    /**
     * Used both as a handler message code and as the remind key whose count appears on tipsView.
     */
    public static final int UPDATE_ABOUT_ME_TYPE = 10;


    @Override
    protected void initViews() {
        tabStock = (TextView) findViewById(R.id.tv_stock_live);
        cursorImage = (ImageView) findViewById(R.id.cursor);
        aboutMeLayout = (RelativeLayout) findViewById(R.id.rl_about_me);
        tabInteract = (TextView) findViewById(R.id.tv_interact);
        tabAbout = (TextView) findViewById(R.id.tv_about);
        rl_official_top_bar = (RelativeLayout) findViewById(R.id.rl_official_top_bar);
        backButton = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tips_about_me);
        contentLayout = (LinearLayout) findViewById(R.id.ll_live_content);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

        // Swipe path. onPageSelected also fires when setCurrentItem changes the page, including
        // from tab clicks.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // moveCursor updates currentIndex first, so the checks below see the newly
                // selected page.
                moveCursor(position);
                // Moving to the interaction page while the notice popup is open broadcasts the
                // action, marks the notice read on the server and closes the popup.
                if(currentIndex==1) {
                    if(noticePop.isShowing())
                    {
                        Intent intent = new Intent();
                        intent.setAction("showWangyouhudongfuchen");
                        sendBroadcast(intent);
                        markNoticeRead();
                        noticePop.dismiss();
                    }
                }
                if(currentIndex == 1){
                    MobclickAgent.onEvent(CoreApplication.getInstance(),"interaction_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats("interaction _studio_count");
                }else if(currentIndex == 2){
                    MobclickAgent.onEvent(CoreApplication.getInstance(),"cancel_notice_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats("cancel_notice_studio_count");
                    // Opening the third page clears remind key "10" and hides the count badge set
                    // by handler case 10.
                    UpdataRedMessage.getInstance().updateRemind("10");
                    tipsView.setText("");
                    tipsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"back_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("back_studio_count");
                OfficialLiveRoomActivity.this.finish();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live id goes to the settings screen under the same "liveid" key this
                // activity reads.
                Intent intent = new Intent(OfficialLiveRoomActivity.this, LiveRoomSettingActivity.class);
                intent.putExtra("liveid", liveId);
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            }
        });
        // Each listener holds a fixed page index: 0 stock, 1 interaction, 2 about.
        tabStock.setOnClickListener(new TabSClickListener(0));
        tabInteract.setOnClickListener(new TabSClickListener(1));
        tabAbout.setOnClickListener(new TabSClickListener(2));
    }

    @Override
    protected String getName() {
        // Returns null. initData registers the reminder callback under this value and onDestroy
        // removes it under the same value.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Step order matters. loadGroupInfo assigns settingButton and initTabWidths sets the role
        // flags before setupFragments reads them. setupFragments finds viewPager before
        // setListeners. initData creates noticePop before loadGroupNotice can answer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_live_room);
        liveId = getIntent().getStringExtra("liveid");
        currentIndex = getIntent().getIntExtra("item",0);
        //设置 fragment参数
        Bundle bundle = new Bundle();
        bundle.putString("liveid", liveId);
        //初始化布局和界面
        initViews();
        loadGroupInfo();// 和服务器通信
        initTabWidths();

        setupFragments(bundle);//设置 pager的 适配器和Fragment集合
        initData();
        setListeners();
        loadGroupNotice();
    }

    /**
     * Does nothing while the activity is finishing; otherwise fills the popup and anchors it below
     * the stock tab.
     */
    protected void showGroupNoticePopwindow(String content)
    {
        if(isFinishing())
        {

        }else{
            noticePop.setContent(content);
            noticePop.setTitle("[直播室公告]");
            noticePop.showAsDropDown(tabStock);
        }
    }
    /**
     * Asks for the notice of this group and user. The first entry of "results" goes to the handler
     * as code 12. An empty or missing array throws JSONException, which is only printed, so
     * nothing is shown.
     */
    private  void loadGroupNotice()
    {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("groupid",liveId);
        map.put("user_id",UserInfo.getUserInstance().getUser_id());
        Request407411 request = new Request407411(map,new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject successData) {
                try {
                    JSONArray array =successData.getJSONArray("results");
                    JSONObject obj = (JSONObject)array.get(0);
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = obj;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(Context context, Bundle errorData) {

            }
        });
        request.request();
    }
    /**
     * Logs the close event and posts is_read "1" for this group and user; both outcomes of the
     * request are ignored.
     */
    private void markNoticeRead()
    {

        MobclickAgent.onEvent(CoreApplication.getInstance(),"cancel_notice_studio_count");
        StatsManager.getInstance().commitOnClickEventStats("cancel_notice_studio_count");
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("groupid",liveId);
        map.put("is_read","1");
        map.put("user_id",UserInfo.getUserInstance().getUser_id());
        Request407430 request = new Request407430(map,new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject successData) {

            }

            @Override
            public void onFailed(Context context, Bundle errorData) {

            }
        });
        request.request();

    }
    /**
     * Asks for the group details and sends the first result to handler case 3 for the title. A
     * failure leaves the title unchanged.
     */
    private void loadGroupInfo() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("groupid",liveId);
        Request407429 request = new Request407429(map,new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject successData) {
                try {
                    JSONArray array =successData.getJSONArray("results");
                    JSONObject obj = array.getJSONObject(0);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(Context context, Bundle errorData) {

            }
        });
        request.request();
        // settingButton gets its value here rather than in initViews, so this method must run
        // before setListeners.
        settingButton = (TextView) findViewById(R.id.tv_right);
        settingButton.setBackgroundResource(R.drawable.shezhi);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initTabWidths() {
        isHostForLive = GTLiveManager.getInstance().userIsHostForLive(liveId, UserInfo.getUserInstance().getUser_id());
        isGuestForLive = GTLiveManager.getInstance().userIsJiaBinForLive(liveId, UserInfo.getUserInstance().getUser_id());
        // 获取Tab总长度，按Tab数平均
        int tabCount;
        if(isGuestForLive == true || isHostForLive == true){
            tabCount = 2;
        }else{
            if(UserInfo.getUserInstance().isLogin()){
                tabCount = 3;
            }else{
                tabCount = 2;
            }
        }
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        if(tabCount == 2){
            tabWidth = width / 2;
            cursorStop1 = tabWidth;
            cursorStop2 = tabWidth * 2;
        }else {
            tabWidth = width / 3;
            cursorStop1 = tabWidth;
            cursorStop2 = tabWidth * (3-1);
        }
        // 初始化cursor宽度
        LinearLayout.LayoutParams m_imageParams = new LinearLayout.LayoutParams(
                tabWidth, 3);
        cursorImage.setLayoutParams(m_imageParams);
        // Marks the tab for the current currentIndex as selected, since selection is not otherwise
        // set this early.
        updateTabSelection();
    }
    // 设置Fragment参数
    private void setupFragments(Bundle bundle) {
        // The third fragment is added only under the same condition that gives three tabs in
        // initTabWidths, so the page count matches the tab count.
        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to two pages on each side alive, so with at most three pages every fragment
        // stays created.
        viewPager.setOffscreenPageLimit(2);//让系统保留两个 页面
        // 创建三个Fragment实例
        stockLiveFragment = new StockLiveFragment();
        stockLiveFragment.setArguments(bundle);
        netFriendFragment = new NetFriendInteractionFragment();
        netFriendFragment.setArguments(bundle);
        aboutMeFragment = new AboutMeFragment();
        aboutMeFragment.setArguments(bundle);
        // 添加到Fragments数组中
        fragments.add(stockLiveFragment);
        fragments.add(netFriendFragment);
        if(isGuestForLive == true || isHostForLive == true){
            aboutMeLayout.setVisibility(View.GONE);
        }else{
            if(!UserInfo.getUserInstance().isLogin()){
                aboutMeLayout.setVisibility(View.GONE);
            }else{
                aboutMeLayout.setVisibility(View.VISIBLE);
                fragments.add(aboutMeFragment);
            }
        }
        // 设置ViewPager的适配器
        viewPager.setAdapter(new LiveFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // 预设为当前选中的Tab
        viewPager.setCurrentItem(currentIndex);
        // Animates the cursor from lastIndex 0 to the starting page and sends the first
        // onSelectStart/onSelectStop round to the fragments.
        jumpToAboutMe(currentIndex);
        updateTabSelection();

    }

    /**
     * 通过传入到Fragment的Index来设置被选中的TabSelection
     * @param index
     */
    private void moveCursor(int index) {

        TranslateAnimation animation = null;
        currentIndex = index;
        notifyFragmentSelected(currentIndex);
        updateTabSelection();
        switch (index) {
            case 0:
                if (lastIndex == 1) {
                    animation = new TranslateAnimation(cursorStop1, 0, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(cursorStop2, 0, 0, 0);
                } else if (lastIndex ==0){
                    animation = new TranslateAnimation(0, 0, 0, 0);
                }

                break;
            case 1:
                if (lastIndex == 0) {
                    animation = new TranslateAnimation(0, cursorStop1, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(cursorStop2, cursorStop1, 0, 0);
                }else if (lastIndex == 1) {
                    animation = new TranslateAnimation(cursorStop1, cursorStop1, 0, 0);
                }
                break;
            case 2:
                if (lastIndex == 1) {
                    animation = new TranslateAnimation(cursorStop1, cursorStop2, 0, 0);
                } else if (lastIndex == 0) {
                    animation = new TranslateAnimation(0, cursorStop2, 0, 0);
                } else if (lastIndex == 2) {
                    animation = new TranslateAnimation(cursorStop2, cursorStop2, 0, 0);
                }
                break;
            default:
                break;
        }

        lastIndex = index;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(150);
        cursorImage.startAnimation(animation);

    }

    /**
     * 设置被选中的Tab的字体颜色
     */
    private void updateTabSelection() {
        clearTabSelection();
        switch (currentIndex) {
            case 0:
                tabStock.setSelected(true);
                break;
            case 1:
                tabInteract.setSelected(true);
                break;
            case 2:
                tabAbout.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 清空Tabs的所有选中状态。
     */
    private void clearTabSelection() {
        tabStock.setSelected(false);
        tabInteract.setSelected(false);
        tabAbout.setSelected(false);
    }

    @Override
    public void UpdataRedDianSuccess(JSONObject jsonObject) {

    }

    @Override
    public void NotityRedDianSuccess(JSONObject oj) {
        // Only notifications whose mean_read parses to 0 are handled; others are dropped.
        int meanRead = StringHelper.parseInt(StringHelper.parseJson(oj,"mean_read"));
        if(meanRead==0)
        {
            String key = StringHelper.parseJson(oj,"remind_key");
            String num = StringHelper.parseJson(oj,"remind_num");
            int remindCode = StringHelper.parseInt(key);
            Message msg =new Message();
            // The remind key becomes the message code, so key "10" reaches handler case 10
            // (UPDATE_ABOUT_ME_TYPE) and shows the count on tipsView; any other key is not sent
            // and is ignored.
            msg.what = remindCode;
            msg.obj = num;
            if(remindCode == UPDATE_ABOUT_ME_TYPE)
                handler.sendMessage(msg);
        }
    }

    @Override
    public void UpdataRedDianFails() {

    }
    /**
     * Click path: it selects the tab, moves the pager and notifies fragments. The pager move then
     * runs onPageSelected, which also animates the cursor.
     */
    public  class  TabSClickListener implements View.OnClickListener{
        private int  index;
        public  TabSClickListener(int index){this.index = index;}
        @Override
        public void onClick(View v) {
            currentIndex = index;
            updateTabSelection();
            viewPager.setCurrentItem(currentIndex);
            notifyFragmentSelected(currentIndex);
            if(currentIndex == 1){
                MobclickAgent.onEvent(CoreApplication.getInstance(),"interaction_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("interaction _studio_count");
            }else if(currentIndex == 2){
                MobclickAgent.onEvent(CoreApplication.getInstance(),"cancel_notice_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("cancel_notice_studio_count");
                tipsView.setText("");
                tipsView.setVisibility(View.GONE);
                UpdataRedMessage.getInstance().updateRemind("10");
            }
        }
    }

    /**
     * Moves the cursor and the pager to any given index, not only the about-me page.
     */
    public void jumpToAboutMe(int aboutmeIndex){
        moveCursor(aboutmeIndex);
        viewPager.setCurrentItem(aboutmeIndex);
    }

    @Override
    protected void initData() {
        //根据groupId 得到 groupInfo
        GTLiveManager.getInstance().syncLiveInfoFromServer(liveId);
        UpdataRedMessage.getInstance().addDataCallBack(getName(), OfficialLiveRoomActivity.this);
        GTLiveManager.getInstance().addUsersToLive(liveId);
        closeNoticePop closeListener = new closeNoticePop() {
            @Override
            public void close(int type) {
                if(noticePop.isShowing())
                {
                    markNoticeRead();
                    noticePop.dismiss();
                }
            }
        };
        noticePop = new ZhiBoNoticePop(OfficialLiveRoomActivity.this,closeListener);
    }
    /**
     * Calls onSelectStart on the fragment at index and onSelectStop on every other one. An index
     * at or past the list size stops them all.
     */
    private void notifyFragmentSelected(int index){
        for(int i=0;i < fragments.size();i++){
            if(index != i){
                fragments.get(i).onSelectStop();
            }else{
                fragments.get(i).onSelectStart();
            }
        }
    }

    /**
     * Reads the list by reference, so changes made through the activity or addFragment show up in
     * getCount. Per PagerAdapter rules, the pager still needs notifyDataSetChanged or a new
     * adapter before it sees a changed count.
     */
    public static class LiveFragmentPagerAdapter extends FragmentPagerAdapter{
        private List<NorbeNorBaseFragment> fragments; // 每个Fragment对应一个Page

        public LiveFragmentPagerAdapter(FragmentManager fm, List<NorbeNorBaseFragment> fragmentsList){
            super(fm);
            this.fragments = fragmentsList;
        }

        public void addFragment(NorbeNorBaseFragment fragment){
            fragments.add(fragment);
        }

        public List<NorbeNorBaseFragment> getmFragments(){
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so messages from request
     * callbacks are handled on that thread, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    JSONObject result = (JSONObject) msg.obj;
                    String group_size = StringHelper.parseJson(result, "total_num");
                    String groupName = StringHelper.parseJson(result, "group_name");
                    // Example: group_name "A" and total_num "25" give the title "A(25人)".
                    titleView.setText(groupName + "(" + group_size + "人)");
                    break;
                }
                case UPDATE_ABOUT_ME_TYPE:
                    String num = (String)msg.obj;
                    tipsView.setText(num);
                    tipsView.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    JSONObject res = (JSONObject)msg.obj;
                    String res_str = StringHelper.parseJson(res,"announcement");
                    String isread = StringHelper.parseJson(res,"read_announcement");
                    // If read_announcement is "1", the announcement text is shown in the popup;
                    // any other value shows the guide over the interaction tab instead.
                    if("1".equals(isread))
                    showGroupNoticePopwindow(res_str);
                    else
                    {
                        showGuide(tabInteract);
                    }

                default:
                    break;
            }
        }


    };
    @Override
    protected void onDestroy() {
        // Removes the reminder callback registered in initData and leaves the live, matching the
        // joins in initData and onStart.
        super.onDestroy();
        UpdataRedMessage.getInstance().removeDataCallBack(getName());
        GTLiveManager.getInstance().leaveLive(liveId, UserInfo.getUserInstance().getUser_id());
    }

    @Override
    protected void onStop() {
        super.onStop();
        GTLiveManager.getInstance().leaveLive(liveId, UserInfo.getUserInstance().getUser_id());

    }

    @Override
    protected void onStart() {
        super.onStart();
        GTLiveManager.getInstance().addUsersToLive(liveId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult==resultCode:" + resultCode);
        Log.i(tag, "onActivityResult==requestCode:" + requestCode);
        Log.i(tag, "onActivityResult==data:" + data);
        if (resultCode == RESULT_CODE_EXIT_LIVE) {
            setResult(RESULT_OK);
            finish();
        }else if(requestCode == 101 && resultCode == 100){
            // 重新计算Tab并重设ViewPager
            initTabWidths();
            if(isGuestForLive == true || isHostForLive == true){
                aboutMeLayout.setVisibility(View.GONE);
            }else{
                if(!UserInfo.getUserInstance().isLogin()){
                    aboutMeLayout.setVisibility(View.GONE);
                }else{
                    aboutMeLayout.setVisibility(View.VISIBLE);
                    fragments.add(aboutMeFragment);
                }
            }
            if(getSupportFragmentManager() != null){
                // 设置ViewPager的适配器
                viewPager.setAdapter(new LiveFragmentPagerAdapter(getSupportFragmentManager(), fragments));
                // 预设为当前选中的Tab
                viewPager.setCurrentItem(currentIndex);
                jumpToAboutMe(currentIndex);
                // Calls onSelectStart again for the current page after the new adapter is set.
                fragments.get(currentIndex).onSelectStart();
                updateTabSelection();
            }
        }
    }
    /**
     * Implemented by the close listener in initData, which ignores the type argument.
     */
    public interface closeNoticePop
    {
        void close(int type);
    }


    /**
     * Runs only while the "wanyouhudong" preference is true (true when unset). After 100 ms it
     * opens GuideIndexActivity with guide 16, the highlight area of the view and the cover flag.
     * This method never clears the preference.
     */
    public void showGuide(final View view) {
        if (PreferencesUtil.getBoolean(this, "wanyouhudong", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(OfficialLiveRoomActivity.this, GuideIndexActivity.class);
                    intent.putExtra("guide", 16);
                    intent.putExtra("ArrayPoints", buildGuideJson(new View[]{view}));
                    intent.putExtra("cover", true);
                    OfficialLiveRoomActivity.this.startActivity(intent);
                    OfficialLiveRoomActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, 100);
        }
    }

    /**
     * Builds one point object per view, in argument order, and returns the array as a JSON string.
     */
    private String buildGuideJson(View... views) {
        int size = views.length;
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            JSONObject pt = buildGuidePoint(views[i], i);
            array.put(pt);
        }
        return array.toString();
    }

    /**
     * Returns the on-screen box of the view, widened 15 px on the left and 10 px on the right.
     * Example: x 100 and width 200 give l 85 and r 310. Below KitKat, the title bar height is
     * subtracted from the top and bottom. The offsets are 20 dp and 10 dp converted to pixels. On
     * JSONException the object is returned with only the fields set so far.
     */
    private JSONObject buildGuidePoint(View view, int index) {
        JSONObject pt = new JSONObject();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            pt.put("l", location[0] - 15);
            pt.put("r", location[0] + view.getWidth() + 10);
            float titleBarHeight = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                titleBarHeight = DisplayUtil.getTitleBarHeight(this);
            }
            pt.put("t", location[1] - titleBarHeight);
            pt.put("b", location[1] + view.getHeight() - titleBarHeight);
            pt.put("gravity", 0);
            pt.put("xOffset", DisplayUtil.dip2px(this, 20f));
            pt.put("yOffset", DisplayUtil.dip2px(this, 10f));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pt;
    }

}
