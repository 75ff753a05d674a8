/*
 * Full-screen popup listing questions, each a JSONObject that the inner adapter shows by its
 * item_name value. Tapping a row stores its position, passes the position and the object to
 * SelectQuesInterface.Select, and redraws so only that row is highlighted. The popup stays open
 * until cancel or a release above the title. setList and addItem change the list the adapter reads
 * on every call, but they do not notify the adapter.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.SetSecretActivity;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectQuesPopwindow extends PopupWindow implements View.OnClickListener {

    protected Activity activity;
    protected View mMenuView;
    protected LinearLayout llt_cancel;
    protected ListView lv;
    protected ArrayList<JSONObject> list = new ArrayList<>();
    protected SelectQuesAdapter adapter;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    protected int selectPosition = 0;
    protected SetSecretActivity.SelectQuesInterface selectQuesInterface;

    /**
     * Set by getView for each row it builds, so it holds the item of the row drawn last.
     */
    protected JSONObject json;

    protected LayoutInflater inflater;

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        protected TextView tv_title;
        protected ImageView iv_tag;

        protected ViewHolder() {
        }
    }

    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // selectPosition must be set before notifyDataSetChanged, because getView reads it to
            // pick the highlighted row; the item comes from the adapter's getItem, so the cast
            // holds.
            selectPosition = position;
            selectQuesInterface.Select(position,
                    (JSONObject) parent.getItemAtPosition(position));
            lv.setItemChecked(position, true);
            adapter.notifyDataSetChanged();
        }
    };

    public SelectQuesPopwindow(Activity context,
                               SetSecretActivity.SelectQuesInterface selectQuesInterface) {

        super(context);
        this.activity = context;
        this.selectQuesInterface = selectQuesInterface;
        initViews();
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_buttom_in);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of llt_title closes the popup, and every touch is
                // consumed.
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

        inflater = LayoutInflater.from(activity);
        mMenuView = inflater.inflate(R.layout.popwindow_ques_select, null);
        llt_cancel = (LinearLayout) mMenuView.findViewById(R.id.llt_cancel);
        llt_cancel.setOnClickListener(this);
        lv = (ListView) mMenuView.findViewById(R.id.lv);
        adapter = new SelectQuesAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);

    }

    public void setList(ArrayList<JSONObject> list) {
        // Keeps the reference, so later edits to the passed list also show in the popup, and
        // addItem appends to whichever list is current.
        this.list = list;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.llt_cancel) {
            this.dismiss();
        }
    }

    public void addItem(JSONObject json) {
        // With no setList call, this appends to the empty list created with the field.
        this.list.add(json);
    }

    public class SelectQuesAdapter extends BaseAdapter {

        protected SelectQuesAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder holder;
            json = list.get(position);

            // A new row is inflated and given a holder only when no view is offered for reuse;
            // otherwise the holder comes from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.lv_item_select_ques,
                        null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_title.setText(StringHelper.parseJson(json, "item_name"));
            // Both branches set the text color and the tag visibility, so a recycled row never
            // keeps the look of the row it showed before.
            if (selectPosition == position) {
                holder.tv_title.setTextColor(0xffdd3434);
                holder.iv_tag.setVisibility(View.VISIBLE);
            } else {
                holder.tv_title.setTextColor(0xff282828);
                holder.iv_tag.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
