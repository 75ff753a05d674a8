/*
 * A Handler that only keeps the Context it was built with and overrides no message handling.
 */
package cn.com.norbenor.gentouwang.master.views.view;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context c) {
		this.context = c;
	}

}
