/*
 * Stands in on the Java side for a JavaScript function that the page passed in. apply turns each
 * argument into a JS literal and builds a javascript: URL that calls callback on the injected
 * object with the index, the permanent flag and the arguments. It then loads that URL in the
 * WebView, directly when already on the main looper and posted to the view otherwise. A one-shot
 * callback refuses a second apply, and setPermanent(true) lets it be called again.
 */
package com.cytarix.zwframeh5.bridge;

import android.os.Looper;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * H5页面传入的回调函数（JS function）的Java端代理。
 * apply(...) 会执行 javascript:&lt;注入名&gt;.callback(index, isPermanent, args...)，
 * 由注入的JS对象找到对应的函数并调用。
 */
public class JsCallback {

    private static final String TAG = "JsCallback";
    /**
     * Arguments are pre-joined with leading commas, so with name "bridge", index 3, flag 0 and
     * args "a", 5 this yields javascript:bridge.callback(3, 0,"a",5);
     */
    private static final String CALLBACK_JS_FORMAT = "javascript:%s.callback(%d, %d%s);";

    /**
     * 回调函数在JS端队列中的位置
     */
    private final int mIndex;
    /**
     * 注入到页面的对象名
     */
    private final String mInjectedName;
    /**
     * Held weakly so the callback does not keep the view alive; once it is collected, apply
     * throws.
     */
    private final WeakReference<WebView> mWebViewRef;
    /**
     * 是否可以继续调用（非永久回调只能调用一次）
     */
    private boolean mCouldGoOn;
    /**
     * 1：永久回调（可多次调用，JS端不删除），0：一次性回调
     */
    private int mIsPermanent;

    public JsCallback(WebView view, String injectedName, int index) {
        mCouldGoOn = true;
        mWebViewRef = new WeakReference<WebView>(view);
        mInjectedName = injectedName;
        mIndex = index;
    }

    /**
     * 调用H5的回调函数
     *
     * @param args 参数：String加引号传入，JSONObject/JSONArray/数字/布尔按原样传入
     * @throws JsCallbackException WebView已回收，或一次性回调被再次调用
     */
    public void apply(Object... args) throws JsCallbackException {
        final WebView webView = mWebViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (!mCouldGoOn) {
            throw new JsCallbackException("the JsCallback isn't permanent, cannot be called more than once");
        }
        StringBuilder sb = new StringBuilder();
        // A null or empty argument array adds nothing, which leaves only index and flag in the
        // call.
        if (args != null) {
            for (Object arg : args) {
                sb.append(",");
                sb.append(toJsValue(arg));
            }
        }
        final String execJs = String.format(Locale.US, CALLBACK_JS_FORMAT, mInjectedName, mIndex, mIsPermanent, sb.toString());
        Log.d(TAG, execJs);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(execJs);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(execJs);
                }
            });
        }
        // This is set right after dispatch, so a one-shot callback is closed even though a posted
        // script may not have run yet.
        mCouldGoOn = mIsPermanent > 0;
    }

    /**
     * 设置是否为永久回调（可多次调用）
     */
    public void setPermanent(boolean value) {
        mIsPermanent = value ? 1 : 0;
        // Turning permanence on reopens an already spent callback. Turning it off only takes
        // effect after the next apply.
        if (value) {
            mCouldGoOn = true;
        }
    }

    private static String toJsValue(Object arg) {
        if (arg == null) {
            return "null";
        }
        if (arg instanceof String) {
            // Quoting escapes quotes and backslashes and wraps the text in double quotes, which
            // makes it a valid JS string literal.
            return JSONObject.quote((String) arg);
        }
        if (arg instanceof JSONObject || arg instanceof JSONArray
                || arg instanceof Number || arg instanceof Boolean) {
            // Their string forms are JSON text or plain literals, which JS reads as values.
            return String.valueOf(arg);
        }
        // Any other type is passed as its quoted toString text.
        return JSONObject.quote(String.valueOf(arg));
    }

    /**
     * 回调失败时抛出
     */
    public static class JsCallbackException extends Exception {
        private static final long serialVersionUID = 1L;

        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
