/*
 * Stand-in for com.tencent.smtt.sdk.WebViewClient of the Tencent X5/TBS web view SDK (not on
 * Maven). Set on the stand-in WebView, it receives the android.webkit.WebViewClient callbacks of
 * that view (WebView wraps it). The defaults are those of android.webkit.WebViewClient: the view
 * loads the URL itself, and certificate errors and authentication requests are cancelled.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		handler.cancel();
	}
}
