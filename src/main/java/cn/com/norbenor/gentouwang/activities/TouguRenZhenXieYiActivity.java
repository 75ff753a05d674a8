/*
 * Shows a fixed agreement text under a title bar and reports the user's choice back to the
 * launching activity. The layout is set first, then the title and the views are looked up in it,
 * and then the two buttons are wired. Each button sets the same result code, 8, and an "isAgree"
 * boolean extra, then closes the screen. If the screen is left any other way, no result is set.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.views.TitleBar;

public class TouguRenZhenXieYiActivity extends Activity {

	private TitleBar titleBar;
	private TextView titleTv;
	private TextView agreeTxt;
	private Button okBtn;
	private Button cancelBtn;
	
	
	/**
	 * Kept as one string; the "\n" breaks separate headings and clauses, and the text view shows
	 * them exactly as written.
	 */
	private String agreementText = "股票跟投投资顾问业务管理办法\n"+
	"特别说明：请大家务必详细阅读此管理办法和2016腾讯投顾大赛规则，点击“已阅读”，视为自愿接受相关规定，并严格执行。\n"+
	"第一章  总则\n"+
	"1、为提高客户服务水平，加强股票跟投认证投资顾问业务管理，规范认证投资顾问合规开展投资顾问业务，促进投资顾问业务的健康发展，依据中国证监会《证券投资顾问业务暂行规定》，制定本办法。\n"+
	"2、本办法所指的认证证券投资顾问，是指从事符合证监会《证券投资顾问业务暂行规定》中所指证券投资顾问业务，取得证券投资咨询执业资格且在中国证券业协会注册登记，并通过股票跟投官网认证的证券人员。\n"+
	"第二章  投资顾问的认证资格\n"+
	"申请投顾认证的用户需同时满足以下条件：\n"+
	"1、具有良好的职业道德，良好的合规执业记录。\n"+
	"2、具有证券投资咨询执业资格，并在中国证券业协会注册登记为证券投资顾问。\n"+
	"3、已通过认证的投顾，若出现离职、换公司或岗位变动等情况，须在30日内主动更新相关资料，提交股票跟投后台审核。股票跟投工作人员将定期核对投顾认证信息的有效性，如发现信息变动且联系不到本人或联系后不及时修改的投顾，将撤销其认证身份。\n"+
	"第三章  认证投资顾问的行为准则\n"+
	"1、认证投资顾问应当遵循诚实信用原则，勤勉、审慎地为用户提供证券投资顾问服务。\n"+
	"2、认证投资顾问在提供相关服务时，应当重视用户利益，不得为自己或他人利益损害客户利益。\n"+
	"3、认证投资顾问在提供相关服务时，应告知投资决策由用户自己作出，投资风险由用户自行承担。\n"+
	"4、证券投资顾问不得代用户作出投资决策。\n"+
	"5、认证投资顾问服务费应符合股票跟投平台的规定，严禁认证投资顾问以个人名义向用户收取证券投资顾问服务费用。\n"+
	"6、认证投资顾问人员禁止行为：\n"+
	"（1）《证券法》中规定的一切禁止行为。\n"+
	"（2）《证券业从业人员执业行为准则》中规定的一切禁止行为。\n"+
	"（3）《证券投资顾问业务暂行规定》中规定的一切禁止行为。";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initTitleBar and bindViews, because both look up views in this layout
		// and would get null without it.
		setContentView(R.layout.layout_tougu_renzhen_yixi);
		initTitleBar();
        
		bindViews();
		
		setupListeners();
		
	}
	
	/**
	 * Both buttons return result code 8, so the caller must read the "isAgree" extra to tell
	 * agreement from refusal; the code alone does not distinguish them.
	 */
	private void setupListeners() {
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("isAgree", true);
				setResult(8, data);
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("isAgree", false);
				setResult(8, data);
				finish();
			}
		});
	}

	private void bindViews() {
		agreeTxt = (TextView) findViewById(R.id.agree_txt);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		
		// The text is filled in here, right after the lookup, because agreeTxt is only non-null
		// from this point on.
		agreeTxt.setText(agreementText);
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleTv = titleBar.getTitleTv();
		titleTv.setText("股票跟投投资顾问管理办法");
	}
}
