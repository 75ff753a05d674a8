/*
 * Hosts an UnwarpThirdPartyLoginFragment under a title bar whose text comes from a string
 * resource. On first creation only, the fragment is built and committed into the fragment_content
 * container with replace. After recreation, the fragment manager restores the committed fragment
 * instead. The base-class hooks are left empty.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.UnwarpThirdPartyLoginFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

public class UnwarpThirdPartyLogin  extends NorbenorBaseActivity{
	private FragmentManager fragmentManager;

	private UnwarpThirdPartyLoginFragment fragment;

	private Bundle args;
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		// The title bar is set up before any fragment work, because it only needs the layout set
		// on the line above.
		initTitleBar();

		// Skipped after recreation, so the fragment is never built or committed twice;
		// fragmentManager stays null then.
		if(savedInstanceState == null){  
			fragmentManager = getSupportFragmentManager();	
			initFragment();
			switchFragment("third", false);
		}
		args = new Bundle();
	}

	@Override
	protected void findViews() {
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		
	}

	/**
	 * The simple class name serves as this activity's identifier wherever the base class asks for
	 * getName().
	 */
	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}
	
	private void initTitleBar(){
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText(R.string.unwarp_third_party_login);
	}


	public void initFragment(){

		fragment = UnwarpThirdPartyLoginFragment.newInstance(args);

	}

	/**
	 * With add=true, the fragment goes on the back stack and Back removes it; with false, it
	 * replaces whatever the container holds.
	 */
	private void switchFragment(String fragmentTitle, boolean add){
		FragmentTransaction transactionFragment = fragmentManager.beginTransaction();

		if(add){
			transactionFragment.add(R.id.fragment_content, getFragment(fragmentTitle), fragmentTitle);
			transactionFragment.addToBackStack(fragmentTitle);
		} else {
			transactionFragment.replace(R.id.fragment_content, getFragment(fragmentTitle), fragmentTitle);
		}
		transactionFragment.commit();
	}

	private Fragment getFragment(String fragmentTitle) {
		Fragment fragmentReturn = null;
	// Any title other than "third" yields null.
	if(("third").equals(fragmentTitle)){
		fragmentReturn = fragment;
		
	}

		return fragmentReturn;
	}

}
