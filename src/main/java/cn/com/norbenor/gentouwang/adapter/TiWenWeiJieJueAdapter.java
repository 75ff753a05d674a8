/*
 * Feeds a list with unsolved-question rows held as JSON objects. Items are added through addItem
 * or addAll; getView then inflates or reuses a row, fills it in upDateHolderView and wires its
 * click in registerController. Each row shows the asker's name and avatar, the question text with
 * a blue-coloured name after 问, a friendly creation time and an optional reward. Child views are
 * cached in a ViewHolder kept as the row's tag, and the click listener is cached as a keyed tag on
 * the clickable layout, so both survive row reuse. A click opens WenDaDetailActivity for the item
 * at the row's current position.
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
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提问未解决适配器
 */
public class TiWenWeiJieJueAdapter extends BaseAdapter {
	private String logTag = getClass().getSimpleName() + "-lxp";
	Context context;
	/**
	 * Backing list; getView, getItem and the click handler all index into it by position.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private LayoutInflater inflater;
	protected UserInfo userInfo;

	public TiWenWeiJieJueAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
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
		// The position doubles as the id, so an id follows the slot, not the question, once the
		// list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);

		JSONObject oj = items.get(position);

		ViewHolder holder;
		// A null convertView means there is no row to recycle: inflate one, look up its child
		// views once and keep them in a ViewHolder tag; recycled rows reuse that holder.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.layout_item_my_ask_unsolved, null);

			holder = new ViewHolder();
			holder.rootView = convertView;

			findView(convertView, holder);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fill and rewire on every call, new or recycled, because a recycled row still shows the
		// data and position of its previous item.
		upDateHolderView(holder, oj);

		registerController(holder, position);
		return convertView;
	}

	/**
	 * Runs once per inflated row, before upDateHolderView, which expects every holder field to be
	 * set.
	 */
	public void findView(View view, ViewHolder holder) {

		holder.my_ask_name = (TextView) view.findViewById(R.id.my_ask_name);
		holder.tv_question_content = (TextView) view
				.findViewById(R.id.tv_question_content);
		holder.ques_create_time = (TextView) view
				.findViewById(R.id.ques_create_time);
		holder.question_detail = (LinearLayout) view
				.findViewById(R.id.question_detail);
		holder.my_answer_pictrue = (RoundImageView) view
				.findViewById(R.id.my_answer_pictrue);
		holder.tv_xuansang = (TextView) view.findViewById(R.id.tv_xuansang);
		holder.xuanshang_ll = (LinearLayout) view
				.findViewById(R.id.xuanshang_ll);

	}

	public void upDateHolderView(ViewHolder holder, JSONObject oj) {

		String curranswer_nick_name = StringHelper.parseJson(oj,
				"ques_user_name");
		holder.my_ask_name.setText(curranswer_nick_name);

		// A recycled row cancels the avatar load still pending for its previous item, so a late
		// response cannot paint this row with the wrong picture.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
			holder.imageRequest = null;
		}
		// With an image address, load it, showing the default avatar while loading and on error;
		// with an empty field, show the default avatar directly.
		if (!"".equals(StringHelper.parseJson(oj, "ques_user_image"))) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.my_answer_pictrue, R.drawable.avatar,
					R.drawable.avatar);
			holder.imageRequest = NorbenorHttpService.getImageLoaderInstance().get(
					StringHelper.parseJson(oj, "ques_user_image"), listener,
					holder.my_answer_pictrue.getWidth(),
					holder.my_answer_pictrue.getHeight());
		} else {
			holder.my_answer_pictrue.setImageResource(R.drawable.avatar);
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

		// Text is 问 + name + space + comment, and the span from index 1 to name length + 1 colours
		// only the name: a 3-character name colours indices 1 to 4, and an empty name gives a
		// zero-length span.
		SpannableString spanString = new SpannableString("问" + stock_name + " "
				+ ques_comment);
		ForegroundColorSpan span = new ForegroundColorSpan(context
				.getResources().getColor(R.color.sure_blue));
		spanString.setSpan(span, 1, stock_name.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_question_content.setText(spanString);
		// A null time gives empty text; otherwise friendly_time formats the raw value.
		holder.ques_create_time
				.setText(StringHelper.parseJson(oj, "ques_create_time") == null ? ""
						: StringFormatters.friendly_time(StringHelper
								.parseJson(oj, "ques_create_time")));

		// Reward row shows only for a non-empty value other than "0"; e.g. "50" reads 50跟投币.
		String money = StringHelper.parseJson(oj, "ques_reward_money");
		if (!"".equals(money)) {
			if ("0".equals(money)) {
				holder.xuanshang_ll.setVisibility(View.GONE);
			} else {
				holder.xuanshang_ll.setVisibility(View.VISIBLE);
				holder.tv_xuansang.setText(money + "跟投币");
			}
		} else {
			holder.xuanshang_ll.setVisibility(View.GONE);
		}

	}

	public void registerController(ViewHolder holder, int position) {

		// The listener is cached on the layout under its own id: a recycled row only updates the
		// cached position, a new row creates and stores one.
		if (holder.question_detail != null) {
			if (holder.question_detail.getTag(holder.question_detail.getId()) != null) {
				MyClickListener mcl = (MyClickListener) holder.question_detail
						.getTag(holder.question_detail.getId());
				mcl.setPosition(position);
				holder.question_detail.setOnClickListener(mcl);
			} else {
				MyClickListener mcl = new MyClickListener(position) {
					public void onClick(View v) {
						// The position is read at click time, so it is the one registerController
						// last set for this row.
						JSONObject oj = items.get(getPosition());
						Intent intent = new Intent(context,
								WenDaDetailActivity.class);

						String ques_id = StringHelper.parseJson(oj, "ques_id");
						String ques_user_id = StringHelper.parseJson(oj,
								"ques_user_id");
						intent.putExtra("ques_id", ques_id);
						intent.putExtra("ques_user_id", ques_user_id);
						intent.putExtra("start_jishi", false);
						context.startActivity(intent);
					}
				};
				holder.question_detail.setOnClickListener(mcl);
				holder.question_detail.setTag(holder.question_detail.getId(),
						mcl);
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
		public RoundImageView my_answer_pictrue;
		public TextView my_ask_name;
		public TextView ques_create_time;
		public LinearLayout question_detail;
		public TextView tv_question_content;// 问题的内容
		public TextView tv_xuansang;
		public LinearLayout xuanshang_ll;
		public ImageLoader.ImageContainer imageRequest;
	}

}
