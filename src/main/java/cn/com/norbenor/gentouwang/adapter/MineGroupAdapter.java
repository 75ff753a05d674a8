/*
 * Lists the user's chat groups as JSONObjects in two row kinds: items whose type is "0" become
 * section headers, and all others become group rows. getView picks the layout and holder class by
 * kind, reuses a recycled row's holder from its tag, and rebinds the row from the JSON. Group rows
 * show a name, member counts, creator, photo and the guang_fang_flag_ll marker. Photos load
 * through the shared Volley ImageLoader, and a row's pending request is cancelled when it is
 * rebound. Tapping a group row opens the group chat for a result in MyGroupActivity, or shows a
 * toast when isChatLogin is false.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MyGroupActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineGroupAdapter extends BaseAdapter {
	private String logTag = this.getClass().getSimpleName() + "-lxp";

	private LayoutInflater inflater;
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	protected UserInfo userInfo;
	/**
	 * Used for inflating rows, for the chat intent and toast, and for startActivityForResult, so
	 * the chat's result returns to MyGroupActivity.
	 */
	MyGroupActivity activity;

	public MineGroupAdapter(MyGroupActivity activity) {
		this.activity = activity;
		// 获取LayoutInflater对象
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

	public void addItem(JSONObject item) {
		items.add(item);
	}

	/**
	 * This count must cover the 0 and 1 returned by getItemViewType. The list recycles views only
	 * within a kind, so a header view is not handed to a group row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		JSONObject oj = this.items.get(position);
		String type = StringHelper.parseJson(oj, "type");

		// A null type is treated as empty and falls to kind 1. Only exactly "0" gives a header;
		// "1", "2" or a missing type all give group rows.
		if (type == null) {
			type = "";
		}
		if ("0".equals(type)) {
			return 0;
		} else {
			return 1;
		}
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Appends without refreshing; call notifyDataSetChanged afterwards.
	 */
	public void addAll(ArrayList<JSONObject> data) {
		items.addAll(data);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);

		// The kind decides the layout and holder class. A recycled convertView comes from the same
		// kind, so the cast of its tag matches the holder type.
		int type = getItemViewType(position);
		JSONObject oj = this.items.get(position);
		cn.com.norbenor.gentouwang.master.utils.Log.w("", "Tradingtimecount_oj=" + oj);

		// For a new view, each kind is inflated, looked up, bound and tagged in one pass. A kind-1
		// row also gets its click listener here.
		if (convertView == null) {

			if (type == 0) {
				convertView = inflater.inflate(R.layout.layout_creat_group, null);

				ViewHolderGroup holder = new ViewHolderGroup();

				holder.rootView = convertView;

				findGroupView(convertView, holder);// 初始化holder中的值
				upDateHolderGroupView(holder, oj); // 初始化控件中的值
				convertView.setTag(holder);

			} else if (type == 1) {
				convertView = inflater.inflate(R.layout.layout_group_info, null);
				ViewholderChild holder = new ViewholderChild();
				findChildView(convertView, holder); // 初始化holder中的值
				upDateholderChildView(holder, oj); // 初始化控件中的值
				registerChildController(holder, position); // 给根视图注册监听器

				convertView.setTag(holder);
				holder.rootView = convertView;
			}

		} else {

			switch (type) {
			case 0:

				ViewHolderGroup holder;

				// A recycled view without a holder tag is not reused; a fresh layout is inflated
				// in its place.
				if (convertView.getTag() == null) {
					convertView = inflater.inflate(R.layout.layout_creat_group, null);

					holder = new ViewHolderGroup();

					holder.rootView = convertView;

					findGroupView(convertView, holder);// 初始化holder中的值
					convertView.setTag(holder);

				} else {
					holder = (ViewHolderGroup) convertView.getTag();
				}
				upDateHolderGroupView(holder, oj); // 初始化控件中的值

				break;

			case 1:

				ViewholderChild holder_child;

				if (convertView.getTag() == null) {

					convertView = inflater.inflate(R.layout.layout_group_info, null);

					holder_child = new ViewholderChild();
					findChildView(convertView, holder_child); // 初始化holder中的值
					convertView.setTag(holder_child);
					holder_child.rootView = convertView;

				} else {

					holder_child = (ViewholderChild) convertView.getTag();
				}
				// Both the listener and the data are redone, because the recycled row may have
				// shown another group.
				registerChildController(holder_child, position); // 给根视图注册监听器
				upDateholderChildView(holder_child, oj); // 初始化控件中的值

				break;

			}

		}

		return convertView;
	}

	public class ViewHolderGroup {
		public View rootView;

		public TextView my_group;
		public LinearLayout ll_top;
	}

	public void findGroupView(View convertView, ViewHolderGroup holder) {
		holder.my_group = (TextView) convertView.findViewById(R.id.my_group);
		holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);

	}

	/**
	 * An is_owner of "1" sets the created-groups heading; any other value sets the joined-groups
	 * heading.
	 */
	public void upDateHolderGroupView(ViewHolderGroup holder, JSONObject oj) {
		String isOwener = StringHelper.parseJson(oj, "is_owner");

		if ("1".equals(isOwener)) {
			holder.my_group.setText("我创建的群");

		} else {
			holder.my_group.setText("我加入的群");
		}

	}

	public class ViewholderChild {
		public View rootView;

		public TextView group_name;
		public TextView master_group_count_txt; // 成员数

		public RoundImageView master_group_photo;
		/**
		 * Handle of this row's in-flight photo request, kept so that a rebind can cancel it.
		 */
		public ImageLoader.ImageContainer imageContainer;

		public LinearLayout master_creat_group;
		public TextView master_group_max_count_txt;// 群最大数
		public TextView creat_group_person;// 创建人

		public LinearLayout guang_fang_flag_ll;

	}

	public void findChildView(View root, ViewholderChild holder) {
		holder.group_name = (TextView) root.findViewById(R.id.group_name);
		holder.master_group_count_txt = (TextView) root.findViewById(R.id.master_group_count_txt);
		holder.master_group_photo = (RoundImageView) root.findViewById(R.id.master_group_photo);
		holder.master_creat_group = (LinearLayout) root.findViewById(R.id.master_creat_group);
		holder.master_group_max_count_txt = (TextView) root.findViewById(R.id.master_group_max_count_txt);
		holder.creat_group_person = (TextView) root.findViewById(R.id.creat_group_person);
		holder.guang_fang_flag_ll = (LinearLayout) root.findViewById(R.id.guang_fang_flag_ll);

	}

	public void upDateholderChildView(ViewholderChild holder, JSONObject oj) {
		String title = StringHelper.parseJson(oj, "groupname");
		String txt = StringHelper.parseJson(oj, "affiliations_count");

		txt = StringHelper.InfoFormat(txt, R.string.group_num_txt);

		String maxTxt = StringHelper.parseJson(oj, "maxusers");

		String creatName = StringHelper.parseJson(oj, "user_name");

		String image_url = StringHelper.parseJson(oj, "group_image");

		holder.master_group_photo.setImageResource(R.drawable.avatar); // a reused row drops the last group's photo
		// Cancelling the earlier request stops its response from reaching this view. Without it, a
		// slow load for the previous group could replace the new group's photo.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		// No request is made for an empty URL, so the default avatar set above stays.
		if (!"".equals(image_url)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_group_photo, R.drawable.avatar, R.drawable.avatar);
			// The view's current width and height are passed as the decode size limit. A view not
			// yet laid out reports 0, which Volley treats as no limit.
			holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(oj, "group_image"), listener, holder.master_group_photo.getWidth(), holder.master_group_photo.getHeight());
		}

		holder.group_name.setText(title);
		holder.master_group_count_txt.setText(txt);
		holder.master_group_max_count_txt.setText(maxTxt);
		holder.creat_group_person.setText(creatName);

		String grouptype = StringHelper.parseJson(oj, "grouptype");
		// Only a grouptype of "2" shows the marker; "1" and any other value hide it.
		if ("1".equals(grouptype)) {
			holder.guang_fang_flag_ll.setVisibility(View.GONE);
		} else if ("2".equals(grouptype)) {
			holder.guang_fang_flag_ll.setVisibility(View.VISIBLE);
		} else {
			holder.guang_fang_flag_ll.setVisibility(View.GONE);
		}

	}

	public void registerChildController(ViewholderChild holder, int position) {

		// The listener is cached on the group layout under its own id, as in the feedback adapter.
		// A reused row keeps one listener and has only its position changed.
		if (holder.master_creat_group != null) {
			if (holder.master_creat_group.getTag(holder.master_creat_group.getId()) != null) {

				MyClickListener listener = (MyClickListener) holder.master_creat_group.getTag(holder.master_creat_group.getId());
				listener.setPosition(position);
				holder.master_creat_group.setOnClickListener(listener);
			} else {
				MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {

						// This drops clicks whose stored position is no longer in the list. For
						// example, a row still holding position 5 after the list shrank to 3 items
						// does nothing.
						if (activity == null || getPosition() >= items.size()) {
							return;
						}

						JSONObject oj = items.get(getPosition());

						// easemob --------------------------------------------------------------------------------------------------------------

						UserInfo userInfo = UserInfo.getUserInstance();

						// The chat opens only when isChatLogin is true; otherwise a toast is shown
						// and nothing opens.
						if (userInfo.isChatLogin()) {

							String groupId = StringHelper.parseJson(oj, "groupid");

							Intent intent = new Intent(activity, ChatActivity.class);
							intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
							intent.putExtra("groupId", groupId);
							// The group chat is started for a result with REQUEST_FOR_EXIT_CODE,
							// so MyGroupActivity is told when the chat returns.
							activity.startActivityForResult(intent, MyGroupActivity.REQUEST_FOR_EXIT_CODE);

						} else {

							CustomToast.toast(activity, "服务器繁忙，请稍后再试！");
							return;
						}

					}
				};

				holder.master_creat_group.setOnClickListener(listener);
				holder.master_creat_group.setTag(holder.master_creat_group.getId(), listener);
			}
		}
	}

	// 点击监听
	class MyClickListener implements View.OnClickListener {
		/**
		 * The row whose group a click opens; registerChildController updates it on each bind.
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

}
