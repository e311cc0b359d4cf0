/*
 * Builds a customer-detail page address from 22 intent extras and loads it in a WebView whose
 * cache is cleared first. All but the "userId" extra are packed into one JSON object, wrapped as
 * {"data":[{...}]} and URL-encoded. That text is appended to ProtocolContanst.baseH5URL after
 * "customerInfo/android/" and the "userId" extra. clearWebViewCache wipes the WebView databases
 * and cache folders when called. A back press within four seconds of the previous one finishes
 * only this activity.
 */
package com.cytarix.pec.webview;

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
import com.cytarix.zwframeh5.CommonWebBridgeActivity;
import com.cytarix.zwframeh5.UserInfoEntity;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import singlewolf.logtofile.Log;

public class CustDetailWebView extends CommonWebBridgeActivity {

	private UserInfoEntity mUserInfo;
	private String url;
	private WebView wv;
	private ProgressBar pb;
	private long mFirstKeyTime = 0L;
	private String loginId;

	@Override
	protected void initialization() {
		wv = (WebView) findViewById(R.id.wv);
		
		// Passing true also clears cached disk files, so each launch fetches the page fresh.
		wv.clearCache(true);
		pb = (ProgressBar) findViewById(R.id.pb);
		
		String id = getIntent().getStringExtra("id");
		// This value goes only into the URL path. The JSON "userId" key is filled from accountId
		// instead.
		String userId = getIntent().getStringExtra("userId");
		String createId = getIntent().getStringExtra("createId");
		String mobilePhone = getIntent().getStringExtra("mobilePhone");
		String address11 = getIntent().getStringExtra("address11");
		String address12 = getIntent().getStringExtra("address12");
		String address13 = getIntent().getStringExtra("address13");
		String address14 = getIntent().getStringExtra("address14");
		String accountName = getIntent().getStringExtra("accountName");
		String accountType = getIntent().getStringExtra("accountType");
		String industryCustomMain = getIntent().getStringExtra("industryCustomMain");
		String deliveryDivision = getIntent().getStringExtra("deliveryDivision");
		String description = getIntent().getStringExtra("description");
		String startYearSH = getIntent().getStringExtra("startYearSH");
		String significance = getIntent().getStringExtra("significance");
		String probability = getIntent().getStringExtra("probability");
		String creditDegree = getIntent().getStringExtra("creditDegree");
		String accountId = getIntent().getStringExtra("accountId");
		String userName = getIntent().getStringExtra("userName");
		String roleType = getIntent().getStringExtra("roleType");
		String talkingSpan = getIntent().getStringExtra("talkingSpan");
		String permissionSceneVisitModule = getIntent().getStringExtra("permissionSceneVisitModule");
	
		try{
			JSONArray data = new JSONArray();
			JSONObject d = new JSONObject();
			// Several keys differ from the extra names: id becomes "Id", creditDegree becomes
			// "creditRating" and accountId becomes "userId". JSONObject.put with a null value
			// removes the key, so absent extras are simply left out of the object.
			d.put("Id", id);
			d.put("createId", createId);
			d.put("mobilePhone", mobilePhone);
			d.put("address11", address11);
			d.put("address12", address12);
			d.put("address13", address13);
			d.put("address14", address14);
			d.put("accountName", accountName);
			d.put("accountType", accountType);
			d.put("industryCustomMain", industryCustomMain);
			d.put("deliveryDivision", deliveryDivision);
			d.put("description", description);
			d.put("startYearSH", startYearSH);
			d.put("significance", significance);
			d.put("probability", probability);
			d.put("creditRating", creditDegree);
			d.put("userId", accountId);
			d.put("userName", userName);
			d.put("roleType", roleType);
			d.put("talkingSpan", talkingSpan);
			d.put("permissionSceneVisitModule", permissionSceneVisitModule);
			data.put(d);
			JSONObject sendDataString2 = new JSONObject();
			sendDataString2.put("data", data);
			
			// URLEncoder.encode makes the whole JSON a single path segment by escaping quotes,
			// braces and slashes. It writes spaces as "+".
			url = ProtocolContanst.baseH5URL+"customerInfo/android/"+userId+"/"+URLEncoder.encode(sendDataString2.toString(),"UTF-8");
			// URLEncoder already escaped real plus signs as %2B, so any "+" left in the encoded
			// JSON is a space. For example, accountName "New Co" becomes New+Co and then New%20Co.
			url = url.replaceAll("\\+", "%20");
			Log.i("****加载客户详情页面****");
			Log.i("****url****" + url);
			wv.loadUrl(url);
			
		} catch (Exception e){	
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
	 * Deletes the two WebView databases, then the webcache folder under the files dir and
	 * webviewCache under the cache dir, each only if it exists. A database-deletion exception is
	 * logged and the folder cleanup still goes ahead.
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
			// A second press within 4000 ms of the stored time finishes this activity alone.
			// Otherwise the press time is stored and a toast shows.
			if ((sendTime - mFirstKeyTime) < 4000) {
				
				finish();
				
				
			} else {
				mFirstKeyTime = sendTime;
				ToastUtils.showToast(this, R.string.message_keyback_quit, Toast.LENGTH_SHORT);
			}
			// Returning true consumes every back press, so the default back handling never runs
			// from here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
