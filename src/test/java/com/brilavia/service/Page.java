package com.brilavia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.brilavia.AppRun;
import com.brilavia.R;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Plays the H5 page of a bridge screen: sends the prompt the injected ZWH5Frame object sends, reads the callback it gets. */
final class Page {
	private static int index;

	private Page() {
	}

	static WebView view(Activity act) {
		return (WebView) act.findViewById(R.id.wv);
	}

	/** A JS function among the arguments (the page's callback). */
	static final Object FN = new Object();

	/** ZWH5Frame.<method>(args...) as the injected JS prompts it; returns the prompt's answer. */
	static String invoke(Activity act, String method, Object... args) throws Exception {
		JSONArray types = new JSONArray();
		JSONArray vals = new JSONArray();
		for (Object a : args) {
			types.put(a == FN ? "function" : a instanceof JSONObject ? "object" : a instanceof String ? "string"
					: a instanceof Boolean ? "boolean" : "number");
			vals.put(a == FN ? ++index : a);
		}
		String msg = new JSONObject().put("method", method).put("types", types).put("args", vals).toString();
		final String[] answer = new String[1];
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
				answer[0] = ((JsPromptResult) r).getStringResult();
			}
		});
		WebView wv = view(act);
		shadowOf(wv).getWebChromeClient().onJsPrompt(wv, shadowOf(wv).getLastLoadedUrl(), msg, "", result);
		AppRun.waitFor("idle", () -> true);
		return answer[0];
	}

	/** ZWH5Frame.callHandler(module, data, function(res){...}). */
	static String call(Activity act, String module, String data) throws Exception {
		return invoke(act, "callHandler", module, new JSONObject(data), FN);
	}

	/** The page's callback of the last call, once the app has answered it. */
	static JSONObject reply(Activity act) throws Exception {
		final WebView wv = view(act);
		final String head = "javascript:ZWH5Frame.callback(" + index + ", ";
		AppRun.waitFor("the page's callback", () -> {
			String u = shadowOf(wv).getLastLoadedUrl();
			return u != null && u.startsWith(head);
		});
		String u = shadowOf(wv).getLastLoadedUrl();
		String args = u.substring(head.length(), u.length() - 2);
		return new JSONObject(args.substring(args.indexOf(',') + 1));
	}

	/** The screen `page` started for a result, run, and its result handed back to the page. */
	static void result(Activity page, Class<? extends Activity> expected) {
		Intent req = shadowOf(page).peekNextStartedActivityForResult().intent;
		if (!req.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + req);
		}
		org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(expected, req).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(page).receiveResult(req, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the page got any callback for the last call. */
	static boolean answered(Activity act) {
		String u = shadowOf(view(act)).getLastLoadedUrl();
		return u != null && u.startsWith("javascript:ZWH5Frame.callback(" + index + ", ");
	}
}
