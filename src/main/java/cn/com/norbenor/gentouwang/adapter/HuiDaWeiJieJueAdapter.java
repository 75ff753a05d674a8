/*
 * Builds the rows of a list of unresolved questions the user has been asked to answer, one row per
 * JSONObject held in items. getView inflates a row or reuses a recycled one, fills it through
 * upDateHolderView and then rebinds the click target through registerController. Row views are
 * looked up once per inflated row and cached in a ViewHolder stored as the row's tag. addItem,
 * addAll and clear change items without notifying the list, so the caller decides when the list
 * redraws. Tapping a row opens WenDaDetailActivity for that row's question.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.WenDaDetailActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/** 我的回答 待解决回答的适配器 */
public class HuiDaWeiJieJueAdapter extends BaseAdapter {
    private String logTag = getClass().getSimpleName() + "-xyz";
    /**
     * List positions index straight into this list; getItem, getView and the click handler all
     * read from it by position.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();//待解决问题
    Context context;
    private LayoutInflater inflater;

    public HuiDaWeiJieJueAdapter(Context context) {
        this.context = context;
        // The inflater is fetched once here and reused for every row that needs inflating.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //添加数据源
    public void addItem(JSONObject item) {
        this.items.add(item);
    }

    //添加数据源集合
    public void addAll(ArrayList<JSONObject> items1) {
        // The incoming list's elements are appended after the current ones, so positions of
        // existing rows do not change.
        this.items.addAll(items1);
    }

    //清空数据源数据、
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable once rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
        JSONObject jsonObject = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {//convertView第一次null
            // Inflation happens only when the list has no recycled row to offer, so findView runs
            // once per physical row view.
            convertView = inflater.inflate(R.layout.my_answer_unresolve, null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            findView(convertView, holder);
            // Storing the holder as the tag lets later calls with a recycled convertView skip
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, because a recycled row still shows the previous
        // row's data until overwritten.
        upDateHolderView(holder, jsonObject);
        // The listener is rebound after the content so its stored position matches the row just
        // drawn.
        registerController(holder, position);
        return convertView;
    }

    public void findView(View convertView, ViewHolder holder) {//holder实体类
        holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
        holder.my_answer_pictrue = (RoundImageView) convertView.findViewById(R.id.my_answer_pictrue);
        holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
        holder.ques_create_time = (TextView) convertView.findViewById(R.id.ques_create_time);
        holder.answerItem = (LinearLayout) convertView.findViewById(R.id.answer_item);
        holder.tv_xuansang = (TextView) convertView.findViewById(R.id.tv_xuansang);
        holder.xuanshang_ll = (LinearLayout) convertView.findViewById(R.id.xuanshang_ll);
    }


    /**
     * 我的回答-[未解决]的问题
     * Json:
     *       {
     ques_category   : 'rrr',         //问题类别
     ques_category_name: 'rrr',       //问题标的名称
     stock_name      : 'rrr',         //问题股票名称
     ques_comment    : 'rrr',         //问题内容
     ques_create_time: 'rrr',         //问题创建时间
     ques_user_name   : 'rrr',         //提问用户昵称
     ques_user_image: 'rrr',          //提问用户头像url
     ques_reward_money: 'rrr'				//悬赏金额
     }
     */
    public void upDateHolderView(ViewHolder holder, JSONObject jsonObject) {
        //xxx:提问用户昵称
        {
            String userName = StringHelper.parseJson(jsonObject, "ques_user_name");
            holder.tv_userName.setText(userName);
        }
        //问题内容

        {
        /*问题评论*/
        String question = StringHelper.parseJson(jsonObject, "ques_comment");
        /*问题类别标的 */
        String quesCategory = StringHelper.parseJson(jsonObject, "ques_category");
        /*问题类别名称 */
        String quesCategoryName= StringHelper.parseJson(jsonObject, "ques_category_name");
        /*问题股票名称 */
        String quesStockName = StringHelper.parseJson(jsonObject, "stock_name");

            //类别为0时显示股票名称，为1、2时显示类别名称，其余不显示
            if ("0".equals(quesCategory)){


            }else if ("1".equals(quesCategory)){
                // Categories 1 and 2 show the category name in place of the stock name; category 0
                // keeps stock_name unchanged.
                quesStockName = quesCategoryName;

            }else if ("2".equals(quesCategory)){
                quesStockName = quesCategoryName;

            }else{
                // Any other category, including a missing one, shows no name at all.
                quesStockName="";

            }


            // For name "ABC" and comment "Q?" the text becomes "问ABC Q?", with a space separating
            // the name from the comment.
            SpannableString ss =new SpannableString("问"+quesStockName+" "+question);
            // The span runs from index 1 to name length + 1, covering only the name after "问"; for
            // "ABC" that is 1 to 4, and for an empty name it is 1 to 1, so nothing is colored.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sure_blue)), 1, quesStockName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_question.setText(ss);
            //xxx:时间
            holder.ques_create_time.setText(StringHelper.parseJson(jsonObject,"ques_create_time") == null ? "" : StringFormatters.friendly_time(StringHelper.parseJson(jsonObject,"ques_create_time")));
            //xxx:图像
            if (holder.imageContainer != null) {
                // A recycled row may still have a request pending for an earlier row's avatar;
                // cancelling it stops that image from landing on this row.
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            // An empty image URL skips the network and shows the bundled avatar directly.
            if (!"".equals(StringHelper.parseJson(jsonObject, "ques_user_image"))){
                //设置圆角的ImageView
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.my_answer_pictrue, R.drawable.avatar, R.drawable.avatar);
                // The listener shows the avatar drawable while loading and on failure; the
                // returned container is kept so the next bind can cancel it.
                holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(jsonObject, "ques_user_image"), listener, holder.my_answer_pictrue.getWidth(), holder.my_answer_pictrue.getHeight());


            }else {
                holder.my_answer_pictrue.setImageResource(R.drawable.avatar);

            }

        }
        //xxx:悬赏金额显示
        {
            //ques_reward_money:悬赏金额
            String ques_reward =StringHelper.parseJson(jsonObject,"ques_reward_money");

            if (!"".equals(ques_reward)){

                // A reward of "0" hides the reward block just like an empty value; any other value
                // is shown as is, e.g. "50" becomes "50跟投币".
                if ("0".equals(ques_reward)){
                    holder.xuanshang_ll.setVisibility(View.GONE);
                }else{
                    // Visibility is set explicitly in every branch because a recycled row may have
                    // had it hidden.
                    holder.xuanshang_ll.setVisibility(View.VISIBLE);
                    holder.tv_xuansang.setText(ques_reward+"跟投币");
                }

            }else {
                holder.xuanshang_ll.setVisibility(View.GONE);
            }
        }


    }

    //注册控制器
    public void registerController(ViewHolder holder, final int position) {
        // Without the clickable layout in the row, no click handling is attached.
        if (holder.answerItem != null) {
            // The listener is cached on the view itself, keyed by that view's id, so each row view
            // gets one listener for its whole life.
            if (holder.answerItem.getTag(holder.answerItem.getId()) != null) {
                MyClickListener clickListener = (MyClickListener) holder.answerItem.getTag(holder.answerItem.getId());
                // A reused listener only needs its position updated to point at the row now shown.
                clickListener.setPosition(position);

                holder.answerItem.setOnClickListener(clickListener);
            } else {
                MyClickListener clickListener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the click happens, so it reflects the last
                        // bind, not the first.
                        JSONObject jsonObject = items.get(getPosition());
                        Intent intent = new Intent(context, WenDaDetailActivity.class);
                        String ques_id = StringHelper.parseJson(jsonObject, "ques_id");
                        String ques_user_id = StringHelper.parseJson(jsonObject, "ques_user_id");
                        intent.putExtra("ques_id", ques_id);
                        intent.putExtra("ques_user_id", ques_user_id);
                        // Every row click passes start_jishi as false along with the question and
                        // asker ids.
                        intent.putExtra("start_jishi", false);
                        context.startActivity(intent);
                    }
                };
                holder.answerItem.setOnClickListener(clickListener);
                holder.answerItem.setTag(holder.answerItem.getId(), clickListener);
            }
        }
    }

    //自定义事件
    class MyClickListener implements View.OnClickListener {
        /**
         * Mutable so one listener can follow a recycled row view through many positions.
         */
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holds the views of one row plus its pending avatar request; one instance lives as each row
     * view's tag.
     */
    public class ViewHolder {
        public View rootView;
        public TextView tv_userName; //提问用户昵称
        public RoundImageView my_answer_pictrue;  //提问用户头像
        public TextView tv_question; //问题内容
        public TextView ques_create_time; //时间
        public TextView tv_xuansang; //悬赏金额
        private LinearLayout answerItem; //点击事件
        public LinearLayout xuanshang_ll; //悬赏金额线性布局
        /**
         * The avatar request last started for this row, or null when none is pending.
         */
        public ImageLoader.ImageContainer imageContainer; //头像请求

    }
}
