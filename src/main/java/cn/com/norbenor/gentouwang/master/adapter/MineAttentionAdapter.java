/*
 * Shows a list of users held as JSON objects and lets the caller pick one of them as the person to
 * ask a question. getView inflates or reuses a row, fills it through upDateHolderView with the
 * avatar, name, verified icon, stock name, success rate, yields and follower count, then
 * registerController attaches a click listener. A tap on a row whose int_user_id is not the
 * current user's returns that user's name and id to the hosting activity as its result and
 * finishes it. Items come from addItem and clear, and the dialog field is shared with
 * CancelAttentionClickListener.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WriteTiWenActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineAttentionAdapter extends BaseAdapter {

	private String logTag = getClass().getSimpleName() + "-lxp";
	Activity activity;
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	String defaultText = "";
	private LayoutInflater inflater;

	protected String param;
	protected String jsessionid;

	protected String imgUrl;
	/**
	 * Read by CancelAttentionClickListener, which cancels it on click.
	 */
	AlertDialog dialog;
	private NetWorkRequestAttention networkRequest;

	public MineAttentionAdapter(Activity ctx) {
		super();
		activity = ctx;
		networkRequest = new NetWorkRequestAttention(this.getClass()
				.getSimpleName());
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void addItem(JSONObject item) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
						ViewGroup parent) {
		// A position past the data gives no view at all instead of throwing.
		if (position >= items.size()) {
			return null;
		}
		JSONObject oj = items.get(position);

		ViewHolder holder;
		// New rows inflate the layout once and cache their child views in a holder kept in the
		// tag; recycled rows take that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_attention_list,
					null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			this.findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.w("position", "" + position);
		this.upDateHolderView(holder, oj);
		this.registerController(holder, position);
		return convertView;
	}

	public void findView(View root, ViewHolder holder) {
		holder.master_photo = (RoundImageView) root
				.findViewById(R.id.master_photo);
		holder.master_name = (ScrollText) root
				.findViewById(R.id.master_name);
		holder.master_name_icon = (TextView) root.findViewById(R.id.master_name_icon);
		holder.master_stock_name = (TextView) root
				.findViewById(R.id.master_stock_name);
		holder.master_earnings_desc = (TextView) root
				.findViewById(R.id.master_earnings_desc);
		holder.master_stock_earning = (TextView) root
				.findViewById(R.id.master_stock_earning);
		holder.master_fans_count_txt = (TextView) root
				.findViewById(R.id.master_fans_count_txt);
		holder.master_attention_txt = (TextView) root
				.findViewById(R.id.master_attention_txt);
		holder.rl_master_list = (RelativeLayout) root
				.findViewById(R.id.rl_master_list);
	}



	/**
	 * Resets the follow button's text and background on each bind, then fills every field from the
	 * JSON. user_authtype "0" hides the verified icon and "1" shows it; any other value keeps the
	 * icon's previous visibility from the recycled row.
	 */
	public void upDateHolderView(ViewHolder holder, final JSONObject oj) {
		 holder.master_attention_txt.setText(R.string.shang_attention_txt);
		 holder.master_attention_txt.setBackgroundResource(R.drawable.shape_attention_write_solid);
		String name = StringHelper.getName(oj);
		holder.master_name.setText(name);
		String imgUrl = StringHelper.parseJson(oj, "bigImage");
		// A recycled row may still have an image request in flight for its previous user;
		// cancelling it keeps a late response from landing on this row's photo.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		if (!"".equals(imgUrl)) {
			// The default avatar shows while loading and on failure; the returned container is
			// kept so the next bind can cancel it.
			ImageLoader.ImageListener listener=com.android.volley.toolbox.ImageLoader.getImageListener(
					holder.master_photo, R.drawable.avatar, R.drawable.avatar);
			holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(imgUrl, listener,
					holder.master_photo.getWidth(),holder.master_photo.getHeight());

		} else {
			holder.master_photo.setImageResource(R.drawable.avatar);
		}
		String is_auth = StringHelper.parseJson(oj, "user_authtype");
		if("0".equals(is_auth)){
			holder.master_name_icon.setVisibility(View.GONE);
		}else if("1".equals(is_auth)){
			holder.master_name_icon.setVisibility(View.VISIBLE);
		}

		String hv_stk_name = StringHelper.parseJson(oj, "hv_stk_name");
		holder.master_stock_name.setText(hv_stk_name);

		String baifenligoushu = StringHelper.parseJson(oj, "success_rate");
		holder.master_earnings_desc.setText(baifenligoushu+"%");

		String master_stock_earning_txt = StringHelper.parseJson(oj, "total_yields");
		holder.master_stock_earning.setText(master_stock_earning_txt+"%");
		// An empty or non-numeric total_yields counts as 0. Zero and above show red, below zero
		// green.
		float num = (float) StringHelper.parseDouble(master_stock_earning_txt);
		if (num >= 0) {
			holder.master_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_red));
		}
		else if (num < 0 ) {
			holder.master_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_green));
		}


		String master_fans_count_txt = StringHelper.parseJson(oj, "total_intrest_num");
		// The follower count is inserted into the R.string.master_fans_count_txt format string.
		master_fans_count_txt = String.format(
				activity.getResources().getString(
						R.string.master_fans_count_txt),
				master_fans_count_txt);
		holder.master_fans_count_txt.setText(master_fans_count_txt);
	}

	/**
	 * One listener per row view, cached in the tag under the view's own id; later binds only move
	 * it to the new position.
	 */
	public void registerController(final ViewHolder holder,
									final int position) {
		if (holder.rl_master_list != null) {
			if (holder.rl_master_list
					.getTag(holder.rl_master_list.getId()) != null) {
				MyClickListener myListener = (MyClickListener) holder.rl_master_list
						.getTag(holder.rl_master_list.getId());
				myListener.setPosition(position);
				holder.rl_master_list.setOnClickListener(myListener);
			} else {
				MyClickListener myListener = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
						// Reads the row at the listener's current position, which
						// registerController updates on each bind.
						final JSONObject oj = items.get(getPosition());
						final String answer_user_id=StringHelper.parseJson(oj, "int_user_id");
						String name=StringHelper.getName(oj);
						// Choosing oneself is refused with a toast and the activity stays open.
						if(answer_user_id.equals(UserInfo.getUserInstance().getUser_id())){
							CustomToast.toastCenter(activity,"不能向自己提问");
						}else{
							Intent intent = new Intent();
							intent.putExtra("name", name);
							intent.putExtra("answer_user_id", answer_user_id);
							// Hands the chosen name and answer_user_id back under
							// WriteTiWenActivity.CHOOSE_YAOQING_TOUGU_HUIDA, then closes this
							// screen so the caller's onActivityResult receives them.
							activity.setResult(WriteTiWenActivity.CHOOSE_YAOQING_TOUGU_HUIDA, intent);
							activity.finish();
						}
					}
				};
				holder.rl_master_list.setOnClickListener(myListener);
				holder.rl_master_list.setTag(holder.rl_master_list.getId(),
						myListener);
			}
		}
	}
	/**
	 * Holds the row position that the anonymous subclass reads at tap time; this base onClick does
	 * nothing.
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

	/**
	 * Cached child views of one row, plus the pending image request so it can be cancelled when
	 * the row is reused.
	 */
	public class ViewHolder {
		public RoundImageView master_photo;
		public ImageLoader.ImageContainer imageContainer;

		public ScrollText master_name;
		public TextView master_name_icon;

		public TextView master_stock_name;

		public TextView master_earnings_desc;

		public TextView master_stock_earning;

		public TextView master_fans_count_txt;

		public TextView master_attention_txt;

		public RelativeLayout rl_master_list;

		public View rootView;
	}

	public interface cancelAttentionUpdataList {
		void cancelAttention();
	}

}
