/*
 * Builds the rows of a list of the user's resolved answers, one row per JSONObject in items, each
 * showing the answerer, the question, the answer, its time and its useful and reward flags.
 * getView inflates a new row or reuses a recycled one, fills it through upDateHolderView and then
 * rebinds the click target through registerController. Each row's views are found once and cached
 * in a ViewHolder stored as the row's tag. addItem, addAll and clear edit items without notifying
 * the list, so the caller triggers redraws. Tapping a row opens WenDaDetailActivity for that row's
 * question.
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

/** 我的回答适配器 */
public class HuiDaYiJieJueAdapter extends BaseAdapter {
    private String logTag = getClass().getSimpleName() + "-xyz";
    /**
     * The source list; positions in the list view are indexes into it, both when drawing and when
     * a row is tapped.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    Context context;
    private LayoutInflater inflater;

    public HuiDaYiJieJueAdapter(Context context) {
        this.context = context;
        // Looked up once from the context and reused for every inflation.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //添加一个数据源数据
    public void addItem(JSONObject item) {
        this.items.add(item);
    }

    //添加数据源数据集合
    public void addAll(ArrayList<JSONObject> items1) {
        // New elements are appended, leaving the positions of rows already shown unchanged.
        this.items.addAll(items1);
    }

    //清空数据源数据
    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(logTag, "---in getView-->");
        Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
        JSONObject jsonObject = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Only runs when no recycled row is available, which keeps findView to once per
            // physical row view.
            convertView = inflater.inflate(R.layout.my_answer_resolve, null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            findView(convertView, holder);
            // The holder rides on the view's tag so a later recycled convertView can skip the view
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All fields are overwritten on every bind, since a recycled row still carries the
        // previous row's content.
        upDateHolderView(holder, jsonObject);
        // The click target is rebound after drawing so its listener points at the position just
        // shown.
        registerController(holder, position);
        return convertView;
    }

    /**
     * Resolves every child view once for a freshly inflated row.
     */
    public void findView(View convertView, ViewHolder holder) {
        holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
        holder.tv_question_content = (TextView) convertView.findViewById(R.id.tv_question_content);
        holder.tv_answer_content = (TextView) convertView.findViewById(R.id.tv_answer_content);
        holder.tv_question_time = (TextView) convertView.findViewById(R.id.tv_question_time);
        holder.iv_pictrue = (RoundImageView) convertView.findViewById(R.id.iv_pictrue);
        holder.answer_resolver_item = (LinearLayout) convertView.findViewById(R.id.answer_resolver_item);
        holder.user_or_not = (TextView) convertView.findViewById(R.id.user_or_not);
        holder.tv_huoshang = (TextView) convertView.findViewById(R.id.tv_huoshang);
    }

    /**
     * 我的回答-［已解决］的问题
     *ques_category:问题类别，为0时显示股票名称，为1、2时显示类别名称
     */
    public void upDateHolderView(ViewHolder holder, JSONObject jsonObject) {
        //回答用户昵称
        {
            // The name shown is the answerer's, read from answer_user_name, though the variable is
            // named for the asker.
            String ques_user_name = StringHelper.parseJson(jsonObject, "answer_user_name");
            holder.tv_user_name.setText(ques_user_name);
        }

        //回答用户头像
        {
            if (holder.imageContainer != null) {
                // Cancelling stops an earlier row's avatar request from finishing onto this
                // recycled row.
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            if (!"".equals(StringHelper.parseJson(jsonObject, "answer_user_image"))){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_pictrue, R.drawable.avatar, R.drawable.avatar);
                // The avatar drawable is shown while loading and if the load fails; the container
                // is kept so the next bind can cancel it.
                holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(jsonObject, "answer_user_image"), listener, holder.iv_pictrue.getWidth(), holder.iv_pictrue.getHeight());
            }else {
                // An empty URL shows the bundled avatar without a network request.
                holder.iv_pictrue.setImageResource(R.drawable.avatar);
            }

        }

        /*问题评论（问题列表显示）*/
        {
            //问题评论
            String question = StringHelper.parseJson(jsonObject, "ques_comment");
            //问题类别标的
            String quesCategory = StringHelper.parseJson(jsonObject, "ques_category");
            //问题类别名称
            String quesCategoryName= StringHelper.parseJson(jsonObject, "ques_category_name");
            //问题股票名称
            String quesStockName = StringHelper.parseJson(jsonObject, "stock_name");

            //类别为0时显示股票名称，为1、2时显示类别名称，其余不显示
            if ("0".equals(quesCategory)){

            }else if ("1".equals(quesCategory)){
                // Categories 1 and 2 replace the stock name with the category name; category 0
                // keeps stock_name as it is.
                quesStockName = quesCategoryName;

            }else if ("2".equals(quesCategory)){
                quesStockName = quesCategoryName;

            }else{
                // Any other category, including a missing value, shows no name.
                quesStockName="";

            }


            // With name "ABC" and comment "Q?" the text becomes "问ABC Q?".
            SpannableString ss =new SpannableString("问"+quesStockName+" "+question);
            // Colors indexes 1 to name length + 1, i.e. just the name after "问"; an empty name
            // gives the range 1 to 1, which colors nothing.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sure_blue)), 1, quesStockName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_question_content.setText(ss);
        }

        //回答内容
        {
            //xxx:回答
            String answer = StringHelper.parseJson(jsonObject, "answer_comment");
            holder.tv_answer_content.setText(answer);
        }
        //回答时间
        {
            holder.tv_question_time.setText(StringHelper.parseJson(jsonObject, "answer_create_time") == null ? "" : StringFormatters.friendly_time(StringHelper.parseJson(jsonObject, "answer_create_time")));
        }

        //xxx:用户判断：0(无用),1(有用)
        {
            //is_useful用户判断：0(无用),1(有用)
            String useful = StringHelper.parseJson(jsonObject,"is_useful");
            // Only "0" and "1" show the label; any other value hides it, so a recycled row never
            // keeps a stale label.
            if ("0".equals(useful)) {
                holder.user_or_not.setVisibility(View.VISIBLE);
                holder.user_or_not.setText("无用");
            } else if ("1".equals(useful)) {
                holder.user_or_not.setVisibility(View.VISIBLE);
                holder.user_or_not.setText("有用");
            }else{
                holder.user_or_not.setVisibility(View.GONE);
            }
        }
        //是否为悬赏解答
        {
            //xxx:is_reward := 1//悬赏解答
            String is_reword = StringHelper.parseJson(jsonObject, "is_reward");
            // Only the string "1" marks a reward answer; anything else, including a missing value,
            // hides the reward tag.
            if ("1".equals(is_reword)) {
                holder.tv_huoshang.setVisibility(View.VISIBLE);
            }else{
                holder.tv_huoshang.setVisibility(View.GONE);
            }
        }

    }

    //注册控制器
    public void registerController(ViewHolder holder, final int position) {
        // If the row layout lacks this view, the row gets no click handling.
        if (holder.answer_resolver_item != null) {
            // The listener is stored on the view itself under its own id, so each row view creates
            // at most one listener.
            if (holder.answer_resolver_item.getTag(holder.answer_resolver_item.getId()) != null) {
                MyClickListener clickListener = (MyClickListener) holder.answer_resolver_item.getTag(holder.answer_resolver_item.getId());
                // A reused listener just has its position updated to the row now displayed.
                clickListener.setPosition(position);
                holder.answer_resolver_item.setOnClickListener(clickListener);

            } else {
                MyClickListener clickListener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {

                        // Reads the position at click time, so the listener always acts on the row
                        // it was last bound to.
                        JSONObject jsonObject = items.get(getPosition());
                        Intent intent = new Intent(context, WenDaDetailActivity.class);
                        String ques_id = StringHelper.parseJson(jsonObject, "ques_id");
                        String ques_user_id = StringHelper.parseJson(jsonObject, "ques_user_id");
                        intent.putExtra("ques_id", ques_id);
                        intent.putExtra("ques_user_id", ques_user_id);
                        // Every tap sends start_jishi as false together with the question id and
                        // the asker's id.
                        intent.putExtra("start_jishi", false);
                        context.startActivity(intent);
                    }
                };
                holder.answer_resolver_item.setOnClickListener(clickListener);
                holder.answer_resolver_item.setTag(holder.answer_resolver_item.getId(), clickListener);
            }
        }
    }

    //自定义点击事件
    class MyClickListener implements View.OnClickListener {
        /**
         * Mutable so that one listener can serve a recycled row view across many positions.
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
     * Caches one row's child views and its pending avatar request; each row view holds one
     * instance as its tag.
     */
    public class ViewHolder {
        public View rootView;
        public TextView tv_user_name; //回答用户昵称
        public RoundImageView iv_pictrue;    //回答用户头像
        /**
         * The avatar request last started for this row, or null when there is none to cancel.
         */
        public ImageLoader.ImageContainer imageContainer;
        public TextView tv_question_content; //问题内容
        public TextView tv_answer_content;   //回答内容
        public TextView tv_question_time;    //回答时间
        public TextView tv_huoshang;  //是否悬赏
        public LinearLayout answer_resolver_item;//点击事件
        public TextView user_or_not;
    }
}
