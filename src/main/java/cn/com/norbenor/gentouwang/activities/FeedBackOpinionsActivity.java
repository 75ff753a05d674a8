/*
 * Puts FeedBackOpinionsFragment into the fragment_content container and passes it all the intent
 * extras.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.FeedBackOpinionsFragment;

/**
 * Hosts FeedBackOpinionsFragment (feedback and notices board); the "isRead" extra goes to it as
 * an argument.
 */
public class FeedBackOpinionsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment);
		// After a recreation the fragment manager restores the fragment itself, so it is added
		// only on a first create; this avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,
					FeedBackOpinionsFragment.newInstance(getIntent().getExtras())).commit();
		}
	}
}
