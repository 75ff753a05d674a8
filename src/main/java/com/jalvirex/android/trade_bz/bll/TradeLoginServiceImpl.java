/*
 * Runs the trade login screen: it fetches a verify-code image on a background task, sends the
 * login request, and on success fills the public static user objects and flags that other services
 * read, such as WinngNumServicesImpl. requestVerifyImage starts mRequestVerifyImage, which draws a
 * new random mobileKey, downloads the image and passes control to mLoadVerifyImage on the message
 * side, which shows it. requestLogin encrypts the password and calls requestNormalLogin, which
 * sends that same mobileKey, so an image fetch has to come before each login. A failed login
 * fetches a new image and clears the input field that the error text points to.
 */
package com.jalvirex.android.trade_bz.bll;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.config.ConfigManager;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.others.tools.EncryptManager;
import com.jalvirex.android.trade_bz.requests.Request600001;
import com.jalvirex.android.trade_bz.requests.RequestLogin;
import com.jalvirex.android.trade_bz.ui.activitys.TradeLoginActivity;
import com.jalvirex.android.trade_bz.ui.fragments.TradeLoginFragment;
import com.jalvirex.android.trade_bz.utils.ImageUtils;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TradeLoginServiceImpl extends BasicServiceImpl
{
	public static final String LOGIN_TYPE_NORMAL = "00";//00为普通登录

	public static final String LOGIN_TYPE_CREDIT = "11";//11为信用登录
	
	public static final String INPUT_TYPE_CLIENT = "1";

    public static final String INPUT_TYPE_HU_A = "2";

    public static final String INPUT_TYPE_SHEN_A = "3";
    
    public static final String INPUT_TYPE_DONGWU = "5";

    public static final String INPUT_TYPE_FUND_ACCOUNT = "0";

    public static final String INPUT_TYPE_CREDIT_FUND_ACCOUNT = "10";

    public static final String INPUT_TYPE_CREDIT_CLIENT = "11";

    public static final String OP_STATION_2 = "2";

    /**
     * Shared by every instance and open to other classes; the normal-login success path gives this
     * object and sNormalUserInfo_hu the same op_station, entrust_way and password.
     */
    public static UserInfo sNormalUserInfo_shen = new UserInfo();
    
    public static UserInfo sNormalUserInfo_hu = new UserInfo();

    public static JSONObject sNormalUserInfo_json_shen = new JSONObject();

    public static JSONObject sNormalUserInfo_json_hu = new JSONObject();

    public static UserInfo sCreditUserInfo = new UserInfo();
    
    public static JSONObject sCreditUserInfo_json = new JSONObject();

    /**
     * Both flags start true before any login happens, and this class only ever sets them to true,
     * after a successful login of the matching type.
     */
    public static boolean sIsNormalLogin = true;
    
    public static boolean sIsCreditLogin = true;

    /**
     * 是否使用网关登录
     */
    public static final boolean IF_UNITY_LOGIN = false;

    //登录成功后返回的验证用唯一码
    public static final String TEMP_TOKEN_TRADE = "temp_token_trade";

    private TradeLoginFragment mFragment = null;

    private TradeLoginActivity mActivity = null;

    /**
     * A random key made on each verify-image fetch and sent again with the login; it stays null
     * until the first fetch has run.
     */
    private String mMobileKey = null;

    /**
     * Written by the background task and read afterwards by mLoadVerifyImage; each fetch
     * overwrites it, including with a null result.
     */
    private Bitmap mVerifyCoedImage = null;

    /**
     * Created on the first login attempt and reused after that; every login callback dismisses it.
     */
    private ProgressDialog mLoginProgressDialog;

    //请求加密类
    private EncryptManager mEncryptManager;

    //登陆状态判断参数,为00,普通登陆
    private String mLoginType;

    /**
     * The fragment must already be attached: its activity is cast to TradeLoginActivity. The shared
     * user objects and login flags are written only when a login succeeds.
     */
    public TradeLoginServiceImpl(TradeLoginFragment fragment)
    {
        mFragment = fragment;
        mActivity = (TradeLoginActivity) fragment.getActivity();

        // The login page's type: normal ("00") or credit ("11").
        mLoginType = fragment.getLoginType();

        mEncryptManager = EncryptManager.getInstance();
    }

    @Override public void onResume()
    {
    }

    @Override public void onStop()
    {
    }

    /**
     * 接口请求之前  根据不同登录界面  判断请求验证码的接口
     */
    public void requestVerifyImage()
    {
        mFragment.setProgressVisibility(View.VISIBLE);

        // Both known types use the same fetch, and only the URL differs inside the task; any other
        // type just shows the spinner and fetches nothing.
        if(mLoginType.equals(LOGIN_TYPE_CREDIT))
        {
            requestNormalVerifyImage();

        } else if(mLoginType.equals(LOGIN_TYPE_NORMAL))
        {
            requestNormalVerifyImage();
        }
    }
    
    /**
     * 读取统一验证码图片控件的尺寸
     */
    public void requestUnityVerifyImage()
    {
        // A view that has not been laid out yet reports 0 for both its height and its width.
        ImageView verifyIv = mFragment.getShowVerifyCodeIv();
        int height = verifyIv.getHeight();
        int width  = verifyIv.getWidth();
    }

    /**
     * 设置验证码信息
     */
    public void requestNormalVerifyImage()
    {
        mFragment.setProgressVisibility(View.VISIBLE);
        // Hands mRequestVerifyImage to the activity's task runner; key generation and the download
        // happen there, not in this call.
        mActivity.startTask(mRequestVerifyImage);
    }

    //开启异步任务  获取登陆用生成的随机key，并利用key来设置登录不同type的requst
    private CallBack.SchedulerCallBack mRequestVerifyImage = new CallBack.SchedulerCallBack()
    {
        /*
		 * (non-Javadoc)
		 * 
		 * @see com.android.thinkive.framework.compatible.CallBack#handler(com.android.thinkive.framework.compatible.MessageAction)
		 */
        @Override public void handler(MessageAction action)
        {
            // A new 10-character key on each fetch, used for both r and mobileKey: key K gives the
            // suffix r=K&mobileKey=K. The configured address must already end in a query
            // separator, because r= is appended straight after it.
            mMobileKey = TradeUtils.getRandomStr(10);
            StringBuilder urlBuilder = new StringBuilder();
            if(mLoginType.equals(LOGIN_TYPE_CREDIT))
            {
                urlBuilder.append(
                        ConfigManager.getInstance(mActivity).getAddressConfigValue("CREDIT_LOGIN_HTTP_VERIFY_CODE_URL"));
            } else if(mLoginType.equals(LOGIN_TYPE_NORMAL))
            {
                urlBuilder.append(
                        ConfigManager.getInstance(mActivity).getAddressConfigValue("LOGIN_HTTP_VERIFY_CODE_URL"));
            }
            urlBuilder.append("r=").append(mMobileKey).append("&mobileKey=").append(mMobileKey);
            mVerifyCoedImage = ImageUtils.getBitmapFromUrl(urlBuilder.toString(), 30000);


            //发送一个再ui层报的信息,UI层处理了Message,并且transferAction定位到action
            action.transferAction(0, null, mLoadVerifyImage);
        }
    };

    private CallBack.MessageCallBack mLoadVerifyImage = new CallBack.MessageCallBack()
    {
        /*
		 * (non-Javadoc)
		 * 
		 * @see com.android.thinkive.framework.compatible.CallBack#handler(android.content .Context, int, android.os.Bundle)
		 */
        @Override public void handler(Context context, int what, Bundle bundle)
        {
            // A null image leaves both the old image and the visible spinner in place.
            if(null != mVerifyCoedImage)
            {
                mFragment.setVerifyCodeImage(mVerifyCoedImage);
                mFragment.setProgressVisibility(View.GONE);
            }
        }
    };

    /**
     * 点击登录按钮之后调用此方法
     */
    public void requestLogin()
    {
        //获取加密后的密码
        String rsa_pwd = mEncryptManager.getRsaEncryptStr(mFragment.getLoginPassword());
        TradeUtils.printTradeLog("d", "加密后的密码是：");

        // Both types call the same method and the type only changes funcNo inside it; an unknown
        // type sends no request at all.
        if(mLoginType.equals(LOGIN_TYPE_CREDIT))
        {
            //开启登陆任务
            requestNormalLogin(mFragment.getLoginAccount(), rsa_pwd, mFragment.getVerifyCode());
        } else if(mLoginType.equals(LOGIN_TYPE_NORMAL))
        {
            //开启登陆任务
            requestNormalLogin(mFragment.getLoginAccount(), rsa_pwd, mFragment.getVerifyCode());
        }
    }

    /**
     * 统一登录接口 
     * @param userName 用户名
     * @param password 密码
     * @param verifyCode 验证码
     */
    public void requestUnityLogin(String userName, String password, String verifyCode)
    {
        // Shares the lazily created dialog with requestNormalLogin.
        if(mLoginProgressDialog == null)
        {
            mLoginProgressDialog = new ProgressDialog(mActivity);
        }
        mLoginProgressDialog.show();
    }

    /**
     * 普通登录接口
     */
    public void requestNormalLogin(final String userName, final String password, String verifyCode)
    {
        if(mLoginProgressDialog == null)
        {
            mLoginProgressDialog = new ProgressDialog(mActivity);
        }
        mLoginProgressDialog.show();

        //异步实现普通登录
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("input_content", userName);
        param.put("ticket", verifyCode);
        param.put("entrust_way", "A");
        // The key from the latest verify-image fetch, matching the image the user read the code
        // from; null if no fetch has run yet.
        param.put("mobileKey", mMobileKey);
        param.put("input_type", mFragment.getInputType());
        // Already RSA-encrypted by requestLogin.
        param.put("password", password);
        param.put("op_station", OP_STATION_2);
        //电话呼叫号码-标识基于电话网的登录发起号
        param.put("phone_no", mFragment.getPhoneNum());

        // The function number depends on the login type; any other type leaves funcNo out of the
        // map.
        if(mLoginType.equals(LOGIN_TYPE_NORMAL))
        {
            param.put("funcNo", "300100");
        } else if(mLoginType.equals(LOGIN_TYPE_CREDIT))
        {
            param.put("funcNo", "1000010");
        }

        // The fragment is told that login has started before the request is sent.
        mFragment.onLoginStart();

        //实例化RequestLogin 开始请求底层  收到接口返回才进入onSuccess
        new RequestLogin(param, new IRequestAction()
        {
            @Override public void onSuccess(Context context, Bundle bundle)
            {
                mFragment.onLoginSuccess();
                ToastUtils.toast(context, R.string.login_success);

                // The stored password is the RSA-encrypted string, not what the user typed, and
                // the shen and hu objects receive identical values.
                if(mLoginType.equals(LOGIN_TYPE_NORMAL))
                {
                    //设置普通登录数据
                    sNormalUserInfo_shen.setOp_station(OP_STATION_2);
                    sNormalUserInfo_shen.setEntrust_way("A");
                    sNormalUserInfo_shen.setPassword(password);

                    sNormalUserInfo_hu.setOp_station(OP_STATION_2);
                    sNormalUserInfo_hu.setEntrust_way("A");
                    sNormalUserInfo_hu.setPassword(password);

                    sIsNormalLogin = true;
                } else if(mLoginType.equals(LOGIN_TYPE_CREDIT))
                {
                    //设置信用登录数据
                    sCreditUserInfo.setOp_station(OP_STATION_2);
                    sCreditUserInfo.setEntrust_way("A");
                    sCreditUserInfo.setPassword(password);

                    sIsCreditLogin = true;
                }

                //完成任务关闭进度条
                mLoginProgressDialog.dismiss();
            }

            @Override public void onFailed(Context context, Bundle bundle)
            {
                String errorInfo = bundle.getString("error_info");
                ToastUtils.toast(context,
                        context.getResources().getString(R.string.login_fail_because) + errorInfo);
                mFragment.onLoginFailed();
                // Fetches a fresh key and image, so the next attempt sends a new key that goes
                // with a new image.
                requestVerifyImage();

                // The error text is matched against localized strings in order and the first match
                // wins, so a message that contains the no-account text clears only the account
                // field, even if it also contains the account text.
                if(errorInfo.contains(context.getResources().getString(R.string.login_hasnot_account_text)))
                {
                    mFragment.resetAccountEdt();
                } else if(errorInfo.contains(context.getResources().getString(R.string.login_pwd_text))
                        || errorInfo.contains(context.getResources().getString(R.string.login_account_text)))
                {
                    mFragment.resetPwdEdt();
                } else if(errorInfo.contains(context.getResources().getString(R.string.login_verify_text)))
                {
                    mFragment.resetVerifyEdt();
                }
                //完成任务关闭进度条
                mLoginProgressDialog.dismiss();
            }
        }, mLoginType).request();
    }

    /**
     * 请求交易公共信息
     * @param tempToken
     */
    private void getLoginMsgFromSerever(String tempToken, final String password)
    {
        // Sends a temporary token to Request600001 and, on success, writes the same normal-login
        // fields as requestNormalLogin; mLoginProgressDialog must already exist, because both
        // callbacks dismiss it.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("temp_token", tempToken);

        new Request600001(param, new IRequestAction()
        {
            @Override public void onSuccess(Context context, Bundle bundle)
            {
                sNormalUserInfo_shen.setOp_station(OP_STATION_2);
                sNormalUserInfo_shen.setEntrust_way("A");
                sNormalUserInfo_shen.setPassword(password);

                sNormalUserInfo_hu.setOp_station(OP_STATION_2);
                sNormalUserInfo_hu.setEntrust_way("A");
                sNormalUserInfo_hu.setPassword(password);

                sIsNormalLogin = true;

                mFragment.onLoginSuccess();

                //完成任务关闭进度条
                mLoginProgressDialog.dismiss();
            }

            @Override public void onFailed(Context context, Bundle bundle)
            {
                // On failure the shared user objects and login flags stay unchanged.
                ToastUtils.toast(context, context.getResources().getString(R.string.login_unity_login_get_user_msg_failed)
                        + bundle.getString("error_info"));

                //完成任务关闭进度条
                mLoginProgressDialog.dismiss();
            }
        }).request();
    }

}
