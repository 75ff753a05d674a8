/*
 * Shows a GIF in a full-window WebView and closes itself after a set time or on a tap. onCreate
 * reads the intent extras, finds the WebView, configures it, then loads the GIF. The GIF comes
 * from a cached local file when one exists; otherwise it loads from the "url" extra while a
 * background thread saves a copy. When the page finishes loading, a delayed BACK message to
 * mHandler finishes the activity, and onDestroy releases the WebView.
 */
package cn.com.norbenor.gentouwang.master.views.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.ImageLoadUtils;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

public class GifPlayWindow extends Activity {

	WebView wv_GifPlay;

	WebSettings settings;

	String gifUrl = "";
	String cartoon_param = "";
	String cartoon_time = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_layout_git_play);
		// initData must run first because it fills gifUrl, and findViews must run before initViews
		// because initViews uses wv_GifPlay.
		initData();
		findViews();
		initViews();

		// On API 17 and above, the GIF is wrapped in a centered img tag, with the URL HTML-escaped
		// so quotes cannot break the attribute; older versions load the URL directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			String str_html = "<html><body style=\"text-align: center;"
					+ " background-color: null;" + " vertical-align: middle;\">" + "<img src = \""
					+ TextUtils.htmlEncode(String.valueOf(gifUrl)) + "\" /></body></html>";
			wv_GifPlay.loadDataWithBaseURL("", str_html, "text/html", "UTF-8", "");
		} else {
			wv_GifPlay.loadUrl(gifUrl);
		}

	}

	protected void findViews() {
		wv_GifPlay = (WebView) findViewById(R.id.webViewGif);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A finger lift anywhere closes the window and the event is reported as consumed; every
		// other touch action goes through normal dispatch.
		boolean ret = true;
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			onBackPressed();
		} else {
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	protected void initData() {
		cartoon_param = getIntent().getStringExtra("cartoon_param");
		cartoon_time = getIntent().getStringExtra("cartoon_time");
		// The cache key is the cartoon_param extra with a .gif suffix, so the same name is used
		// both for the lookup and for the save in saveUrl.
		if (ImageLoadUtils.FileIsExists(cartoon_param, ".gif")) {
			File gifile = ImageLoadUtils.loadFile(cartoon_param, ".gif");
			gifUrl = "file://" + gifile.getAbsolutePath();
		} else {
			// On a cache miss, the remote URL is shown now and a copy is requested in the
			// background.
			gifUrl = getIntent().getStringExtra("url");
			saveUrl(gifUrl, cartoon_param);
		}
	}

	public void saveUrl(final String url, final String name) {

		// The download runs off the main thread, and its exceptions are swallowed, so a failed
		// save only means the next open loads remotely again.
		new Thread(new Runnable() {

			@Override
			public void run() {
				new ImageLoadUtils();
				try {
					ImageLoadUtils.getFileForUrl(url, name + ".gif");
				} catch (Exception e) {
				}
			}
		}).start();
	}

	protected void initViews() {
		settings = wv_GifPlay.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setGeolocationEnabled(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_GifPlay.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wv_GifPlay.setBackgroundColor(0); // 设置背景色
		wv_GifPlay.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//控制消失的时间
				try {
					// cartoon_time is in seconds: "3" schedules BACK after 3 * 1000 = 3000 ms. If
					// parsing throws, no close is scheduled and only a tap dismisses the window.
					int time = StringHelper.parseInt(cartoon_time);
					mHandler.sendEmptyMessageDelayed(BACK, time * 1000);
				} catch (Exception e) {
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	/**
	 * The message code mHandler treats as "finish the activity".
	 */
	private static final int BACK = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK:
				if (wv_GifPlay != null) {
					wv_GifPlay.removeAllViews();
				}
				// finish leads to onDestroy, which destroys the WebView.
				finish();
				break;
			}
		}

	};

	/**
	 * 此方法获得当前Activity
	 * 
	 * @return 当前Activity名称字符串
	 */
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed here so it is freed whether the window closed by timer, tap or
		// the system.
		if (wv_GifPlay != null) {
			wv_GifPlay.removeAllViews();
			wv_GifPlay.destroy();
		}
	}

}
