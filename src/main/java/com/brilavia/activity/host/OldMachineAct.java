/*
 * Shows a fixed web page in an embedded WebView with a back button, a reload button and a progress
 * bar. JavaScript is on and cached content is preferred over the network. Links load inside the
 * same view, SSL errors cancel the load, and the back key walks the page history before offering a
 * quit dialog. The inner chrome client updates the progress bar and hides it at 100, and the
 * reload button shows it again.
 */
package com.brilavia.activity.host;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.component.BaseActivity;
import com.brilavia.utils.component.dialog.IphoneDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 二手机
 */
public class OldMachineAct extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private Button backBtn;
	private Button reflashBtn;
	private TextView title;
	private ProgressBar progressBar;

	private static final String URL = "https://usedmachines.example/china/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_machine);

		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);

		reflashBtn = (Button) findViewById(R.id.themebar_rightbt);
		reflashBtn.setText("刷新");
		reflashBtn.setOnClickListener(this);

		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("二手机");

		webView = (WebView) findViewById(R.id.oldmachine_webv);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// 优先使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// WebViewClient here is the inner class below, a WebChromeClient subclass that receives
		// progress updates; navigation is handled by the client set next.
		webView.setWebChromeClient(new WebViewClient());
		webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this view
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any page whose certificate check fails.
				handler.cancel();
			}
		});
		webView.loadUrl(URL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.themebar_leftbt:
			finish();
			break;
		case R.id.themebar_rightbt:
			// Shown before the reload; the chrome client hides it again when progress reaches 100.
			progressBar.setVisibility(View.VISIBLE);
			webView.reload();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first. On the first page it shows the quit dialog, and
		// the event is consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				IphoneDialog.showCustomMessageQuit(OldMachineAct.this,
						"确定退出二手机页面？");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, final int newProgress) {
			// At 100 the bar is hidden at once, while the value itself is set through the posted
			// runnable below.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			// A Handler created on this thread queues the progress update to run after the current
			// callback returns.
			Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setProgress(newProgress);
				}
			});
			super.onProgressChanged(view, newProgress);
		}
	}
}
