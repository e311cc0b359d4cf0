/*
 * Stand-in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC speech SDK (not on Maven):
 * dictation through a microphone and the iFlytek cloud, neither of which exists here. A session
 * (startListening) therefore ends with ErrorCode.ERROR_AUDIO_RECORD through the listener, unless
 * the Java system property brilavia.speech.text is set: then that text arrives as the one, final
 * result, in the SDK's JSON shape {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}.
 * Callbacks run on the main looper, as the SDK's do.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {

	/** The Java system property whose value is taken as what the user said (the stand-in's own, shared with ui.RecognizerDialog). */
	public static final String TEXT_PROPERTY = "brilavia.speech.text";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private Runnable mSession;

	private SpeechRecognizer() {
	}

	/** Null when SpeechUtility.createUtility has not run, as with the SDK; otherwise initListener hears SUCCESS. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		if (SpeechUtility.getUtility() == null) {
			return null;
		}
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/** Sets a session parameter; "params" with a null value clears them all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			mParams.clear();
		} else if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		cancel();
		mSession = new Runnable() {
			@Override
			public void run() {
				String text = System.getProperty(TEXT_PROPERTY);
				if (text == null || text.length() == 0) {
					listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败，没有可用的麦克风"));
					return;
				}
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(resultJson(text)), true);
			}
		};
		mHandler.post(mSession);
		return ErrorCode.SUCCESS;
	}

	/** Ends the session at once; its callbacks do not come. */
	public void cancel() {
		if (mSession != null) {
			mHandler.removeCallbacks(mSession);
			mSession = null;
		}
	}

	public boolean destroy() {
		cancel();
		mParams.clear();
		return true;
	}

	/** The SDK's JSON for a last result holding text as one word (the stand-in's own, shared with ui.RecognizerDialog). */
	public static String resultJson(String text) {
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
