/*
 * Runs the login screen, where a ViewPager holds the phone-registration fragment as page 0 and the
 * login fragment as page 1, with two tabs whose colours and the currentStatus field follow the
 * selected page. initData registers this activity with UserLoginHelper as its login callback, and
 * onDestroy removes it. When a login succeeds, the activity may first open MainActivity, then
 * signs into the chat service with the stored user id and password, sets result 100 and finishes.
 * Wechat and QQ buttons go through ThirdPartyLogin, whose sign-in data is handed to
 * UserLoginHelper. The start_for_exit and start_for_guide extras decide whether back and login
 * send the user on to MainActivity with message 50101.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.register.UserRegisterPhoneActivity;
import cn.com.norbenor.gentouwang.activities.register.UserRegisterPhoneFragment;
import cn.com.norbenor.gentouwang.fragment.LoginFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407352;
import cn.com.norbenor.gentouwang.master.request.Request407353;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.sharesdk.demo.wxapi.ThirdPartyLogin;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jalvirex.ShareManager.interfaces.OnLoginListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户登录部分（登录注册分离）
 */
public class LoginActivity extends NorbenorBaseActivity implements UserLoginHelper.LoginCallBack {
    protected TextView tv_register;
    private ViewPager loginPager;//登录pager
    private Bundle fragmentArgs;
    private LoginFragment loginFragment;
    private UserRegisterPhoneFragment registerFragment;
    private LoginAdapter adapter;//用户登录adapter
    private TextView newLoginTab;
    private TextView oldLoginTab;
    private View newLoginTabLine;
    private View oldLoginTabLine;
    protected ThirdPartyLogin mThirdPartyLogin;
    private RelativeLayout qqLoginButton;
    private RelativeLayout weixinLoginButton; //微信登录
    private UserLoginHelper loginHelper;
    /**
     * Phone number put into the login page's user-name field each time the pager settles on page
     * 1; it is only set from outside through setSavedPhone.
     */
    private String savedPhone;
    /**
     * Tab state, written only when updateNewStyle or updateOldStyle is called with true, so it
     * stays null until a tab or page is first selected.
     */
    private Status currentStatus;
    /**
     * Both flags come from intent extras read in onCreate. LoginSuccess, back and onKeyDown check
     * them to decide whether to route to MainActivity.
     */
    private boolean startForExit = false;
    private boolean startForGuide = false;

    protected DatabaseStorage mDiskCache;
    /**
     * Debug
     */
    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * Gates printStackTrace for the JSONException branches in back and onKeyDown.
     */
    private boolean debugMode = true;

    public String getSavedPhone() {
        return savedPhone;
    }

    public void setSavedPhone(String savedPhone) {
        this.savedPhone = savedPhone;
    }

    @Override
    public void LoginSuccess(JSONObject success) {
        // When the screen was opened for exit or from the guide, MainActivity is started with the
        // user bundle and message 50101 is broadcast with an empty JSON body, before the steps
        // shared by every login.
        if (startForExit || startForGuide) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("user_bundle", UserInfo.getUserBundleInstance());
            setResult(100, intent);
            startActivity(intent);
            JSONObject _msg = new JSONObject();
            AppMessage msg = new AppMessage(50101, _msg);
            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(msg);//分发广播
        }
        // Runs before finish so the chat login callbacks are already registered. LoginChat returns
        // at once if the user is already logged into chat.
        LoginChat();//登录聊天
        setResult(100);
        finish();
    }

    @Override
    public void LoginUserNameError(JSONObject error) {

    }

    @Override
    public void LoginPassWordError(JSONObject error) {

    }

    @Override
    public void ExitLoginSuccess() {

    }

    @Override
    public void RequestNoNetWork(Object errorBundle) {

    }

    /**
     * NEW matches the new-user tab and pager page 0. OLD matches the old-user tab and page 1.
     */
    enum Status {
        NEW, OLD
    }

    public Status getCurrent_status() {
        return currentStatus;
    }

    public void setCurrent_status(Status current_status) {
        this.currentStatus = current_status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_top);
        findViews();
        initData();//初始化数据
        setListeners();
        fragmentArgs = new Bundle();
        // Read after initData has run. Only the later click and login callbacks use them, so the
        // order does not matter for setup.
        startForExit = getIntent().getBooleanExtra("start_for_exit", false);
        startForGuide = getIntent().getBooleanExtra("start_for_guide", false);
    }

    @Override
    protected void findViews() {
        tv_register = (TextView) findViewById(R.id.tv_register);
        loginPager = ((ViewPager) findViewById(R.id.login_pager));//ViewPager
        newLoginTab = (TextView) findViewById(R.id.login_new);//新用户登录Tab
        oldLoginTab = (TextView) findViewById(R.id.login_old);//老用户登录Tab
        newLoginTabLine = findViewById(R.id.login_new_cut);
        oldLoginTabLine = findViewById(R.id.login_old_cut);
        qqLoginButton = (RelativeLayout) findViewById(R.id.qq_login);    //qq登录
        weixinLoginButton = (RelativeLayout) findViewById(R.id.weixin_login); //微信登录
    }

    @Override
    protected void setListeners() {
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_login_register");
                StatsManager.getInstance().commitOnClickEventStats("count_click_login_register");
                Intent intent = new Intent(LoginActivity.this, UserRegisterPhoneActivity.class);
                startActivity(intent);
            }
        });
        // Each third-party button records the click with both Umeng and StatsManager, then starts
        // authorization for its platform name.
        weixinLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_weinxin_1");
                StatsManager.getInstance().commitOnClickEventStats("count_login_register_weinxin_1");
                authorize(Wechat.NAME);
            }
        });
        qqLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_QQ_1");
                StatsManager.getInstance().commitOnClickEventStats("count_login_register_QQ_1");
                authorize(QQ.NAME);
            }
        });
        // Both tab styles are set here before moving the pager. onPageSelected then applies the
        // same styles again for that page.
        newLoginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_1");
                StatsManager.getInstance().commitOnClickEventStats("count_login_register_1");
                updateNewStyle(true);
                updateOldStyle(false);
                loginPager.setCurrentItem(0);
            }
        });
        oldLoginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_laoyonghu_1");
                StatsManager.getInstance().commitOnClickEventStats("count_login_laoyonghu_1");
                updateOldStyle(true);
                updateNewStyle(false);
                loginPager.setCurrentItem(1);
            }
        });

        // Keeps the tabs in step when the user swipes instead of tapping a tab.
        loginPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {//切换到新用户

                    updateNewStyle(true);//修改新用户登录样式
                    updateOldStyle(false);
                } else if (1 == i) {//切换到老用户
                    updateOldStyle(true);//修改老用户登录样式
                    updateNewStyle(false);
                    //老用户登录，自动填充电话号码
                    LoginFragment fragment = (LoginFragment) adapter.getItem(1);
                    EditText phoneNumEditText = fragment.getMaster_login_user_name();
                    String userName = getSavedPhone();
                    // Fills the field only when a saved phone exists and the fragment has its
                    // field set up. The cursor goes to the end, so "13800000000" leaves the
                    // selection at 11.
                    if (!StringHelper.isEmpty(userName) && phoneNumEditText != null) {
                        phoneNumEditText.setText(userName);
                        phoneNumEditText.setSelection(userName.length());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter must exist before fragments are added. Its page count comes from the
        // login_titles array, not from the fragment list.
        adapter = new LoginAdapter(getSupportFragmentManager());
        mDiskCache = new DatabaseStorage(this);
        initFragment();
        loginHelper = UserLoginHelper.getInstance(this);
        // The callback is keyed by getName(), the simple class name, and onDestroy removes it with
        // the same key.
        loginHelper.addDataCallBack(getName(), this);//用户登录接口回调
        // The order of addFragment calls fixes the page indices that the tab clicks and
        // onPageSelected depend on: register at 0, login at 1.
        if (registerFragment != null) {
            adapter.addFragment(registerFragment);
        }
        if (loginFragment != null) {
            adapter.addFragment(loginFragment);
        }
        loginPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page's fragment alive, so both pages stay loaded.
        loginPager.setOffscreenPageLimit(1);//设置loginPager的预加载数
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops UserLoginHelper from calling back into a destroyed activity.
        if (loginHelper != null) {
            loginHelper.removeDataCallBack(getName());
            loginHelper = null;
        }
    }


    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    public void initFragment() {
        loginFragment = LoginFragment.newInstance(fragmentArgs);
        registerFragment = UserRegisterPhoneFragment.newInstance(fragmentArgs);
    }

    /**
     * 第三方登录
     *
     * @param platfromFlag
     */
    protected void authorize(String platfromFlag) {
        // One ThirdPartyLogin is created on first use and reused. Its sign-in listener is replaced
        // on every call, so the latest one handles the result.
        if (mThirdPartyLogin == null) {
            mThirdPartyLogin = new ThirdPartyLogin();
        }
        mThirdPartyLogin.setSignupListener(new OnLoginListener() {
            @Override
            public boolean onSignin(final HashMap<String, String> platform, JSONObject userInfo) {
                Log.d("thirdpartylogin===", userInfo.toString());
                // Passes the platform map and profile JSON to UserLoginHelper. Success then
                // arrives through the LoginSuccess callback registered in initData, and the
                // listener returns false.
                UserLoginHelper.getInstance().thirdPartyLogin(platform, userInfo);
                return false;
            }
        });
        mThirdPartyLogin.show(this);
        mThirdPartyLogin.setPlatformFlag(platfromFlag);
    }

    /**
     * A selected tab gets red text and a red underline and sets currentStatus. A deselected tab
     * gets gray text and a lighter gray line but leaves currentStatus as it was, so callers
     * deselect the other tab alongside.
     */
    public void updateNewStyle(boolean isSelected) {
        if (isSelected) {
            setCurrent_status(LoginActivity.Status.NEW);
            newLoginTab.setTextColor(getResources().getColor(R.color.sure_red));
            newLoginTabLine.setBackgroundColor(getResources().getColor(R.color.sure_red));
        } else {
            newLoginTab.setTextColor(getResources().getColor(R.color.sure_gray));
            newLoginTabLine.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
        }
    }

    public void updateOldStyle(boolean isSelected) {
        if (isSelected) {
            setCurrent_status(LoginActivity.Status.OLD);
            oldLoginTab.setTextColor(getResources().getColor(R.color.sure_red));
            oldLoginTabLine.setBackgroundColor(getResources().getColor(R.color.sure_red));
        } else {
            oldLoginTab.setTextColor(getResources().getColor(R.color.sure_gray));
            oldLoginTabLine.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_login_zhuye");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_login_zhuye");
    }

    /**
     * Pages come from a list filled through addFragment, in the order they are added.
     */
    public class LoginAdapter extends FragmentPagerAdapter {
        private final String[] titles;//Title
        private final List<Fragment> fragments;

        public LoginAdapter(FragmentManager fm) {
            super(fm);
            // getItem indexes the fragment list, so the titles array must have no more entries
            // than fragments added, or paging past the last fragment throws
            // IndexOutOfBoundsException.
            titles = getResources().getStringArray(R.array.login_titles);//标题数组
            fragments = new ArrayList<Fragment>();
        }

        public void addFragment(Fragment fragment) {//动态增加fragment
            fragments.add(fragment);
        }

        /**
         * Returns the adapter's own list, so changes made through it affect paging.
         */
        public List<Fragment> getmFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Back button handler. In exit mode it opens MainActivity and sends 50101 with content
     * {"item":0} but does not finish. In guide mode it does the same and then finishes. Otherwise
     * it falls back to normal back handling.
     */
    public void back(View view) {
        if (startForExit) {
            startActivity(new Intent(this, MainActivity.class));
            JSONObject _msg = new JSONObject();
            AppMessage msg = new AppMessage(50101, _msg);
            try {
                _msg.put("item", 0);
            } catch (JSONException e) {
                if (debugMode) {
                    e.printStackTrace();
                }
            }
            msg.setContent(_msg);
            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(msg);//分发广播
        } else if (startForGuide) {
            startActivity(new Intent(this, MainActivity.class));
            JSONObject _msg = new JSONObject();
            AppMessage msg = new AppMessage(50101, _msg);
            try {
                _msg.put("item", 0);
            } catch (JSONException e) {
                if (debugMode) {
                    e.printStackTrace();
                }
            }
            msg.setContent(_msg);
            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(msg);//分发广播
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Any returned result, whatever its request or result code, sets this activity's result to
     * 100.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       //监听系统返回
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (startForExit) {
                startActivity(new Intent(this, MainActivity.class));
                JSONObject _msg = new JSONObject();
                AppMessage msg = new AppMessage(50101, _msg);
                try {
                    _msg.put("item", 0);//跳转到第一页去了
                } catch (JSONException e) {
                    if (debugMode) {
                        e.printStackTrace();
                    }
                }
                msg.setContent(_msg);
                MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(msg);//分发广播
            } else if (startForGuide) {
                startActivity(new Intent(this, MainActivity.class));
                JSONObject _msg = new JSONObject();
                AppMessage msg = new AppMessage(50101, _msg);
                try {
                    _msg.put("item", 0);
                } catch (JSONException e) {
                    if (debugMode) {
                        e.printStackTrace();
                    }
                }
                msg.setContent(_msg);
                MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(msg);//分发广播
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    ///----------------登录环信------------------------

    /**
     * 登录环信聊天
     */
    protected void LoginChat() {
        // Runs only when the disk cache exists and the user is not already logged into chat. The
        // id comes from UserInfo, or from the cached "user_id" when that is empty.
        if (null != mDiskCache && !UserInfo.getUserInstance().isChatLogin()) {
            String user_name = UserInfo.getUserInstance().getUser_id();//中台user_id
            if (StringHelper.isEmpty(user_name)) {
                user_name = mDiskCache.loadData("user_id");
            }
            // An empty id stays empty so the check below skips the login. Otherwise it gets a
            // prefix: id "12345" becomes "gentouwang12345".
            if (StringHelper.isEmpty(user_name)) {
                user_name = "";
            } else {
                user_name = "gentouwang" + user_name;
            }
            String pwd = mDiskCache.loadData("User_password");
            Log.d(logTag, "------LoginChat" + user_name);
            // The cached password must have at least 10 characters, and only the first 10 are
            // sent. For example, "abcdefghijkl" becomes "abcdefghij", and a 9-character password
            // means no chat login.
            if (!StringHelper.isEmpty(user_name) && !StringHelper.isEmpty(pwd) && pwd.length() >= 10) {
                this.LoginChat(user_name, pwd.substring(0, 10));
            }
        }
    }

    /**
     * 登录环信
     *
     * @param username
     * @param password
     */
    public void LoginChat(String username, String password) {
        Log.d(logTag, "环信" + username);
        // The login is asynchronous, and its result arrives only through the callback below.
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "登录环信成功");
                // Marks the chat login so a later LoginChat() call skips signing in again.
                UserInfo.getUserInstance().setIsChatLogin(true);
                // Group fetching from the server runs asynchronously. When it succeeds, groups and
                // conversations are loaded again so the fetched data is included.
                DemoHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
                // Loads local groups and conversations right away, seeds the fixed contact entries
                // and fetches the current profile. Any exception is caught and ignored, and the
                // remaining steps after the failing call do not run.
                try {
                    // ** manually load all local groups and
                    // conversations
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    initContactList();
                    DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
                    DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.d(logTag, "登录环信失败" + code + message);
                // Code 204 asks the server to create the chat account. Codes 202, 101 and 102 ask
                // it to change the chat password. Any other code is only logged.
                if (204 == code) {//用户不存在
                    registerHuanxin();
                } else if (202 == code || 101 == code || 102 == code) {
                    modifyHuanxinPassword();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Builds three fixed contact entries, keyed by their usernames, with nicknames from string
     * resources and different header values. It puts them in DemoHelper's contact list and also
     * saves them through UserDao. The application context is used so the entries do not depend on
     * this activity.
     */
    private void initContactList() {
        final Context instance = CoreApplication.getInstance();
        Map<String, User> users = new HashMap<String, User>();
        User newFriends = new User("item_new_friends");
        newFriends.setNick(instance.getResources().getString(R.string.Application_and_notify));
        users.put("item_new_friends", newFriends);
        User groupUser = new User("item_groups");
        groupUser.setNick(instance.getResources().getString(R.string.group_chat));
        groupUser.setHeader("header");
        users.put("item_groups", groupUser);
        User robotUser = new User("item_robots");
        robotUser.setNick(instance.getResources().getString(R.string.robot_chat));
        robotUser.setHeader("");
        users.put("item_robots", robotUser);
        DemoHelper.getInstance().setContactList(users);
        UserDao dao = new UserDao(instance);
        List<User> userList = new ArrayList<User>(users.values());
        dao.saveContactList(userList);
    }

    /**
     * 注册环信
     */
    public void registerHuanxin() {
        // Sends Request407352 with no parameters. Both callbacks are empty, so the outcome is
        // ignored and the chat login is not retried here.
        final HashMap<String, String> _params = new HashMap<String, String>();
        Request407352 request = new Request407352(_params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject result) {
            }

            @Override
            public void onFailed(Context context, Bundle error) {
            }
        });
        request.request();
    }

    /**
     * 更改环信密码
     */
    public void modifyHuanxinPassword() {
        // Sends Request407353 with no parameters. As with registerHuanxin, the result is ignored
        // and no new chat login follows.
        final HashMap<String, String> _params = new HashMap<String, String>();
        Request407353 request = new Request407353(_params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject result) {
            }

            @Override
            public void onFailed(Context context, Bundle error) {
            }
        });
        request.request();
    }
}
