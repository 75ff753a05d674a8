/*
 * Feeds a list with solved-question rows held as JSON objects, each showing the answerer's name
 * and avatar, the question text with a blue-coloured name after 问, the answer text and time, a
 * useful or useless label and a reward marker. getView inflates or reuses a row, fills it in
 * upDateHolderView and wires its click in registerController. Child views live in a ViewHolder
 * kept as the row's tag, and the click listener is cached as a keyed tag on the row layout so
 * recycling updates its position instead of making a new one. A click starts WenDaDetailActivity
 * from the stored Activity with the question and asker ids of the clicked item.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.WenDaDetailActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提问已解决适配器
 */
public class TiWenYiJieJueAdapter extends BaseAdapter {
	private String logTag = getClass().getSimpleName() + "-lxp";
	Activity activity;
	/**
	 * Backing list; getView, getItem and the click handler all index into it by position.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private LayoutInflater inflater;
	protected UserInfo userInfo;

	/**
	 * Takes an Activity because it is used both for inflation and for starting the detail screen.
	 */
	public TiWenYiJieJueAdapter(Activity context) {
		this.activity = context;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

	/**
	 * Appends without notifying the list; the caller must call notifyDataSetChanged for new rows
	 * to appear.
	 */
	public void addItem(JSONObject item) {
		items.add(item);
	}

	public void addAll(ArrayList<JSONObject> data) {
		items.addAll(data);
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
		// The position doubles as the id, so an id follows the slot, not the item, after the list
		// is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);

		JSONObject oj = items.get(position);

		ViewHolder holder;
		// A null convertView means nothing to recycle: inflate a row, look up its child views once
		// and store them as the ViewHolder tag; recycled rows read that holder back.
		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.layout_resolve_item, null);

			holder = new ViewHolder();
			holder.rootView = convertView;

			findView(convertView, holder);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fill and rewire on every call, new or recycled, since a recycled row still holds its
		// previous item's content and position.
		upDateHolderView(holder, oj);

		registerController(holder, position);
		return convertView;
	}

	/**
	 * Runs once per inflated row, before upDateHolderView, which expects every holder field to be
	 * set.
	 */
	public void findView(View view, ViewHolder holder) {
		holder.wen_content = (TextView) view.findViewById(R.id.wen_content);
		holder.answer_create_time = (TextView) view
				.findViewById(R.id.answer_create_time);
		holder.huida_content = (TextView) view
				.findViewById(R.id.tiwen_huida_content);
		holder.resolve_question_item = (LinearLayout) view
				.findViewById(R.id.resolve_question_item);
		holder.curranswer_nick_name = (TextView) view
				.findViewById(R.id.tv_curranswer_nick_name);
		holder.user_or_not = (TextView) view.findViewById(R.id.user_or_not);
		holder.question_evaluate = (TextView) view
				.findViewById(R.id.question_evaluate);
		holder.iv_pictrue = (ImageView)view.findViewById(R.id.iv_pictrue);

	}

	public void upDateHolderView(ViewHolder holder, JSONObject oj) {

		String curranswer_nick_name = StringHelper.parseJson(oj,
				"answer_user_name");
		holder.curranswer_nick_name.setText(curranswer_nick_name);
		
		// A reused row drops the avatar request of the item it showed before.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
			holder.imageRequest = null;
		}
		// With an image address, load it, using the default avatar while loading and on error;
		// with an empty field, set the default avatar directly.
		if (!"".equals(StringHelper.parseJson(oj, "answer_user_image"))) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.iv_pictrue, R.drawable.avatar,
					R.drawable.avatar);
			holder.imageRequest = NorbenorHttpService.getImageLoaderInstance().get(
					StringHelper.parseJson(oj, "answer_user_image"), listener,
					holder.iv_pictrue.getWidth(),
					holder.iv_pictrue.getHeight());
		} else {
			holder.iv_pictrue.setImageResource(R.drawable.avatar);
		}

		String ques_comment = StringHelper.parseJson(oj, "ques_comment");
		String category = StringHelper.parseJson(oj, "ques_category");
		String ques_category_name = StringHelper.parseJson(oj,
				"ques_category_name");
		String stock_name = StringHelper.parseJson(oj, "stock_name");

		// Category "0" keeps stock_name; "1" or "2" replaces it with ques_category_name; any other
		// value, including an empty one, clears it.
		if (!"0".equals(category)) {
			if ("1".equals(category)) {
				stock_name = ques_category_name;
			} else if ("2".equals(category)) {
				stock_name = ques_category_name;
			} else {
				stock_name = "";
			}
		}

		// Text is 问 + name + space + question, and the span from index 1 to name length + 1
		// colours only the name: a 4-character name colours indices 1 to 5, and an empty name
		// gives a zero-length span.
		SpannableString spanString = new SpannableString("问" + stock_name + " "
				+ ques_comment);
		ForegroundColorSpan span = new ForegroundColorSpan(activity
				.getResources().getColor(R.color.sure_blue));
		spanString.setSpan(span, 1, stock_name.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.wen_content.setText(spanString);

		// A null answer time gives empty text; otherwise friendly_time formats the raw value.
		holder.answer_create_time
				.setText(StringHelper.parseJson(oj, "answer_create_time") == null ? ""
						: StringFormatters.friendly_time(StringHelper
								.parseJson(oj, "answer_create_time")));

		String tiwen_huida_content = StringHelper.parseJson(oj,
				"answer_comment");
		holder.huida_content.setText(tiwen_huida_content);

		String user_or_not = StringHelper.parseJson(oj, "is_useful");
		holder.user_or_not.setVisibility(View.VISIBLE); // a reused row shows it again
		// is_useful "0" shows 无用 and "1" shows 有用; any other value hides the label.
		if ("0".equals(user_or_not)) {
			holder.user_or_not.setText("无用");
		} else if ("1".equals(user_or_not)) {
			holder.user_or_not.setText("有用");
		} else {
			holder.user_or_not.setVisibility(View.GONE);
		}
		String is_reward = StringHelper.parseJson(oj, "is_reward");
		// The reward marker is shown only when is_reward is "1"; it is reset either way so a
		// recycled row does not keep its previous state.
		if ("1".equals(is_reward)) {
			holder.question_evaluate.setVisibility(View.VISIBLE);

		} else {
			holder.question_evaluate.setVisibility(View.GONE);
		}
	}

	public void registerController(ViewHolder holder, int position) {

		// The listener is cached on the row layout under its own id: a recycled row only updates
		// the cached position, a new row creates and stores one.
		if (holder.resolve_question_item != null) {
			if (holder.resolve_question_item.getTag(holder.resolve_question_item
					.getId()) != null) {
				MyClickListener mcl = (MyClickListener) holder.resolve_question_item
						.getTag(holder.resolve_question_item.getId());
				mcl.setPosition(position);
				holder.resolve_question_item.setOnClickListener(mcl);
			} else {
				MyClickListener mcl = new MyClickListener(position) {
					public void onClick(View v) {
						// The position is read at click time, so it is the one registerController
						// last set for this row.
						JSONObject oj = items.get(getPosition());
						Intent intent = new Intent(activity,
								WenDaDetailActivity.class);

						String ques_id = StringHelper.parseJson(oj, "ques_id");
						String ques_user_id = StringHelper.parseJson(oj,
								"ques_user_id");
						intent.putExtra("ques_id", ques_id);
						intent.putExtra("ques_user_id", ques_user_id);
						intent.putExtra("start_jishi", false);
						activity.startActivity(intent);
					}
				};
				holder.resolve_question_item.setOnClickListener(mcl);
				holder.resolve_question_item.setTag(
						holder.resolve_question_item.getId(), mcl);
			}
		}
	}

	/**
	 * Listener carrying a mutable position for recycled rows; its own onClick does nothing, so the
	 * adapter overrides it in an anonymous subclass.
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

	public class ViewHolder {
		public View rootView;
		public ImageView iv_pictrue;
		public TextView curranswer_nick_name;
		public TextView answer_create_time;
		public LinearLayout resolve_question_item;
		public TextView huida_content;
		public TextView wen_content;// 问题的内容
		public TextView user_or_not;//是否有用
		public TextView question_evaluate;
		public ImageLoader.ImageContainer imageRequest;
	}

}
