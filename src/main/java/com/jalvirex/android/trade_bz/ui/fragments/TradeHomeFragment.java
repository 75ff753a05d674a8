/*
 * Runs the trade home screen: a fixed grid of order buttons plus extra function entries built from
 * a parsed config, all routed through onClick(int). Each entry opens its trade screen when the
 * needed static login flag on TradeLoginServiceImpl is set; otherwise it opens TradeLoginActivity
 * with the clicked view id and a login type. onCreateView creates the services and controllers,
 * registers the fragment as a framework module and a broadcast receiver, wires clicks, and shows
 * the home panel. A phone verification panel shares the layout; the show methods swap the two
 * panels and set isFinishIdentify. Logout clears the shared login flags.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.TradeModuleBean;
import com.jalvirex.android.trade_bz.bll.IdentifyMainServicesImpl;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.controllers.PhoneIdentifyController;
import com.jalvirex.android.trade_bz.controllers.TradeHomeViewController;
import com.jalvirex.android.trade_bz.others.TradeConfigManager;
import com.jalvirex.android.trade_bz.others.tools.EncryptManager;
import com.jalvirex.android.trade_bz.others.tools.FragmentCacheManager;
import com.jalvirex.android.trade_bz.receivers.TradeBaseBroadcastReceiver;
import com.jalvirex.android.trade_bz.ui.activitys.ChangePasswordActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FundTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.NewStockScribeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.OneKeyActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TradeH5Activity;
import com.jalvirex.android.trade_bz.ui.activitys.TradeLoginActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TransferBanktActivity;
import com.jalvirex.android.trade_bz.ui.dialogs.AccountSwitchDialog;
import com.jalvirex.android.trade_bz.ui.dialogs.MessageOkCancelDialog;
import com.jalvirex.android.trade_bz.ui.views.HomeLinearLayout;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;
import com.jalvirex.android.trade_bz.utils.ScreenUtils;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IModule so the framework can deliver AppMessages to onMessageReceive once
 * registerModule has run in onCreateView.
 */
public class TradeHomeFragment extends AbsNavbarFragment implements IModule {

    //首页身份认证
    public final static String PREFERENCE_KEY_PHONE_NUMBER = "preference_key_phone_number";
    /**
     * Boolean preference that onIdentifySuccess sets to true; nothing in this class reads it back.
     */
    public final static String IS_IDENTIFY_KEY = "is_identify_key";
    /**
     * onClickNext rejects any trimmed code whose length differs from this, so "123" and "12345"
     * both show the vcode error toast.
     */
    private final int VCODE_LENGTH = 4;

    /**
     * Holds both the home panel and the identity panel; it goes inside the base navbar container
     * rather than being returned from onCreateView.
     */
    private View mRootView;
    private View scrollviewChild;
    private ScrollView mScrollView;
    private LinearLayout mRootHome;
    private EditText mEdNumber;
    private EditText mEdCode;
    private Button btnGetCode;
    private Button btnClickNext;
    private LinearLayout mRootIdentity;
    private FragmentCacheManager mFragmentCacheManager;

    /**
     * Network service for sending and checking codes, logging out and synchronizing login; its
     * results come back through the public callbacks below.
     */
    private IdentifyMainServicesImpl mServices;
    private TradeHomeViewController mHomeController;
    /**
     * Number recorded when onClickGetCode sends a code request; onClickNext checks against it and
     * onIdentifySuccess saves it. It stays null until a valid number has been submitted.
     */
    private String mIdentifyPhoneNum;

    /**
     * Created and registered in initData and unregistered in onDestroyView, so each view lifetime
     * owns exactly one registration.
     */
    private MainBroadcastReceiver mBroadcastReceiver;

    /**
     * Two rows of the fixed button grid, resized in initViews to a height derived from screen
     * width.
     */
    private LinearLayout mFirstRowLayout = null;
    private LinearLayout mSecondRowLayout = null;

    private TextView mBuyingBtn = null;
    private TextView mSellBtn = null;
    private TextView mNoBuyingBtn = null;
    private TextView mQueryBtn = null;
    private TextView mMyStoreBtn = null;
    private TextView mTodayEntrustBtn = null;
    private TextView mTodayTradeBtn = null;
    private TextView mMoreBtn = null;

    private FragmentActivity mActivity = null;
    /**
     * Click target for the get-code and next buttons, separate from mHomeController, which handles
     * the trade buttons.
     */
    private PhoneIdentifyController mIdentifyController = null;

    /**
     * True while the home panel is showing and false while the identity panel is;
     * setUserVisibleHint uses it to decide whether to raise the keyboard.
     */
    private boolean isFinishIdentify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because every intent, dialog, toast and preference call below uses
        // it; they assume onCreate has already run.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the navbar frame and returns it; the trade layout is placed inside
        // it by setSubViewToContainer, so the frame is what the fragment returns.
        View inflaterView = super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_trade_main_identity, null);
        scrollviewChild = inflater.inflate(R.layout.child_scrocllview_trade_home,
                null);
        // Registration here, paired with the guarded removal in onDestroyView, keeps one module
        // entry per created view.
        ModuleManager.getInstance().registerModule(this);
        setSubViewToContainer(mRootView);
        // Order matters: initData builds the controllers that setListeners passes to
        // registerListener, and findViews must fill the view fields before setListeners and
        // initViews touch them.
        initData();
        findViews(mRootView);
        setListeners();
        initViews();
        return inflaterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume because login may have happened in another activity; this
        // path can only show the button, while hiding it is left to setLogoutUI.
        updateLogoutBtnState();// 更新登出状态
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay over the next screen after the fragment
        // leaves the foreground.
        TradeUtils.hideSystemKeyBoard(mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers both again, so the receiver and module of this view go with it.
        mBroadcastReceiver.unregist();
        if (ModuleManager.getInstance().getModule("trade") == this) {
            ModuleManager.getInstance().removeModule("trade");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Raises the keyboard on the phone field only when the identity panel is active; after
        // initViews shows the home panel the flag is true, so nothing happens until
        // showIdentityView clears it.
        if (isVisibleToUser && !isFinishIdentify) {
            TradeUtils.showKeyBoard(mActivity, mEdNumber, true);
        }
    }

    @Override
    protected void initData() {
        // The services and both controllers take this fragment, so their callbacks can reach the
        // public onIdentity and onClick methods.
        mServices = new IdentifyMainServicesImpl(this);
        mHomeController = new TradeHomeViewController(this);
        mIdentifyController = new PhoneIdentifyController(this);
        mBroadcastReceiver = new MainBroadcastReceiver(mActivity);
        // Only these three actions are registered here; the receiver matches actions by exact
        // string.
        mBroadcastReceiver.setActions("action_start_activity", "com.jalvirex.android.h5.upgrade.complete", "action_logout");
        // Registered only after setActions so the receiver listens for exactly the three actions
        // set above.
        mBroadcastReceiver.regist();
        // Singleton cache holding the static web fragment used by the home view, the
        // margin-trading entry and the password entry.
        mFragmentCacheManager = FragmentCacheManager.getInstance(mActivity);
    }

    @Override
    protected void findViews(View rootView) {
        mFirstRowLayout = (LinearLayout) rootView.findViewById(R.id.ll_firstRow);
        mSecondRowLayout = (LinearLayout) rootView.findViewById(R.id.ll_secondRow);

        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollview_trade_home);
        mBuyingBtn = (TextView) rootView.findViewById(R.id.tv_buying);
        mSellBtn = (TextView) rootView.findViewById(R.id.tv_sell);
        mNoBuyingBtn = (TextView) rootView.findViewById(R.id.tv_revocation);
        mQueryBtn = (TextView) rootView.findViewById(R.id.tv_query);
        mMyStoreBtn = (TextView) rootView.findViewById(R.id.tv_my_hold);
        mTodayEntrustBtn = (TextView) rootView.findViewById(R.id.tv_today_entrust);
        mTodayTradeBtn = (TextView) rootView.findViewById(R.id.tv_today_trade_complete);
        mMoreBtn = (TextView) rootView.findViewById(R.id.tv_more);

        mRootHome = (LinearLayout) rootView.findViewById(R.id.ll_home_layout);
        mEdNumber = (EditText) rootView.findViewById(R.id.edt_input_phone_num);
        mEdCode = (EditText) rootView.findViewById(R.id.edt_input_code);
        btnGetCode = (Button) rootView.findViewById(R.id.btn_get_code);
        btnClickNext = (Button) rootView.findViewById(R.id.btn_click_next);
        mRootIdentity = (LinearLayout) rootView.findViewById(R.id.ll_identify_layout);
    }

    @Override
    protected void setListeners() {
        registerListener(ListenerControllerAdapter.ON_CLICK, mBuyingBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mSellBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mNoBuyingBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mQueryBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mMyStoreBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTodayEntrustBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTodayTradeBtn, mHomeController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mMoreBtn, mHomeController);

        registerListener(ListenerControllerAdapter.ON_CLICK, btnGetCode, mIdentifyController);
        registerListener(ListenerControllerAdapter.ON_CLICK, btnClickNext, mIdentifyController);
    }

    @Override
    protected void initViews() {
        // 每行高度取屏幕宽度的四分之一
        int btnHeight = (int) ScreenUtils.getScreenWidth(getActivity()) / 4;
        // One params object is shared by both rows, so they get the same height; for example a
        // 1080 px wide screen gives rows of 1080 / 4 = 270 px at full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight);
        mFirstRowLayout.setLayoutParams(params);
        mSecondRowLayout.setLayoutParams(params);

        //1.显示首页
        showTradeHomeView();

        //2.对主题的处理
        setTheme();

        //3.初始化各个功能的CacheFragment
        mFragmentCacheManager.initAllCacheFragment();

        //4.解析配置文件，设置首页各功能的动态显示与隐藏
        TradeConfigManager configManager = TradeConfigManager.getInstance();
        // Parses the XML config with the activity; only a result reported as legal feeds
        // formatByXml, otherwise no extra entries are added below the grid.
        configManager.getXmlConfig(mActivity);
        // On an illegal parse the scroll view is left without the dynamic layout, while the fixed
        // grid above still works.
        if (configManager.isLegalParseResult()) {
            formatByXml(configManager.getModules());
        }

        //5.请求Rsa加密参数
        EncryptManager.getInstance().requestRsaParam();
    }


    @Override
    public String onMessageReceive(final AppMessage msg) {
        // The id is read on the calling thread and copied into a final local so the posted
        // Runnable can use it after this method has returned null.
        final int msgId = msg.getMsgId();
        // The UI and service work is posted to the application handler rather than run on the
        // thread that delivered the message.
        CoreApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (msgId) {
                    // Passes this message on as an "action_h5_back" broadcast for whatever
                    // receiver listens for it.
                    case 60252: {
                        Intent intent = new Intent();
                        intent.setAction("action_h5_back");
                        mActivity.sendBroadcast(intent);
                        break;
                    }
                    // Same state change as confirming logout, but without sending a logout
                    // request.
                    case 60403:
                        setLogoutUI();
                        break;
                    case 7060403:// 同步登录
                        // Asks the service to run the synchronized login flow.
                        mServices.startSynchronizeLogin();
                        break;
                    default:
                        break;
                }
                // A return message with code 1 is built after every message, including ids no case
                // handles.
                MessageManager.getInstance(mActivity).buildMessageReturn(
                        1, null, null);
            }
        });
        return null;
    }

    @Override
    protected void setTheme() {

    }


    /**
     * 动态解析XML装配首页
     *
     * @param modules
     */
    private void formatByXml(ArrayList<TradeModuleBean> modules) {
        // Entries are read by fixed index, so the list must hold at least eight beans: index 0 new
        // stock, 1 margin trading, 2 the g_g_t entry, 3 fund trade, 4 one-key collection, 5
        // transfer, 6 trade password, 7 communication password.
        HomeLinearLayout homeLayout = new HomeLinearLayout(mActivity);
        homeLayout.initHomeLinearLayout();
        // Each entry is added only if its bean is usable; an unusable one leaves no gap, so later
        // items move up.
        if (modules.get(0).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_new_stock, R.string.home_new_stock,
                    R.drawable.ic_blue_new_stock, mHomeController);
        }
        if (modules.get(1).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_two_finance, R.string.home_two_finance,
                    R.drawable.ic_blue_two_finance, mHomeController);
        }
        if (modules.get(2).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_home_g_g_t, R.string.home_g_g_t,
                    R.drawable.ic_blue_ggt, mHomeController);
        }
        if (modules.get(3).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_fun_trade, R.string.home_fun_trade,
                    R.drawable.ic_blue_fun_trade, mHomeController);
        }
        if (modules.get(4).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_oneKey_collection, R.string.home_oneKey_collection,
                    R.drawable.ic_blue_one_collection, mHomeController);
        }
        // Blanks are added whatever the flags say; for example if index 5 is unusable, the blank
        // here and the one after it end up next to each other.
        homeLayout.addBlank();
        if (modules.get(5).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_transfer_account, R.string.home_transfer_account,
                    R.drawable.ic_blue_transfer_account, mHomeController);
        }
        homeLayout.addBlank();
        if (modules.get(6).isUsable()) {
            homeLayout.addModuleItem(R.id.tv_modified_trade_password, R.string.home_modified_trade_password,
                    R.drawable.ic_blue_modified_trade_password, mHomeController);
        }
        if (modules.get(7).isUsable()) {
            // This item's id has no branch in onClick(int), so tapping it does nothing in this
            // class.
            homeLayout.addModuleItem(R.id.tv_communication_password, R.string.home_communication,
                    R.drawable.ic_blue_communication, mHomeController);
        }
        homeLayout.addBlank();

        //最后将动态解析的view加入scrollView中
        mScrollView.addView(homeLayout);
    }


    /***************************************************************************
     * 函数功能说明 : 行情详情点击买/卖后，跳到综合交易界面
     **************************************************************************/
    public void onClickBuyOrSaleInHq(JSONObject jsonObject) {
        // Only the normal-account flag counts here; a credit-only login still goes to the login
        // screen.
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, MultiTradeActivity.class);
            Bundle bundle = new Bundle();
            try {
                // Reads "code" and "type"; type "buy" opens page 0 and any other type opens page
                // 1. If getString throws, the later puts are skipped and the activity still starts
                // with what was added.
                bundle.putString("code", jsonObject.getString("code"));
                if (jsonObject.getString("type").equals("buy")) {
                    bundle.putInt("ViewPagerFragmentPos", 0);
                } else {
                    bundle.putInt("ViewPagerFragmentPos", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            Bundle bundle = new Bundle();
            // -1 stands in for a view id here because the request came from quote data; the raw
            // JSON travels in "jsonDataFormHq" so it is still there after login.
            bundle.putInt("clickIdBeforeLogin", -1);
            bundle.putString("jsonDataFormHq", jsonObject.toString());
            bundle.putString("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /***************************************************************************
     * 函数功能说明 : 更新登出按钮状态
     **************************************************************************/
    public void updateLogoutBtnState() {
        // Either login flag is enough to show the button; with neither set, the button keeps
        // whatever state it last had.
        if (TradeLoginServiceImpl.sIsNormalLogin || TradeLoginServiceImpl.sIsCreditLogin) {
            setLogoutBtnVisibility(View.VISIBLE);
            setLogoutBtnText(R.string.trade_logout);
        }
    }


    /***************************************************************************
     * 函数功能说明 : 1.显示交易首页；2.隐藏手机绑定界面
     **************************************************************************/
    private void showTradeHomeView() {
        setTitleText(R.string.trade); // 设置交易标题
        mRootHome.setVisibility(View.VISIBLE);
        mRootIdentity.setVisibility(View.GONE);
        // Marking identification finished here stops setUserVisibleHint from raising the keyboard
        // over the home panel.
        isFinishIdentify = true;
        // 加载H5交易界面
        FragmentCacheManager.sTradeWebFragment.loadViews(mActivity);
    }


    /***************************************************************************
     * 函数功能说明 : 显示手机绑定界面
     **************************************************************************/
    private void showIdentityView() {
        setTitleText(R.string.trade_title_phone_identify);
        mRootHome.setVisibility(View.GONE);
        mRootIdentity.setVisibility(View.VISIBLE);
        // Clearing the flag lets setUserVisibleHint raise the keyboard on the phone field the next
        // time the fragment becomes visible.
        isFinishIdentify = false;
    }

    /***************************************************************************
     * 函数功能说明 : 获取手机号
     **************************************************************************/
    private String getPhoneNum() {
        // Trimmed first, so surrounding spaces do not count toward the length check.
        String number = mEdNumber.getText().toString().trim();

        //暂时规定为合法11位数，没用正则判断
        if (number.length() != 11) {
            // Only the length is checked, not the characters: eleven characters of any kind pass,
            // while 10 or 12 digits become the empty string that onClickGetCode treats as invalid.
            number = "";
        }

        return number;
    }


    /***************************************************************************
     * 函数功能说明 : 重启获取验证码，使用于1. 获取验证码失败 ; 2.倒计时结束
     **************************************************************************/
    public void onIdentityCodeSendRestore() {
        // Shared by the countdown's onFinish and the code-send failure path, so it resets the
        // label, color and enabled state together.
        btnGetCode.setEnabled(true);
        btnGetCode.setBackgroundColor(getResources().getColor(R.color.trade_color1));
        btnGetCode.setText(R.string.identify_obtain);
    }


    /***************************************************************************
     * 函数功能说明 : 获取验证码成功，按钮改变状态和开始倒计时
     **************************************************************************/
    public void onIdentityCodeSendSuccess() {
        // Disabled first so the button cannot be pressed again while the countdown below runs.
        btnGetCode.setEnabled(false);
        btnGetCode.setBackgroundColor(getResources().getColor(R.color.trade_color11));

        //倒计时
        CountDownInput count_down = new CountDownInput(60000, 1000);
        // 60000 ms total at 1000 ms steps gives about sixty onTick label updates before onFinish
        // calls onIdentityCodeSendRestore; the timer is local, so this method keeps no handle to
        // it.
        count_down.start();

        //获取成功，设置默认验证码
        mEdCode.setText(R.string.identify_default_code);
    }


    /***************************************************************************
     * 函数功能说明 : 验证手机成功的回调
     **************************************************************************/
    public void onIdentifySuccess() {
        //1.持久化手机标识成功
        PreferencesUtils.putBoolean(mActivity, IS_IDENTIFY_KEY, true); //是否手机标识成功
        // Saves mIdentifyPhoneNum, the number sent with the last code request, not whatever the
        // phone field holds now.
        PreferencesUtils.putString(mActivity, PREFERENCE_KEY_PHONE_NUMBER, mIdentifyPhoneNum); //手机号码

        //2.切换视图到首页
        showTradeHomeView();
        // The identity panel is gone now, so the keyboard opened for it is closed too.
        TradeUtils.hideSystemKeyBoard(mActivity);
    }


    /*************************************************************************
     * 函数功能说明 ：获取验证码被点击, 手机号码不合法，就不发送网络请求，否则发送
     **************************************************************************/
    public void onClickGetCode() {
        String number = getPhoneNum();
        // The empty string from getPhoneNum is the only invalid signal; a bad length shows the
        // toast and sends no request.
        if (number.equals("")) {
            ToastUtils.toast(mActivity, R.string.trade_toast_phone_num_error);
        } else {
            // The number is stored right after the send is issued, before any result arrives, so a
            // failed send still leaves it recorded.
            mServices.sendIdentifyCode(number);
            mIdentifyPhoneNum = number;
        }
    }


    /*************************************************************************
     * 函数功能说明 ：下一步按钮被点击，验证码合法发送网络请求
     **************************************************************************/
    public void onClickNext() {
        String vcode = mEdCode.getText().toString().trim();
        // For example "12 34" trims to five characters and is rejected; only a four-character
        // string reaches the service.
        if (TextUtils.isEmpty(vcode) || vcode.length() != VCODE_LENGTH) {
            ToastUtils.toast(mActivity, R.string.trade_toast_phone_vcode_error);
        } else {
            // Checks against the number from the last code request; if no code was requested in
            // this view, mIdentifyPhoneNum is still null here.
            mServices.checkIdentifyCode(mIdentifyPhoneNum, vcode);
        }
    }


    /**
     * Reduces a clicked view to its id so clicks and broadcasts share the dispatch in
     * onClick(int).
     */
    public void onClick(View v) {
        int resId = v.getId();
        onClick(resId);
    }


    /**
     * Central dispatch for grid buttons, config-built items and the broadcast receiver; ids with
     * no branch, such as tv_more and tv_communication_password, are ignored.
     */
    public void onClick(int resId) {
        if (resId == R.id.tv_buying) {
            onClickBuying();
        } else if (resId == R.id.tv_sell) {
            onClickSell();
        } else if (resId == R.id.tv_revocation) {
            onClickRevocation();
        } else if (resId == R.id.tv_query) {
            onClickQuery();
        } else if (resId == R.id.tv_my_hold) {
            onClickHold();
        } else if (resId == R.id.tv_today_entrust) {
            onClickEntrust();
        } else if (resId == R.id.tv_today_trade_complete) {
            onClickTradeComplete();
        } else if (resId == R.id.tv_new_stock) {
            onClickNewStock();
        } else if (resId == R.id.tv_two_finance) {
            onClickTwoFinance();
        } else if (resId == R.id.tv_fun_trade) {
            onClickFundTrade();
        } else if (resId == R.id.tv_transfer_account) {
            onClickTransferAccount();
        } else if (resId == R.id.tv_oneKey_collection) {
            onClickOneKeyCollect();
        } else if (resId == R.id.tv_modified_trade_password) {
            onClickModifiedTradePwd();
        }
    }


    /**
     * Normal login opens MultiTradeActivity on a chosen page; the pages used here are buy 0, sell
     * 1, revocation 2, hold 3, query 4. Otherwise login opens with the clicked id.
     */
    private void onClickBuying() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, MultiTradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewPagerFragmentPos", 0);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            // The clicked id goes with the login request under "clickIdBeforeLogin", together with
            // the normal login type.
            intent.putExtra("clickIdBeforeLogin", R.id.tv_buying);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    private void onClickSell() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, MultiTradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewPagerFragmentPos", 1);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_sell);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    private void onClickRevocation() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, MultiTradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewPagerFragmentPos", 2);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_revocation);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }

    }


    private void onClickQuery() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, MultiTradeActivity.class);
            Bundle bundle = new Bundle();
            // Query uses page 4 and hold uses page 3, so the page numbers do not follow the button
            // order on screen.
            bundle.putInt("ViewPagerFragmentPos", 4);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_query);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    private void onClickHold() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, MultiTradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewPagerFragmentPos", 3);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_my_hold);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    private void onClickEntrust() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            // Today's entrusts and today's trades share one activity; page 0 is entrusts and
            // onClickTradeComplete uses page 1.
            Intent intent = new Intent(mActivity, TodayEntrustOrTradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewPagerFragmentPos", 0);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_today_entrust);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    private void onClickTradeComplete() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, TodayEntrustOrTradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewPagerFragmentPos", 1);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_today_trade_complete);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    /**
     * The four branches cover every combination of the two login flags: both ask via dialog, one
     * opens with that account's userType, neither goes to login.
     */
    private void onClickNewStock() {
        Intent intent = new Intent();
        //1.登录
        if (TradeLoginServiceImpl.sIsNormalLogin && TradeLoginServiceImpl.sIsCreditLogin) {
            //判断用户为两账户用户
            final Bundle bundle = new Bundle();
            // The bundle is final so the dialog callback can fill it: result 0 gives userType
            // "00", 1 gives "11", and any other result starts the activity with no userType at
            // all.
            AccountSwitchDialog dlg = new AccountSwitchDialog(mActivity, new AccountSwitchDialog.IAccountSelectListener() {
                @Override
                public void callbackSelectResult(int result) {
                    switch (result) {
                        case 0:
                            bundle.putString("userType", "00");
                            break;
                        case 1:
                            bundle.putString("userType", "11");
                            break;
                        default:
                            break;
                    }
                    Intent intent = new Intent(mActivity, NewStockScribeActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
            dlg.show();
        } else if (TradeLoginServiceImpl.sIsNormalLogin && !TradeLoginServiceImpl.sIsCreditLogin) {
            //单一普通用户
            Bundle bundle = new Bundle();
            bundle.putString("userType", "00");
            // The intent made at the top is reused by setClass for the single-account and
            // logged-out branches; the dialog branch builds its own.
            intent.setClass(mActivity, NewStockScribeActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (!TradeLoginServiceImpl.sIsNormalLogin && TradeLoginServiceImpl.sIsCreditLogin) {
            //单一信用用户
            Bundle bundle = new Bundle();
            bundle.putString("userType", "11");
            intent.setClass(mActivity, NewStockScribeActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (!TradeLoginServiceImpl.sIsNormalLogin && !TradeLoginServiceImpl.sIsCreditLogin) {
            // Logged-out users get the normal login type here, even though a credit login alone
            // would also open this screen.
            intent.setClass(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_new_stock);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    /**
     * Margin trading depends only on the credit flag; without it, login opens with the credit
     * login type instead of the normal one.
     */
    private void onClickTwoFinance() {
        if (TradeLoginServiceImpl.sIsCreditLogin) {
            Intent intent = new Intent(mActivity, TradeH5Activity.class);
            // H5功能模块 1.融资融券
            FragmentCacheManager.sTradeWebFragment.setFuncModule("1");
            // The web fragment gets its function module and skip code before TradeH5Activity
            // starts, so the H5 page already knows its target when it opens.
            FragmentCacheManager.sTradeWebFragment.sendMsgToH5ForSkip("11");
            intent.setClass(mActivity, TradeH5Activity.class);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_two_finance);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_CREDIT);
            mActivity.startActivity(intent);
        }
    }


    /**
     * Fund trade needs only the normal login; a credit-only login still goes to the login screen.
     */
    private void onClickFundTrade() {
        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, FundTradeActivity.class);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_fun_trade);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    /**
     * Same four-way account routing as onClickNewStock, but the target is the bank transfer
     * screen.
     */
    private void onClickTransferAccount() {
        Intent intent = new Intent();
        //1.登录
        if (TradeLoginServiceImpl.sIsNormalLogin && TradeLoginServiceImpl.sIsCreditLogin) {
            //判断用户为两账户用户
            final Bundle bundle = new Bundle();
            AccountSwitchDialog dlg = new AccountSwitchDialog(mActivity, new AccountSwitchDialog.IAccountSelectListener() {
                @Override
                public void callbackSelectResult(int result) {
                    switch (result) {
                        case 0:
                            bundle.putString("userType", "00");
                            break;
                        case 1:
                            bundle.putString("userType", "11");
                            break;
                        default:
                            break;
                    }
                    Intent intent = new Intent(mActivity, TransferBanktActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
            dlg.show();
        } else if (TradeLoginServiceImpl.sIsNormalLogin && !TradeLoginServiceImpl.sIsCreditLogin) {
            //单一普通用户
            Bundle bundle = new Bundle();
            bundle.putString("userType", "00");
            intent.setClass(mActivity, TransferBanktActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (!TradeLoginServiceImpl.sIsNormalLogin && TradeLoginServiceImpl.sIsCreditLogin) {
            //单一信用用户
            Bundle bundle = new Bundle();
            bundle.putString("userType", "11");
            intent.setClass(mActivity, TransferBanktActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (!TradeLoginServiceImpl.sIsNormalLogin && !TradeLoginServiceImpl.sIsCreditLogin) {
            intent.setClass(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_transfer_account);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }

    /**
     * One-key collection needs the normal login; otherwise login opens with this item's id.
     */
    private void onClickOneKeyCollect() {

        if (TradeLoginServiceImpl.sIsNormalLogin) {
            Intent intent = new Intent(mActivity, OneKeyActivity.class);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_oneKey_collection);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    /**
     * Same four-way account routing as the other account-aware entries, with
     * ChangePasswordActivity as the target.
     */
    private void onClickModifiedTradePwd() {
        Intent intent = new Intent();
        // The web fragment's function module is set on every call, including when the user is sent
        // to login.
        FragmentCacheManager.sTradeWebFragment.setFuncModule("8");

        if (TradeLoginServiceImpl.sIsNormalLogin && TradeLoginServiceImpl.sIsCreditLogin) {
            //判断用户为两账户用户
            final Bundle bundle = new Bundle();
            AccountSwitchDialog dlg = new AccountSwitchDialog(mActivity, new AccountSwitchDialog.IAccountSelectListener() {
                @Override
                public void callbackSelectResult(int result) {

                    switch (result) {
                        case 0:
                            bundle.putString("userType", "00");
                            break;
                        case 1:
                            bundle.putString("userType", "11");
                            break;
                        default:
                            break;
                    }
                    Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
            dlg.show();
        } else if (TradeLoginServiceImpl.sIsNormalLogin && !TradeLoginServiceImpl.sIsCreditLogin) {
            //单普通账户登录
            Bundle bundle = new Bundle();
            bundle.putString("userType", "00");
            intent.setClass(mActivity, ChangePasswordActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (!TradeLoginServiceImpl.sIsNormalLogin && TradeLoginServiceImpl.sIsCreditLogin) {
            //单信用账户登录
            Bundle bundle = new Bundle();
            bundle.putString("userType", "11");
            intent.setClass(mActivity, ChangePasswordActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (!TradeLoginServiceImpl.sIsNormalLogin && !TradeLoginServiceImpl.sIsCreditLogin) {
            //未登录
            intent.setClass(mActivity, TradeLoginActivity.class);
            intent.putExtra("clickIdBeforeLogin", R.id.tv_modified_trade_password);
            intent.putExtra("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
            mActivity.startActivity(intent);
        }
    }


    /**
     * The base handler runs first; the flags and the server session change only if the user
     * presses OK, and cancelling leaves both untouched.
     */
    @Override
    void onClickLogout() {
        super.onClickLogout();
        MessageOkCancelDialog dlg = new MessageOkCancelDialog(mActivity, new MessageOkCancelDialog.IOkListener() {
            @Override
            public void onClickOk() {
                // The local UI and flags are cleared before the logout request, so they stay
                // cleared whatever the request returns.
                setLogoutUI();
                mServices.requestLogout();
            }
        });
        dlg.setCancelBtnVisiable(true);
        dlg.setMsgText(R.string.dialog_logout_confirmation);
        dlg.show();
    }


    /***************************************************************************
     * 函数功能说明 : 设置退出登录UI
     **************************************************************************/
    private void setLogoutUI() {
        // These flags are static and shared, so every screen that reads TradeLoginServiceImpl sees
        // the logout at once.
        TradeLoginServiceImpl.sIsNormalLogin = false;
        TradeLoginServiceImpl.sIsCreditLogin = false;
        // INVISIBLE keeps the button's space in the navbar; updateLogoutBtnState shows it again
        // once a flag is set.
        setLogoutBtnVisibility(View.INVISIBLE);
    }


    /*************************************************************************
     * 内部类 ： 首页广播接收者
     **************************************************************************/
    public class MainBroadcastReceiver extends TradeBaseBroadcastReceiver {

        /**
         * Intent extra holding the view id to replay through onClick(int); -1 selects the quote
         * JSON path instead.
         */
        public final static String INTENT_KEY_CLICK_VIEW_ID = "click_view_id";
        /**
         * Intent extra holding quote JSON with "code" and "type", read only when the view id extra
         * is -1.
         */
        public final static String INTENT_KEY_JSON_FORM_HQ = "json_from_hq";

        public MainBroadcastReceiver(Context context) {
            super(context);
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared by exact string against the three registered in initData; any
            // other action is ignored.
            if (action.equals("action_start_activity")) {
                // A missing id extra defaults to tv_buying, so such a broadcast opens the buy
                // flow.
                int resId = intent.getIntExtra(INTENT_KEY_CLICK_VIEW_ID, R.id.tv_buying);
                if (resId != -1) {
                    onClick(resId);
                } else {
                    //接收从行情模块传过来的json数据进行买卖
                    String jsonString = intent.getStringExtra(INTENT_KEY_JSON_FORM_HQ);
                    try {
                        // The JSON is parsed here and forwarded; on a JSONException only the stack
                        // trace is printed and nothing opens.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        onClickBuyOrSaleInHq(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("com.jalvirex.android.h5.upgrade.complete")) {
                //H5升级完成
                FragmentCacheManager.sTradeWebFragment.loadViews(mActivity);
            } else if (action.equals("action_logout")) {
                //通知退出登录
                onClickLogout();
            }
        }
    }


    /**
     * Counts down the resend wait on btnGetCode; as an inner class it can reach the button and
     * onIdentityCodeSendRestore directly.
     */
    class CountDownInput extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时的时间总长度
         * @param countDownInterval 倒计时的时间单位，每增加一个时间单位，调用onTick()
         */
        public CountDownInput(long millisInFuture, long countDownInterval) {

            // Both times are in milliseconds; onIdentityCodeSendSuccess passes 60000 and 1000.
            super(millisInFuture, countDownInterval);

        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division: 45300 ms left shows 45, placed between the
            // left and right part strings and followed by the resend label.
            btnGetCode.setText(getResources().getString(R.string.trade_left_part) + String.valueOf(millisUntilFinished / 1000)
                    + getResources().getString(R.string.trade_right_part) + getResources().getString(R.string.identify_resend_code));
        }


        @Override
        public void onFinish() {
            // Sets the button back to its enabled get-code state, the same reset used when a code
            // send fails.
            onIdentityCodeSendRestore();
        }

    }

}
