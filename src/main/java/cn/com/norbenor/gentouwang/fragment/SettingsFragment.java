/*
 * Builds the account settings screen and hands each clickable row, and the exit button, to
 * SettingFragmentController for click handling. It also fills version and password texts from
 * UserInfo. onCreate creates the controller before onCreateView runs, because initView registers
 * views with it. getVersion shows the app version name and installs an update listener that shows
 * or hides the new-version badge. It then picks the login-password row title and reminder from the
 * password type.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.controller.SettingFragmentController;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.util.AppUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * "设置"的Fragment
 */
public class SettingsFragment extends NorbeNorBaseFragment{

    public static final String ARGUMENT = "argument";

    // 账户安全-修改登陆密码
    RelativeLayout changePasswordLayout;
    protected TextView tv_set_zhifu_pwd;
    RelativeLayout zhifuPwdLayout;
    protected TextView tv_zhifu_title;
    // 消息推送
    RelativeLayout msgPushLayout;
    // 完善资料
    RelativeLayout userDataLayout;
    // 解除三方登陆
    RelativeLayout unwarpThirdLoginLayout;
    // 当前版本
    RelativeLayout currentVersionLayout;
    // 退出登陆
    private Button exitButton;
    // 当前版本号
    private TextView versionText;
    // 最新版本提醒
    private TextView versionRemindText;
    // 登陆密碼 提醒
    private TextView loginPwdRemindText;
    private TextView itemTitleText;

    private String argumentValue;
    /**
     * Created in onCreate from the activity; it must exist before initView registers the rows.
     */
    private SettingFragmentController controller;
    private String logTag = getClass().getSimpleName() + "-lxp";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new SettingFragmentController(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            argumentValue = bundle.getString(ARGUMENT);
        }
    }

    public static SettingsFragment newInstance(final Bundle arg) {
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setArguments(arg);
        return settingsFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_settings, container, false);

        // initView must run first, because getVersion writes into versionText, itemTitleText and
        // the reminder views it looks up.
        initView(fragmentView);

        getVersion();

        return fragmentView;
    }

    protected void initView(final View fragmentView) {
        itemTitleText = (TextView)fragmentView.findViewById(R.id.tv_item_title);
        // 修改登陆密码&设置密码
        loginPwdRemindText = (TextView)fragmentView.findViewById(R.id.set_login_psd_remind);
        // 系统版本最新提醒
        versionRemindText = (TextView)fragmentView.findViewById(R.id.versions_tv_remind);

        // 修改登陆密码
        changePasswordLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_change_password);
        // All clickable rows and the exit button are registered with the same ON_CLICK, passing
        // their own view each time.
        controller.register(ListenerControllerAdapter.ON_CLICK,changePasswordLayout);
        // 支付密碼
        tv_set_zhifu_pwd = (TextView) fragmentView.findViewById(R.id.tv_set_zhifu_pwd);
        zhifuPwdLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_set_zhifu_pwd);
        // The payment-password row is registered whether or not the branch below makes it visible.
        controller.register(ListenerControllerAdapter.ON_CLICK,zhifuPwdLayout);
        // 申请交易账号的时候才显示支付密码
        if("1".equals(UserInfo.getUserInstance().getApp_state())){
            tv_set_zhifu_pwd.setVisibility(View.VISIBLE);
            zhifuPwdLayout.setVisibility(View.VISIBLE);
            tv_zhifu_title = (TextView)fragmentView.findViewById(R.id.tv_zhifu_title);
            // isFirstPay chooses between the title for setting a first payment password and the
            // title for changing an existing one.
            if(UserInfo.getUserInstance().isFirstPay()){
                // 设置支付密码
                tv_zhifu_title.setText("设置支付密码");
            }else{
                // 修改支付密码
                tv_zhifu_title.setText("修改支付密码");
            }
        }

        // 消息推送
        msgPushLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_msg_push);
        controller.register(ListenerControllerAdapter.ON_CLICK,msgPushLayout);
        // 完善资料
        userDataLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_user_data_setting);
        controller.register(ListenerControllerAdapter.ON_CLICK,userDataLayout);
        // 解除三方绑定
        unwarpThirdLoginLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_unwarp_third_login);
        controller.register(ListenerControllerAdapter.ON_CLICK,unwarpThirdLoginLayout);
        // 当前版本
        currentVersionLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_current_version);
        controller.register(ListenerControllerAdapter.ON_CLICK,currentVersionLayout);
        // 退出登陆
        exitButton = (Button) fragmentView.findViewById(R.id.setting_exit_button);
        controller.register(ListenerControllerAdapter.ON_CLICK,exitButton);
        // 当前的版本
        versionText = (TextView) fragmentView.findViewById(R.id.me_item_version_num);
    }

    /**
     * 获取并检查是否更新
     */
    public void getVersion() {
        // 获得并显示版本信息
        versionText.setText("V" + AppUtil.getVersionName(getActivity()));
        //友盟更新监听器
        UmengUpdateAgent
                .setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,
                                                 UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                versionRemindText.setVisibility(View.VISIBLE);
                                break;
                            case 1: // has no update
                                versionRemindText.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
        Log.w(logTag, "New_register" + UserInfo.getUserInstance().getPwd_type());
        // pwd_type "1" gets the set-password title with the reminder shown; any other value, null
        // included, gets the change-password title with the reminder hidden.
        if ("1".equals(UserInfo.getUserInstance().getPwd_type())) {
            itemTitleText.setText("设置登录密码");
            loginPwdRemindText.setVisibility(View.VISIBLE);
        } else {
            itemTitleText.setText("修改登录密码");
            loginPwdRemindText.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getName() {
        return null;
    }

    @Override
    protected void findViews(View root) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {

    }
}
