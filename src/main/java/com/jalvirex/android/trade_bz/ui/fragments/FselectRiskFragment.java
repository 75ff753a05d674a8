/*
 * Runs a fund risk-assessment questionnaire. The service loads a paper and calls back
 * onGetTestPaper, and the fragment then shows one question at a time, rebuilding the answer radio
 * group for each question. The buttons and the answer group have their listeners registered with
 * FselectRiskController. The public onClick* and onCheckChange handlers share mQuestions and the
 * current index, and each chosen answer is stored on its question bean as the option's index
 * string. On the last question the next button submits the whole list, and onGetTestResult swaps
 * the paper panel for the result panel.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FRiskTestAnswerItem;
import com.jalvirex.android.trade_bz.beans.FRiskTestQuestion;
import com.jalvirex.android.trade_bz.beans.RiskTestResultBean;
import com.jalvirex.android.trade_bz.bll.FSelectRiskTestServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRiskActivity;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 基金-风险测评
 * 
 */
public class FselectRiskFragment extends AbsBaseFragment{

	private Button mBuLastQuestion;
	private Button mBuNestQuestion;
	private TextView mTvQuestion;
	private TextView mTvQuestionTitle;
	private TextView mTvQuestionTitleTip;
	private TextView mTvRiskLevel;
	private TextView mTvIsOverDate;
	private TextView mTvTestDate;
	/**重新测评****/
	private TextView mTvretest;
	/**答案组****/
	private RadioGroup mRgAnswers;
	/**试卷****/
	private LinearLayout mLlTestPaper;
	/**结果****/
	private LinearLayout mLlTestResult;
	private LinearLayout mLlLoading;
	private FSelectRiskTestServiceImpl mService;

	private FselectRiskController mController;
	private FselectRiskActivity mActivity;
	/**
	 * Holds the paper from the last successful request; each bean also carries the chosen answer,
	 * so this list is also the answer sheet that is submitted.
	 */
	private ArrayList<FRiskTestQuestion> mQuestions;
	/**
	 * Zero-based index of the question on screen; only onGetTestPaper and setCurQuestion assign
	 * it.
	 */
	private int mCurQuestionNum;
	private int mSumQuestion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fund_select_risk, null);
		// initData must run before setListeners because it creates mController. initViews runs
		// last because the request it starts leads to callbacks that use the views found here.
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		//模块的显示
		mLlTestPaper = (LinearLayout) view
				.findViewById(R.id.ll_risk_test_paper);
		mLlTestResult = (LinearLayout) view
				.findViewById(R.id.ll_risk_test_result);

		//结果
		mTvRiskLevel = (TextView) view
				.findViewById(R.id.tv_risk_test_value_level);

		mTvIsOverDate = (TextView) view
				.findViewById(R.id.tv_risk_test_value_is_over_date);

		mTvTestDate = (TextView) view.findViewById(R.id.tv_risk_test_value_date);

		mTvretest = (TextView) view.findViewById(R.id.tv_retest);

		//试卷
		mBuLastQuestion = (Button) view.findViewById(R.id.bu_last_question);
		mBuNestQuestion = (Button) view.findViewById(R.id.bu_next_question);

		mTvQuestion = (TextView) view.findViewById(R.id.tv_risk_test_question);

		mTvQuestionTitle = (TextView) view
				.findViewById(R.id.tv_risk_test_title);

		mTvQuestionTitleTip = (TextView) view
				.findViewById(R.id.tv_risk_test_title_tip);

		mRgAnswers = (RadioGroup) view
				.findViewById(R.id.rg_risk_test_answer_select_items);

		//等待动画
		mLlLoading = (LinearLayout) view.findViewById(R.id.ll_risk_list_loading);
	}

	@Override
	protected void setListeners() {
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvretest, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mBuLastQuestion, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mBuNestQuestion, mController);
		registerListener(ListenerControllerAdapter.ON_CHECK, mRgAnswers, mController);
	}

	@Override
	protected void initData() {
		// The cast requires the fragment to be hosted by FselectRiskActivity.
		mActivity = (FselectRiskActivity) getActivity();
		mController = new FselectRiskController(this);
		mService = new FSelectRiskTestServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setTheme();
		mService.requestTestPaper();
	}

	@Override
	protected void setTheme() {

	}

	private void showTestPaper() {
		mLlLoading.setVisibility(View.GONE);
		mLlTestResult.setVisibility(View.GONE);
		mLlTestPaper.setVisibility(View.VISIBLE);
	}

	private void showTestResult() {
		mLlLoading.setVisibility(View.GONE);
		mLlTestResult.setVisibility(View.VISIBLE);
		mLlTestPaper.setVisibility(View.GONE);
	}

	/**
	 * 当答卷请求成功时
	 * @param questions
	 */
	public void onGetTestPaper(ArrayList<FRiskTestQuestion> questions) {
		mQuestions = questions;
		showTestPaper();
		mCurQuestionNum = 0;
		// The size sets where submission happens: with 10 questions the last index is 9.
		mSumQuestion = questions.size();
		mTvQuestionTitleTip.setText(getString(R.string.fund_trade_risk_test_part_sum)
				+ mSumQuestion
				+  getString(R.string.fund_trade_risk_test_part_q));
		setCurQuestion(0);
	}

	/**
	 * 当试卷提交测评成功时
	 * @param bean
	 */
	public void onGetTestResult(RiskTestResultBean bean) {
		showTestResult();
		mTvRiskLevel.setText(bean.getRisk_name()); //评测结果
		mTvTestDate.setText(bean.getUpdate_date()); // 评测日期
	}

	public void onClickRetest() {
		showTestPaper();
		for (FRiskTestQuestion q : mQuestions) {
			// Blank answers make onClickNextQuestion refuse to advance until each question is
			// answered again; the stored paper is reused and not requested again.
			q.setSelect_answer("");
		}
		setCurQuestion(0);
	}

	public void onClickNextQuestion() {
		// The current question must be answered first. With 10 questions, index 9 equals
		// mSumQuestion - 1, so a click there submits instead of advancing.
		if (TextUtils.isEmpty(mQuestions.get(mCurQuestionNum).getSelect_answer())) {
			ToastUtils.toast(mActivity, R.string.fund_trade_risk_test_no_answer);
		} else if (mCurQuestionNum == mSumQuestion - 1) {
			mService.requestTestSubmit(mQuestions);
		} else {
			setCurQuestion(mCurQuestionNum + 1);
		}
	}

	public void onClickLastQuestion() {
		setCurQuestion(mCurQuestionNum - 1);
	}

	public void onCheckChange(int checkId) {
		// An id below zero means nothing is checked, as after clearCheck while the group is
		// rebuilt; the guard keeps that from overwriting a stored answer. The id is the option
		// index, so the third option is saved as "2".
		if (checkId >= 0) {
			mQuestions.get(mCurQuestionNum).setSelect_answer(String.valueOf(checkId));
		}
	}

	private void setCurQuestion(int position) {

		FRiskTestQuestion question = mQuestions.get(position);
		mCurQuestionNum = position;
		mTvQuestion.setText(question.getQuestion_content());
		// The title uses the bean's own question number, not the zero-based position.
		mTvQuestionTitle.setText(getString(R.string.fund_trade_risk_test_part_pos)
				+ question.getQuestion_no()
				+ getString(R.string.fund_trade_risk_test_part_q));

		// The first question disables the previous button and greys it out; the middle branch
		// re-enables both buttons.
		if (position == 0) {
			mBuLastQuestion.setEnabled(false);
			mBuNestQuestion.setEnabled(true);
			mBuLastQuestion.setBackgroundColor(getResources().getColor(R.color.button_unable_backgroud));
			mBuNestQuestion.setBackgroundColor(getResources().getColor(R.color.fund_test_button_backgroud));
			mBuNestQuestion.setText(R.string.fund_trade_risk_test_next_question);
		} else if (position == mSumQuestion - 1) {
			mBuNestQuestion.setText(R.string.fund_trade_risk_test_submit);
		} else {
			mBuNestQuestion.setEnabled(true);
			mBuLastQuestion.setEnabled(true);
			mBuNestQuestion.setBackgroundColor(getResources().getColor(R.color.fund_test_button_backgroud));
			mBuLastQuestion.setBackgroundColor(getResources().getColor(R.color.fund_test_button_backgroud));
			mBuNestQuestion.setText(R.string.fund_trade_risk_test_next_question);
		}

		ArrayList<FRiskTestAnswerItem> items = question.getAnswers();
		int sumItems = items.size();
		// Old options are removed first so that the previous question's buttons do not stay in the
		// group.
		mRgAnswers.removeAllViews();
		mRgAnswers.clearCheck();

		FRiskTestAnswerItem item;
		RadioButton rbChild;
		String select_answer = question.getSelect_answer();
		// The value stays -1 when no answer is stored or the stored text is not a number, and
		// check(-1) leaves the group unchecked.
		int select = -1;
		
		if (!TextUtils.isEmpty(select_answer)) {
			try {
				select = Integer.parseInt(select_answer);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		for (int i = 0; i < sumItems; i++) {
			item = items.get(i);
			rbChild = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.rb_risk_test_answer_item, null);
			rbChild.setText(item.getAnswer_content());
			// Using the index as the view id lets onCheckChange store the index and lets the parse
			// above restore the check when the user returns to this question.
			rbChild.setId(i);
			mRgAnswers.addView(rbChild);

		}
		mRgAnswers.check(select);
	}

}
