/*
 * Stand-in for com.tencent.smtt.sdk.WebChromeClient of the Tencent X5/TBS web view SDK (not on
 * Maven). Set on the stand-in WebView, it receives the android.webkit.WebChromeClient callbacks of
 * that view (WebView wraps it; JavaScript alert/confirm/prompt arrive with their results wrapped).
 * The defaults are those of android.webkit.WebChromeClient: returning false leaves a JavaScript
 * dialog to the view, and a file chooser that nobody opens gets no file.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return false;
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		uploadFile.onReceiveValue(null);
	}

	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		return false;
	}

	/** What the page asks of a file chooser; the code only passes it on. */
	public static abstract class FileChooserParams {
	}
}
