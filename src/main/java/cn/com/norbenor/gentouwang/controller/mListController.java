/*
 * Opens the question screen when a list item is tapped. register sets this controller as a
 * ListView's item-click listener, and onItemClick logs the tap and starts QuestionActivity from
 * the held activity.
 */
package cn.com.norbenor.gentouwang.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.activities.QuestionActivity;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;

public class mListController extends ListenerControllerAdapter implements AdapterView.OnItemClickListener {
	
	private Activity activity;
	/**
	 * Tag is the simple class name with a suffix, for example "mListController-lxp".
	 */
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	
	public mListController(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void register(int flag, View view) {
		Log.i(logTag, "-----in onItemClick-flag-->" + flag);
		Log.i(logTag, "-----in onItemClick-view-->" + view);
		switch (flag) {
		// Only ON_ITEM_CLICK on a ListView registers item clicks. Other views or flags are ignored.
		case ON_ITEM_CLICK:
			if (view instanceof ListView) {
				((ListView) view).setOnItemClickListener(this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(logTag, "-----in onItemClick--->");
		Log.i(logTag, "parent:" + parent + "\n" + "view:" + view + "\n"
				+ "position" + position + "\n" + "id" + id);
		// The intent carries nothing from the tapped row, so every position and id opens the same
		// screen in the same way.
		Intent intent = new Intent(activity,QuestionActivity.class);
		Log.i(logTag, "-----in onItemClick-adapter-->" + parent.getAdapter());
		activity.startActivity(intent);
	}

}
