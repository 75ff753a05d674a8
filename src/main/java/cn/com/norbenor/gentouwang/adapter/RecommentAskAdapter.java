/*
 * Shows a list of JSONObjects, one row per person, with nick_name, total_intrest_num, week_yields
 * as a percentage, and an avatar fetched through the shared Volley ImageLoader. getView inflates
 * or recycles a row and caches its views in a ViewHolder tag. upDateHolderView then fills the row,
 * first cancelling any image load still pending on the reused holder.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommentAskAdapter extends BaseAdapter {
    private String tag = this.getClass().getSimpleName() + "-lxp";
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    private Context context;


    public RecommentAskAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void addItem(JSONObject item) {
        items.add(item);
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Log.i(tag,"---in getView-->");

        Log.i(tag,"position:"+position+"\n"+"convertView:"+convertView);
        JSONObject oj = items.get(position);
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_item_choose_ask,null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            finView(convertView, holder);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }
        upDateHolderView(holder,oj);
        return convertView;
    }
    public void finView(View root,ViewHolder holder){
        holder.choose_ask_name = (TextView)root.findViewById(R.id.choose_ask_name);
        holder.my_question_count = (TextView)root.findViewById(R.id.my_question_count);
        holder.my_good_probability = (TextView)root.findViewById(R.id.my_good_probability);
        holder.my_choose_ask_icon = (ImageView)root.findViewById(R.id.my_choose_ask_icon);
    }

    public void upDateHolderView(ViewHolder holder, JSONObject oj) {
        try {
            // A recycled holder may still have a load running for its previous row; cancelling it
            // keeps that older image from landing in this row's icon.
            if (holder.imageContainer != null) {
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            // getString throws JSONException when bigImage is absent, which skips every setter
            // below, so a recycled row keeps its previous texts; an empty string shows the default
            // avatar without any request.
            if(!"".equals(oj.getString("bigImage"))){
                // The default avatar is shown while loading and again if the load fails.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.my_choose_ask_icon,R.drawable.avatar,R.drawable.avatar);
                // The icon's current width and height are passed as size limits, and the container
                // is kept so a later rebind can cancel it.
                holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(oj.getString("bigImage"),listener,holder.my_choose_ask_icon.getWidth(),holder.my_choose_ask_icon.getHeight());
            }else{
                holder.my_choose_ask_icon.setImageResource(R.drawable.avatar);
            }
            holder.choose_ask_name.setText(oj.getString("nick_name"));
            holder.my_question_count.setText(oj.getString("total_intrest_num"));
            // Example: week_yields "3.5" is shown as "3.5%".
            holder.my_good_probability.setText(oj.getString("week_yields") + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Views and the pending image load for one row, stored in the row's tag.
     */
    public class ViewHolder {
        public View rootView;
        public TextView choose_ask_name;
        public TextView my_question_count;
        public TextView my_good_probability;
        public ImageView my_choose_ask_icon;
        public ImageLoader.ImageContainer imageContainer;
    }

}
