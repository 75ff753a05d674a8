/*
 * Binds gift rows held as JSONObjects to a recycled list row with a picture, name, price, tick
 * box, count field and minus and plus buttons. The user's picks are kept in two maps keyed by
 * commodity_id. The buttons only rewrite the count text. The text watcher turns that count into a
 * tick or untick, and the tick listener records or drops the entry, so every change runs through
 * the same chain. Each change hands choiceData to the listener given to setOnCheckedChanged, which
 * must be set before any tick or edit, and idAndNum joins choiceNumbers into one string.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExchangeGiftAdapter extends BaseAdapter{
    private String logTag = getClass().getSimpleName() + "-lxp";
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    private Activity activity ;
    protected UserInfo userInfo;
    /**
     * Maps commodity_id to the total price of that pick as a string, vc_money times count; for
     * vc_money 50 and count 3 the value is "150.0". The map itself, not a copy, is handed to the
     * choice listener.
     */
    private HashMap<String, String> choiceData = new HashMap<String, String>();
    private onCheckedChanged choiceListener;
    /**
     * Maps commodity_id to "id:count", e.g. "7:3"; getView reads the part after the last colon
     * back into the count field, and idAndNum joins the values.
     */
    private HashMap<String, String> choiceNumbers = new HashMap<String, String>();

    public ExchangeGiftAdapter(Activity context) {
        this.activity = context;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo = UserInfo.getUserInstance();
    }
    public  void addItem(JSONObject item)
    {
        items.add(item);
    }
    /**
     * Drops only the rows; choiceData and choiceNumbers keep their entries.
     */
    public void clear()
    {
        items.clear();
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

    /**
     * Reuses the row's ViewHolder when recycled and restores this commodity's stored count and
     * tick while no listeners are attached. It then attaches fresh listeners that capture this
     * call's position, so a recycled row acts on the commodity it now shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.i(logTag, "---in getView-->");
        Log.i(logTag, "position:"+position+"\nconvertView:"+convertView);
        JSONObject oj = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_exchange_gift,null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            findView(convertView, holder);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The old listeners are detached first so that rebinding cannot fire a callback for the
        // commodity this row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.numberEdit.removeTextChangedListener(holder.numberWatcher);
        // With no listener attached, the row takes this commodity's own count and tick.
        String chosen = choiceNumbers.get(StringHelper.parseJson(oj, "commodity_id"));
        // A stored "7:3" gives "3"; with no stored pick the field is emptied.
        holder.numberEdit.setText(chosen == null ? "" : chosen.substring(chosen.lastIndexOf(":") + 1));
        // The box is ticked only when the restored count parses to at least 1.
        holder.checkBox.setChecked(StringHelper.parseInt(holder.numberEdit.getText().toString()) >= 1);
        upDateHolderView(holder,oj);
        registerController(holder, position);
        final ViewHolder viewHolder=holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row is looked up again at click time by the position captured for this
                // binding.
                JSONObject item = items.get(position);
                int num = StringHelper.parseInt(viewHolder.numberEdit.getText().toString().trim());
                double v_money  = StringHelper.parseDouble(StringHelper.parseJson(item, "vc_money"));
                String commodity_id = StringHelper.parseJson(item,"commodity_id");
                if (isChecked) {
                    // Ticking with an empty or zero count starts the pick at 1; this setText
                    // re-enters the text watcher, which records the same count of 1 before this
                    // branch records it again.
                    if (num==0) {
                        viewHolder.numberEdit.setText("1");
                        num=1;
                    }
                    // For vc_money 20 and num 2 this stores "40.0".
                    double  v_moneys = v_money*num;
                    choiceData.put(commodity_id, v_moneys+"");
                    choiceListener.getChoiceData(choiceData);
                    choiceNumbers.put(commodity_id,commodity_id+":"+num);
                } else {
                    // Unticking forgets the pick in both maps but leaves the count text as it is.
                    choiceData.remove(commodity_id);
                    choiceListener.getChoiceData(choiceData);
                    choiceNumbers.remove(commodity_id);
                }
            }
        });
        holder.numberEdit.addTextChangedListener(holder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JSONObject item = items.get(position);
                double v_money  = StringHelper.parseDouble(StringHelper.parseJson(item, "vc_money"));
                String commodity_id = StringHelper.parseJson(item,"commodity_id");
                int num = StringHelper.parseInt(viewHolder.numberEdit.getText().toString().trim());
                // Setting the checkbox runs its listener above. That listener adds or removes the
                // entries; a count of at least 1 is then written again below.
                if (num>=1) {
                    viewHolder.checkBox.setChecked(true);
                }else{
                    // If the box was ticked, its listener removes both entries; if it was already
                    // unticked, nothing fires and the maps stay as they were. The return keeps
                    // this watcher from writing the entries back.
                    viewHolder.checkBox.setChecked(false);
                    return;
                }
                double  v_moneys = v_money*num;
                choiceData.remove(commodity_id);
                choiceData.put(commodity_id, v_moneys + "");
                choiceListener.getChoiceData(choiceData);
                choiceNumbers.remove(commodity_id);
                choiceNumbers.put(commodity_id,commodity_id+":"+num);
            }
        });
        return convertView;
    }

    public void findView(View view, ViewHolder viewHolder)
    {
        viewHolder.giftImage = (ImageView) view.findViewById(R.id.iv_electrolic_card);
        viewHolder.minusButton = (ImageView) view.findViewById(R.id.ibt_jian);
        viewHolder.plusButton = (ImageView) view.findViewById(R.id.ibt_add);
        viewHolder.valueText = (TextView) view.findViewById(R.id.tv_jdcard_value);
        viewHolder.norbenorBiText = (TextView) view.findViewById(R.id.tv_jd_gentoubi);
        viewHolder.numberEdit = (EditText) view.findViewById(R.id.edt_num);
        viewHolder.checkBox = (CheckBox)view.findViewById(R.id.iv_checkbox);
    }
    public void upDateHolderView(ViewHolder holder,JSONObject oj){

      // A recycled row may still have a load running for its previous picture; cancelling it keeps
      // that image from landing on this row.
      if (holder.imageRequest != null) {
          holder.imageRequest.cancelRequest();
          holder.imageRequest = null;
      }
      // An empty picture_url shows the bundled placeholder, which also serves as the default and
      // error image of a network load.
      if(!"".equals(StringHelper.parseJson(oj,"picture_url")))
      {
          ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                  holder.giftImage, R.drawable.jd100, R.drawable.jd100);
          // The view's current width and height are passed as the largest size to decode.
          holder.imageRequest = NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(oj,"picture_url"), listener,
                  holder.giftImage.getWidth(), holder.giftImage.getHeight());        }else
          {
              holder.giftImage.setImageResource(R.drawable.jd100);
          }
        String name = StringHelper.parseJson(oj,"name");
        holder.valueText.setText(name);
        String v_money = StringHelper.parseJson(oj,"vc_money");
        // The price is shown with a fixed unit label appended.
        holder.norbenorBiText.setText(v_money+"跟投币");

    }
    /**
     * Each button keeps one listener in its own tag under its view id. On rebind only the stored
     * position is updated and the same listener is set again. The captured holder belongs to that
     * same view, so a click always edits this row's count field.
     */
    public void registerController(ViewHolder holder,int position){
        if (holder.minusButton !=null) {
            if(holder.minusButton.getTag(holder.minusButton.getId()) != null)
            {
                MyClickListener listener = (MyClickListener)holder.minusButton.getTag(holder.minusButton.getId());
                listener.setPosition(position);
                holder.minusButton.setOnClickListener(listener);
            }else
            {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        // Lowers the count but never below 0: "2" gives "1" and "0" stays "0". The
                        // new text goes through the text watcher, so reaching 0 unticks the row.
                        int lastNum = StringHelper.parseInt(holder.numberEdit.getText().toString().trim());
                        lastNum =lastNum-1;
                        if (lastNum>=0) {
                            holder.numberEdit.setText(lastNum+"");
                        }else
                        {
                            holder.numberEdit.setText("0");
                        }
                    }
                };
                holder.minusButton.setOnClickListener(listener);
                holder.minusButton.setTag(holder.minusButton.getId(), listener);
            }
        }
        if (holder.plusButton !=null) {
            if(holder.plusButton.getTag(holder.plusButton.getId()) != null)
            {
                MyClickListener listener = (MyClickListener)holder.plusButton.getTag(holder.plusButton.getId());
                listener.setPosition(position);
                holder.plusButton.setOnClickListener(listener);
            }else
            {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        // Raises the count with no upper limit; the watcher then ticks the row and
                        // stores the new total.
                        int lastNum = StringHelper.parseInt(holder.numberEdit.getText().toString().trim());
                        lastNum =lastNum+1;
                        holder.numberEdit.setText(lastNum+"");
                    }
                };
                holder.plusButton.setOnClickListener(listener);
                holder.plusButton.setTag(holder.plusButton.getId(), listener);
            }
        }
    }
    /**
     * Receives the adapter's own choiceData map after every change to a pick.
     */
    public interface onCheckedChanged {
        void getChoiceData(HashMap<String, String> data);
    }

    public void setOnCheckedChanged(onCheckedChanged listener) { // 自己定义的方法
        choiceListener = listener;
    }
    /**
     * Joins the choiceNumbers values with "|", e.g. "7:2|9:1", in HashMap iteration order, which
     * is not fixed; an empty map gives "". The leading separator is cut off after each append, so
     * the last cut holds the full result.
     */
    public String idAndNum(){
        String idAndNum = "";
        StringBuilder sb = new StringBuilder();
        for (String key : choiceNumbers.keySet()) {
            String value = choiceNumbers.get(key);
             sb.append("|"+choiceNumbers.get(key));
               idAndNum = sb.substring(1);
                Log.w(logTag, "idAndNum=:" + idAndNum);
        }
        return idAndNum;
    }
    /**
     * Caches the row's views plus the text watcher and image request currently attached, so
     * getView can detach and cancel them on rebind.
     */
    public  class ViewHolder {
        public View rootView;
        private ImageView giftImage,minusButton,plusButton;
        private TextView valueText,norbenorBiText;
        EditText  numberEdit;
        private TextWatcher numberWatcher;
        private ImageLoader.ImageContainer imageRequest;
        private CheckBox checkBox;
    }
    /**
     * Click listener whose position can be moved when its row is rebound; subclasses supply
     * onClick, and the base body does nothing.
     */
    class MyClickListener implements View.OnClickListener
    {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
