/*
 * Shows feedback entries, each a JSONObject, as list rows. getView inflates a row or reuses a
 * recycled one, keeping its child views in a ViewHolder stored as the row's tag. It then fills the
 * text fields, the picture grid and the support reply block from that entry's JSON, and points the
 * row's click listener at the current position. addItem and clear change the list without
 * notifying it, so the caller refreshes the list view itself. Tapping a picture opens an image
 * pager at that picture, and tapping the row opens a detail screen for the entry's advice_id.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.FeedBackDetailActivity;
import cn.com.norbenor.gentouwang.master.activities.ImagePagerActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.image.PictureAdapter;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFeedBackAdapter extends BaseAdapter {
	private String logTag = this.getClass().getSimpleName() + "-lxp";

	private LayoutInflater inflater;
	/**
	 * Backing rows in display order. Every position argument indexes straight into this list.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	Context context;
	protected UserInfo userInfo;

	/**
	 * The context is kept for inflating rows, resolving drawables and colors, and starting the
	 * image pager and detail screens.
	 */
	public MineFeedBackAdapter(Context context) {
		this.context = context;
		// 获取LayoutInflater对象
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends only; call notifyDataSetChanged afterwards so the list shows the new row.
	 */
	public void addItem(JSONObject item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject oj = this.items.get(position);

		ViewHolder holder;

		// Only a new row is inflated and searched with findViewById. A recycled row already
		// carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_fankui_item, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			findView(convertView, holder); // 初始化holder中的值
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every part of the row is rebound on each call, including the visibility of the reply
		// block and picture grid. Without this, a recycled row would keep showing the previous
		// entry's state.
		upDateHolderView(holder, oj); // 初始化控件中的值
		bindImages(holder, oj);
		bindServiceComment(holder, oj);
		// Rebinding the listener last makes a click on this row read the entry now shown in it.
		registerController(holder, position);

		return convertView;
	}

	/**
	 * Looks up each child once per row view; getView stores the filled holder as the row's tag.
	 */
	public void findView(View root, ViewHolder holder) {
		holder.user_info_name = (TextView) root.findViewById(R.id.user_info_name);
		holder.user_info_name_icon = (TextView) root.findViewById(R.id.user_info_name_icon);
		holder.tv_time = (TextView) root.findViewById(R.id.tv_time);
		holder.tv_content = (TextView) root.findViewById(R.id.tv_content);
		holder.form_type_tv = (TextView) root.findViewById(R.id.form_type_tv);
		holder.comment_num = (TextView) root.findViewById(R.id.comment_num);
		holder.praise_icon = (TextView) root.findViewById(R.id.praise_icon);
		holder.praise_num = (TextView) root.findViewById(R.id.praise_num);
		holder.tv_reply_name = (TextView) root.findViewById(R.id.tv_reply_name);
		holder.tv_reply_time = (TextView) root.findViewById(R.id.tv_reply_time);
		holder.tv_reply_content = (TextView) root.findViewById(R.id.tv_reply_content);
		holder.mine_fankui_opinions_item = (LinearLayout) root.findViewById(R.id.mine_fankui_opinions_item);
		holder.kefu_reply = (LinearLayout) root.findViewById(R.id.kefu_reply);
		holder.mPictureGv = (GridView) root.findViewById(R.id.picture_gv);

	}

	// 客服回复
	private void bindServiceComment(ViewHolder holder, JSONObject oj) {

		try {
			// service_comment holds a nested JSON object as text. An empty result hides the reply
			// block; any other value is parsed, and its user name, date and content are shown.
			String json = StringHelper.parseJson(oj, "service_comment");
			Log.w("ojr.length=", json + "");
			if (!"".equals(json)) {

				// If the text is not valid JSON, the constructor throws and the catch only logs.
				// The block's visibility and text then stay as the recycled row had them.
				JSONObject ojr = new JSONObject(json);

				holder.kefu_reply.setVisibility(View.VISIBLE);
				String replyName = StringHelper.parseJson(ojr, "user_name");
				String replyDate = StringHelper.parseJson(ojr, "create_date");
				String replyContent = StringHelper.parseJson(ojr, "content");

				holder.tv_reply_name.setText(replyName);
				holder.tv_reply_time.setText(StringFormatters.friendly_time(replyDate));
				holder.tv_reply_content.setText(replyContent);

			} else {
				holder.kefu_reply.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void upDateHolderView(ViewHolder holder, JSONObject oj) {
		String name = StringHelper.getName(oj);
		holder.user_info_name.setText(name);

		String icon = StringHelper.parseJson(oj, "user_authtype");

		// Only a user_authtype of exactly "1" shows the badge next to the name; any other value
		// hides it.
		if ("1".equals(icon)) {
			holder.user_info_name_icon.setVisibility(View.VISIBLE);
		} else {
			holder.user_info_name_icon.setVisibility(View.GONE);
		}

		String time = StringHelper.parseJson(oj, "create_time");
		holder.tv_time.setText(StringFormatters.friendly_time(time));

		String content = StringHelper.parseJson(oj, "content");
		holder.tv_content.setText(content);

		String types = StringHelper.parseJson(oj, "client_type");
		holder.form_type_tv.setText(types);

		String comment = StringHelper.parseJson(oj, "comment_num");
		holder.comment_num.setText(comment);

		String zan_status = StringHelper.parseJson(oj, "praise_status");

		// A praise_status of "1" selects the red icon and red count color; any other value selects
		// the plain icon and gray color.
		if ("1".equals(zan_status)) {

			DisplayUtil.setBackground(holder.praise_icon, context.getResources().getDrawable(R.drawable.zan_red));
			holder.praise_num.setTextColor(context.getResources().getColor(R.color.sure_red));

		} else {

			DisplayUtil.setBackground(holder.praise_icon, context.getResources().getDrawable(R.drawable.zan));
			holder.praise_num.setTextColor(context.getResources().getColor(R.color.sure_gray_sex));
		}

		String zan = StringHelper.parseJson(oj, "praise_num");
		holder.praise_num.setText(zan);

	}

	/**
	 * 动态设置意见反馈的图片
	 * 
	 * @param holder
	 * @param oj
	 */

	private void bindImages(ViewHolder holder, JSONObject oj) {

		// 获取图片地址集合
		final ArrayList<String> imageUrls = new ArrayList<String>();

		// image_list is expected to be a JSON array text of objects, each with an image_url. An
		// empty array hides the grid, and text that fails to parse also hides it through the
		// catch.
		String image_list = StringHelper.parseJson(oj, "image_list");
		try {
			JSONArray image_array = new JSONArray(image_list);

			if (image_array.length() == 0) {
				holder.mPictureGv.setVisibility(View.GONE);
			} else {
				holder.mPictureGv.setVisibility(View.VISIBLE);
				// Each object adds one URL in order. For example, two objects give a two-item list
				// and a two-cell grid, so a cell's position equals its URL's index in the list.
				for (int i = 0; i < image_array.length(); i++) {
					JSONObject item = image_array.getJSONObject(i);
					String imageUrl = StringHelper.parseJson(item, "image_url");
					imageUrls.add(imageUrl);
				}
				// 设置图片集合加载图片九宫格
				PictureAdapter picAdapter = new PictureAdapter(context, imageUrls);
				// A new PictureAdapter is set on each bind because a recycled grid may still hold
				// another entry's pictures.
				holder.mPictureGv.setAdapter(picAdapter);
			}

		} catch (JSONException e) {
			holder.mPictureGv.setVisibility(View.GONE);
			e.printStackTrace();
		}

		// 设置图片点击监听
		holder.mPictureGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener captures this bind's imageUrls and is replaced on every bind, so a
				// recycled grid opens the current entry's pictures. The tapped cell becomes the
				// pager's starting index.
				openImagePager(position, imageUrls);
				Log.w("position==", position + "");

			}

		});

	}

	/**
	 * 跳转到图片查看页
	 * 
	 * @param position
	 * @param imageUrls
	 */

	private void openImagePager(int position, ArrayList<String> imageUrls) {

		// The pager receives the whole URL list as image_urls and the tapped index as image_index.
		Intent view_intent = new Intent(context, ImagePagerActivity.class);
		view_intent.putExtra("image_urls", imageUrls);
		view_intent.putExtra("image_index", position);
		context.startActivity(view_intent);
	}

	/**
	 * 反馈界面
	 * 
	 */

	public void registerController(ViewHolder holder, int position) {

		// One listener is cached per row, as a keyed tag under the row layout's own id. The first
		// bind creates it; later binds on the recycled row only move its position.
		if (holder.mine_fankui_opinions_item != null) {
			if (holder.mine_fankui_opinions_item.getTag(holder.mine_fankui_opinions_item.getId()) != null) {

				MyClickListener listener = (MyClickListener) holder.mine_fankui_opinions_item.getTag(holder.mine_fankui_opinions_item.getId());
				listener.setPosition(position);
				holder.mine_fankui_opinions_item.setOnClickListener(listener);
			} else {
				MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {

						// The entry is read at click time from the stored position, not captured
						// at bind time, so the click follows setPosition.
						JSONObject oj = items.get(getPosition());

						Intent intent = new Intent(context, FeedBackDetailActivity.class);
						intent.putExtra("advice_id", StringHelper.parseJson(oj, "advice_id"));

						// 我的反馈页面进入
						intent.putExtra("type", "4");
						context.startActivity(intent);

					}
				};
				holder.mine_fankui_opinions_item.setOnClickListener(listener);
				holder.mine_fankui_opinions_item.setTag(holder.mine_fankui_opinions_item.getId(), listener);
			}
		}
	};

	// 点击监听
	class MyClickListener implements View.OnClickListener {
		/**
		 * Mutable, so one listener per row can be retargeted when the row is reused. onClick is
		 * empty here and supplied by the anonymous subclass.
		 */
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public MyClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Holds the row's child views. findView fills it once per inflated row, and getView stores it
	 * as the row's tag.
	 */
	public class ViewHolder {
		public View rootView;

		public TextView user_info_name;

		public TextView user_info_name_icon;

		public TextView tv_time;

		public TextView tv_content;

		public TextView form_type_tv;

		public TextView comment_num;

		public TextView praise_icon;

		public TextView praise_num;

		public TextView tv_reply_name;

		public TextView tv_reply_time;

		public TextView tv_reply_content;

		public LinearLayout mine_fankui_opinions_item;

		public LinearLayout kefu_reply;
		public GridView mPictureGv;

	}

}
