/*
 * Loads the theme list page for the current user, taking the user id and name from shared
 * preferences rather than from the intent. The address is ProtocolContanst.baseH5URL +
 * "themeList/" + id + "/" + name, and it loads as soon as setup runs. It offers the same WebView
 * cache cleanup as the other screens. Back presses follow a four-second double-press rule that
 * finishes only this activity.
 */
package com.cytarix.pec.webview;

import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.ToastUtils;
import com.brilavia.utils.common.SharedPreUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.WebView;
import com.cytarix.zwframeh5.CommonWebBridgeActivity;
import com.cytarix.zwframeh5.UserInfoEntity;

import java.io.File;

import singlewolf.logtofile.Log;

public class ThemeWebView extends CommonWebBridgeActivity {

	private UserInfoEntity mUserInfo;

	private String url;
	private WebView wv;
	private ProgressBar pb;
	private long mFirstKeyTime = 0L;
	private String loginId;

	@Override
	protected void initialization() {
		wv = (WebView) findViewById(R.id.wv);
		pb = (ProgressBar) findViewById(R.id.pb);

		// Both values come from the "hcsShareData" preferences and are encoded before being placed
		// in the path.
		String userId = SharedPreUtils.getSharePre(ThemeWebView.this, "hcsShareData", "userID");
		String userName = SharedPreUtils.getSharePre(ThemeWebView.this, "hcsShareData", "userName");

		// Uri.encode writes spaces as %20 and also escapes "/". A name like "Ann Lee" becomes
		// Ann%20Lee and stays a single path segment, so no plus-sign rewrite is needed here.
		url = ProtocolContanst.baseH5URL+"themeList/"+Uri.encode(userId)+"/"+Uri.encode(userName);
		Log.i("****加载主页面****");
		Log.i("****url****" + url);
		wv.loadUrl(url);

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
	 * Deletes both WebView databases, then the webcache folder under the files dir and
	 * webviewCache under the cache dir, each only if it exists. A database-deletion exception is
	 * logged and the folder cleanup still proceeds.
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
			// Press one at time T stores T and shows the toast. Press two before T+4000 finishes
			// this activity, and a later press restarts the cycle. Returning true consumes every
			// back press.
			if ((sendTime - mFirstKeyTime) < 4000) {
				
				finish();
				
				
			} else {
				mFirstKeyTime = sendTime;
				ToastUtils.showToast(this, R.string.message_keyback_quit,
						Toast.LENGTH_SHORT);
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
