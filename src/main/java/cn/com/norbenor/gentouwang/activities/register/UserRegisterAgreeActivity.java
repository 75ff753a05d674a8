/*
 * Shows the agreement title and text and answers with the user's choice. Both buttons go through
 * back, which sets the result and closes the screen.
 */
package cn.com.norbenor.gentouwang.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.views.TitleBar;

/**
 * Shows the registration agreement and returns RESULT_OK with a boolean "isAgree" extra: true for
 * agree, false for disagree.
 */
public class UserRegisterAgreeActivity extends Activity {

	private TitleBar titleBar;
	private TextView agreeTxt;
	private Button okBtn;
	private Button cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agree);
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.getTitleTv().setText(R.string.register_agreement_title);
		agreeTxt = (TextView) findViewById(R.id.agree_txt);
		agreeTxt.setText(R.string.register_agreement_txt);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(true);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(false);
			}
		});
	}

	private void back(boolean isAgree) {
		Intent data = new Intent();
		data.putExtra("isAgree", isAgree);
		// Both answers use RESULT_OK, so the caller must read "isAgree" to tell them apart.
		// Leaving with the back key gives RESULT_CANCELED and no data, which carries no choice.
		setResult(RESULT_OK, data);
		finish();
	}
}
