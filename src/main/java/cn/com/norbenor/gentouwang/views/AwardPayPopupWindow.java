/*
 * Full-screen popup that offers two tip amounts and starts a WeChat payment for the chosen one.
 * The constructor registers GetDataCallBackImpl under TAG and calls refresh(), which asks for the
 * amount options (407210) and the tipper count (407212). Responses are dispatched by function
 * number. The amount and count responses are posted to handler so it can fill the views and store
 * each amount in its view's tag. Tapping an amount sends 407203 to create an order, its order_no
 * drives 407204, and that reply's fields fill a PayReq sent through IWXAPI. The fields json and
 * jsonArray are shared and overwritten by both the callback and the handler.
 */
package cn.com.norbenor.gentouwang.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击弹出微信支付窗口
 * 弹出的窗体，不可动
 */
public class AwardPayPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used as the NetWorkRequestBase tag, as the key for the registered callback, and as the log
     * tag.
     */
    protected static String TAG = "WeChatPayPopupWindow";

    /**
     * Values of Message.what posted from the callback to handler.
     */
    protected static final int GET_PAY_MONEY = 1000;
    protected static final int GET_PAY_NUMBER = 1001;

    protected View mMenuView;
    protected TextView tv_pay1;
    protected TextView tv_pay2;
    protected TextView tv_num;
    protected RoundImageView iv_photo;
    protected ImageView iv_cancel;
    protected Activity activity;
    /**
     * Sent as to_user_id in the order request (407203) and the count request (407212).
     */
    protected String target_user_id;
    protected List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    protected String sponsored_type;
    protected String object_no;
    protected String img;

    protected ListView lv;
    protected NetWorkRequestBase mNetWorkRequest;
    protected UserInfo userInfo;
    private GetDataCallBackImpl dataCallback;
    protected int animationStyleId = R.style.popwindow_top_right_in_style;
    protected DynamicMainFragment.ChangeDynamic changeDynamicInterface;
    /**
     * Hold the results array and its first element from the most recent response. The handler also
     * reassigns json while reading amount options.
     */
    protected JSONArray jsonArray;
    protected JSONObject json;
    /**
     * Order number from the last 407203 reply, passed on to 407204.
     */
    protected String order_no;

    public AwardPayPopupWindow(Activity context, DynamicMainFragment.ChangeDynamic changeDynamicInterface,
                               String target_user_id, String sponsored_type, String object_no, String img) {

        super(context);
        activity = context;
        this.changeDynamicInterface = changeDynamicInterface;
        this.target_user_id = target_user_id;
        Log.w("", "==============" + target_user_id);
        this.sponsored_type = sponsored_type;
        this.object_no = object_no;
        this.img = img;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo = UserInfo.getUserInstance();
        // The callback is registered under TAG before refresh() at the end of the constructor
        // sends any request.
        mNetWorkRequest = new NetWorkRequestBase(TAG);
        dataCallback = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(TAG, dataCallback);

        // 加载弹出窗体的View
        mMenuView = inflater.inflate(R.layout.layout_option_detail_award_pop,
                null);

        iv_cancel = (ImageView) mMenuView.findViewById(R.id.iv_cancel);
        iv_photo = (RoundImageView) mMenuView.findViewById(R.id.iv_photo);
        tv_pay1 = (TextView) mMenuView.findViewById(R.id.tv_pay1);
        tv_pay2 = (TextView) mMenuView.findViewById(R.id.tv_pay2);
        tv_num = (TextView) mMenuView.findViewById(R.id.tv_num);

        // 取消按钮
        iv_cancel.setOnClickListener(this);
        tv_pay1.setOnClickListener(this);
        tv_pay2.setOnClickListener(this);

        // Placeholder and error images are both the default avatar. The view has not been laid out
        // yet, so its width and height are 0, which Volley's ImageLoader takes as no resize limit.
        if (!StringHelper.isEmpty(img)) {
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(iv_photo,
                    R.drawable.avatar, R.drawable.avatar);

            NorbenorHttpService.getImageLoaderInstance().get(
                    img, imageListener, iv_photo.getWidth(),
                    iv_photo.getHeight());
        } else {
            iv_photo.setImageResource(R.drawable.avatar);
        }


        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Starts loading the amounts and the count while the window is being built.
        refresh();

        // mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout2's top edge, in mMenuView coordinates, separates the dimmed area from
                // the panel. For a top of 600px, a release at y=300 dismisses and one at y=700
                // does not. Returning true consumes every touch on the backdrop.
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

    /**
     * Sends the two independent requests. Each reply is routed by its function number in
     * GetDataCallBackImpl.
     */
    public void refresh() {
        request407210();
        request407212();//获取打赏人数
    }

    /**
     * 获取打赏金额选项
     */
    protected void request407210() {
        // The reply's results list holds entries with item_name; handler reads only the first two.
        HashMap<String, String> parames = new HashMap<String, String>();
        parames.put("enum_value", "sponsore_money");
        mNetWorkRequest.request(407210, parames);
    }

    /**
     * 获取下单
     */
    protected void request407203(String money) {
//        from_user_id  Y  = ， 产生打赏的用户
//        to_user_id  Y  > < ， 接收打赏的用户
//        sponsored_type  N  > < ， 业务参数，根据不同业务，值不同 1:观点，2:操作：3:问股，4:投顾
//        object_no  Y  > < ， 业务对象标识，根据sponsored_type取值而定 1:group_no，2:inout_no：3:association_no，4:master_no
//        money  Y  > < ， 打赏金额，单位：元

        HashMap<String, String> parames = new HashMap<String, String>();
        // money is the tag set by handler, i.e. the bare item_name value without the "元" suffix.
        parames.put("from_user_id", userInfo.getUser_id());
        parames.put("to_user_id", target_user_id);
        parames.put("sponsored_type", sponsored_type);
        parames.put("object_no", object_no);
        parames.put("money", money);
        mNetWorkRequest.request(407203, parames);
    }
    /**
     * 根据订单号获取下单
     */
    protected void request407204(String order_no) {
//        order_no  Y  > < ， 打赏订单号


        HashMap<String, String> parames = new HashMap<String, String>();
        // Called only from the callback, after a 407203 reply supplies order_no.
        parames.put("user_id", userInfo.getUser_id());
        parames.put("order_no", order_no);
        mNetWorkRequest.request(407204, parames);
    }

    protected void request407212() {
//        to_user_id  Y  > < ， 接收打赏的用户

        HashMap<String, String> parames = new HashMap<String, String>();
        // The reply's first result carries a "count" field that handler shows in tv_num.
        parames.put("to_user_id", target_user_id);
        mNetWorkRequest.request(407212, parames);
    }

    @Override
    public void onClick(View v) {
        // Every branch reaches the dismiss() after the switch, so each tap closes the window. A
        // pay button whose tag is still null, because the amounts have not loaded, only closes it.
        // dismiss() only removes the window; an order request already sent still continues through
        // the callback.
        switch (v.getId()) {

            case R.id.iv_cancel:
                break;
            case R.id.tv_pay1:
                if (tv_pay1.getTag() != null) {
                    request407203(tv_pay1.getTag().toString());
                }
                dismiss();
                break;
            case R.id.tv_pay2:
                if (tv_pay2.getTag() != null) {
                    request407203(tv_pay2.getTag().toString());
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Only the three-argument RequestDataSucceed acts; the other callbacks ignore their input.
     */
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object Objects) {

        }

        @Override
        public void RequestDataSucceed(JSONObject object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject requestResult, int functionNumber) {
            int mCount;
            Log.d(TAG,
                    functionNumber + "RequestDataSucceed****" + requestResult.toString());
            try {
                // For an empty results array, jsonArray is set before getJSONObject(0) throws. The
                // length check below then skips all dispatching.
                jsonArray = requestResult.getJSONArray("results");
                json = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {

                    // The amount and count replies go through handler, which was created on the
                    // thread that built the popup. There the views are updated.
                    if (functionNumber == 407210) {
                        Message message = new Message();
                        message.what = GET_PAY_MONEY;
                        message.obj = jsonArray;
                        handler.sendMessage(message);
                    } else if (functionNumber == 407203) {
                        // Chains straight into the order-detail request, which carries the payment
                        // parameters.
                        order_no = StringHelper.parseJson(json, "order_no");
                        request407204(order_no);
                    } else if (functionNumber == 407212) {
                        String count = StringHelper.parseJson(json, "count");
                        try {
                            // Non-numeric or missing text falls back to 0, so the label reads
                            // "已有0人赏了Ta".
                            mCount = Integer.parseInt(count);
                        } catch (NumberFormatException e) {
                            mCount = 0;
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        message.what = GET_PAY_NUMBER;
                        message.arg1 = mCount;
                        handler.sendMessage(message);
                    } else if (functionNumber == 407204) {
                        // The app id is registered with the WeChat API before the request is sent.
                        // packageValue is the fixed "Sign=WXPay" required for WeChat app payments.
                        // The other fields are copied from the 407204 reply.
                        IWXAPI mApi = WXAPIFactory.createWXAPI(activity, null);
                        mApi.registerApp("YOUR_WECHAT_APP_ID");
                        Log.d(TAG,
                                "微信支付" + json.toString());
                        PayReq req = new PayReq();
                        req.appId = StringHelper.parseJson(json, "appid");
                        req.partnerId = StringHelper.parseJson(json, "partnerid");
                        req.prepayId = StringHelper.parseJson(json, "prepayid");
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = StringHelper.parseJson(json, "noncestr");
                        req.timeStamp = StringHelper.parseJson(json, "timestamp");
                        req.sign = StringHelper.parseJson(json, "sign");
                        mApi.sendReq(req);
                    }

                }
            }

        }

        @Override
        public void RequestDataError(Object Objects) {

        }
    }

    /**
     * Bound to the Looper of the thread that constructs the popup, so both cases run there.
     */
    protected Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case GET_PAY_MONEY://获取金额选项
                    String item_name;
                    JSONArray array = (JSONArray) msg.obj;
                    try {

                        // Needs at least two options. With only one, getJSONObject(1) throws after
                        // tv_pay1 is set, and tv_pay2 keeps a null tag, so tapping it only closes
                        // the window.
                        json = array.getJSONObject(0);
                        item_name = json.getString("item_name");
                        // For item_name "5", the button shows "5元" and the tag keeps "5", which is
                        // later sent as money.
                        tv_pay1.setText(item_name + "元");
                        tv_pay1.setTag(item_name);

                        json = array.getJSONObject(1);
                        item_name = json.getString("item_name");
                        tv_pay2.setText(item_name + "元");
                        tv_pay2.setTag(item_name);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case GET_PAY_NUMBER:
                    // arg1 carries the parsed count, for example 12 gives "已有12人赏了Ta".
                    tv_num.setText(String.format("已有%1$s人赏了Ta", msg.arg1 + ""));
                    break;

                default:
                    break;
            }
        }

    };

}
