/*
 * Exposes public static methods of a Java class to page JavaScript through prompt(). The
 * constructor indexes each method whose first parameter is WebView under a key made of its name
 * and one type tag per further parameter, and it builds a javascript: URL that defines
 * window.<name>. onProgressChanged loads that URL once per page, and the page's stubs send
 * {method, types, args} through prompt. onJsPrompt rebuilds the same key from the JS types,
 * converts the arguments, invokes the method and returns a JSON result string. Function arguments
 * stay in a page-side queue and reach Java as their queue index.
 */
package com.cytarix.zwframeh5.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 向H5页面注入Java对象的WebChromeClient（基于prompt的安全JS桥）。
 * <p>
 * 注入类中所有 public static 且第一个参数为WebView的方法，都以 window.&lt;注入名&gt;.方法名(...) 的形式提供给页面。
 * 页面调用时，注入的JS把 {method, types, args} 以JSON交给 prompt()，由 onJsPrompt 找到对应方法并调用，
 * 结果以 {"code":200,"result":...} 返回（出错时code为500，result为错误信息）。
 * 参数对应：string→String，number→int/long/float/double，boolean→boolean，object→JSONObject，function→JsCallback。
 */
public class InjectedChromeClient extends WebChromeClient {

    private static final String TAG = "InjectedChromeClient";
    /**
     * 页面加载进度超过此值时注入JS对象
     */
    private static final int INJECT_PROGRESS = 25;

    private final String mInjectedName;
    private final HashMap<String, Method> mMethodsMap = new HashMap<String, Method>();
    private final String mPreloadInterfaceJS;
    private boolean mIsInjected;
    private final Gson mGson = new Gson();

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        List<String> names = new ArrayList<String>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            // The modifiers must equal exactly public|static, so methods that are also final or
            // synchronized are skipped.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }
            String sign = genJavaMethodSign(method);
            if (sign == null) {
                continue;
            }
            // Methods that produce the same key, such as f(WebView,int) and f(WebView,long), share
            // one entry, and the later put replaces the earlier.
            mMethodsMap.put(sign, method);
            // Each JS stub name is added once, because all overloads go through the same
            // invoke(name, ...).
            if (!names.contains(method.getName())) {
                names.add(method.getName());
            }
        }
        mPreloadInterfaceJS = buildPreloadJS(injectedName, names);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 每个新页面重新注入：进度回到25以下时复位
        if (newProgress <= INJECT_PROGRESS) {
            // Resetting at low progress lets the next page load inject again. For example,
            // progress 10 resets the flag, 30 injects, and 60 and 100 do nothing.
            mIsInjected = false;
        } else if (!mIsInjected) {
            // Loading a javascript: URL runs the script inside the current page.
            view.loadUrl(mPreloadInterfaceJS);
            mIsInjected = true;
            Log.d(TAG, " inject js interface completely on progress " + newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject callJson = parseCall(message);
        if (callJson == null) {
            // 不是桥调用：按普通prompt处理
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // confirm hands the string back as the return value of prompt(), which the stub parses
        // with JSON.parse.
        result.confirm(call(view, callJson));
        return true;
    }

    /**
     * @return 注入页面的JS（javascript:开头）
     */
    public String getPreloadInterfaceJS() {
        return mPreloadInterfaceJS;
    }

    /**
     * 执行一次页面的调用
     *
     * @param webView  发起调用的WebView
     * @param callJson {method, types, args}
     * @return {"code":..,"result":..}
     */
    private String call(WebView webView, JSONObject callJson) {
        try {
            String methodName = callJson.getString("method");
            JSONArray argsTypes = callJson.getJSONArray("types");
            JSONArray argsVals = callJson.getJSONArray("args");
            int len = argsTypes.length();
            // Example: method "add" with types ["number","string"] gives the key "add_N_S", which
            // matches a Java add(WebView, int, String).
            StringBuilder sign = new StringBuilder(methodName);
            for (int k = 0; k < len; k++) {
                sign.append(jsTypeSign(argsTypes.optString(k)));
            }
            Method method = mMethodsMap.get(sign.toString());
            if (method == null) {
                // A 500 code makes the page stub throw with this message.
                return getReturn(500, "not found method(" + sign + ") with valid parameters");
            }
            Class<?>[] paramTypes = method.getParameterTypes();
            // Slot 0 holds the WebView, so each JS argument k lands in slot k+1.
            Object[] values = new Object[len + 1];
            values[0] = webView;
            for (int k = 0; k < len; k++) {
                String type = argsTypes.optString(k);
                Class<?> target = paramTypes[k + 1];
                // A JSON null becomes a Java null except for number and boolean. Their getters
                // throw on null, and the exception is caught below and returned as 500.
                if (argsVals.isNull(k) && !"number".equals(type) && !"boolean".equals(type)) {
                    values[k + 1] = null;
                } else if ("string".equals(type)) {
                    values[k + 1] = argsVals.getString(k);
                } else if ("number".equals(type)) {
                    values[k + 1] = toNumber(argsVals, k, target);
                } else if ("boolean".equals(type)) {
                    values[k + 1] = argsVals.getBoolean(k);
                } else if ("object".equals(type)) {
                    values[k + 1] = argsVals.getJSONObject(k);
                } else if ("function".equals(type)) {
                    // A function argument arrives as its index in the page's queue, and it is
                    // wrapped with the WebView and the injected name.
                    values[k + 1] = new JsCallback(webView, mInjectedName, argsVals.getInt(k));
                }
            }
            // The receiver is null because only static methods are registered.
            Object ret = method.invoke(null, values);
            return getReturn(200, ret);
        } catch (InvocationTargetException e) {
            // Unwrapping the exception reports the invoked method's own exception message instead
            // of the reflection wrapper.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Log.e(TAG, "call error", cause);
            return getReturn(500, "method execute error:" + cause.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "call error", e);
            return getReturn(500, "method execute error:" + e.getMessage());
        }
    }

    private static Object toNumber(JSONArray vals, int k, Class<?> target) throws JSONException {
        // The getter is chosen by the Java parameter type. getInt truncates, so 2.7 sent to an int
        // parameter arrives as 2.
        if (target == int.class || target == Integer.class) {
            return vals.getInt(k);
        }
        if (target == long.class || target == Long.class) {
            return vals.getLong(k);
        }
        if (target == float.class || target == Float.class) {
            return (float) vals.getDouble(k);
        }
        // Every other numeric target, double or Double, receives a double.
        return vals.getDouble(k);
    }

    private String getReturn(int code, Object result) {
        String insertRes;
        if (result == null) {
            insertRes = "null";
        } else if (result instanceof String) {
            // quote produces an escaped JSON string literal. For example, getReturn(200, "ok")
            // gives {"code": 200, "result": "ok"}.
            insertRes = JSONObject.quote((String) result);
        } else if (result instanceof Number || result instanceof Boolean
                || result instanceof JSONObject || result instanceof JSONArray) {
            insertRes = String.valueOf(result);
        } else {
            // Numbers, booleans and org.json values already print as JSON. Any other object is
            // serialised with Gson.
            insertRes = mGson.toJson(result);
        }
        return "{\"code\": " + code + ", \"result\": " + insertRes + "}";
    }

    /**
     * 解析prompt内容，桥调用时返回 {method, types, args}，否则返回null
     */
    private static JSONObject parseCall(String message) {
        // Anything not starting with "{" is rejected before any JSON parsing is attempted.
        if (TextUtils.isEmpty(message) || !message.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            // All three keys are required. Any other JSON object is treated as an ordinary prompt.
            if (json.has("method") && json.has("types") && json.has("args")) {
                return json;
            }
        } catch (JSONException e) {
            // not a bridge call
        }
        return null;
    }

    private static String jsTypeSign(String jsType) {
        if ("string".equals(jsType)) {
            return "_S";
        } else if ("number".equals(jsType)) {
            return "_N";
        } else if ("boolean".equals(jsType)) {
            return "_B";
        } else if ("object".equals(jsType)) {
            return "_O";
        } else if ("function".equals(jsType)) {
            return "_F";
        }
        // JS types outside the five known ones, such as undefined, get "_P". That matches Java
        // parameters of any class not handled by genJavaMethodSign, and call() leaves their value
        // null.
        return "_P";
    }

    /**
     * Java方法签名：方法名 + 每个参数（WebView之后）的类型标记；第一个参数不是WebView时返回null
     */
    private static String genJavaMethodSign(Method method) {
        Class<?>[] argsTypes = method.getParameterTypes();
        if (argsTypes.length < 1 || argsTypes[0] != WebView.class) {
            return null;
        }
        StringBuilder sign = new StringBuilder(method.getName());
        for (int k = 1; k < argsTypes.length; k++) {
            Class<?> cls = argsTypes[k];
            if (cls == String.class) {
                sign.append("_S");
            } else if (cls == int.class || cls == long.class || cls == float.class || cls == double.class
                    || cls == Integer.class || cls == Long.class || cls == Float.class || cls == Double.class) {
                sign.append("_N");
            } else if (cls == boolean.class || cls == Boolean.class) {
                sign.append("_B");
            } else if (cls == JSONObject.class) {
                sign.append("_O");
            } else if (cls == JsCallback.class) {
                sign.append("_F");
            } else {
                sign.append("_P");
            }
        }
        return sign.toString();
    }

    /**
     * 生成注入页面的JS：window.&lt;注入名&gt; 带有全部方法、callback 和回调函数队列
     */
    private static String buildPreloadJS(String injectedName, List<String> names) {
        StringBuilder js = new StringBuilder();
        // The javascript: prefix makes loadUrl run this script in the page.
        js.append("javascript:(function(win){");
        js.append("var bridge={queue:[],");
        // The first two callback arguments are the queue index and a keep flag. The function
        // receives the rest, and its entry is deleted unless the flag is set.
        js.append("callback:function(){var args=Array.prototype.slice.call(arguments,0);");
        js.append("var index=args.shift();var isPermanent=args.shift();");
        js.append("var fn=this.queue[index];if(typeof fn==='function'){fn.apply(this,args);}");
        js.append("if(!isPermanent){delete this.queue[index];}}};");
        js.append("var invoke=function(name,callArgs){var args=Array.prototype.slice.call(callArgs,0);");
        js.append("var types=[];for(var i=0;i<args.length;i++){var arg=args[i];var type=typeof arg;");
        js.append("types[types.length]=type;");
        // Functions cannot go through JSON, so each one is stored in the queue and replaced by its
        // index.
        js.append("if(type==='function'){var idx=bridge.queue.length;bridge.queue[idx]=arg;args[i]=idx;}}");
        // prompt blocks until onJsPrompt confirms. The reply is parsed, and any code other than
        // 200 is thrown as an error.
        js.append("var res=JSON.parse(prompt(JSON.stringify({method:name,types:types,args:args})));");
        js.append("if(res.code!=200){throw '").append(injectedName)
                .append(" call error, code:'+res.code+', message:'+res.result;}");
        js.append("return res.result;};");
        // Every stub forwards its name and arguments object to the shared invoke, and Java picks
        // the overload from the argument types.
        for (String name : names) {
            js.append("bridge.").append(name).append("=function(){return invoke('")
                    .append(name).append("',arguments);};");
        }
        js.append("win.").append(injectedName).append("=bridge;");
        js.append("console.log('").append(injectedName).append(" initialization end');");
        js.append("})(window);");
        return js.toString();
    }
}
