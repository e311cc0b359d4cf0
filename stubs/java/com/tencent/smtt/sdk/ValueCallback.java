/*
 * Stand-in for com.tencent.smtt.sdk.ValueCallback of the Tencent X5/TBS web view SDK (not on
 * Maven): a value handed back to the page (e.g. the files chosen for an upload). As in X5 it is
 * an android.webkit.ValueCallback, so onReceiveValue is the platform's.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
