/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.JsResult of the Tencent X5/TBS web view
 * SDK (not on Maven): the answer to a JavaScript alert/confirm. The stand-in WebView hands it on
 * to the android.webkit.JsResult of the dialog.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

	void confirm();

	void cancel();
}
