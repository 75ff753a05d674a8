/*
 * Shows one of three guide images, picked by the "index" argument, and offers two buttons. The
 * login button opens LoginActivity through the host activity, and the start button opens
 * MainActivity and closes the host. Both buttons first log a click to Umeng and to StatsManager,
 * and the event name depends on whether the user's is_newUser value equals "2". The base-class
 * hooks are left empty, and all the work happens in onCreateView.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.LoginActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

public class GuideFragment extends NorbeNorBaseFragment {

	/**
	 * Holds three drawables, so any index outside 0 to 2 makes images[getIndex()] throw when the
	 * view is built.
	 */
	public int[] images = { R.drawable.yind1, R.drawable.yind2, R.drawable.yind3  };
	int index;

	/**
	 * index into images, 0-2
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	/**
	 *
	 * @param index index into images,
	 *            0-2
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	private Bundle args = null;

	/**
	 * The bundle is expected to carry an int under "index", which onCreateView reads before it
	 * picks the image.
	 */
	public static GuideFragment newInstance(Bundle bundle) {
		GuideFragment fragment = new GuideFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_guide, container, false);

		final ImageView img = (ImageView) view.findViewById(R.id.imageview);
		// With no arguments, index keeps its current value, which is 0 for a new fragment; with
		// arguments but no "index" key it is set to 0.
		args = getArguments();
		if (args != null) {
			setIndex(args.getInt("index", 0));
		}
		img.setImageResource(images[getIndex()]);

		Button loginButton = (Button) view.findViewById(R.id.login_button);
		// 登录
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
					MobclickAgent.onEvent(CoreApplication.getInstance(), "access_load_register");
					StatsManager.getInstance().commitOnClickEventStats("access_load_register");
				}else{
					MobclickAgent.onEvent(CoreApplication.getInstance(), "new_register_lead_count");
					StatsManager.getInstance().commitOnClickEventStats("new_register_lead_count");
				}
				// The "start_for_guide" extra is set to true, and the activity is started from
				// mActivity rather than the fragment, so the result for request code 100 goes to
				// the host activity's onActivityResult.
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.putExtra("start_for_guide", true);

				mActivity.startActivityForResult(intent, 100);
			}
		});

		Button startButton = (Button) view.findViewById(R.id.start_button);
		startButton.setVisibility(View.VISIBLE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
					MobclickAgent.onEvent(CoreApplication.getInstance(), "access_load_lijitiyan");
					StatsManager.getInstance().commitOnClickEventStats("access_load_lijitiyan");
				}else{
					MobclickAgent.onEvent(CoreApplication.getInstance(), "new_search_lead_count");
					StatsManager.getInstance().commitOnClickEventStats("new_search_lead_count");
				}
				Intent intent = new Intent(
						CoreApplication.getInstance(),
						MainActivity.class);
				// The host activity finishes after MainActivity starts, so Back does not return to
				// the guide.
				startActivity(intent);
				getActivity().finish();

			}
		});

		return view;
	}

	@Override
	protected String getName() {
		return null;
	}

	@Override
	protected void findViews(View contentView) {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onRefresh() {

	}

}
