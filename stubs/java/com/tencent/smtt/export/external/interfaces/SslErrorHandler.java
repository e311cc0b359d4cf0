/*
 * Stand-in for com.tencent.smtt.export.external.interfaces.SslErrorHandler of the Tencent X5/TBS
 * web view SDK (not on Maven): decides a load that met a certificate error. The stand-in WebView
 * hands it on to the android.webkit.SslErrorHandler of the platform callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

	void cancel();
}
