/*
 * Feeds a list view with feedback entries held as JSON objects, showing each one's avatar, name,
 * relative time, content and its nested replies. getView reuses rows through a ViewHolder kept in
 * the row's tag, then rebuilds the replies, fills the header fields and refreshes the reply
 * button's listener with the current position. Tapping a reply's text or the reply button calls
 * replyInterface.isComment and then isReply, while tapping a user name in a reply opens
 * MasterDetailsActivity with that user's id in a "user_bundle" Bundle.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Link;
import cn.com.norbenor.gentouwang.master.utils.LinkBuilder;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  意见反馈详情界面适配器
 */
public class FeedBackDetailAdapter extends BaseAdapter {
	/**
	 * Backing list for getCount and getItem; the reply button's listener also indexes into it when
	 * clicked, so a stored position must still be in range at that moment.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Every click handler here calls isComment and then isReply on this callback, and nothing
	 * checks it for null.
	 */
	public replyInterface reply;
	/**
	 * Set by each getView call, so it only ever describes the row bound most recently.
	 */
	protected JSONObject oj;
	protected UserInfo userInfo;
	/**
	 * Overwritten on every getView call, just like oj.
	 */
	protected ViewHolder holder;

	public interface replyInterface {

		public void isComment();

		/**
		 * reply_id is the empty string when the answer targets the top-level entry rather than one
		 * of its nested replies.
		 */
		public void isReply(String commentname, String comment_id, String user_id,String reply_id);
	}


	public FeedBackDetailAdapter(Context context, replyInterface reply) {
		this.context = context;
		this.reply = reply;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(JSONObject it) {
		items.add(it);
	}

	public void clear() {
		items.clear();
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
		// The id is the position, so ids shift whenever items are inserted or cleared.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		oj = items.get(position);

		// A null convertView means a fresh row: it is inflated, its views are looked up once and
		// the holder is stored in the tag; a recycled row gets its holder back from the tag
		// instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.option_reply_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindReplies(holder, oj);
		upDateHolderView(holder, oj);
		// Recycled rows keep an old listener, so it must be handed the current position here or
		// the button would act on a previous item.
		registerController(holder, position);
		return convertView;
	}

	/**
	 *   查找条目中的控件
	 */
	public void findView(View convertView, ViewHolder holder) {
		holder.my_point_icon = (RoundImageView) convertView.findViewById(R.id.my_point_icon);
		holder.my_name = (TextView) convertView.findViewById(R.id.my_name);
		holder.my_time_ago = (TextView) convertView.findViewById(R.id.my_time_ago);
		holder.adapter_item_suer_reply = (TextView) convertView.findViewById(R.id.adapter_item_suer_reply);
		holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
		holder.comment_reply_content = (LinearLayout) convertView.findViewById(R.id.comment_reply_content);
		holder.third_party_reply = (TextView) convertView.findViewById(R.id.my_name);

	}

	/**
	 *    更新条目的显示内容
	 */
	public void upDateHolderView(ViewHolder holder, JSONObject oj) {
		String small_img = StringHelper.parseJson(oj, "small_img");
		String name = StringHelper.parseJson(oj, "user_name");
		String time = StringHelper.parseJson(oj, "create_date");

		holder.reply_content.setText(StringHelper.parseJson(oj, "content"));
		// Cancels the avatar request left over from the item this recycled row showed before, so a
		// late image can't land on the wrong entry.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		if (!StringHelper.isEmpty(small_img)) {
			// The default avatar is shown while loading and if the request fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.my_point_icon, R.drawable.avatar, R.drawable.avatar);
			holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(small_img, listener, holder.my_point_icon.getWidth(), holder.my_point_icon.getHeight());
		} else {
			holder.my_point_icon.setImageResource(R.drawable.avatar);
		}
		holder.my_name.setText(name);
		// 时间
		if (StringHelper.isNotEmpty(time)) {
			time = StringFormatters.friendly_time(StringHelper.parseJson(oj, "create_date"));
		}
		holder.my_time_ago.setText(time);
	}

	/**回复内容
	 */
	private void bindReplies(ViewHolder holder, JSONObject json) {

		// A recycled row still holds the previous item's reply views, so they are cleared before
		// new ones are added.
		holder.comment_reply_content.removeAllViews();
		JSONArray replies = StringHelper.parseJson2Array(json, "reply");
		if (replies != null && replies.length() > 0)
			holder.comment_reply_content.setVisibility(View.VISIBLE);
		else {
			holder.comment_reply_content.setVisibility(View.GONE);
		}
		// The null check sits in the loop condition, so a missing "reply" array simply adds no
		// rows.
		for (int i = 0; replies != null && i < replies.length(); i++) {
			JSONObject replyObject = replies.optJSONObject(i);
			String content = StringHelper.parseJson(replyObject, "content");
			String user_name = StringHelper.parseJson(replyObject, "user_name");
			String to_user_name = StringHelper.parseJson(replyObject, "to_user_name");

			View view = inflater.inflate(R.layout.layout_option_detail_reply_content, null);
			// Reassigned for every reply, so after the loop it points at the last reply's text
			// view.
			holder.third_party_reply = (TextView) view.findViewById(R.id.me_name);

			holder.comment_reply_content.addView(view);
			// For user_name "A", to_user_name "B" and content "ok", the text becomes "A回复B:ok".
			holder.third_party_reply.setText(user_name + "回复" + to_user_name + ":" + content);

			// The user id read here is kept on the link so the click can open that user's profile.
			final Link userLink = new Link(user_name);
			userLink.setUser_id(StringHelper.parseJson(replyObject, "user_id"));
			userLink.setOnClickListener(new Link.OnClickListener() {
				@Override
				public void onClick(int position, String clickedText) {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", userLink.getUser_id());
					Intent intent = new Intent(context, MasterDetailsActivity.class);
					intent.putExtra("user_bundle", bundle);
					context.startActivity(intent);

				}
			});
			final Link toUserLink = new Link(to_user_name);
			toUserLink.setUser_id(StringHelper.parseJson(replyObject, "to_user_id"));
			toUserLink.setOnClickListener(new Link.OnClickListener() {
				@Override
				public void onClick(int position, String clickedText) {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", toUserLink.getUser_id());
					Intent intent = new Intent(context, MasterDetailsActivity.class);
					intent.putExtra("user_bundle", bundle);
					context.startActivity(intent);

				}
			});
			final Link contentLink = new Link(content);
			contentLink.setTextColor(Color.parseColor("#282828"));
			// The whole reply object rides on the link so the click handler can read its ids back
			// later.
			contentLink.setJson(replyObject);
			contentLink.setOnClickListener(new Link.OnClickListener() {
				@Override
				public void onClick(int position, String clickedText) {
					JSONObject replyObject = contentLink.getJson();
					String user_name = StringHelper.parseJson(replyObject, "user_name");
					String comment_id = StringHelper.parseJson(replyObject, "comment_id");
					String user_id = StringHelper.parseJson(replyObject, "user_id");
					String reply_id = StringHelper.parseJson(replyObject, "reply_id");

					reply.isComment();
					// Passing the nested reply's reply_id makes the answer target that reply
					// instead of the top-level comment.
					reply.isReply(user_name, comment_id, user_id, reply_id);
				}
			});
			LinkBuilder.on(holder.third_party_reply).addLink(userLink).addLink(toUserLink).addLink(contentLink).build();

		}
	}

	/**
	 *  注册回复按钮的单击监听，监听器缓存在控件的tag中
	 */
	public void registerController(ViewHolder holder, int position) {

		if (holder.adapter_item_suer_reply != null) {
			// The listener is cached in the tag under the button's own id, so each button creates
			// it once and only its position is updated after that.
			if (holder.adapter_item_suer_reply.getTag(holder.adapter_item_suer_reply.getId()) != null) {
				MyClickListener mgl = ((MyClickListener) holder.adapter_item_suer_reply.getTag(holder.adapter_item_suer_reply.getId()));
				mgl.setPosition(position);
				holder.adapter_item_suer_reply.setOnClickListener(mgl);
			} else {
				MyClickListener mgl = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// The item is looked up when the click happens, using whatever position
						// the listener last received.
						JSONObject item = items.get(this.getPosition());
						String commentname = StringHelper.parseJson(item, "user_name");
						String comment_id = StringHelper.parseJson(item, "comment_id");
						String userid = StringHelper.parseJson(item, "user_id");
						reply.isComment();
						// The reply id is empty because this button answers the top-level entry
						// itself.
						reply.isReply(commentname, comment_id, userid,"");

					}
				};
				holder.adapter_item_suer_reply.setOnClickListener(mgl);
				holder.adapter_item_suer_reply.setTag(holder.adapter_item_suer_reply.getId(), mgl);
			}
		}
	}

	public class ViewHolder {

		// 用户图像
		public RoundImageView my_point_icon;
		// 用户名
		public TextView my_name;
		// 回复
		public TextView adapter_item_suer_reply;
		// 评论回复（第三方）
		public TextView third_party_reply;
		// 时间
		public TextView my_time_ago;
		// 内容
		public TextView reply_content;
		// 回复内容
		public LinearLayout comment_reply_content;
		/**
		 * Held so that the next bind of this row can cancel a request that is still running.
		 */
		public ImageLoader.ImageContainer imageContainer;

	}

	/**
	 * Its own onClick does nothing; it only carries a changeable position for the subclass created
	 * in registerController.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}

		public MyClickListener(int pos) {
			this.position = pos;

		}

		@Override
		public void onClick(View v) {

		}
	}

}
