/*
 * Starts PricePushService from a button. First it queues, through SubscribePrice, a subscription
 * for one fixed contract, and it does this once per loop pass driven by the number typed in the
 * field. Leaving the activity stops the service.
 */
package com.jalvirex.android.quotation_push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation_push.utils.SubscribePrice;

import java.util.ArrayList;

public class MyActivity extends Activity {
    Button btn;
    EditText et;
    /**
     * Holds only the last intent built; onDestroy can stop the service only if the button has
     * started it at least once.
     */
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        btn = (Button) findViewById(R.id.btn);
        et = (EditText) findViewById(R.id.et);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or non-numeric input is ignored. The loop runs i+1
                // times, so an input of 3 sends four requests. Starting an already running service
                // only calls onStartCommand again.
                int i;
                try {
                    i = Integer.parseInt(et.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                for (int c = 0; c <= i; c++) {
                    intent = new Intent(MyActivity.this, PricePushService.class);

                    // A new one-element list is built on each pass, so every request carries the
                    // same single code.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("IC1509");

                    /**
                     * 提交订阅指定期货或者股票的请求
                     */
                    SubscribePrice.sendSubQQQHRequest(list);

                    startService(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null intent means startService never ran, so there is nothing to stop.
        if (intent != null) {
            stopService(intent);
        }
    }


}
