/*
 * Drives the securities-to-bank transfer screen, which has a transfer-in panel and a transfer-out
 * panel switched by two radio buttons. onCreateView binds the views, then builds the controller,
 * the popup, the adapter and BankTransferServicesImpl, registers clicks with
 * TransferBankViewController, and sends the bank-list and available-funds requests. The public
 * get* methods take the service data and fill both panels, while handlers such as clickInCommit
 * send further requests. Both panels share one bank popup, one adapter and one
 * mBankCode/mMoneyType pair, so a bank picked on either side shows on both, and every later
 * request uses the last pick.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.BankTransferBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.bll.BankTransferServicesImpl;
import com.jalvirex.android.trade_bz.controllers.TransferBankViewController;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TransferBankSelectActivity;
import com.jalvirex.android.trade_bz.ui.adapters.BankTransferSelectAdapter;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowInListView;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 
 * Fragment: 证券转银行 初始页面
 * 
 */

public class TransferBankFragment extends AbsBaseFragment
{

	/**
	 * Wraps the transfer-in password rows; only the final branch of getCurrentServices shows it,
	 * when the two flags are not one of the three pairs it checks first.
	 */
	private View mLinIn;
	/** 底部RadioButton */
	private RadioButton mRdTransferIn;
	private RadioButton mRdTransferOut;
	/** 转入和转出线性布局 */
	private LinearLayout mLinTransferIn;
	private LinearLayout mLinTransferOut;
	/** 选择要转入转出的银行 */
	private TextView mTvInSelectBank;
	private TextView mTvInIcon;
	/** 选择转入币种 */
	private TextView mTvInMoneyType;
	/** 输入转账金额 */
	private EditText mEdInTransferMoney;
	/** 点击选择转账方式 */
	private TextView mTvInSelectOtherMoney;
	/** 输入资金密码1 */
	private EditText mEdInBankPassword1;
	/** 输入资金密码2 */
	private EditText mEdInBankPassword2;
	/** 转入点击按钮 */
	private Button mBtInClickCommit;
	/** 点击银行下方coutView */
	private LinearLayout mLinInClickPop;
	/** 转入资金密码1，2 */
	private LinearLayout mLinInPwdText1;
	private LinearLayout mLinInPwdText2;

	/**
	 * Transfer-out counterpart of mLinIn, shown and hidden in step with it.
	 */
	private View mLinOut;
	/** 选择要转入转出的银行 */
	private TextView mTvOutSelectBank;
	private TextView mTvOutIcon;
	/** 转出币种 **/
	private TextView mTvOutMoneyType;
	/** 可用资金 */
	private TextView mTvOutCanUseMoney;
	/** 转出资金密码 */
	private EditText mEdOutBankPassword1;
	/** 输入转账金额 */
	private EditText mEdOutTransferMoney;
	/** 输入资金密码2 */
	private EditText mEdOutBankPassword2;
	/** 确认转账按钮 */
	private Button mBtnOutClickCommit;
	/** 点击银行下方coutView */
	private LinearLayout mLinOutClickPop;
	/** 转出资金密码1，2 */
	private LinearLayout mLinOutPwdText2;
	private LinearLayout mLinOutPwdText1;

	/**
	 * Created in initData and handed to registerListener, so it has to exist before setListeners
	 * runs.
	 */
	private TransferBankViewController mController;
	/** 保存银行列表数据 */
	private BankTransferSelectAdapter mAdapter;
	/** 自定义下拉列表选择框 */
	private PopupWindowInListView mPopupWindowList;
	/**
	 * Cached in initData and null before that, so setUserVisibleHint does nothing until
	 * onCreateView has run, because instanceof on null is false.
	 */
	private TKFragmentActivity mActivity;
	/**
	 * Takes this fragment and the user type; every request sent from this screen goes through it.
	 */
	private BankTransferServicesImpl mServices;
	/** 银行代码 */
	private String mBankCode;
	/** 钱币类型 */
	private String mMoneyType;
	/** 列表点击事件 */
	private AdapterView.OnItemClickListener listOnClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The same popup list serves both the in and out rows, so clickPopList routes the
			// choice by the side on show.
			clickPopList(position, view);
		}

	};

	/** fragment 父容器传递过来的参数 */
	private String mUserType;

	// **********************************************
	// state
	// **********************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_bank_transfer_layout, null);
		findViews(view);
		// Order matters: initData creates mController, which setListeners passes to
		// registerListener, and mServices, which initViews uses for its requests.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Only a SecuritiesMarginActivity host has its right title button toggled, shown while
		// this page is visible and hidden otherwise; any other host is left alone.
		if (mActivity instanceof SecuritiesMarginActivity) {
			((SecuritiesMarginActivity) mActivity).setRightBtnShow(isVisibleToUser);
		}
	}

	// **********************************************
	// Internal Function
	// **********************************************

	@Override
	protected void findViews(View view)
	{
		mRdTransferIn = (RadioButton) view.findViewById(R.id.rb_transfer_in);
		mRdTransferOut = (RadioButton) view.findViewById(R.id.rb_transfer_out);
		mLinTransferIn = (LinearLayout) view.findViewById(R.id.lin_transfer_in);
		mLinTransferOut = (LinearLayout) view.findViewById(R.id.lin_transfer_out);
		mTvInSelectBank = (TextView) view.findViewById(R.id.tv_bank_in_select);
		mTvInMoneyType = (TextView) view.findViewById(R.id.tv_bank_in_money_type);
		mEdInTransferMoney = (EditText) view.findViewById(R.id.edt_input_momey);
		mTvInSelectOtherMoney = (TextView) view.findViewById(R.id.tv_bank_click_select);
		mEdInBankPassword1 = (EditText) view.findViewById(R.id.edt_bank_in_pwd);
		mEdInBankPassword2 = (EditText) view.findViewById(R.id.edt_bank_in_pwd2);
		mBtInClickCommit = (Button) view.findViewById(R.id.btn_in_commit_transfer);
		mLinInClickPop = (LinearLayout) view.findViewById(R.id.lin_pop_click_in);
		mTvInIcon = (TextView) view.findViewById(R.id.tv_arrows_blue_in);
		mLinInPwdText1 = (LinearLayout) view.findViewById(R.id.lin_in_pwd_text1);
		mLinInPwdText2 = (LinearLayout) view.findViewById(R.id.lin_in_pwd_text2);
		// mLinIn and mLinOut are kept as plain View because only their visibility is ever changed.
		mLinIn = view.findViewById(R.id.lin_in);

		mTvOutSelectBank = (TextView) view.findViewById(R.id.tv_bank_out_select);
		mTvOutMoneyType = (TextView) view.findViewById(R.id.tv_bank_out_momey_type);
		mTvOutCanUseMoney = (TextView) view.findViewById(R.id.tv_bank_out_text);
		mEdOutTransferMoney = (EditText) view.findViewById(R.id.edt_bank_out_money);
		mEdOutBankPassword2 = (EditText) view.findViewById(R.id.edt_bank_out_pwd2);
		mEdOutBankPassword1 = (EditText) view.findViewById(R.id.edt_bank_out_pwd1);
		mBtnOutClickCommit = (Button) view.findViewById(R.id.btn_bank_out_commit);
		mLinOutClickPop = (LinearLayout) view.findViewById(R.id.lin_pop_click_out);
		mTvOutIcon = (TextView) view.findViewById(R.id.tv_arrows_blue_out);
		mLinOutPwdText2 = (LinearLayout) view.findViewById(R.id.lin_out_pwd_text2);
		mLinOutPwdText1 = (LinearLayout) view.findViewById(R.id.lin_out_pwd_text1);
		mLinOut = view.findViewById(R.id.lin_out);
	}

	@Override
	protected void setListeners()
	{
		// All clickable controls report to the same controller: both radio buttons, both bank
		// rows, the other-currency text and both commit buttons; the amount fields are only read
		// when a commit button is tapped.
		registerListener(ListenerControllerAdapter.ON_CLICK, mRdTransferIn, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mRdTransferOut, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvInSelectOtherMoney, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mLinInClickPop, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mBtInClickCommit, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mBtnOutClickCommit, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mLinOutClickPop, mController);
	}

	@Override
	protected void initData()
	{
		// The cast fails unless the host activity is a TKFragmentActivity.
		mActivity = (TKFragmentActivity) getActivity();
		mController = new TransferBankViewController(this);
		// A single popup serves both panels, and listOnClick routes each pick to clickPopList.
		mPopupWindowList = new PopupWindowInListView(mActivity, listOnClick);
		mAdapter = new BankTransferSelectAdapter(mActivity);
		// 获取fragment父容器穿过来的参数
		Bundle bundle = getArguments();
		// 获取用户类型
		mUserType = bundle.getString("userType");
		// 初始化service对象
		mServices = new BankTransferServicesImpl(this, mUserType);
	}

	@Override
	protected void initViews()
	{
		// 请求银行列表数据
		mServices.requestBankList();
		// 请求可用资金
		mServices.requestCanUseMOney();
		setTheme();
	}

	@Override
	protected void setTheme()
	{

	}

	// **********************************************
	// public Function
	// **********************************************
	/**
	 * 得到银行列表选择框的数据
	 * 
	 * @param bankSelectDatas
	 */
	public void getBankSelectData(ArrayList<BankTransferBean> bankSelectDatas)
	{
		// 如果没有数据则隐藏按钮
		if (bankSelectDatas.size() == 0) {
			// With no banks, both bank rows lose their arrow icon and are made unclickable, and
			// mBankCode and mMoneyType keep whatever values they had.
			mTvOutIcon.setVisibility(View.GONE);
			mTvInIcon.setVisibility(View.GONE);
			mLinOutClickPop.setClickable(false);
			mLinInClickPop.setClickable(false);
			mTvInSelectBank.setHint(getString(R.string.bank_no_text_hint));
			mTvOutSelectBank.setHint(getString(R.string.bank_no_text_hint));
		} else {
			// 刷新数据
			mAdapter.setListData(bankSelectDatas);
			// The adapter is attached to the popup only once there is data to show.
			mPopupWindowList.setListAdapter(mAdapter);
			// Item 0 becomes the default on both panels; with a three-bank list, for example, the
			// first bank is preselected for transfer in and out alike.
			BankTransferBean bankSelectData = mAdapter.getItem(0);
			// 在默认情况下把转入和转出都设置为第一条数据
			mTvInSelectBank.setText(TradeUtils.HideSomeData(bankSelectData.getBank_account()) + "  "
					+ bankSelectData.getBank_name());
			mTvOutSelectBank.setText(TradeUtils.HideSomeData(bankSelectData.getBank_account()) + "  "
					+ bankSelectData.getBank_name());
			// 在请求银行服务选项时，让转入和转出都直接刷新
			mBankCode = bankSelectData.getBank_code();
			mMoneyType = bankSelectData.getMoney_type();
			// Both panels show the first bank's currency, and the services query that follows
			// passes "0", the same flag the transfer-in side sends.
			mTvInMoneyType.setText(mMoneyType);
			mTvOutMoneyType.setText(mMoneyType);
			// 请求银行服务选项
			mServices.requestBankServices(mBankCode, "0");
		}
	}

	/** 获取其他币种在同一个银行 */
	public void getCurrentAccountMoney(BankTransferBean data)
	{
		// Puts the record's fundeffect value into the other-currency text on the transfer-in
		// panel, which is also the tap target that calls clickInSelectMoney.
		mTvInSelectOtherMoney.setText(data.getFundeffect());
	}

	/**
	 * 得到当前选中账户的服务选项数据
	 * 
	 * @param data
	 */
	public void getCurrentServices(BankTransferBean data)
	{
		// 如果银行和资金密码都没有勾选
		if (data.getFund_password_flag().equals("0")
				&& data.getBank_password_flag().equals("0")) {
			// Both flags "0": every password row and both wrappers are hidden, on the in and out
			// panels alike.
			mLinInPwdText1.setVisibility(View.GONE);
			mLinInPwdText2.setVisibility(View.GONE);
			mLinIn.setVisibility(View.GONE);
			mLinOutPwdText1.setVisibility(View.GONE);
			mLinOutPwdText2.setVisibility(View.GONE);
			mLinOut.setVisibility(View.GONE);
			// 如果资金密码没有勾选，银行密码勾选
		} else if (data.getFund_password_flag().equals("0")
				&& data.getBank_password_flag().equals("1")) {
			// Fund "0" with bank "1": only the first password row stays on each panel and the
			// wrappers are hidden, so row 1 follows the bank flag.
			mLinInPwdText2.setVisibility(View.GONE);
			mLinIn.setVisibility(View.GONE);
			mLinOutPwdText2.setVisibility(View.GONE);
			mLinOut.setVisibility(View.GONE);
			mLinInPwdText1.setVisibility(View.VISIBLE);
			mLinOutPwdText1.setVisibility(View.VISIBLE);
			// 资金密码勾选，银行密码没有勾选
		} else if (data.getFund_password_flag().equals("1")
				&& data.getBank_password_flag().equals("0")) {
			// Fund "1" with bank "0": only the second password row stays on each panel, so row 2
			// follows the fund flag.
			mLinInPwdText1.setVisibility(View.GONE);
			mLinIn.setVisibility(View.GONE);
			mLinOutPwdText1.setVisibility(View.GONE);
			mLinOut.setVisibility(View.GONE);
			mLinInPwdText2.setVisibility(View.VISIBLE);
			mLinOutPwdText2.setVisibility(View.VISIBLE);
			// 两者都勾选
		} else {
			// Any other pair, such as both "1" or any value other than "0" or "1", shows both rows
			// and the wrappers on both panels.
			mLinInPwdText2.setVisibility(View.VISIBLE);
			mLinOutPwdText2.setVisibility(View.VISIBLE);
			mLinIn.setVisibility(View.VISIBLE);
			mLinOut.setVisibility(View.VISIBLE);
			mLinInPwdText1.setVisibility(View.VISIBLE);
			mLinOutPwdText1.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 得到转账后的结果
	 * 
	 * @param transferBankBean
	 */
	public void getTransferResult(BankTransferBean transferBankBean)
	{
		// Only the serial number from the result bean is shown, as a toast.
		ToastUtils.toast(mActivity, transferBankBean.getSerial_no());
	}

	public void getCanUseMoney(MoneySelectBean moneySelectBean)
	{
		// Only the transfer-out panel shows the enable_balance value.
		mTvOutCanUseMoney.setText(moneySelectBean.getEnable_balance());
	}

	/**
	 * 列表选中项 根据所选的银行信息请求对应的账户服务选项
	 * 
	 * @param position
	 *            点击的position
	 * @param view
	 *            点击的视图
	 */
	public void clickPopList(int position, View view)
	{
		// position indexes the adapter that getBankSelectData filled, which is the same list the
		// popup displays.
		BankTransferBean bankSelectData = mAdapter.getItem(position);
		// 转入页显示时为转入的pop
		if (mLinTransferIn.getVisibility() == View.VISIBLE) {
			// 刷新转入数据，请求对应的服务选项
			mTvInSelectBank.setText(bankSelectData.getBank_account() + "  " + bankSelectData.getBank_name());
			mTvInMoneyType.setText(bankSelectData.getMoney_type());
			// Both directions submit the one mBankCode, so the other row shows the pick too.
			mTvOutSelectBank.setText(bankSelectData.getBank_account() + "  " + bankSelectData.getBank_name());
			mTvOutMoneyType.setText(bankSelectData.getMoney_type());
			// Either side overwrites mBankCode and mMoneyType, so later commits on both panels use
			// the bank picked here.
			mBankCode = bankSelectData.getBank_code();
			mMoneyType = bankSelectData.getMoney_type();
			// 重新刷新所选银行的服务选项
			mServices.requestBankServices(mBankCode, "0");
			// 转出页显示时为转出的pop
		} else if (mLinTransferOut.getVisibility() == View.VISIBLE) {
			// 刷新转出数据
			mTvOutSelectBank.setText(bankSelectData.getBank_account() + "  " + bankSelectData.getBank_name());
			// The out side mirrors the in side, except that its services query passes "1".
			mTvOutMoneyType.setText(bankSelectData.getMoney_type());
			mTvInSelectBank.setText(bankSelectData.getBank_account() + "  " + bankSelectData.getBank_name());
			mTvInMoneyType.setText(bankSelectData.getMoney_type());
			mBankCode = bankSelectData.getBank_code();
			mMoneyType = bankSelectData.getMoney_type();
			// 刷新所选银行的服务选项
			mServices.requestBankServices(mBankCode, "1");
		}

		// Dismissed in every case, including when neither panel is visible and nothing else has
		// changed.
		mPopupWindowList.dismiss();

	}

	/**
	 * 点击转入的RadioButton
	 */
	public void onClickTansferIn()
	{
		// 刷新UI
		mLinTransferIn.setVisibility(View.VISIBLE);
		// Switching panels re-sends the services query for the current mBankCode, "0" here and "1"
		// for the out panel, so the password rows are refreshed for the direction now shown.
		mLinTransferOut.setVisibility(View.GONE);
		// 设置选中的RB的颜色为白色
		mRdTransferIn.setTextColor(mActivity.getResources().getColor(R.color.trade_color_white));
		// The selected tab's text turns white and the other tab's text gets trade_color1.
		mRdTransferOut.setTextColor(mActivity.getResources().getColor(R.color.trade_color1));
		// 重新请求所选银行的服务选项
		mServices.requestBankServices(mBankCode, "0");
	}

	/**
	 * 点击证券转银行RadioButton 同转入的RadioButton一致 只不过要更换刷新数据的地方
	 */
	public void OnClickTransferOut()
	{
		// 更换UI位置
		mLinTransferIn.setVisibility(View.GONE);
		mLinTransferOut.setVisibility(View.VISIBLE);
		// 设置选中的RB的颜色为白色
		mRdTransferIn.setTextColor(mActivity.getResources().getColor(R.color.trade_color1));
		mRdTransferOut.setTextColor(mActivity.getResources().getColor(R.color.trade_color_white));
		// 重新请求所选银行的转出服务选项
		mServices.requestBankServices(mBankCode, "1");
	}

	/**
	 * 点击查询跳转到查询转账界面查询
	 */
	public void clickTitleRightText()
	{
		// Opens TransferBankSelectActivity with the same userType this fragment received in its
		// arguments.
		Intent intent = new Intent(mActivity, TransferBankSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userType", mUserType);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * 点击显示转入的popWindow列表
	 */
	public void clickInSelectBnak()
	{
		// A tap while the popup is open closes it; otherwise it opens anchored to the in row, as
		// wide as that row, with its height taken from getListViewHeight for the adapter.
		if (null != mPopupWindowList && mPopupWindowList.isShowing()) {
			mPopupWindowList.dismiss();
		} else {
			mPopupWindowList.showPopwindow(mLinInClickPop, mLinInClickPop.getWidth(),
					mPopupWindowList.getListViewHeight(mAdapter), 0, 0);
		}
	}

	/** 显示转出的popWindow */
	public void clickOutSelectBank()
	{
		// Same toggle as the in row, anchored to the out row; because the popup is shared, a popup
		// opened from the in row is also closed here.
		if (null != mPopupWindowList && mPopupWindowList.isShowing()) {
			mPopupWindowList.dismiss();
		} else {
			mPopupWindowList.showPopwindow(mLinOutClickPop, mLinOutClickPop.getWidth(),
					mPopupWindowList.getListViewHeight(mAdapter), 0, 0);
		}
	}

	/** 点击选择转账方式 */
	public void clickInSelectMoney()
	{
		// Sends the last picked bank and currency, whichever panel they were picked on.
		mServices.requestOtherMoney(mBankCode, mMoneyType);
	}

	/** 转入确定转账按钮 */
	public void clickInCommit()
	{
		String fundIn = mEdInTransferMoney.getText().toString();
		// The typed text is passed as-is, without parsing here; the in side passes "0", as it does
		// for its services query, and clickOutCommit passes "1".
		mServices.requestTransferBank(mBankCode, mMoneyType, "0", fundIn);
	}

	/** 转出确定转账按钮 */
	public void clickOutCommit()
	{
		// 转出金额
		String fundOut = mEdOutTransferMoney.getText().toString();
		// 请求转出
		mServices.requestTransferBank(mBankCode, mMoneyType, "1", fundOut);
	}

	private String formateMoneyType(String moneyType)
	{
		if (moneyType.contains("0")) {
			moneyType = "人民币";
		} else if (moneyType.contains("1")) {
			moneyType = "美元";
		} else if (moneyType.contains("2")) {
			moneyType = "港元";
		}
		return moneyType;
	}

}
