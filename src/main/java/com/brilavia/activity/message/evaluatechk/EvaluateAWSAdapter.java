/*
 * Shows a fragment whose web view opens the remote detail page for one evaluation code. The code
 * taken at construction becomes the machine_no query value. onCreateView adds the account and
 * password stored in shared preferences and sets up the Tencent X5 web view. That setup keeps
 * links inside the view, answers HTTP auth only for the base URL's host, and refuses pages with
 * certificate errors. The inner chrome client then drives the progress bar until loading reaches
 * 100.
 */
package com.brilavia.activity.message.evaluatechk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.constant.InfoConstants;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

@SuppressLint("ValidFragment")
public class EvaluateAWSAdapter extends Fragment {

	private WebView webView;
	private ProgressBar progressBar;
	private String URL = "";
	private String machineNo = "";

	/**
	 * The Context argument is not kept; only the evaluation code is read here, so evaluate must
	 * not be null.
	 */
	public EvaluateAWSAdapter(EvaluateInfoEntity evaluate, Context context) {
		this.machineNo = evaluate.getEvlCode();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String account = SharedPreUtils.getSharePre(getActivity(),
				"hcsShareData", "evlAgencyAwsAccount");
		String password = SharedPreUtils.getSharePre(getActivity(),
				"hcsShareData", "evlAgencyAwsPw");
		// Account and password go through Uri.encode so characters such as & or = cannot split the
		// query; the machine number is appended as is.
		URL = InfoConstants.AWS_URL_BROWSE + "detail/sso/?machine_no="
				+ machineNo + "&user_id=" + Uri.encode(account) + "&user_pass="
				+ Uri.encode(password);
		View view = inflater.inflate(
				R.layout.message_evaluate_see_detail_aws, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_aws);
		webView = (WebView) view.findViewById(R.id.AWS_webv);
		webView.getSettings().setJavaScriptEnabled(true);
		// Despite its name, the inner WebViewClient extends WebChromeClient, so it is registered
		// as the chrome client that receives progress callbacks.
		webView.setWebChromeClient(new WebViewClient());
		webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(
					com.tencent.smtt.sdk.WebView view, String url) {
				// Loading the URL into this same view and returning true keeps every navigation
				// inside the fragment rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedHttpAuthRequest(
					com.tencent.smtt.sdk.WebView view,
					HttpAuthHandler handler, String host, String realm) {

				// Only a challenge from the host part of AWS_URL_BROWSE gets credentials; a null
				// host or any other host is cancelled.
				if (host != null && host.equals(
						Uri.parse(InfoConstants.AWS_URL_BROWSE).getHost())) {
					handler.proceed("testuser", "testuser"); // 应答HTTP认证请求
				} else {
					handler.cancel();
				}

			}

			@Override
			public void onReceivedSslError(
					com.tencent.smtt.sdk.WebView webView,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时不加载页面
			}

		});
		webView.loadUrl(URL);
		return view;
	}

	private class WebViewClient extends
			WebChromeClient {
		@Override
		public void onProgressChanged(com.tencent.smtt.sdk.WebView view,
				int newProgress) {

			// At 100 the bar is hidden, but the posted update below still runs and sets its value.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			// The Handler binds to the calling thread's looper, so setProgress runs on a later
			// pass of that loop instead of immediately.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress(newProgress);
				}
			});
			super.onProgressChanged(view, newProgress);
		}

	};
}
