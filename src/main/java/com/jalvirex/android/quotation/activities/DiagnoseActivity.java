/*
 * Screen that hosts DiagnoseFragment. onCreate inflates the layout, finds the back button, places
 * the fragment with the intent's extras, then makes the back button finish the activity. This
 * order matters because setListeners uses the view that findViews looked up.
 */
package com.jalvirex.android.quotation.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.fragments.DiagnoseFragment;

public class DiagnoseActivity extends BasicQuotationActivity {

    private ImageView mBackIV = null;

    private DiagnoseFragment diagnoseFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_optional);
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If any DiagnoseActivity is in the list, this instance is removed once.
        // ArrayList.remove(Object) drops only the first matching entry, so extra entries added by
        // repeated startActivity calls remain.
        for (BasicQuotationActivity basicQuotationActivity : mList) {
            if (basicQuotationActivity instanceof DiagnoseActivity) {
                mList.remove(this);
                // 列表已被修改，停止遍历
                break;
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void findViews() {
        mBackIV = (ImageView) findViewById(R.id.rl_title_optionaldiagnose_back);

    }

    @Override
    protected void setListeners() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        /** 将 DiagnoseFragment 添加到显示界面 */
        diagnoseFragment = new DiagnoseFragment();
        // The extras pass through unchanged, so whatever the caller put in the starting intent
        // becomes the fragment's arguments.
        diagnoseFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_title_optionaldiagnose_web, diagnoseFragment)
                .commit();
    }
}
