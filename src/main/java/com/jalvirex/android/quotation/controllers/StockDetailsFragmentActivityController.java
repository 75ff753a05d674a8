/*
 * Turns taps, pull-to-refresh and swipe gestures on the stock details screen into calls on the
 * owning StockDetailsFragmentActivity, or into outgoing messages and new screens. The activity
 * hands each view to register with a position code, which picks the listener interface to attach,
 * and onClick then branches on the view id. The operate view's Integer tag, kept through
 * mMoreOpterateLL, is state shared by the add branch, the popup branch and the delete dialog, and
 * switches between ADD_OPTIONAL and MORE_OPERATE. Each trade branch sends one AppMessage, then
 * closes this screen and any tracked search or list screens.
 */
package com.jalvirex.android.quotation.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.ShareManager.util.ShareUtilToUse;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.BasicQuotationActivity;
import com.jalvirex.android.quotation.activities.DiagnoseActivity;
import com.jalvirex.android.quotation.activities.EarlyWarnActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StockDetailsFragmentActivityController extends ListenerControllerAdapter 
implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, SwipeBackLinearLayout.OnSwipeListener {
	
	/**
	 * Tag value on the operate view meaning the stock is not yet added, so a tap adds it.
	 */
	public static final int ADD_OPTIONAL = 101;
	
	/**
	 * Tag value meaning the stock has been added, so a tap opens the more-operate popup instead.
	 */
	public static final int MORE_OPERATE = 102;
	
	/**
	 * Register positions for the refresh view and the swipe view. Click listeners attach at the
	 * separate position ON_CLICK.
	 */
	public static final int ON_PULL_TO_REFRESH = 999;
	
	public static final int ON_SWIPE_BACK = 1000;
	
	/**
	 * The operate view from the last tap on it. The delete confirmation writes ADD_OPTIONAL back
	 * into its tag through this field, so an earlier tap must have set it before that dialog's
	 * confirm button runs.
	 */
	private LinearLayout mMoreOpterateLL = null;

	private StockDetailsFragmentActivity mActivity = null;
	
	public StockDetailsFragmentActivityController( StockDetailsFragmentActivity activity ) {
		mActivity = activity;
	}
	
	@Override
	public void register( int position, View view ) {
		// The cast depends on the position: a view registered at ON_PULL_TO_REFRESH must be a
		// PullToRefreshScrollView and one at ON_SWIPE_BACK a SwipeBackLinearLayout, or a
		// ClassCastException is thrown. Unknown positions attach nothing.
		switch( position ) {
		case ON_PULL_TO_REFRESH:
			((PullToRefreshScrollView) view).setOnRefreshListener( this );
			break;
		case ON_SWIPE_BACK:
			((SwipeBackLinearLayout) view).setOnSwipeListener( this );
			break;
		case ON_CLICK:
			view.setOnClickListener( this );
			break;
		}
	}
	
	
	@Override
	public void onClick( View view ) {
		if( view.getId() == R.id.quntation_detial_wrap_back ) {
			// The animation type is set before finish so that the closing transition can use it.
			mActivity.setAnimType( BasicQuotationActivity.LEFT_RIGHT_ANIM );
			mActivity.finish();
		} else if( view.getId() == R.id.quntation_detial_wrap_refresh ) {
			mActivity.refresh();
		} else if( view.getId() == R.id.quntation_detial_wrap_operate_ll ) {
			mMoreOpterateLL = (LinearLayout) view;
			// Unboxing needs the tag to be a non-null Integer, so a view without a tag throws
			// here. A tag that is neither ADD_OPTIONAL nor MORE_OPERATE leads to nothing.
			if( (Integer) mMoreOpterateLL.getTag() == ADD_OPTIONAL ) {
					
				// Adds the stock with a last argument of 0, then swaps the label and icon and
				// moves the tag to MORE_OPERATE, so the next tap on the same view opens the popup.
				new OptionalServiceImpl( mActivity ).addOptional( mActivity.getName(), mActivity.getType(), mActivity.getMarket(), 
						mActivity.getCode(), 0 );
				ToastUtils.Toast( mActivity, "添加成功" );
				mActivity.getmStockOperateTv().setText( "更多操作" );
				mActivity.getmStockOperateImg().setImageResource( R.drawable.theme_gray_add_optional_de );
				mMoreOpterateLL.setTag( MORE_OPERATE );
				
			} else if( (Integer) mMoreOpterateLL.getTag() == MORE_OPERATE ) {
				
				mActivity.showMoreOperate( mMoreOpterateLL );
				
			}
		} else if( view.getId() == R.id.quntation_detial_wrap_buy_ll ) {
			// Builds the trade request from moduleName, funcNo, a type of buy, and the market and
			// code from the activity. The sell branch repeats this with type sell.
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "buy" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				AppMessage msg = new AppMessage( 50101, json );
				// If any put throws JSONException, the catch skips sending, finishing and clearing
				// alike, and the screen stays open.
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		} else if( view.getId() == R.id.quntation_detial_wrap_sell_ll ) {
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250" ); 
				json.put( "type", "sell" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList ) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		} else if( view.getId() == R.id.more_operate_pop_add_ware_ll ) {
			// Opens EarlyWarnActivity for this stock with name, code, market and type extras, then
			// hides the popup. This screen stays open.
			mActivity.setAnimType( BasicQuotationActivity.LEFT_RIGHT_ANIM );
			Intent intent = new Intent( mActivity, EarlyWarnActivity.class );
			intent.putExtra( "stockName", mActivity.getName() );
			intent.putExtra( "stockCode", mActivity.getCode() );
			intent.putExtra( "stockMarket", mActivity.getMarket() );
			intent.putExtra( "type", mActivity.getType() );
			mActivity.startActivity( intent );
			mActivity.hideMoreOperate();
		} else if( view.getId() == R.id.more_operate_pop_share_ll ) {
			// Hides the popup first, then calls showShare with two empty strings and the link read
			// from the SHARE_LINK_ADRESS config key.
			mActivity.hideMoreOperate();
			ShareUtilToUse.showShare( mActivity, "", "", QuotationConfigUtils.getConfigValue( "SHARE_LINK_ADRESS" ) );
		} else if( view.getId() == R.id.more_operate_pop_cancel_optional_ll ) {
			mActivity.hideMoreOperate();
			// Because of setCancelable(false), the back key can't dismiss the dialog and only its
			// two buttons close it.
			new AlertDialog.Builder( mActivity )
			.setTitle( "删除" + mActivity.getName() + " ?" )
			.setCancelable( false )
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick( DialogInterface dialog, int id ) {
					// Deletes by name, market and code, then restores the add label, the add icon
					// and the ADD_OPTIONAL tag, so the next tap on the operate view adds the stock
					// again.
					new OptionalServiceImpl( mActivity ).deleteOptional( 
							mActivity.getName(), mActivity.getMarket(), mActivity.getCode() );
					mActivity.getmStockOperateTv().setText( "添加自选" );
					mActivity.getmStockOperateImg().setImageResource( R.drawable.theme_gray_add_optional );
					mMoreOpterateLL.setTag( ADD_OPTIONAL );
				}
			} )
			.setNegativeButton( "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface dialog, int id ) {
								dialog.cancel();
							}
						} ).create().show();

		} else if (view.getId() == R.id.more_operate_pop_securities_margin_trading_ll) {
			// Toggles between normal and margin mode. When normal it switches the buttons to
			// margin trading and clears the flag, otherwise it switches back and sets it, so two
			// taps return to the starting state.
			if (mActivity.isNormaltrade()) {
				mActivity.changeBuyToSmt();
				mActivity.setNormaltrade(false);
			}else{
				mActivity.changeSmtToBuy();
				mActivity.setNormaltrade(true);
				
			}
		}else if( view.getId() == R.id.more_operate_pop_rongbuy_danbao_ll ) {//担保
			// Margin variant with type dbbuy, plus a marginTradMark entry taken from
			// getMarginTradMarkType. The rzbuy, quanbuy, dbsell, rzsell and quansell branches
			// below differ from it only in type.
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "dbbuy" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				json.put("marginTradMark",mActivity.getMarginTradMarkType());
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}else if( view.getId() == R.id.more_operate_pop_rongbuy_rizibuy_ll ) {
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "rzbuy" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				json.put("marginTradMark",mActivity.getMarginTradMarkType());
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}else if( view.getId() == R.id.more_operate_pop_rongbuy_mjhq_ll) {//买券还券
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "quanbuy" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				json.put("marginTradMark",mActivity.getMarginTradMarkType());
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}else if( view.getId() == R.id.more_operate_pop_rongbuy_danbaosell_ll) {//担保
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "dbsell" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				json.put("marginTradMark",mActivity.getMarginTradMarkType());
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}else if( view.getId() == R.id.more_operate_pop_rongbuy_rizisell_ll ) {
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "rzsell" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				json.put("marginTradMark",mActivity.getMarginTradMarkType());
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}else if( view.getId() == R.id.more_operate_pop_rongbuy_mjhqsell_ll ) {
			JSONObject json = null;
			try {
				json = new JSONObject(); 
				json.put( "moduleName", "trade"); 
				json.put( "funcNo", "60250"); 
				json.put( "type", "quansell" );
				json.put( "market", mActivity.getMarket() );
				json.put( "code", mActivity.getCode() );
				json.put("marginTradMark",mActivity.getMarginTradMarkType());
				AppMessage msg = new AppMessage( 50101, json );
				MessageManager.getInstance( mActivity ).sendMessage( msg );
				mActivity.finish();
				// 结束落地页
				for ( BasicQuotationActivity activity : BasicQuotationActivity.mList) {
					if( (activity instanceof StockCodeSearchActivity) || (activity instanceof ListMoreActivity) ) {
						activity.finish();
					}
				}
				BasicQuotationActivity.mList.clear();
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		} else if( view.getId() == R.id.quntation_detial_wrap_rongsell_ll ) {
			// Hands the clicked view itself to the activity.
			mActivity.showRongSell(view);
		} else if( view.getId() == R.id.quntation_detial_wrap_rongbuy_ll ) {
			mActivity.showRongBuy(view);
		} else if (view.getId() == R.id.quntation_detial_wrap_diagnose_ll) {
			// Starts DiagnoseActivity with only the stock code in a Bundle. This screen stays
			// open.
			Intent intent = new Intent(mActivity, DiagnoseActivity.class);
			Bundle extras = new Bundle();
			extras.putString("code", mActivity.getCode() );
			intent.putExtras(extras);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh( PullToRefreshBase refreshView ) {
		// Pull-down runs the same refresh as the refresh button.
		mActivity.refresh();
	}

	/**
	 * Pull-up is accepted and does nothing.
	 */
	@Override
	public void onPullUpToRefresh( PullToRefreshBase refreshView ) {
		
	}
	
	/**
	 * A swipe closes the screen without the setAnimType(LEFT_RIGHT_ANIM) call that the back button makes first.
	 */
	@Override
	public void onSwip() {
		mActivity.finish();
	}
}
