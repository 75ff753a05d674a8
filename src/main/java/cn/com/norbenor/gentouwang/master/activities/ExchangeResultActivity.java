/*
 * Confirms a finished exchange with a header whose right text is hidden. onCreate sets up the
 * header, finds the confirm button and attaches its listener, while initData and initViews do
 * nothing. The confirm button and a first back key press both start a new exchange screen and
 * finish this one.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;

public class ExchangeResultActivity extends NorbenorBaseActivity implements
		View.OnClickListener {
	private String logTag = getClass().getSimpleName() + "-dev";
	private ImageView backButton;
	private TextView titleText;
	private TextView rightText;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_exchange_result);
		initHeader();
		findViews();
		initViews();
		initData();
		setListeners();
	}

	/**
	 * The header back arrow only finishes this screen with a slide animation; unlike the confirm
	 * button and the back key, it does not reopen the exchange screen.
	 */
	private void initHeader() {
		backButton = (ImageView) findViewById(R.id.iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getContext() instanceof Activity) {
					Activity parent = (Activity) view.getContext();
					ImeHeper.hideIme(parent, view);
					parent.finish();
					parent.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		});
		titleText = (TextView) findViewById(R.id.norbenor_header_title);
		titleText.setText("兑换结果");
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setVisibility(View.GONE);

	}

	@Override
	protected void findViews() {
		confirmButton = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	protected void setListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected String getName() {
		// Returns logTag, the simple class name plus "-dev", unlike the exchange screen, which
		// returns the plain name.
		return logTag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Starts a fresh exchange screen, whose initData reloads the list, balance and first-pay
		// flag, then finishes this one.
		case R.id.btn_sure:
			Intent intent = new Intent(ExchangeResultActivity.this,
					ExchangeGiftActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event with repeat count 0 reopens the exchange screen; every key
		// event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(ExchangeResultActivity.this,
					ExchangeGiftActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
