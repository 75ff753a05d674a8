/*
 * Runs a camera screen: onCreate reads the requested image type from the launching intent,
 * inflates the layout by resource name and sends all three button clicks to onClick. The shutter
 * button disables itself and asks the preview view to take a picture. OK and Cancel end the screen
 * with RESULT_OK or RESULT_CANCELED for the caller. onDestroy closes the preview on every exit
 * path.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.mobile.account.tools.EditPhotoView;

/**
 * 拍照页: 预览 (EditPhotoView), 拍照后确认 (RESULT_OK, 照片在 State 中) 或取消 (RESULT_CANCELED)。
 * extra "img_type": 3 大头照 (前置摄像头), 4/5 身份证正反面。
 */
public class PhotographActivity extends Activity implements View.OnClickListener {
    public static String imageType;

    private EditPhotoView photoView;
    private Button btnPhoto, btnOk, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored in a static field before super.onCreate, so it holds the type of the most
        // recently created instance; it is null when the extra is absent.
        imageType = getIntent().getStringExtra("img_type");
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceID(this, "layout", "fxc_kh_photograph"));
        photoView = (EditPhotoView) findViewById(ResourceUtil.getResourceID(this, "id", "pv_view"));
        btnPhoto = (Button) findViewById(ResourceUtil.getResourceID(this, "id", "btn_get_photo"));
        btnOk = (Button) findViewById(ResourceUtil.getResourceID(this, "id", "btn_photo_ok"));
        btnCancel = (Button) findViewById(ResourceUtil.getResourceID(this, "id", "btn_photo_cancel"));
        btnPhoto.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPhoto) {
            // Disabled before capture so a second tap cannot start another takePicture while one
            // is running.
            btnPhoto.setEnabled(false);
            photoView.takePicture();
        } else if (v == btnOk) {
            setResult(RESULT_OK);
            finish();
        } else if (v == btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        photoView.close();
        super.onDestroy();
    }
}
