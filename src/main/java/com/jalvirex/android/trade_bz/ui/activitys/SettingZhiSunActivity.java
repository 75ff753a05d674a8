/*
 * Shows and changes the stop-loss setting for one held position, identified by the "hold_no"
 * intent extra. On create it registers a callback and requests the position detail (function
 * 407336). The callback takes the first element of "results" and passes it through mHandler to
 * updataStockInfo, which fills the labels, the seek bar and the on/off switch on the main thread.
 * Each seek-bar step is half a percent and recomputes the stop price from the cost price. "完成", or
 * "保存" in the exit dialog, validates the values, sends them with function 407335 and closes the
 * screen when that succeeds. repeatFlag holds off a second submission until success or error.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.jalvirex.android.trade_bz.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：设置止损界面
 */
public class SettingZhiSunActivity extends AbsNavBarActivity {

    /**
     * The "-dev" suffix keeps this screen's log lines apart from other tags that use the plain
     * class name.
     */
    private String TAG = getClass().getSimpleName() + "-dev";
    protected NetWorkRequestBase mNetWorkRequest;
    private ZhiSunDataCallBackImpl mDataCallBack;
    /**
     * Sent as "hold_no" with both the detail request and the save request.
     */
    private String hold_no = "";
    /**
     * Stays 0.00 until the detail response arrives, so any stop price computed before then is 0.
     */
    private double chenbenjia = 0.00; //成本价
    private CheckBox iv_kaiguang;
    private SeekBar seekBar;
    /**
     * Positive percentage equal to progress / 2. It is sent negated as "stop_percent" and compared
     * negated against CurrentYinKui.
     */
    private double progress_stop_percent = 0.00;
    /**
     * Set false when a save request goes out and back to true in setSuccess or RequestDataError,
     * so "完成" sends at most one request at a time.
     */
    private boolean repeatFlag = true;
    private TextView tv_right, tv_stock_name, tv_stock_code, tv_chenbenjia, tv_shizhi, tv_xianjia, tv_yinkui, tv_zhehou_jiage, tv_set_zhisun;
    /**
     * Stop price derived from progress_stop_percent and chenbenjia, rounded through
     * StringHelper.TwoXiaoShuDouble and sent as "stop_price".
     */
    private double zhihoujia = 0.00;
    /**
     * This extra is only logged. updataStockInfo reads its own stop_loss from the server response.
     */
    private String stop_loss = "";
    /**
     * "1" means the stop-loss is on and "0" means off. It is sent unchanged as the "stop_loss"
     * parameter on save.
     */
    private String zhiSunKaiGuan = "1"; //控制止损的开关
    /**
     * True only when the latest progress change came from the user. It decides whether leaving the
     * screen asks to save.
     */
    private boolean whetherHuaDong = false;
    private TextView norbenor_header_title;
    private ImageView iv_left;
    /**
     * Signed profit rate in percent from the detail response, for example -4.7 for a 4.7% loss.
     */
    private double CurrentYinKui = 0.00; //当前盈亏率

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_zhi_sun_layout);
        hold_no = getIntent().getStringExtra("hold_no");
        stop_loss = getIntent().getStringExtra("stop_loss");
        Log.i(TAG, "stop_loss==" + stop_loss);

        // Views are looked up before anything touches them. The detail response reaches
        // updataStockInfo through mHandler, so it is handled only after onCreate returns and
        // setList has attached the listeners.
        findView();
        initTopBar();
        initData();
        setList();
    }

    protected void setList() {
        // Also fires when updataStockInfo or a user drag calls setChecked, but only when the
        // checked state actually changes.
        iv_kaiguang.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    zhiSunKaiGuan = "1";
                    Drawable drawable = getResources().getDrawable(R.drawable.seekbar_bar_zhisun);
                    // Copying the old drawable's bounds lets the replacement draw at the same size
                    // without waiting for a new layout pass.
                    drawable.setBounds(seekBar.getProgressDrawable().getBounds());
                    seekBar.setProgressDrawable(drawable);
                    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_zhisun_thumb));

                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.seekbar_bar_zhisun_guan);
                    drawable.setBounds(seekBar.getProgressDrawable().getBounds());
                    seekBar.setProgressDrawable(drawable);
                    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_zhisun_thumb_guan));
                    zhiSunKaiGuan = "0";
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean whetherHandle) {
                // Example: progress 7 gives 3.5, so the label reads "-3.5%". With a cost price of
                // 10.00 the stop price is (1 - 0.035) * 10 = 9.65.
                progress_stop_percent = progress / 2.0;
                tv_set_zhisun.setText("-" + progress_stop_percent + "%");
                zhihoujia = StringHelper.TwoXiaoShuDouble((1 - progress_stop_percent / 100) * chenbenjia);
                tv_zhehou_jiage.setText(zhihoujia + "");

                // A user drag turns the switch on. A programmatic setProgress from updataStockInfo
                // clears whetherHuaDong, so freshly loaded data never triggers the save prompt.
                if (whetherHandle) {
                    whetherHuaDong = true;
                    iv_kaiguang.setChecked(true);
                } else {
                    whetherHuaDong = false;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        // The callback is registered under getName() and onDestroy removes it under the same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        mDataCallBack = new ZhiSunDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(
                getName(), mDataCallBack
        );

        getZhiSunDetail();
    }

    private void getZhiSunDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("hold_no", hold_no);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        // 407336 fetches the position detail. The reply arrives in RequestDataSucceed with the
        // same function number.
        requestData(407336, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getName());
    }

    private void findView() {

        seekBar = (SeekBar) findViewById(R.id.zhisun_trade_number);
        iv_kaiguang = (CheckBox) findViewById(R.id.iv_kaiguang);
        tv_set_zhisun = (TextView) findViewById(R.id.tv_set_zhisun);
        tv_zhehou_jiage = (TextView) findViewById(R.id.tv_zhehou_jiage);
        tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
        tv_stock_code = (TextView) findViewById(R.id.tv_stock_code);
        tv_chenbenjia = (TextView) findViewById(R.id.tv_chenbenjia);
        tv_shizhi = (TextView) findViewById(R.id.tv_shizhi);
        tv_xianjia = (TextView) findViewById(R.id.tv_xianjia);
        tv_yinkui = (TextView) findViewById(R.id.tv_yinkui);
    }

    /**
     * 点击完成开始判断
     */
    private void startSetZhiSun() {
        // Check example with a 5% stop, compared as -5: a profit rate of -5 is rejected as equal,
        // -6 is rejected because the price is already below the stop, and -4 passes.
        Log.w(TAG, "CurrentYinKui=" + CurrentYinKui + "progress_stop_percent=" + -progress_stop_percent);
        if (progress_stop_percent == 0.00) {
            CustomToast.toastCenter(this, "止损线不能设置为0%");
            return;
        } else if (CurrentYinKui == -progress_stop_percent) {
            CustomToast.toastCenter(this, "止损设置不能等于盈亏率");
            return;
        } else if (CurrentYinKui < -progress_stop_percent) {
            CustomToast.toastCenter(this, "股票现价已低于您设置的止损价格，请重新设置");
            return;
        }


        // Both branches send the same fields and differ only in the "stop_loss" value taken from
        // the switch. For example, progress 7 sends stop_percent "-3.5".
        if (repeatFlag) {
            if ("0".equals(zhiSunKaiGuan)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("stop_percent", "" + -progress_stop_percent);
                map.put("hold_no", hold_no);
                map.put("stop_price", "" + zhihoujia);
                map.put("stop_loss", "0");
                map.put("user_id", UserInfo.getUserInstance().getUser_id());
                requestData(407335, map);
                repeatFlag = false;
            } else if ("1".equals(zhiSunKaiGuan)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("stop_percent", "" + -progress_stop_percent);
                map.put("hold_no", hold_no);
                map.put("stop_price", "" + zhihoujia);
                map.put("stop_loss", "1");
                map.put("user_id", UserInfo.getUserInstance().getUser_id());
                requestData(407335, map);
                repeatFlag = false;
            }
        }
    }

    /**
     * Every request goes through the shared mNetWorkRequest. funcNo selects the server function
     * and comes back in RequestDataSucceed to route the reply.
     */
    public void requestData(int funcNo, HashMap<String, String> map) {
        mNetWorkRequest.request(funcNo, map);
    }

    private void initTopBar() {

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation only after a user drag; otherwise the screen closes
                // straight away.
                if (whetherHuaDong) {

                    final TwoButtonDialog dialog = new TwoButtonDialog(SettingZhiSunActivity.this);
                    dialog.setAlertTitle("提示");
                    dialog.setMsg("保存本次止损设置吗？");
                    dialog.setOk("保存");
                    dialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On a successful save, setSuccess closes the activity.
                            startSetZhiSun();
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Leaves without sending anything.
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }
            }
        });

        norbenor_header_title = (TextView) findViewById(R.id.norbenor_header_title);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("完成");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same validation and submit path as the exit dialog's "保存".
                startSetZhiSun();
            }
        });
    }

    /**
     * Re-enables submission before closing.
     */
    public void setSuccess() {
        CustomToast.toastTop(this, "设置成功");
        repeatFlag = true;
        finish();
    }

    /**
     * Runs on the main thread through mHandler. Besides filling the labels, it sets chenbenjia and
     * CurrentYinKui, which later stop-price and validation steps depend on.
     */
    private void updataStockInfo(JSONObject js) {

        tv_stock_name.setText(StringHelper.parseJson(js, "stock_name"));
        tv_stock_code.setText("(" + StringHelper.parseJson(js, "stock_code") + "." + StringHelper.parseJson(js, "market") + ")");
        chenbenjia = StringHelper.parseDouble(StringHelper.parseJson(js, "cost_price")); //买入单价
        tv_chenbenjia.setText(chenbenjia + "");                                      //成本价
        tv_xianjia.setText(StringHelper.parseJson(js, "price"));                     //股票现价
        tv_shizhi.setText(StringHelper.parseJson(js, "total_market"));
        String ykm = StringHelper.parseJson(js, "profit_money");                    //盈亏额
        String prfit = StringHelper.parseJson(js, "profit");                        //当前盈亏率
        double ykm1 = StringHelper.parseDouble(ykm);
        tv_yinkui.setText(ykm + "/" + prfit + "%");
        // A profit amount of 0 or more is shown in sure_red and a loss in sure_green.
        if (ykm1 >= 0) {
            tv_yinkui.setTextColor(getResources().getColor(R.color.sure_red));
        } else {
            tv_yinkui.setTextColor(getResources().getColor(R.color.sure_green));
        }

        tv_zhehou_jiage.setText(StringHelper.parseJson(js, "stop_price"));           //提交的止损价
        String percent = StringHelper.parseJson(js, "stop_percent");
        String stop_loss = StringHelper.parseJson(js, "stop_loss");                 //止损开关控制  0 没有止损   1或者2都是有止损
        double percent1 = StringHelper.parseDouble(percent);                       //用户自己设置的止损比例
        double prfit1 = StringHelper.parseDouble(prfit);
        CurrentYinKui = prfit1;                                                  //当前的盈亏率
        double absolutePercent = Math.abs(percent1);                                 //止损设置百分比的绝对值
        double absoluteprfit = Math.abs(prfit1);                                    //当前盈亏率的绝对值
        // "1" places the bar from the stored percent. Any setProgress that changes the value also
        // runs onProgressChanged, which recomputes progress_stop_percent, zhihoujia and the
        // stop-price label.
        if ("1".equals(stop_loss)) { //有止损情况下
            // The percent is doubled before rounding, so a stored -3.5 puts the bar at 7 and the
            // label shows -3.5%.
            seekBar.setProgress((int) Math.round(-percent1 * 2));
            tv_set_zhisun.setText(percent + "%");
        } else if ("0".equals(stop_loss)) {

            // "0" with a loss deeper than the stored stop starts the bar at the truncated loss.
            // Example: profit -4.7 against a stored -3 gives progress (int)4.7 * 2 = 8, that is
            // 4%, while the label still shows "-4.7%".
            if (absoluteprfit > absolutePercent && prfit1 < 0) {
                seekBar.setProgress(((int) absoluteprfit) * 2);
                tv_set_zhisun.setText(prfit + "%");
            } else {
                seekBar.setProgress((int) Math.round(-percent1 * 2));
                tv_set_zhisun.setText(percent + "%");
            }
        } else if ("2".equals(stop_loss)) {

            // "2" starts from the current loss, or from 0 when the position is not losing. It
            // shows the current price as the stop-price label.
            if (prfit1 < 0) {
                tv_zhehou_jiage.setText(StringHelper.parseJson(js, "price"));
                seekBar.setProgress(((int) absoluteprfit) * 2);
                tv_set_zhisun.setText(prfit + "%");

            } else {
                tv_zhehou_jiage.setText(StringHelper.parseJson(js, "price"));
                seekBar.setProgress(0);
                tv_set_zhisun.setText("0.0%");
            }
        }
        // For "0" the drawables are swapped here as well, because setChecked(false) runs the
        // switch listener only if the box was checked before.
        if ("0".equals(stop_loss)) {
            norbenor_header_title.setText("修改止损");
            iv_kaiguang.setChecked(false);
            Drawable drawable = getResources().getDrawable(R.drawable.seekbar_bar_zhisun_guan);
            drawable.setBounds(seekBar.getProgressDrawable().getBounds());
            seekBar.setProgressDrawable(drawable);
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_zhisun_thumb_guan));
        } else if ("1".equals(stop_loss)) {
            norbenor_header_title.setText("设置止损");
            iv_kaiguang.setChecked(true);
        } else if ("2".equals(stop_loss)) {
            norbenor_header_title.setText("设置止损");
            iv_kaiguang.setChecked(true);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; key repeats go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (whetherHuaDong) {
                final TwoButtonDialog dialog = new TwoButtonDialog(SettingZhiSunActivity.this);
                dialog.setAlertTitle("提示");
                dialog.setMsg("保存本次止损设置吗？");
                dialog.setOk("保存");
                dialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSetZhiSun();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the key so the dialog decides whether the screen closes.
                dialog.show();
                // 交给对话框决定是否退出
                return true;
            } else {
                finish();
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives replies for both function numbers and routes them by funNo. The detail data reaches
     * the views only through mHandler.
     */
    class ZhiSunDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(TAG, "-----in RequestDataSucceed- object--->");
        }

        /**
         * json返回格式数据
         */
        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // 407335 is the save reply. setSuccess is called first, and the parsed "results"
            // element is not used afterwards.
            if (funNo == 407335) {
                setSuccess();
                Log.i(TAG, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                JSONObject obj;
                try {
                    obj = (JSONObject) jsonObject.getJSONArray("results").get(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funNo == 407336) {
                Log.i(TAG, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                JSONObject obj;
                try {
                    // The first element of "results" carries the position detail. It is posted
                    // with what = 1 for updataStockInfo.
                    obj = (JSONObject) jsonObject.getJSONArray("results").get(0);
                    Message m = new Message();
                    m.what = 1;
                    m.obj = obj;
                    mHandler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void RequestDataError(Object error) {
            Log.i(TAG, "-----in RequestDataError---->" + error);
            // Re-enables submission, then shows a fixed dialog on the UI thread whose button
            // closes the screen, whatever the error was.
            repeatFlag = true;

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TipsDialog dialog = new TipsDialog(SettingZhiSunActivity.this);
                    dialog.setMsg("历史交易、已清仓");
                    dialog.setButtonText("我知道了");
                    dialog.setButtonTextColor(getResources().getColor(R.color.red_text));
                    dialog.show();
                    dialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            });

        }
    }

    ;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so handleMessage runs on the main thread. Only what = 1 is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject obj = (JSONObject) msg.obj;
            switch (msg.what) {
                case 1:
                    updataStockInfo(obj);
                    break;
                default:
                    break;
            }
        }
    };

}
