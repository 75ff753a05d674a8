/*
 * Binds a list of JSON records to rows that show either followed managers or fans. The choice
 * between the two row layouts comes from one adapter-wide flag, not from each item. Callers fill
 * the list with addItem, empty it with clear, and set the mode with flag before the list draws.
 * getView reads getItemViewType, then either inflates a row and fills a new holder, or refreshes
 * the holder kept in a recycled view's tag. Each update method reads fields from the record, sets
 * names, avatars and yield texts, and colours each yield by its sign.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注与粉丝列表的适配器
 */
public class MasterCenterFunAttentionAdapter extends BaseAdapter {
	private String logTag = getClass().getSimpleName() + "-lxp";
	protected UserInfo userInfo;
	/**
	 * Zero selects the attention layout and any other value selects the fan layout; the mode
	 * applies to every position at once.
	 */
	int funFlag = 0;
	private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private Context context;
	private LayoutInflater inflater;

	public MasterCenterFunAttentionAdapter(Context c) {
		this.context = c;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

	public void addItem(JSONObject it) {
		items.add(it);
	}

	// 返回item的布局类型：0为关注，1为粉丝。getView中先调用getItemViewType
	@Override
	public int getItemViewType(int position) {
		Log.w("", "attrntionFunFlag=" + funFlag);
		// Position is ignored, so every row has the same type, and any nonzero flag maps to 1; for
		// example, flag(2) still gives the fan layout.
		return funFlag == 0 ? 0 : 1;
	}

	// 返回了item不同布局的种数
	@Override
	public int getViewTypeCount() {
		// This must cover both values getItemViewType can return, so the list keeps a separate
		// recycle pool per layout and a recycled view's tag always matches the holder cast in
		// getView.
		return 2;
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Setting the flag does not notify the list, so a caller switching mode needs
	 * notifyDataSetChanged before rows are rebuilt with the other layout.
	 */
	public void flag(int flg) {
		funFlag = flg;
		Log.w("", "attrntionFunFlagflag=" + funFlag);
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
		// The position doubles as the id, so ids change after clear and re-adding items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int flag = getItemViewType(position);
		JSONObject object;
		object = items.get(position);


		// A null convertView means the list has no view of this type to recycle, so a row is
		// inflated and its holder built; otherwise the tag holds the holder made earlier for the
		// same type.
		if (convertView == null) {
			// 创建convertView和holder
			switch (flag) {
			case 0:
				convertView = inflater.inflate(R.layout.layout_item_attention_info, null);	//布局
				ViewHolderAttention holdera = new ViewHolderAttention();	//内部类
				holdera.rootView=convertView;
				findAttentionView(convertView, holdera);	//加载items
				upDateHolderAttentionView(holdera, object);		//加载数值

				// 注册按钮响应
				registerAttentionController(holdera, position);
				// The holder is stored in the tag so that the else branch can cast it back when
				// this view is recycled.
				convertView.setTag(holdera);
				break;

			case 1:
				// 创建convertView和holder
				convertView = inflater.inflate(R.layout.layout_funs_item, null);
				ViewHolderFun holderf = new ViewHolderFun();
				findFunView(convertView,holderf);
				upDateHolderFunView(holderf, object);

				// 注册按钮响应
				registerFunController(holderf, position);
				convertView.setTag(holderf);
				// The holder is assigned rootView after it goes into the tag, but it is the same
				// object, so the tag sees the value too.
				holderf.rootView=convertView;
				break;
			}
		} else {
			// 已创建则复用即可
			switch (flag) {
			case 0:
				// Reuse refreshes only the shown fields from the record at this position.
				ViewHolderAttention holdera = (ViewHolderAttention) convertView.getTag();
				upDateHolderAttentionView(holdera, object);
				break;
			case 1:
				ViewHolderFun holderf = (ViewHolderFun) convertView.getTag();
				upDateHolderFunView(holderf, object);
				break;
			}
		}

		return convertView;
	}

	// 设置点击监听，目的在于获取用户点击listiem的内容
	class MyClickListener implements View.OnClickListener {
		/**
		 * The position is kept in a field so that one listener instance can be retargeted with
		 * setPosition when its view is reused.
		 */
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public MyClickListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {
		}

	}

	// 抽取的艺术，取出项目
	public void findAttentionView(View convertView, ViewHolderAttention holder) {
		// Each cast assumes the layout declares that id with that widget type; a mismatch fails
		// with a ClassCastException here.
		holder.master_photo = (RoundImageView) convertView
				.findViewById(R.id.master_photo);			//头像
		holder.master_name = (ScrollText) convertView
				.findViewById(R.id.master_name);			//名字
		holder.master_name_icon = (TextView) convertView
				.findViewById(R.id.master_name_icon);		//名字图标
		holder.attention_master_stock_name = (TextView) convertView
				.findViewById(R.id.attention_master_stock_name);	//股票名称
		holder.master_day_earnings = (TextView) convertView
				.findViewById(R.id.master_day_earnings);	//当日收益
		holder.master_month_earning = (TextView) convertView
				.findViewById(R.id.master_month_earning); 	//月收益
	}

	public void findFunView(View convertView, ViewHolderFun holder) {
		// Only the widgets are looked up here; getView fills in rootView itself.
		holder.funs_name = (TextView) convertView.findViewById(R.id.funs_name);
		holder.funs_num = (TextView) convertView.findViewById(R.id.funs_num);
		holder.funs_attention_txt = (TextView) convertView
				.findViewById(R.id.funs_attention_txt);
		holder.thirty_day_earnings = (TextView) convertView
				.findViewById(R.id.thirty_day_earnings);		//30日收益率
		holder.funs_photo = (RoundImageView) convertView
				.findViewById(R.id.funs_photo);
		holder.rl_mine_funs = (RelativeLayout) convertView.findViewById(R.id.rl_mine_funs);
	}


	public void upDateHolderAttentionView(ViewHolderAttention holder,
										  JSONObject jSONObject) {
		String genseName = StringHelper.parseJson(jSONObject, "real_name");  //实名
		String masterName = StringHelper.parseJson(jSONObject, "nick_name");		//昵称
		String photo_url = StringHelper.parseJson(jSONObject, "bigImage");
		String attention_stock_name = StringHelper.parseJson(jSONObject, "hv_stk_name");
		String day_earning = StringHelper.parseJson(jSONObject,
				"day_yields");
		String user_authtype=StringHelper.parseJson(jSONObject, "user_authtype");    //组合经理是否认证
		String current_earning=StringHelper.parseJson(jSONObject,
				"total_yields");
		// For example, real_name "" with nick_name "Tom" shows Tom, and any non-empty real name
		// wins over the nickname.
		if("".equals(genseName)){	//如果实名为空，则显示昵称
			holder.master_name.setText(masterName);		//设置昵称
		}else {
			holder.master_name.setText(genseName);		//设置实名
		}
		// An auth type other than "0" or "1" leaves the icon's visibility unchanged, which on a
		// recycled row is the previous record's state.
		if("0".equals(user_authtype)){  //未认证
			holder.master_name_icon.setVisibility(View.GONE);
		}else if("1".equals(user_authtype)){   //认证
			holder.master_name_icon.setVisibility(View.VISIBLE);
		}
		// The request is sized by the view's current width and height, which are 0 before the
		// first layout pass; the listener shows the avatar drawable while loading and on error.
		if (!"".equals(photo_url)) { // 图片已设置且不为空
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    holder.master_photo, R.drawable.avatar,
                    R.drawable.avatar);
            NorbenorHttpService.getImageLoaderInstance().get(photo_url, listener,
                    holder.master_photo.getWidth(), holder.master_photo.getHeight());  //设置头像
		} else {
			holder.master_photo
			.setImageResource(R.drawable.avatar);

		}
		holder.attention_master_stock_name.setText(attention_stock_name); //设置正在关注的股票名称
		holder.master_day_earnings.setText(day_earning + "%");    //设置当日收益率
		// An empty or non-numeric day_yields counts as 0. Zero takes the positive colour, so "0.00"
		// shows in sure_red.
		float day_earn=(float) StringHelper.parseDouble(day_earning);
		if (day_earn > 0) {
			holder.master_day_earnings.setTextColor(context.getResources()
					.getColor(R.color.sure_red));		// 设置收益率为正色
		} else if (day_earn < 0) {
			holder.master_day_earnings
			.setTextColor(context.getResources().getColor(
					R.color.sure_green));			// 设置收益率为负色
		} else {
			holder.master_day_earnings
			.setTextColor(context.getResources()
					.getColor(R.color.sure_red));	// 为0也设置为正色
		}

		// The resource string is a format with one argument, filled with the raw total_yields
		// text, and the percent sign is appended afterwards.
		String currentEarning = String
				.format(context
						.getResources()
						.getString(
								R.string.master_stock_earning_txt),
						current_earning);		//设置月收益
		holder.master_month_earning.setText(currentEarning +"%");
		// total_yields is read the same way. The text uses the formatted resource string, while
		// the colour uses the raw value.
		float current_earn=(float) StringHelper.parseDouble(current_earning);
		// The same sign rule as the day yield applies, so zero also shows in sure_red.
		if (current_earn > 0) {
			holder.master_month_earning.setTextColor(context
					.getResources().getColor(R.color.sure_red));
		} else if (current_earn <0) {
			holder.master_month_earning.setTextColor(context
					.getResources().getColor(
							R.color.sure_green));
		} else {
			holder.master_month_earning.setTextColor(context
					.getResources().getColor(
							R.color.sure_red));
		}
	}
	
	public void upDateHolderFunView(ViewHolderFun holder,
			JSONObject jSONObject) {

		try {
			// getString throws JSONException when a key is absent, which ends the update at that
			// point; fields set before it show the new record and the rest keep the recycled row's
			// old values.
			if (!"".equals(jSONObject.getString("bigImage"))) {
				// 设置图片，imageloader是先从内存中取，再从磁盘中取，最后才从网络获取
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.funs_photo, R.drawable.avatar,
						R.drawable.avatar);
				NorbenorHttpService.getImageLoaderInstance().get(jSONObject.getString("bigImage"), listener,
						holder.funs_photo.getWidth(), holder.funs_photo.getHeight());
			} else {
				holder.funs_photo
						.setImageResource(R.drawable.avatar);

			}
			String funsName=StringHelper.getName(jSONObject);
			holder.funs_name.setText(funsName);
			holder.thirty_day_earnings
					.setText(jSONObject.getString("month_one_yields") + "%");
			float earning = (float) StringHelper.parseDouble(jSONObject
					.getString("month_one_yields"));
			// Unlike the attention row, a zero 30-day yield here is shown in black.
			if (earning > 0) {
				holder.thirty_day_earnings.setTextColor(this.context
						.getResources().getColor(R.color.sure_red));
			} else if (earning < 0) {
				holder.thirty_day_earnings.setTextColor(this.context
						.getResources().getColor(R.color.sure_green));
			} else {
				holder.thirty_day_earnings.setTextColor(this.context
						.getResources().getColor(R.color.black));
			}
			// Both branches set the same background; only the text, the colour and, in the
			// not-followed case, a top padding of -1 differ.
			if (jSONObject.getString("is_each_interest").equals("1")) {
				holder.funs_attention_txt
						.setBackgroundResource(R.drawable.shape_attention_write_solid);
				holder.funs_attention_txt
						.setText(R.string.attention_txt);
				holder.funs_attention_txt.setTextColor(this.context
						.getResources().getColor(R.color.sure_gray));

			} else {
				holder.funs_attention_txt
						.setBackgroundResource(R.drawable.shape_attention_write_solid);
				holder.funs_attention_txt
						.setText(R.string.no_attention_txt);
				holder.funs_attention_txt.setTextColor(this.context
						.getResources().getColor(R.color.attention_txt));
				holder.funs_attention_txt.setPadding(0, -1, 0, 0);

			}

			String total_intrest_num = StringHelper.parseJson(jSONObject, "total_intrest_num");
			holder.funs_num.setText(total_intrest_num);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void registerAttentionController(ViewHolderAttention holder,final int position) {
		if (holder.master_photo != null) {
			// The listener is cached as a tag keyed by the view's own id, so each view gets one
			// listener and later calls only update its position.
			if (holder.master_photo.getTag(holder.master_photo.getId()) == null) { // viewHolder只设置一次这个监听器对象
				MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
					}
				};
				holder.master_photo.setOnClickListener(listener);
				holder.master_photo.setTag(holder.master_photo.getId(), listener);
			} else {
				MyClickListener listener = (MyClickListener) holder.master_photo
						.getTag(holder.master_photo.getId());
				listener.setPosition(position);
				holder.master_photo.setOnClickListener(listener);
			}
		}

	}

	public void registerFunController(ViewHolderFun holder, final int position) {

		// This is the same listener caching as registerAttentionController, applied to the follow
		// button.
		if (holder.funs_attention_txt != null) {
			if (holder.funs_attention_txt.getTag(holder.funs_attention_txt
					.getId()) == null) { // viewHolder只设置一次这个监听器对象
				MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
					}
				};

				holder.funs_attention_txt.setOnClickListener(listener);
				holder.funs_attention_txt.setTag(holder.funs_attention_txt.getId(),
						listener);
			} else {
				MyClickListener listener = (MyClickListener) holder.funs_attention_txt
						.getTag(holder.funs_attention_txt.getId());
				listener.setPosition(position);
				holder.funs_attention_txt.setOnClickListener(listener);
			}

		}

	}
	//粉丝视图
	public class ViewHolderFun {
		/**
		 * Set by getView to the inflated row.
		 */
		public View rootView;
		public TextView funs_name;		//粉丝名称
		public TextView funs_num;		//关注人数
		public TextView funs_attention_txt;	//是否关注粉丝
		public TextView thirty_day_earnings;	//30天月收益率
		public RoundImageView funs_photo;		//头像
		public RelativeLayout rl_mine_funs;
	}
	//组合经理视图
	public class ViewHolderAttention {
		public View rootView;
		public RoundImageView master_photo;		//头像
		public ScrollText master_name;				//名字
		public TextView master_name_icon;			//名字下的图标
		public TextView attention_master_stock_name;	//股票名称
		public TextView master_day_earnings;			//当日收益率
		public TextView master_month_earning;			//月收益率
	}

}
