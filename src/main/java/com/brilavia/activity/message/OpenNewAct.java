/*
 * Fragment that shows one public info item in the imported WebView. onCreateView reads the id
 * argument, then setContent builds the getPublicInfo URL with the user id stored under
 * "hcsShareData"/"firstlogin" and loads it. onDestroyView destroys the view. Without an id
 * argument the URL carries an empty infoId.
 */
package com.brilavia.activity.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.common.SharedPreUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 综合信息的资料内容（图片页）：在WebView中显示 servlet/getPublicInfo?infoId=&userId= 的页面。
 * 参数：id（资料ID）、filename（标题）。
 */
public class OpenNewAct extends Fragment {

	private View view;
	private WebView myWeb;
	private String id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.open_new, null);
		if (getArguments() != null && getArguments().getSerializable("id") != null) {
			// String.valueOf turns whatever Serializable was stored under "id" into the text sent
			// as infoId.
			id = String.valueOf(getArguments().getSerializable("id"));
		}
		myWeb = (WebView) view.findViewById(R.id.open_new_webview);
		setContent();
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setContent() {
		myWeb.getSettings().setJavaScriptEnabled(true);
		myWeb.getSettings().setUseWideViewPort(true);
		myWeb.getSettings().setLoadWithOverviewMode(true);
		String bingUserIdString = SharedPreUtils.getSharePre(getActivity(), "hcsShareData", "firstlogin");
		String urlString = ProtocolContanst.baseURL + "servlet/getPublicInfo?infoId=" + id + "&userId="
				+ bingUserIdString;
		myWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being handed off to another
				// app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page whose certificate fails its checks, so
				// that page is not shown.
				handler.cancel();
			}
		});
		myWeb.loadUrl(urlString);
	}

	@Override
	public void onDestroyView() {
		if (myWeb != null) {
			// The WebView is destroyed with the fragment's view and the field is set to null, so
			// nothing later reaches a destroyed view.
			myWeb.destroy();
			myWeb = null;
		}
		super.onDestroyView();
	}
}
