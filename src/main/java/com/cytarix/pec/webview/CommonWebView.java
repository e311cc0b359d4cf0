/*
 * Loads the address passed in the launching intent's "url" extra into the layout's WebView, then
 * runs the bridge activity's own setup. Back presses are intercepted, and two presses within two
 * seconds call ActivityCollector.finishAll().
 */
package com.cytarix.pec.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.cytarix.zwframeh5.ActivityCollector;
import com.cytarix.zwframeh5.CommonWebBridgeActivity;

public class CommonWebView extends CommonWebBridgeActivity {

	private String url;
	private WebView wv;
	private ProgressBar pb;
	private Intent mIntent;
	private long mFirstKeyTime = 0L;

	@Override
	protected void initialization() {
		wv = (WebView) findViewById(R.id.wv);
		pb = (ProgressBar) findViewById(R.id.pb);


		mIntent = mIntent == null ? getIntent() : mIntent;
		try {
			url = getIntent().getStringExtra("url");
			// Turns every literal plus sign into %20. A missing "url" extra makes this line throw,
			// the catch only logs it, and no page loads.
			url = url.replaceAll("\\+", "%20");
			
			if (mIntent != null
					&& mIntent.hasExtra("url")
					&& !TextUtils.isEmpty(url)) {
				wv.loadUrl(url);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.initialization();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long sendTime = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the first press mFirstKeyTime is 0, so the gap is far above 2000 and only the
			// toast shows. A second press 1500 ms later calls finishAll; returning true stops the
			// default back handling.
			if ((sendTime - mFirstKeyTime) < 2000) {
				ActivityCollector.finishAll();
			} else {
				mFirstKeyTime = sendTime;
				ToastUtils.showToast(this, R.string.message_keyback_quit, Toast.LENGTH_SHORT);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
