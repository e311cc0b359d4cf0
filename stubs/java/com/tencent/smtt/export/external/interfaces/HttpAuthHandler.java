/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.HttpAuthHandler of the Tencent X5/TBS
 * web view SDK (not on Maven): answers an HTTP authentication request. The stand-in WebView hands
 * it on to the android.webkit.HttpAuthHandler of the platform callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {

	void proceed(String username, String password);

	void cancel();
}
