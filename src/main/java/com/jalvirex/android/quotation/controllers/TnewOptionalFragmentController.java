/*
 * Routes taps in the optional-stock fragment back to that fragment: refresh, opening search,
 * entering and leaving edit mode, deleting, and closing the host activity. Views reach onClick
 * only when registered at ON_CLICK, and registering an IModule does nothing.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.fragments.TNewOptionalFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;

/**
 * 处理我的自选的点击事件
 * @description 处理我的自选的点击事件
 */
public class TnewOptionalFragmentController extends BasicFragmentController implements View.OnClickListener
{
	private TNewOptionalFragment tNewOptionalFragment;

	public TnewOptionalFragmentController( TNewOptionalFragment tNewOptionalFragment )
	{
		this.tNewOptionalFragment = tNewOptionalFragment;
	}

	@Override
	public void register( int position, IModule module )
	{

	}

	/**
	 * Only position ON_CLICK attaches the click listener.
	 */
	@Override
	public void register( int position, View view )
	{
		switch( position )
		{
			case ON_CLICK:
				view.setOnClickListener( this );
				break;
		}
	}

	@Override
	public void onClick( View v )
	{
		int id = v.getId();
		if( id == R.id.t_ibtn_refresh )
		{
			tNewOptionalFragment.fresh();
		}
		else if( id == R.id.t_iv_search )
		{
			// Search and back both go through getActivity(), which returns null while the fragment
			// is detached, so these taps assume the fragment is attached.
			Intent intent = new Intent( tNewOptionalFragment.getActivity(), StockCodeSearchActivity.class );
			tNewOptionalFragment.getActivity().startActivity( intent );
		}
		else if( id == R.id.t_btn_edit_zxg )
		{
			tNewOptionalFragment.showEdit();
		}
		else if( id == R.id.t_iv_delete_zxgs )
		{
			tNewOptionalFragment.deleteOptional();
		}
		else if( id == R.id.t_btn_finish_edit )
		{
			tNewOptionalFragment.closeEdit();
		}
		else if( id == R.id.t_img_back )
		{
			tNewOptionalFragment.getActivity().finish();
		}
	}
}
