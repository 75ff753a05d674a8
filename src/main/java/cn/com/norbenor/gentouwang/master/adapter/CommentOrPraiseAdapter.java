/*
 * Feeds a list view with notification rows for comments, replies and praises, each backed by a
 * JSONObject whose "message" field holds a second JSON document stored as a string. getView
 * inflates a row or reuses a recycled one, then upDateHolderView fills it and registerController
 * attaches click listeners. upDateHolderView branches on is_reply and a target type. The click
 * listeners parse the same message again and start a detail screen through an action string or an
 * explicit activity class. The items list and the message field are shared between row binding and
 * click handling, and both reassign message on every bind and every click.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentOrPraiseAdapter extends BaseAdapter {
	private String logTag = getClass().getSimpleName() + "-lxp";
	Context context;
	/**
	 * Backing store for getCount, getItem and getView; preparedList can swap in a different list
	 * object, so never hold on to this reference from outside.
	 */
	List<JSONObject> items = new ArrayList<JSONObject>();
	private LayoutInflater inflater;
	/**
	 * Last nested message parsed, either while binding a row or while handling a click; each of
	 * those reassigns it before reading it.
	 */
	JSONObject message = null;

	public CommentOrPraiseAdapter(Context context) {
		super();
		this.context = context;
		// The inflater comes from this context, and the same context is later used to start
		// activities from the click listeners.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Puts the given entries ahead of the current ones by appending the current items to the
	 * caller's list and then adopting that list. Example: items [C, D] and list [A, B] give items
	 * [A, B, C, D]. The caller's list object becomes the adapter's storage. This method, addItem
	 * and clear do not call notifyDataSetChanged, so the view only refreshes once that is called.
	 */
	public void preparedList(List<JSONObject> list) {
		list.addAll(items);
		items = list;
	}

	public void addItem(JSONObject item) {
		// Appends at the end, unlike preparedList which prepends.
		items.add(item);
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

		// The id is just the position, so ids shift whenever entries are prepended or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fetched before the recycle check; the holder is only reached through convertView, so the
		// item must come from the position.
		JSONObject item = items.get(position);
		if (convertView == null) {
			// Inflated with a null parent, so the row's layout params are not taken from the list
			// view.
			convertView = inflater.inflate(R.layout.layout_comment_praise, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			findView(convertView, holder);
			// The holder is stored as the row's tag so a recycled row skips the findViewById
			// lookups in findView.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Content is bound first, then the listeners are repointed at this position; both must run
		// on every call because a recycled row still carries the previous item's text and
		// position.
		upDateHolderView(holder, item);
		registerController(holder, position);
		return convertView;
	}

	/**
	 * Looks up each child once, when a row is first inflated, and caches it in the holder.
	 */
	public void findView(View convertView, ViewHolder holder) {
		holder.info_photo = (RoundImageView) convertView
				.findViewById(R.id.info_photo);
		holder.master_name = (TextView) convertView
				.findViewById(R.id.master_name);
		holder.type_comment_or_praise = (TextView) convertView
				.findViewById(R.id.type_comment_or_praise);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_title_or_image = (TextView) convertView
				.findViewById(R.id.tv_title_or_image);
		holder.comment_praise_rl = (LinearLayout) convertView
				.findViewById(R.id.comment_praise_rl);
		holder.message_photo = (ImageView) convertView
				.findViewById(R.id.message_photo);
	}

	/**
	 * Chooses what to show from the nested message. An is_reply of "0" is a comment, "1" is a
	 * reply, and any other value, including empty, is treated as a praise. Inside each branch a
	 * target type selects the text and whether the article or feedback image replaces the title
	 * text.
	 */
	public void upDateHolderView(ViewHolder holder, JSONObject item) {
		JSONObject contentJson = null;
		// 头像昵称
		if (holder.photoRequest != null) {
			// A recycled holder may still have a load running for the row it showed before;
			// without cancelling, that late response could paint the old avatar into this row.
			holder.photoRequest.cancelRequest();
			holder.photoRequest = null;
		}
		if (holder.messagePhotoRequest != null) {
			holder.messagePhotoRequest.cancelRequest();
			holder.messagePhotoRequest = null;
		}
		String image_url = StringHelper.parseJson(item, "from_big_image");
		// An empty result is treated as having no avatar, and the bundled default avatar is shown
		// instead.
		if (!"".equals(image_url)) {
			ImageListener listener = ImageLoader.getImageListener(
					holder.info_photo, R.drawable.default_pic_loading,
					R.drawable.default_pic_loading);
			// Loaded through the shared Volley ImageLoader with the view's current size as the
			// limit. On a row not yet laid out, both sizes are 0.
			holder.photoRequest = NorbenorHttpService
					.getImageLoaderInstance()
					.get(image_url, listener, holder.info_photo.getWidth(),
							holder.info_photo.getHeight());
		} else {
			holder.info_photo.setImageResource(R.drawable.avatar);
		}

		String userName = StringHelper.parseJson(item, "from_user_name");
		holder.master_name.setText(userName);

		// 时间
		String time = StringHelper.parseJson(item, "sent_date");
		holder.tv_time.setText(time);

		// "message" holds JSON text rather than an object, so it is parsed a second time here.
		String messageJson = StringHelper.parseJson(item, "message");
		try {
			message = new JSONObject(messageJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String is_reply = StringHelper.parseJson(message, "is_reply");

		if ("0".equals(is_reply)) {// 评论;用户回复的是大V 的文章或者意见反馈
			// For comments, "2" marks an article and "4" marks a feedback entry. The comment text
			// goes into the type label, and target_content is parsed again as JSON to get the
			// image URL and the title.
			String target_type = StringHelper.parseJson(message, "target_type");
			if ("2".equals(target_type)) {// 文章
				String comment_content = StringHelper.parseJson(message,
						"comment_content");
				holder.type_comment_or_praise.setText(comment_content);
				JSONObject json2 = null;
				try {
					json2 = new JSONObject(StringHelper.parseJson(message,
							"target_content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String imageUrl = StringHelper.parseJson(json2, "image_url");
				String title = StringHelper.parseJson(json2, "title");

				// Both visibilities are set in each branch because a reused row may have been left
				// in the opposite state by its previous item.
				if ("".equals(imageUrl)) {// 没有图片，显示文字
					holder.tv_title_or_image.setText(title);
					holder.message_photo.setVisibility(View.GONE);
					holder.tv_title_or_image.setVisibility(View.VISIBLE);
				} else {// 有图片，显示图片
					holder.tv_title_or_image.setVisibility(View.GONE);
					holder.message_photo.setVisibility(View.VISIBLE);
					if (!"".equals(imageUrl)) {
						ImageListener listener = ImageLoader.getImageListener(
								holder.message_photo,
								R.drawable.default_pic_loading,
								R.drawable.default_pic_loading);
						// The container is kept in the holder so the next bind of this row can
						// cancel it.
						holder.messagePhotoRequest = NorbenorHttpService
								.getImageLoaderInstance()
								.get(StringHelper.parseJson(json2, "image_url"),
										listener,
										holder.message_photo.getWidth(),
										holder.message_photo.getHeight());
					}
				}

			} else if ("4".equals(target_type)) {// 意见反馈
				// Same layout rule as the article case: a title when there is no image_url,
				// otherwise the image.
				String comment_content = StringHelper.parseJson(message,
						"comment_content");
				holder.type_comment_or_praise.setText(comment_content);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(StringHelper.parseJson(message,
							"target_content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String imageUrl = StringHelper.parseJson(jsonObject,
						"image_url");
				String title = StringHelper.parseJson(jsonObject, "title");

				if ("".equals(imageUrl)) {
					holder.tv_title_or_image.setText(title);
					holder.message_photo.setVisibility(View.GONE);
					holder.tv_title_or_image.setVisibility(View.VISIBLE);
				} else {
					holder.tv_title_or_image.setVisibility(View.GONE);
					holder.message_photo.setVisibility(View.VISIBLE);
					if (!"".equals(imageUrl)) {
						ImageListener listener = ImageLoader.getImageListener(
								holder.message_photo,
								R.drawable.default_pic_loading,
								R.drawable.default_pic_loading);
						holder.messagePhotoRequest = NorbenorHttpService
								.getImageLoaderInstance()
								.get(StringHelper.parseJson(jsonObject,
										"image_url"), listener,
										holder.message_photo.getWidth(),
										holder.message_photo.getHeight());
					}
				}

			}

		} else if ("1".equals(is_reply)) {// 回复
			// Replies key on comment_target_type rather than target_type and never show an image,
			// so the image view is always hidden here.
			String comment_target_type = StringHelper.parseJson(message,
					"comment_target_type");
			if ("2".equals(comment_target_type)) {// 文章
				holder.message_photo.setVisibility(View.GONE);
				holder.tv_title_or_image.setVisibility(View.VISIBLE);
				String reply_content = StringHelper.parseJson(message,
						"reply_content");
				holder.type_comment_or_praise.setText(reply_content);
				String reply_target_id = StringHelper.parseJson(message,
						"reply_target_id");
				JSONObject json = null;
				try {
					json = new JSONObject(StringHelper.parseJson(message,
							"reply_target_content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty reply_target_id selects the "comment" field of reply_target_content;
				// otherwise the "reply" field is shown.
				if ("".equals(reply_target_id)) {
					String comment = StringHelper
							.parseJson(json, "comment");
					holder.tv_title_or_image.setText(comment);

				} else {
					String reply = StringHelper.parseJson(json, "reply");
					holder.tv_title_or_image.setText(reply);
				}
			} else if ("4".equals(comment_target_type)) {// 意见反馈
				// Feedback replies follow the same comment-or-reply rule as article replies.
				holder.message_photo.setVisibility(View.GONE);
				holder.tv_title_or_image.setVisibility(View.VISIBLE);
				String reply_content = StringHelper.parseJson(message,
						"reply_content");
				holder.type_comment_or_praise.setText(reply_content);
				String reply_target_id = StringHelper.parseJson(message,
						"reply_target_id");
				JSONObject jsonObject  = null;
				try {
					jsonObject = new JSONObject(StringHelper.parseJson(message,
							"reply_target_content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if ("".equals(reply_target_id)) {
					String comment = StringHelper
							.parseJson(jsonObject, "comment");
					holder.tv_title_or_image.setText(comment);
				} else {
					String reply = StringHelper.parseJson(jsonObject, "reply");
					holder.tv_title_or_image.setText(reply);
				}
			}
		} else {// 赞
			// For praises, praise_content is parsed as JSON into contentJson. The type label gets
			// a fixed phrase per target type: "1" trade, "2" article, "3" answer, "4" feedback.
			String target_type = StringHelper.parseJson(message, "target_type");
			String praise_content = StringHelper.parseJson(message,
					"praise_content");
			try {
				contentJson = new JSONObject(praise_content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("1".equals(target_type)) {// 交易记录
				holder.type_comment_or_praise.setText("赞了你的交易");
				holder.message_photo.setVisibility(View.GONE);
				holder.tv_title_or_image.setVisibility(View.VISIBLE);
				String trade_typename = StringHelper.parseJson(contentJson,
						"trade_typename");
				String stock_name = StringHelper.parseJson(contentJson,
						"stock_name");
				String bargain_price = StringHelper.parseJson(contentJson,
						"bargain_price");
				// Shadows the message field with a local string. It concatenates trade_typename,
				// stock_name, a fixed price label and bargain_price into one line. Example: values
				// T, S and 9.8 give T followed by S, the label, then 9.8.
				String message = trade_typename + stock_name + ",成交价"
						+ bargain_price;
				holder.tv_title_or_image.setText(message);
			} else if ("2".equals(target_type)) {// 文章
				holder.type_comment_or_praise.setText("赞了你的观点");

				// An article praise shows the article image when image_url is present and the
				// title otherwise.
				String titleContent = StringHelper
						.parseJson(contentJson, "title");
				String imageUrl = StringHelper.parseJson(contentJson,
						"image_url");
				if ("".equals(imageUrl)) {
					holder.tv_title_or_image.setText(titleContent);
					holder.message_photo.setVisibility(View.GONE);
					holder.tv_title_or_image.setVisibility(View.VISIBLE);
				} else {
					holder.tv_title_or_image.setVisibility(View.GONE);
					holder.message_photo.setVisibility(View.VISIBLE);
					if (!"".equals(imageUrl)) {
						ImageListener listener = ImageLoader.getImageListener(
								holder.message_photo,
								R.drawable.default_pic_loading,
								R.drawable.default_pic_loading);
						holder.messagePhotoRequest = NorbenorHttpService
								.getImageLoaderInstance()
								.get(StringHelper.parseJson(contentJson,
										"image_url"), listener,
										holder.message_photo.getWidth(),
										holder.message_photo.getHeight());
					}
				}

			} else if ("3".equals(target_type)) {// 交流
				holder.type_comment_or_praise.setText("赞了你的回答");
				holder.message_photo.setVisibility(View.GONE);
				holder.tv_title_or_image.setVisibility(View.VISIBLE);
				// An answer praise always shows text, the answer_comment field.
				String answerComment = StringHelper.parseJson(contentJson,
						"answer_comment");
				holder.tv_title_or_image.setText(answerComment);
			} else if ("4".equals(target_type)) {// 意见反馈
				holder.type_comment_or_praise.setText("赞了你的意见反馈");
				// A feedback praise uses the same image-or-title rule as the article praise.
				String titleContent = StringHelper
						.parseJson(contentJson, "title");
				String imageUrl = StringHelper.parseJson(contentJson,
						"image_url");
				if ("".equals(imageUrl)) {
					holder.tv_title_or_image.setText(titleContent);
					holder.message_photo.setVisibility(View.GONE);
					holder.tv_title_or_image.setVisibility(View.VISIBLE);
				} else {
					holder.tv_title_or_image.setVisibility(View.GONE);
					holder.message_photo.setVisibility(View.VISIBLE);
					if (!"".equals(imageUrl)) {
						ImageListener listener = ImageLoader.getImageListener(
								holder.message_photo,
								R.drawable.default_pic_loading,
								R.drawable.default_pic_loading);
						holder.messagePhotoRequest = NorbenorHttpService
								.getImageLoaderInstance()
								.get(StringHelper.parseJson(contentJson,
										"image_url"), listener,
										holder.message_photo.getWidth(),
										holder.message_photo.getHeight());
					}
				}
			}
		}
	}

	/**
	 * Keeps one listener per clickable view for the view's whole life. The listener is cached in
	 * the view's tag under the view's own R.id value, which is a resource id as setTag(int,
	 * Object) requires. On a recycled row only the stored position is updated, and onClick reads
	 * items.get(getPosition()) at click time.
	 */
	public void registerController(ViewHolder viewHolder, int position) {
		if (viewHolder.info_photo != null) {
			if (viewHolder.info_photo.getTag(viewHolder.info_photo.getId()) != null) {
				MyClickListener myListener = (MyClickListener) viewHolder.info_photo
						.getTag(viewHolder.info_photo.getId());
				myListener.setPosition(position);
				viewHolder.info_photo.setOnClickListener(myListener);
			} else {
				// Avatar click: opens MasterDetailsActivity with the sender's from_user_id inside
				// a bundle passed as the "user_bundle" extra.
				MyClickListener myListener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						JSONObject item = items.get(getPosition());
						Bundle bundle = new Bundle();
						bundle.putString("user_id",
								StringHelper.parseJson(item, "from_user_id"));
						Intent intent = new Intent(context,
								MasterDetailsActivity.class);
						intent.putExtra("user_bundle", bundle);
						context.startActivity(intent);
					}
				};
				viewHolder.info_photo.setOnClickListener(myListener);
				viewHolder.info_photo.setTag(viewHolder.info_photo.getId(),
						myListener);
			}
		}

		if (viewHolder.comment_praise_rl != null) {
			if (viewHolder.comment_praise_rl.getTag(viewHolder.comment_praise_rl.getId()) != null) {
				MyClickListener myListener = (MyClickListener) viewHolder.comment_praise_rl
						.getTag(viewHolder.comment_praise_rl.getId());
				myListener.setPosition(position);
				viewHolder.comment_praise_rl.setOnClickListener(myListener);
			} else {
				// Row click: parses the nested message again and routes to a detail screen by the
				// same is_reply and target-type split used when binding.
				MyClickListener myListener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						// Here position is the value captured when this listener was created,
						// while getPosition() is the current one, so the two differ after the row
						// has been recycled.
						Log.w("position=", position + "getPosition() ="
								+ getPosition());
						JSONObject item = items.get(getPosition());

						JSONObject contentJson =null;
						String messageJson = StringHelper.parseJson(item,
								"message");
						try {
							// Overwrites the shared message field, the same field that row binding
							// assigns.
							message = new JSONObject(messageJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String is_reply = StringHelper.parseJson(message,
								"is_reply");
						if ("0".equals(is_reply)) {// 直接评论 and 意见反馈
							String target_type = StringHelper.parseJson(message,
									"target_type");
							if ("2".equals(target_type)) {// 文章
								JSONObject json2 = null;
								try {
									json2 = new JSONObject(
											StringHelper.parseJson(message,
													"target_content"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent();
								String daily_id = StringHelper.parseJson(json2,
										"daily_id");
								// Article comments open the detail action with the daily_id taken
								// from target_content. FLAG_ACTIVITY_NEW_TASK lets the start
								// succeed when the context is not an Activity.
								intent.setAction("cn.com.norbenor.action.option.detail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("daily_id", daily_id);
								intent.putExtra("comment_show", 100);
								context.startActivity(intent);
							} else if ("4".equals(target_type)) {// 意见反馈
								try {
									contentJson = new JSONObject(
											StringHelper.parseJson(message,
													"target_content"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Feedback comments open the feedback detail with the advice_id
								// from target_content and a fixed type of "4".
								String advice_id = StringHelper.parseJson(
										contentJson, "advice_id");
								Intent intent = new Intent();
								intent.setAction("cn.com.norbenor.action.feed_detail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("advice_id", advice_id);
								intent.putExtra("type", "4");
								context.startActivity(intent);
							}
						} else if ("1".equals(is_reply)) {// 回复
							String comment_target_type = StringHelper
									.parseJson(message, "comment_target_type");
							if ("2".equals(comment_target_type)) {// 文章
								Intent intent = new Intent();
								// For replies the target id comes straight from comment_target_id
								// and is sent as daily_id or advice_id, depending on
								// comment_target_type.
								String comment_target_id = StringHelper
										.parseJson(message, "comment_target_id");
								intent.setAction("cn.com.norbenor.action.option.detail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("daily_id", comment_target_id);
								intent.putExtra("comment_show", 100);
								context.startActivity(intent);
							} else if ("4".equals(comment_target_type)) {// 意见反馈
								String comment_target_id = StringHelper
										.parseJson(message, "comment_target_id");
								Intent intent = new Intent();
								intent.setAction("cn.com.norbenor.action.feed_detail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("advice_id", comment_target_id);
								intent.putExtra("type", "4");
								context.startActivity(intent);
							}
						} else {// 赞
							String target_type = StringHelper.parseJson(
									message, "target_type");
							String praise_content = StringHelper.parseJson(
									message, "praise_content");
							try {
								contentJson = new JSONObject(praise_content);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if ("1".equals(target_type)) {// 交易记录
								Intent intent = new Intent();
								// A trade praise opens the trade record of the logged-in user from
								// UserInfo, not of anyone named in the item.
								String user_id = UserInfo.getUserInstance()
										.getUser_id();
								String netfund_code = UserInfo.getUserInstance()
										.getNetfund_code();
								intent.setAction("cn.com.norbenor.action.trad_record");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("user_id", user_id);
								intent.putExtra("netfund_code", netfund_code);
								context.startActivity(intent);
							} else if ("2".equals(target_type)) {// 文章
								String daily_id = StringHelper.parseJson(
										contentJson, "daily_id");
								Intent intent = new Intent();
								intent.setAction("cn.com.norbenor.action.option.detail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("daily_id", daily_id);
								intent.putExtra("comment_show", 100);
								context.startActivity(intent);
							} else if ("3".equals(target_type)) {// 交流
								Intent intent = new Intent();
								// An answer praise passes ques_id and ques_user_id from
								// praise_content and sets start_jishi to false.
								String ques_id = StringHelper.parseJson(
										contentJson, "ques_id");
								String ques_user_id = StringHelper.parseJson(
										contentJson, "ques_user_id");
								intent.setAction("cn.com.norbenor.action.answer.detail");
								intent.putExtra("ques_id", ques_id);
								intent.putExtra("ques_user_id", ques_user_id);
								intent.putExtra("start_jishi", false);
								context.startActivity(intent);
							} else if ("4".equals(target_type)) {// 意见反馈
								// A feedback praise sends advice_id from praise_content, with the
								// same fixed type of "4" as the other feedback routes.
								String advice_id = StringHelper.parseJson(
										contentJson, "advice_id");
								Intent intent = new Intent();
								intent.setAction("cn.com.norbenor.action.feed_detail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("advice_id", advice_id);
								intent.putExtra("type", "4");
								context.startActivity(intent);
							}
						}
					}
				};
				viewHolder.comment_praise_rl.setOnClickListener(myListener);
				viewHolder.comment_praise_rl.setTag(
						viewHolder.comment_praise_rl.getId(), myListener);
			}
		}
	}

	/**
	 * Base for the click handlers created in registerController. It holds a mutable position so
	 * one instance can follow its view through recycling. Its own onClick does nothing, and the
	 * anonymous subclasses supply the behaviour.
	 */
	class MyClickListener implements View.OnClickListener {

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

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Per-row cache of child views plus the two in-flight image requests. The requests are kept so
	 * upDateHolderView can cancel them before the row is bound to another item.
	 */
	public class ViewHolder {
		// 根视图
		public View rootView;
		// 头部图片
		public RoundImageView info_photo;
		// 名字(大V)
		public TextView master_name;
		// 评论 or 点赞
		public TextView type_comment_or_praise;
		// 发布时间
		public TextView tv_time;
		// 评论 or 点赞 具体内容
		public TextView tv_title_or_image;
		// 所点击的整条
		public LinearLayout comment_praise_rl;
		// 文章图片
		public ImageView message_photo;
		// 头像图片的请求
		public ImageLoader.ImageContainer photoRequest;
		// 文章或意见反馈图片的请求
		public ImageLoader.ImageContainer messagePhotoRequest;
	}
}
