/*
 * Runs one voice dictation session and hands its text back to the activity that started this one.
 * onCreate builds the recognizer, its dialog and a reusable toast. onResume schedules onSpeech a
 * second later; onSpeech configures the recognizer through setParam and opens the dialog. Dialog
 * results flow into printResult, which gathers the pieces in mIatResults and, on the last one,
 * returns the joined text as the "result" extra with RESULT_OK and finishes. recognizeFlag ties
 * the start of a session to the one result it may deliver.
 */
package com.brilavia.iflytek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilavia.R;
import com.brilavia.utils.JsonParser;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestIfytekAct extends Activity {
	// 文件显示更改按钮
	private ImageView imgSpeechNote;

	/**
	 * Created in onCreate with the no-argument constructor, so the delayed start in onResume runs
	 * on the main thread's looper.
	 */
	private Handler mHandler;
	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG = "AddCustomerAct";
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults;

	/**
	 * One toast reused by showTip, so each new tip replaces the text of the same toast instead of
	 * creating another.
	 */
	private Toast mToast;

	// 引擎类型
	private String mEngineType = "cloud";

	// 语音听写是否在外面返回
	private boolean recognizeFlag = false;

	// 语音听写是否转写
	private boolean mTranslateEnable = false;

	// 所听写的结果
	private String Result="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_ifytek_activity);

		mHandler = new Handler();

		initIflyTek();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so each return to this activity starts a
		// new dictation after 1000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onSpeech();
			}
		}, 1000);
	}

	/**
	 * 初始化科大讯飞的控件
	 */
	private void initIflyTek() {
		// A LinkedHashMap keeps the pieces in arrival order, which printResult relies on when it
		// joins them; a repeated key replaces the text but keeps its first position.
		mIatResults = new LinkedHashMap<String, String>();
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(this, mInitListener);

		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		// onSpeech and the click listener treat a null mIat as a failed creation and stop early.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 将语音转换成文字
	 */

	private void onSpeech() {
		if (null == mIat) {
			// 创建单例失败
			showTip("");
			Log.e(TAG,
					"");
			return;
		}

		// 移动数据分析，收集开始听写事件
		FlowerCollector.onEvent(TestIfytekAct.this, "iat_recognize");

		// Clearing here drops pieces from an earlier session so they are not joined into this
		// session's text.
		mIatResults.clear();
		// 设置参数
		setParam();
		// Set before the dialog opens so that printResult accepts the text this session produces.
		recognizeFlag = true;
		mIatDialog.setListener(mRecognizerDialogListener);
		mIatDialog.show();
		showTip(getString(R.string.text_begin));
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// The code is always logged; a tip is shown only when init did not succeed.
			if (code != ErrorCode.SUCCESS) {
				showTip("" + code);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each piece of dictation arrives here, and isLast marks the final one.
			printResult(results, isLast);
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
		}

	};

	/**
	 * onSpeech calls this before every session, so each session starts from the same engine,
	 * result format, accent and audio settings.
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		this.mTranslateEnable = false;
		if (mTranslateEnable) {
			Log.i(TAG, "translate enable");
			mIat.setParameter("", "1");
			mIat.setParameter("addcap", "translate");
			mIat.setParameter("", "its");
		}

		// lag is what the recognizer receives as its accent.
		String lag = "mandarin";

		if (lag.equals("")) {
			// 设置语言
			mIat.setParameter("language", "");
			mIat.setParameter("accent", null);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "");
				mIat.setParameter("translang", "");
			}
		} else {
			// 设置语言
			mIat.setParameter("language", "");
			// 设置语言区域
			mIat.setParameter("accent", lag);

			if (mTranslateEnable) {
				mIat.setParameter("orilang", "");
				mIat.setParameter("translang", "");
			}
		}
		mIat.setParameter("", "4000");
		mIat.setParameter("", "1500");
		mIat.setParameter("", "0");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format", "wav");
		// The audio path is built on the external storage root returned by Environment.
		mIat.setParameter(
				"asr_audio_path",
				Environment.getExternalStorageDirectory()
						+ "");

	}

	private void printResult(RecognizerResult results, boolean isLast) {
		// The same result string is parsed twice: once by JsonParser for the text, and once below
		// for the map key.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// If parsing fails, sn stays null; HashMap accepts a null key, so every unparsed piece
		// shares one entry and each overwrites the one before.
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);
		if (!isLast) {
			return; // 等最后一段结果到齐再返回
		}

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// Example: onSpeech sets recognizeFlag, so pieces "A" and "B" give Result "AB" and the
		// flag is cleared; a final piece that arrives without a new start returns an empty result.
		Result = "";

		if (recognizeFlag) {
			Result = resultBuffer.toString();
			recognizeFlag = false;
		}
		if (null != mIatDialog) {
			if (mIatDialog.isShowing()) {
				mIatDialog.dismiss();
			}
		}
		// The launching intent is reused, so the caller gets back its own extras plus "result".
		Intent intent = getIntent();
		intent.putExtra("result",Result);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		// Passing 0, 0 both before and after super.finish turns off the closing animation.
		overridePendingTransition(0, 0);
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		if (null != mIat) {
			// cancel stops any session still running before destroy releases the recognizer.
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Starts dictation on click with the same steps as onSpeech, so a change to either one should
	 * be made in both.
	 */
	class SpeechOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (null == mIat) {
				// 创建单例失败
				showTip("");
				Log.e(TAG,
						"");
				return;
			}

			// 移动数据分析，收集开始听写事件
			FlowerCollector.onEvent(TestIfytekAct.this, "iat_recognize");

			mIatResults.clear();
			// 设置参数
			setParam();
			recognizeFlag = true;
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.text_begin));
		}
	}
}
