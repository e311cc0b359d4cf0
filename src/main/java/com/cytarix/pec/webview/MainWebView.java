/*
 * Loads the main H5 page, appending a query string taken from the intent's "url" extra to
 * ProtocolContanst.baseH5URL_NEW. The page loads only when the intent actually carries a "url"
 * extra, and the bridge activity's setup runs afterwards. It has the same WebView cache cleanup as
 * the other screens. Two back presses within two seconds call ActivityCollector.finishAll().
 */
package com.cytarix.pec.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.ToastUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.WebView;
import com.cytarix.zwframeh5.ActivityCollector;
import com.cytarix.zwframeh5.CommonWebBridgeActivity;
import com.cytarix.zwframeh5.UserInfoEntity;

import java.io.File;

import singlewolf.logtofile.Log;

public class MainWebView extends CommonWebBridgeActivity {

	private UserInfoEntity mUserInfo;

	private String url;
	private WebView wv;
	private ProgressBar pb;
	private long mFirstKeyTime = 0L;
	private String loginId;
	private Intent mIntent;

	@Override
	protected void initialization() {
		wv = (WebView) findViewById(R.id.wv);
		pb = (ProgressBar) findViewById(R.id.pb);


		// mIntent keeps its earlier value if one is already set; on first setup it takes the
		// launching intent.
		mIntent = mIntent == null ? getIntent() : mIntent;
		try {
			url = this.getIntent().getStringExtra("url");
			// An empty extra, or one that already begins with "?", is used as is; otherwise "?" is
			// prepended. For example, "a=1&b=2" becomes "?a=1&b=2", and the final address is
			// baseH5URL_NEW + "?a=1&b=2".
			if (TextUtils.isEmpty(url) || url.startsWith("?")) {
				
			}else{
				url = "?"+url;
			}
			url = ProtocolContanst.baseH5URL_NEW + url ;
			// Rewrites every plus sign in the full address, including any in the base URL, as %20.
			url = url.replaceAll("\\+", "%20");

			if (mIntent != null && mIntent.hasExtra("url")) {
				String moduleName = mIntent.getStringExtra("modelName");
				String moduleCode = mIntent.getStringExtra("modelCode");
				if(!TextUtils.isEmpty(url)){
					Log.i("****加载主页面****");
					Log.i("****url****" + url);
					wv.loadUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.initialization();
	}

	private void initXGPush() {

		XGPushManager.registerPush(this, mUserInfo.getLoginId(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});

	}

	/**
	 * Removes both WebView databases, then the webcache and webviewCache folders if present. A
	 * database-deletion exception is logged without stopping the folder cleanup.
	 */
	public void clearWebViewCache() {

		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		} 

		File appCacheDir = new File(getFilesDir().getAbsolutePath()
				+ "/webcache");
		Log.e("appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		Log.e("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		if (webviewCacheDir.exists()) {
			FileUtil.deleteFile(webviewCacheDir);
		}

		if (appCacheDir.exists()) {
			FileUtil.deleteFile(appCacheDir);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long sendTime = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Presses at 0 ms and 1800 ms show the toast and then close all tracked activities. A
			// second press after 2000 ms only restarts the window.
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
