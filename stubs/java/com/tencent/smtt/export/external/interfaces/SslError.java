/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.SslError of the Tencent X5/TBS web view
 * SDK (not on Maven): a certificate error. The stand-in WebView reads it from the
 * android.net.http.SslError of the platform callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

	int getPrimaryError();
}
