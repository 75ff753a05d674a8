/*
 * Sends every widget event on the stock buy/sell screen to BuyOrSellFragment. The fragment calls
 * register once per view with an event code, the matching listener is attached, and later
 * callbacks go to fragment methods chosen by the event type and, for clicks and lists, the view
 * id. The controller holds no state of its own besides the fragment.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.BuyOrSellFragment;

/**
 * 证券交易 买卖viewcontroller
 */
public class BuyOrSellViewController extends BaseController implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Set once by the constructor; every callback calls into it, so it must not be null.
	 */
	private BuyOrSellFragment mFragment = null;

	public BuyOrSellViewController(BuyOrSellFragment Fragment) {
		mFragment = Fragment;
	}

	/**
	 * Codes not listed in the switch attach nothing. The numeric codes must match those the
	 * fragment passes.
	 */
	@Override
	public void register(int eventType, View view) {// 按钮事件注册的接口
		switch (eventType) {
		case ON_CLICK:// 点击触发事件注册
			view.setOnClickListener(this);
			break;
		// The view must be an EditText; for each edit its text callbacks run in the order before,
		// on, after.
		case 4972:// 文本变化触发事件注册
			((EditText) view).addTextChangedListener(this);
			break;
		// Focus changes from any view registered here go to the same fragment method, which
		// receives only hasFocus and not the view.
		case 4974:// 焦点变化触发事件注册
			view.setOnFocusChangeListener(this);
			break;
		case ON_ITEM_CLICK:// 列表项点击触发事件注册
			((ListView) view).setOnItemClickListener(this);
			break;
		// The view must be a SeekBar or the cast throws.
		case 4973:// 拖动条变化触发事件注册
			((SeekBar) view).setOnSeekBarChangeListener(this);
			break;
		// Only the rb_amount_select group's changes are forwarded (see onCheckedChanged).
		case 4975:// 单选组变化触发事件注册
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.ibt_subtract) {
			mFragment.onClickTradeSubstract();
		} else if (viewId == R.id.ibt_add) {
			mFragment.onClickTradeAdd();
		} else if (viewId == R.id.btn_buy_or_sell) {
			mFragment.onClickTrade();
		} else if (viewId == R.id.ll_buy1 || viewId == R.id.ll_buy2
				|| viewId == R.id.ll_buy3 || viewId == R.id.ll_buy4
				|| viewId == R.id.ll_buy5 || viewId == R.id.ll_sale1
				|| viewId == R.id.ll_sale2 || viewId == R.id.ll_sale3
				|| viewId == R.id.ll_sale4 || viewId == R.id.ll_sale5) {
			// The ten order-book rows (five buy, five sell) share one handler; the clicked view is
			// passed so the fragment can tell which row was chosen.
			mFragment.onClickBuyOrSaleDisk(v);
		} else if (viewId == R.id.tv_down_limit) {
			mFragment.onClickDownLimit();
		} else if (viewId == R.id.tv_up_limit) {
			mFragment.onClickUpLimit();
		}
	}

	/**
	 * Lists are told apart by the id of the AdapterView; any list other than lv_pop and
	 * lv_show_stock is treated as an order-book row, and the row view is passed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final int viewId = parent.getId();
		if (viewId == R.id.lv_pop) {
			mFragment.onSearchListViewItemClick(position);
		} else if (viewId == R.id.lv_show_stock) {
			mFragment.onStoreListViewItemClick(position);
		} else {
			mFragment.onClickBuyOrSaleDisk(view);
		}
	}

	/**
	 * Each text change triggers a search update, whatever the characters or count.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mFragment.onSearchTextChange();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		mFragment.onBeforeSearchTextChange();
	}

	@Override
	public void afterTextChanged(Editable s) {
		mFragment.onAfterSearchTextChange();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Called for user drags and for progress set in code alike, since fromUser is not checked.
		mFragment.onSeekBarChange(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * This has no id check, so every view registered with code 4974 drives the price field
	 * handler.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		mFragment.onPriceEdtFocusChange(hasFocus);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checks from any other registered RadioGroup are ignored.
		if (group.getId() == R.id.rg_amount_select) {
			mFragment.onCheckAmountSelectRb(checkedId);
		}
	}

}
