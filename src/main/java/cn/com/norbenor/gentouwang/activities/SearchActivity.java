/*
 * Hosts a SearchFragment and drives it from a search box. On a fresh start it builds the fragment
 * with a bundle holding funcNo 407150 and puts it in fragment_content; after recreation it finds
 * the existing fragment again by the tag "SearchActivity". A search, started from the search icon
 * or the keyboard's search or done action, stores non-empty text under "keyWords" in MasterStorage
 * and then asks the fragment to refresh, while onPause empties that key.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.SearchFragment;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

public class SearchActivity extends NorbenorBaseActivity implements View.OnClickListener {

	protected FragmentManager mFragmentMG;
	protected Bundle bundle;
	protected SearchFragment fragment;
	protected TextView tv_back;
	protected EditText et;
	protected ImageView iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mFragmentMG = getSupportFragmentManager();
		// On recreation the FragmentManager restores the fragment by itself, so it is only looked
		// up by the same tag; building and committing a new one here would put a second fragment
		// in the container.
		if (savedInstanceState == null) {
			bundle = new Bundle();
			bundle.putInt("funcNo", 407150);
			fragment = SearchFragment.newInstance(bundle);
			showFragment("SearchActivity", false);
		} else {
			fragment = (SearchFragment) mFragmentMG.findFragmentByTag("SearchActivity");
		}
	}

	/**
	 * With the back-stack flag the fragment is added on top and Back pops it; without it the
	 * fragment replaces whatever fills fragment_content. The only caller passes false.
	 */
	private void showFragment(String fragment_tag, boolean isAddToBackStack) {
		FragmentTransaction ft = mFragmentMG.beginTransaction();
		if (isAddToBackStack) {
			ft.add(R.id.fragment_content, fragment, fragment_tag);
			ft.addToBackStack(fragment_tag);
		} else {
			ft.replace(R.id.fragment_content, fragment, fragment_tag);
		}
		ft.commit();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		et = (EditText) findViewById(R.id.et);
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		et.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					startSearch();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// for it still runs after the search starts.
				return false;
			}
		});
	}

	/**
	 * The text is not passed to the fragment. It is saved under "keyWords" before onRefresh is
	 * called, and empty input only shows a toast.
	 */
	protected void startSearch() {
		String tempString = et.getText().toString();
		if (!StringHelper.isEmpty(tempString)) {
			MasterStorage.getInstance().saveData("keyWords", tempString);
			fragment.onRefresh();
			et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			return;
		}
		CustomToast.makeText(this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.et:
			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.showSoftInput(et,InputMethodManager.SHOW_IMPLICIT); 
			break;
		case R.id.iv_search:
			startSearch();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because this empties the key every time the screen leaves the foreground, a keyword
		// saved here stays in storage only while this activity is showing.
		MasterStorage.getInstance().saveData("keyWords", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
