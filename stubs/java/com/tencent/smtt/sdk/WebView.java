/*
 * Stand-in for com.tencent.smtt.sdk.WebView of the Tencent X5/TBS web view SDK (not on Maven).
 * The X5 renderer is replaced by the platform's: this view is an android.webkit.WebView (usable in
 * a layout XML), and the X5 clients set on it are wrapped in android.webkit clients that hand each
 * platform callback on to them, with the X5 view and X5 wrappers of the results and handlers.
 * getSettings() returns the X5 WebSettings over the platform settings of this view.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends android.webkit.WebView {

	// Not initialised in its declaration: the platform constructor may already ask for the settings.
	private WebSettings mSettings;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public WebSettings getSettings() {
		if (mSettings == null) {
			mSettings = new WebSettings(super.getSettings());
		}
		return mSettings;
	}

	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client == null ? null : new ViewClientAdapter(client));
	}

	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client == null ? null : new ChromeClientAdapter(client));
	}

	/** Hands the platform's page callbacks on to an X5 WebViewClient. */
	private class ViewClientAdapter extends android.webkit.WebViewClient {
		private final WebViewClient mClient;

		ViewClientAdapter(WebViewClient client) {
			mClient = client;
		}

		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			return mClient.shouldOverrideUrlLoading(WebView.this, url);
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			mClient.onPageStarted(WebView.this, url, favicon);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			mClient.onPageFinished(WebView.this, url);
		}

		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
			mClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
				final android.net.http.SslError error) {
			mClient.onReceivedSslError(WebView.this, new SslErrorHandler() {
				@Override
				public void cancel() {
					handler.cancel();
				}
			}, new SslError() {
				@Override
				public int getPrimaryError() {
					return error.getPrimaryError();
				}
			});
		}

		@Override
		public void onReceivedHttpAuthRequest(android.webkit.WebView view, final android.webkit.HttpAuthHandler handler,
				String host, String realm) {
			mClient.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler() {
				@Override
				public void proceed(String username, String password) {
					handler.proceed(username, password);
				}

				@Override
				public void cancel() {
					handler.cancel();
				}
			}, host, realm);
		}
	}

	/** Hands the platform's browser-chrome callbacks (progress, title, JS dialogs, file choosers) on to an X5 WebChromeClient. */
	private class ChromeClientAdapter extends android.webkit.WebChromeClient {
		private final WebChromeClient mClient;

		ChromeClientAdapter(WebChromeClient client) {
			mClient = client;
		}

		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			mClient.onProgressChanged(WebView.this, newProgress);
		}

		@Override
		public void onReceivedTitle(android.webkit.WebView view, String title) {
			mClient.onReceivedTitle(WebView.this, title);
		}

		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
			return mClient.onJsAlert(WebView.this, url, message, wrap(result));
		}

		@Override
		public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
			return mClient.onJsConfirm(WebView.this, url, message, wrap(result));
		}

		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
				final android.webkit.JsPromptResult result) {
			return mClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
				@Override
				public void confirm(String value) {
					result.confirm(value);
				}

				@Override
				public void confirm() {
					result.confirm();
				}

				@Override
				public void cancel() {
					result.cancel();
				}
			});
		}

		@Override
		public void openFileChooser(final android.webkit.ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			mClient.openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					uploadFile.onReceiveValue(value);
				}
			}, acceptType, capture);
		}

		@Override
		public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePathCallback,
				android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
			return mClient.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
				@Override
				public void onReceiveValue(Uri[] value) {
					filePathCallback.onReceiveValue(value);
				}
			}, new WebChromeClient.FileChooserParams() {
			});
		}

		private JsResult wrap(final android.webkit.JsResult result) {
			return new JsResult() {
				@Override
				public void confirm() {
					result.confirm();
				}

				@Override
				public void cancel() {
					result.cancel();
				}
			};
		}
	}
}
