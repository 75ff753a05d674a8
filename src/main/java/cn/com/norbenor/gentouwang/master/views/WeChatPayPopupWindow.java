/*
 * A full-screen tipping popup. The constructor loads an avatar and at once fires 407210, which
 * returns the two amounts on offer, and 407212, which returns how many people have already tipped.
 * Every response reaches the single GetDataCallBackImpl. That callback posts view updates to a
 * Handler, which fills the two amount labels (the raw amount goes in each tag) and the count text.
 * Tapping an amount sends 407203 with that tag as the money; the order number in its reply starts
 * 407204, and the fields in that reply are copied into a WeChat PayReq and sent.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayPopupWindow extends PopupWindow implements View.OnClickListener {
    protected static String TAG = "WeChatPayPopupWindow";
    protected Activity activity;

    // 获得支付金额
    protected static final int GET_PAY_MONEY = 1000;
    protected NetWorkRequestBase mNetWorkRequest;
    private GetDataCallBackImpl mDataCallBack;
    /**
     * Shared by the callback and the handler; each response overwrites both fields, so later reads
     * see the most recent reply.
     */
    protected JSONObject json;
    protected JSONArray jsonArray;
    protected String target_user_id;
    protected String sponsored_type;
    protected String object_no;
    protected UserInfo userInfo;
    protected DynamicMainFragment.ChangeDynamic changeDynamicInterface;
    protected List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    // 显示的控件
    protected View mMenuView;
    /**
     * The tags on tv_pay1 and tv_pay2 hold the bare amount string, and their text adds "元";
     * onClick reads only the tags.
     */
    protected TextView tv_pay1, tv_pay2, tv_num;
    protected RoundImageView iv_photo;
    protected ImageView iv_cancel;
    // 获得已赏多少人
    protected static final int GET_PAY_NUMBER = 1001;
    protected String order_no, img;

    @SuppressLint("InflateParams")
    public WeChatPayPopupWindow(Activity context, DynamicMainFragment.ChangeDynamic changeDynamicInterface, String target_user_id,
                                String sponsored_type, String object_no, String img) {
        super(context);
        this.activity = context;
        this.changeDynamicInterface = changeDynamicInterface;
        this.target_user_id = target_user_id;
        Log.w("", "==============" + target_user_id);
        this.sponsored_type = sponsored_type;
        this.object_no = object_no;
        this.img = img;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        userInfo = UserInfo.getUserInstance();
        mNetWorkRequest = new NetWorkRequestBase(TAG);
        // All four request ids report back through this one callback, which is registered under
        // TAG.
        mDataCallBack = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(TAG, mDataCallBack);

        mMenuView = inflater.inflate(R.layout.popwindow_wechat_pay, null);
        iv_cancel = (ImageView) mMenuView.findViewById(R.id.iv_cancel);
        iv_photo = (RoundImageView) mMenuView.findViewById(R.id.iv_photo);
        tv_pay1 = (TextView) mMenuView.findViewById(R.id.tv_pay1);
        tv_pay2 = (TextView) mMenuView.findViewById(R.id.tv_pay2);
        tv_num = (TextView) mMenuView.findViewById(R.id.tv_num);
        iv_cancel.setOnClickListener(this);
        tv_pay1.setOnClickListener(this);
        tv_pay2.setOnClickListener(this);
        if (!StringHelper.isEmpty(img)) {
            // 如果头像不为空 显示头像
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_photo, R.drawable.avatar,
                    R.drawable.avatar);
            // The view is not laid out yet, so the size passed is what iv_photo reports now,
            // usually 0, which Volley's ImageLoader treats as no size limit.
            NorbenorHttpService.getImageLoaderInstance().get(img, listener, iv_photo.getWidth(),
                    iv_photo.getHeight());
        }

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Both requests start here, so the labels fill in later; an amount tapped before the
        // 407210 reply has a null tag and sends no order.
        refresh();

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout2 is measured in mMenuView's coordinates. With that top at
                // 600, a release at y=300 dismisses the popup and one at y=700 does not; returning
                // true consumes every touch.
                int height = mMenuView.findViewById(R.id.pop_layout2).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }

        });
    }

    public void refresh() {
        request407210();
        request407212();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Each time the popup is shown, "count_click_reward" is recorded both in MobclickAgent and
        // in StatsManager.
        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_reward");
        StatsManager.getInstance().commitOnClickEventStats("count_click_reward");
    }

    /**
     * A Handler made without a Looper binds to the thread that builds the popup, so the popup must
     * be built on the main thread for these view updates to be allowed.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PAY_MONEY: {// 获取付款金额
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    try {
                        // Entry 0 feeds tv_pay1 and entry 1 feeds tv_pay2. A one-entry reply
                        // throws here after tv_pay1 is set, which leaves tv_pay2 without a tag.
                        json = jsonArray.getJSONObject(0);
                        String item_name = json.getString("item_name");
                        tv_pay1.setText(item_name + "元");
                        tv_pay1.setTag(item_name);
                        json = jsonArray.getJSONObject(1);
                        String item_name2 = json.getString("item_name");
                        tv_pay2.setText(item_name2 + "元");
                        tv_pay2.setTag(item_name2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case GET_PAY_NUMBER: {// 已有多少人赏
                    // For example, arg1 = 12 shows "已有12人赏了Ta".
                    tv_num.setText(String.format("已有%1$s人赏了Ta", msg.arg1 + ""));
                    break;
                }
            }
        }
    };

    protected void request407210() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("enum_value", "sponsore_money");
        mNetWorkRequest.request(407210, params);
    }

    protected void request407203(String payNum) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The sender comes from the UserInfo singleton; payNum is the label tag, passed unchanged.
        params.put("from_user_id", userInfo.getUser_id());
        params.put("to_user_id", target_user_id);
        params.put("sponsored_type", sponsored_type);
        params.put("object_no", object_no);
        params.put("money", payNum);
        mNetWorkRequest.request(407203, params);
    }

    protected void request407204(String orderNumbler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", userInfo.getUser_id());
        params.put("order_no", orderNumbler);
        mNetWorkRequest.request(407204, params);
        // The success event is counted when 407204 is sent, before any payment outcome is known.
        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_reward_success");
        StatsManager.getInstance().commitOnClickEventStats("count_click_reward_success");
    }

    protected void request407212() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("to_user_id", target_user_id);
        mNetWorkRequest.request(407212, params);
    }

    @Override
    public void onClick(View v) {
        // Every path ends with the dismiss after the switch, so any tap on these three views
        // closes the popup.
        switch (v.getId()) {
            case R.id.iv_cancel: {
            }
            break;
            case R.id.tv_pay1: {// 付款金额1
                if (tv_pay1.getTag() != null) {
                    request407203(tv_pay1.getTag().toString());
                }
                dismiss();
                break;
            }
            case R.id.tv_pay2: {// 付款金额2
                if (tv_pay2.getTag() != null) {
                    request407203(tv_pay2.getTag().toString());
                }
                break;
            }
        }
        dismiss();
    }

    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object Objects) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNumber) {
            Log.d(TAG, funNumber + "RequestDataSucceed****" + jsonObject.toString());
            try {
                // If "results" is missing, the exception is caught and the previous jsonArray and
                // json stay in place. If it is empty, jsonArray becomes the empty array and the
                // length check below returns early.
                jsonArray = jsonObject.getJSONArray("results");
                json = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null == jsonArray || jsonArray.length() <= 0) {
                return;
            }

            // Only the 407210 and 407212 replies change views, and they do so through the handler.
            // The 407203 and 407204 replies are handled directly on the callback's thread.
            if (funNumber == 407210) {// 获取付款金额
                Message msg = new Message();
                msg.what = GET_PAY_MONEY;
                msg.obj = jsonArray;
                handler.sendMessage(msg);
            } else if (funNumber == 407203) {// 获取订单号
                // The order number from 407203 is passed straight into 407204, which chains the
                // two requests.
                order_no = StringHelper.parseJson(json, "order_no");
                request407204(order_no);
            } else if (funNumber == 407212) {// 获取打赏人数
                String count = StringHelper.parseJson(json, "count");
                // num stays 0 when "count" is absent or not numeric, so the text then reads zero.
                int num = 0;
                try {
                    num = Integer.parseInt(count);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = GET_PAY_NUMBER;
                msg.arg1 = num;
                handler.sendMessage(msg);
            } else if (funNumber == 407204) {// 调取微信支付
                IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                api.registerApp("YOUR_WECHAT_APP_ID");
                Log.d(TAG, "微信支付" + json.toString());
                PayReq request = new PayReq();
                // Every PayReq field except packageValue comes from the first result of the 407204
                // reply; packageValue is the constant "Sign=WXPay".
                request.appId = StringHelper.parseJson(json, "appid");
                request.partnerId = StringHelper.parseJson(json, "partnerid");
                request.prepayId = StringHelper.parseJson(json, "prepayid");
                request.packageValue = "Sign=WXPay";
                request.nonceStr = StringHelper.parseJson(json, "noncestr");
                request.timeStamp = StringHelper.parseJson(json, "timestamp");
                request.sign = StringHelper.parseJson(json, "sign");
                api.sendReq(request);
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Errors are only logged, and the popup keeps whatever labels it already had.
            String errorString = ""; // 服务器的错误提示
            if (Objects != null) {
                errorString = Objects.toString();
            }
            Log.d(TAG, "RequestDataError****" + errorString);
        }

    }
}
