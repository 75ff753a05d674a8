/*
 * Bottom popup for choosing how to pay, which reports the choice to ChangeDynamic.changeDynamic: 0
 * for the wechat row and 1 for the wallet row, while the cancel row only closes it. The wallet row
 * compares the amount given to setMoney with the money passed to the constructor; when the former
 * is smaller, it shows an insufficient-balance toast and stays open. setMoney must therefore be
 * called with a numeric string before that row is tapped.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;

public class SelectPayPopwindow extends PopupWindow implements View.OnClickListener {

    protected View mMenuView;
    protected LinearLayout llt_cancel;
    protected RelativeLayout rrt_wechat;
    protected RelativeLayout rrt_wallet;
    protected TextView tv_money;

    protected Activity activity;
    protected DynamicMainFragment.ChangeDynamic changeDynamicInterface;
    protected double money = 0;

    public SelectPayPopwindow(Activity context,
                              DynamicMainFragment.ChangeDynamic changeDynamicInterface,
                              double money) {

        super(context);
        this.activity = context;
        this.changeDynamicInterface = changeDynamicInterface;
        this.money = money;
        initViews();
        // initViews must run first, as it creates mMenuView.
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_buttom_in);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.update();
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of llt_title, in the content view's coordinates, counts
                // as a tap on the dimmed area and closes the popup; returning true keeps the whole
                // gesture in this listener.
                int height = mMenuView.findViewById(R.id.llt_title).getTop();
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

    protected void initViews() {

        mMenuView = activity.getLayoutInflater().inflate(
                R.layout.popwindow_pay_select, null, false);
        rrt_wallet = (RelativeLayout) mMenuView.findViewById(R.id.rrt_wallet);
        rrt_wechat = (RelativeLayout) mMenuView.findViewById(R.id.rrt_wechat);
        llt_cancel = (LinearLayout) mMenuView.findViewById(R.id.llt_cancel);
        tv_money = (TextView) mMenuView.findViewById(R.id.tv_money);
        rrt_wechat.setOnClickListener(this);
        llt_cancel.setOnClickListener(this);
        rrt_wallet.setOnClickListener(this);
    }

    public void setMoney(String str){
        tv_money.setText(str+"元");
        // The tag keeps the raw string without the unit suffix added to the label, so the wallet
        // click can parse it back as a number.
        tv_money.setTag(str);
        Log.w("str=setTag",str+"");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.llt_cancel) {
            this.dismiss();
        } else if(id == R.id.rrt_wallet){
                String str = tv_money.getTag().toString();
                Log.w("str=getTag",str+"");
                // Example: setMoney("50") with money 80 gives 50 < 80, so the toast shows and the
                // popup stays open; with money 30 it closes and reports 1.
                if(Double.parseDouble(str)<money){
                    CustomToast.makeText(activity,"您的账户余额不足，请选择其他支付方式！", Toast.LENGTH_SHORT).show();
                }else{
                dismiss();
                changeDynamicInterface.changeDynamic(1);
                }
        }else if (id == R.id.rrt_wechat) {
            this.dismiss();
            changeDynamicInterface.changeDynamic(0);
        }
    }

}
