/*
 * Shows the outcome of a withdrawal: the title and amount text passed by the withdrawal screen are
 * displayed, and both the back text and the confirm button close the page.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;

public class TiXianResultActivity extends NorbenorBaseActivity implements android.view.View.OnClickListener{

	protected String TAG = getClass().getName();
	protected Activity activity;
	protected TextView tv_back,tv_right,tv_title,tv_tixian_money;
	protected Button btn_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_result);
		findViews();
		initViews();
		initData();
		setListeners();
	}
	@Override
	protected void findViews() {
		// activity is assigned here rather than in initData, which is empty.
		activity = this;
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_tixian_money = (TextView)findViewById(R.id.tv_tixian_money);
		btn_sure = (Button)findViewById(R.id.btn_sure);
		// Without extras the title and amount keep their layout defaults; a present bundle lacking
		// the money key shows the text "null", since null is concatenated with an empty string.
		if(getIntent().getExtras() != null){
			tv_title.setText(getIntent().getExtras().getString("title"));
			tv_tixian_money.setText(getIntent().getExtras().getString("money")+"");
		}
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected String getName() {
		// Returns the full class name, while the withdrawal screen uses the simple name.
		return TAG;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_right:
				break;
			case R.id.btn_sure:
				finish();
				break;
		}
	}
}
