/*
 * Lists people from JSON records: an avatar, the real name or nick name, a count, a weekly yield
 * coloured by its sign, and a marker shown when apply_state is "1". getView inflates or recycles a
 * row and its ViewHolder, upDateHolderView fills it, and registerController attaches one reusable
 * listener per row view, kept in a tag under the row layout's id. A tap on a row's rl_attention
 * layout takes the record at the listener's current position and opens QuestionActivity with that
 * person's user id and display name as extras. Which JSON key holds the user id depends on the
 * Context passed to the constructor.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.ChoosePersonAskActivity;
import cn.com.norbenor.gentouwang.activities.QuestionActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePersonAdapter extends BaseAdapter {
	String logTag = getClass().getSimpleName() + "-lxp";

	boolean enabled = true;

	/**
	 * Row records in the order they were added; every position used by getView and the listener
	 * indexes into this list.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	Context context;
	private LayoutInflater inflater;
	/**
	 * These are filled by a row tap and read right after for the Intent extras. They are shared by
	 * all rows, so they hold the values of the last tapped record.
	 */
	String planId="";
	String choosePersonName="";
	String stockName="";
	/**
	 * The JSON key for the user id. It is switched to int_user_id when the adapter is created by
	 * ChoosePersonAskActivity.
	 */
	protected String USER_ID_KEY = "user_id";

	public ChoosePersonAdapter(Context ctx) {
		super();
		context = ctx;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(context instanceof ChoosePersonAskActivity){
			USER_ID_KEY = "int_user_id";
		}
	}

	public void addItem(JSONObject js) {
		items.add(js);
	}

	public void clear() {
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
	 * A null convertView means a new row: inflate it, look up its views and keep the holder as the
	 * view's tag. A recycled view returns its holder from the tag. In both cases the content and
	 * the listener position are rebound for this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
		JSONObject oj = items.get(position);
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.layout_item_choose_ask, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			finView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		upDateHolderView(holder, oj);
		registerController(holder, position);
		return convertView;
	}
	
	public class ViewHolder {
		public View rootView;
		public TextView choose_ask_name;
		public TextView my_question_count;
		public TextView my_good_probability;
		public RoundImageView my_choose_ask_icon;
		public RelativeLayout rl_attention;
		public TextView apply_user_info_name_icon;
		/**
		 * The pending avatar load for this row, kept so it can be cancelled when the holder is
		 * rebound to another record.
		 */
		public ImageLoader.ImageContainer imageContainer;
		
	}

	public void finView(View rootView, ViewHolder holder) {
		holder.choose_ask_name = (TextView) rootView.findViewById(R.id.choose_ask_name);
		holder.my_question_count = (TextView) rootView.findViewById(R.id.my_question_count);
		holder.my_good_probability = (TextView) rootView.findViewById(R.id.my_good_probability);
		holder.my_choose_ask_icon = (RoundImageView) rootView.findViewById(R.id.my_choose_ask_icon);
		holder.rl_attention = (RelativeLayout) rootView.findViewById(R.id.rl_attention);
		holder.apply_user_info_name_icon = (TextView)rootView.findViewById(R.id.apply_user_info_name_icon);
	}
	
	/**
	 * The whole body sits in one try block. org.json's getString throws JSONException on a missing
	 * key, so a record without total_intrest_num, for example, leaves the count, yield and marker
	 * showing whatever the recycled view held.
	 */
	public void upDateHolderView(ViewHolder holder, JSONObject oj) {
		try {
			// Cancels the load still running for the previous record, so a late image cannot land
			// on a row that now shows another person.
			if (holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
				holder.imageContainer = null;
			}
			// A non-empty bigImage starts an async load that uses the default avatar as both
			// placeholder and error image. An empty value sets the default avatar directly.
			if(!"".equals(oj.getString("bigImage"))){
				ImageLoader.ImageListener listener= ImageLoader.getImageListener(holder.my_choose_ask_icon, R.drawable.avatar, R.drawable.avatar);
				holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(oj.getString("bigImage"), listener
						, holder.my_choose_ask_icon.getWidth(), holder.my_choose_ask_icon.getHeight());
			}else{
				 holder.my_choose_ask_icon.setImageResource(R.drawable.avatar);
			}
	     String userName=StringHelper.parseJson(oj, "nick_name");//昵称
		 String realUserName = StringHelper.parseJson(oj, "real_name");//姓名
		 // The real name wins; the nick name is shown only when real_name parses to an empty
		 // string.
		 if("".equals(realUserName)){
			 holder.choose_ask_name.setText(userName);
		 }else{
			 holder.choose_ask_name.setText(realUserName);
		 }
	    
		holder.my_question_count.setText(oj.getString("total_intrest_num"));//股友数量
		holder.my_good_probability.setText(oj.getString("week_yields")+"%");//七天收益率
		
		// NaN marks a yield that would not parse. NaN is neither >= 0 nor < 0, so a week_yields of
		// "--" falls through to black, while "0" gives red and "-1.2" gives green.
		float rate = Float.NaN;
		try {
			rate = Float.parseFloat(oj.getString("week_yields"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(rate>=0){
			holder.my_good_probability.setTextColor(context.getResources().getColor(R.color.sure_red));			
		}else if(rate<0){
			holder.my_good_probability.setTextColor(context.getResources().getColor(R.color.sure_green));			
		}else{
			holder.my_good_probability.setTextColor(context.getResources().getColor(R.color.black));					
		}
		String applyState = StringHelper.parseJson(oj, "apply_state");
		if("1".equals(applyState)){
			holder.apply_user_info_name_icon.setVisibility(View.VISIBLE);
		}else{
			holder.apply_user_info_name_icon.setVisibility(View.GONE);
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * One listener is created per row view, on its first bind, and reused afterwards. Later binds
	 * only update the position it reads from.
	 */
	public void registerController(ViewHolder viewHolder, int position) {

		if (viewHolder.rl_attention != null) {
			if (viewHolder.rl_attention.getTag(viewHolder.rl_attention.getId()) == null) {
				// The anonymous subclass supplies the tap behaviour. It looks up the record only
				// when tapped, through getPosition, so it always matches the row's latest binding.
				MyClickListener listener = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,QuestionActivity.class);

						JSONObject oj = items
								.get(getPosition());
						try {
							// The id is read through USER_ID_KEY, so the same row works under both
							// host activities.
							planId = oj.getString(USER_ID_KEY);
							String name = StringHelper.parseJson(oj, "nick_name");//昵称
							String realName = StringHelper.parseJson(oj, "real_name");//姓名
							if("".equals(realName)){
								choosePersonName= name;
							}else{
								choosePersonName= realName;
							}
							stockName=StringHelper.parseJson(oj, "hv_stk_name");
							Log.i(logTag, "--------ad-------?"+choosePersonName);
							Log.w(logTag, "---------------?"+oj.getString("int_user_id"));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The extra named plann_id carries the value read with USER_ID_KEY. If
						// that read threw, the shared fields still hold an earlier tap's values,
						// or empty strings on the first tap.
						intent.putExtra("plann_id",planId );
						intent.putExtra("choose_person_name",choosePersonName );
						
						Log.w(logTag, "---------------?"+planId);
						context.startActivity(intent);				
					}

				};

				viewHolder.rl_attention.setOnClickListener(listener);
				viewHolder.rl_attention.setTag(viewHolder.rl_attention.getId(), listener);
			} else {
				// For a recycled view, the listener saved on first bind is fetched and moved to
				// the current position. A view first bound at 2 and reused at 9 then opens the
				// person at items.get(9).
				MyClickListener listener = (MyClickListener) viewHolder.rl_attention
						.getTag(viewHolder.rl_attention.getId());
				listener.setPosition(position);
				viewHolder.rl_attention.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Holds only a mutable position. Its empty onClick is replaced by the anonymous subclass in
	 * registerController.
	 */
	class MyClickListener implements View.OnClickListener {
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

}
