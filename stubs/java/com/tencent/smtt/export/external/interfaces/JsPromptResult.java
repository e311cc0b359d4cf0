/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.JsPromptResult of the Tencent X5/TBS
 * web view SDK (not on Maven): the answer to a JavaScript prompt(). The stand-in WebView hands
 * it on to the android.webkit.JsPromptResult of the prompt.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {

	void confirm(String result);
}
