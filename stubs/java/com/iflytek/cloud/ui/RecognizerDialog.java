/*
 * Stand-in for com.iflytek.cloud.ui.RecognizerDialog of the iFlytek MSC speech SDK (not on Maven):
 * the SDK's dictation dialog. show() opens a small dialog and runs one session as the stand-in
 * SpeechRecognizer does: with the Java system property brilavia.speech.text set, the listener gets
 * that text as the final result and the dialog closes; otherwise (no microphone here) the listener
 * gets ErrorCode.ERROR_AUDIO_RECORD and the dialog shows the error until the user closes it.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final TextView mText;
	private RecognizerDialogListener mListener;
	private Runnable mSession;

	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		mText.setPadding(pad, pad, pad, pad);
		setContentView(mText);
		setCanceledOnTouchOutside(true);
		if (initListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		mText.setText("请说话…");
		super.show();
		cancelSession();
		mSession = new Runnable() {
			@Override
			public void run() {
				if (!isShowing()) {
					return;
				}
				String text = System.getProperty(SpeechRecognizer.TEXT_PROPERTY);
				if (text == null || text.length() == 0) {
					SpeechError error = new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败，没有可用的麦克风");
					mText.setText(error.getPlainDescription(true));
					if (mListener != null) {
						mListener.onError(error);
					}
					return;
				}
				mText.setText(text);
				if (mListener != null) {
					mListener.onResult(new RecognizerResult(SpeechRecognizer.resultJson(text)), true);
				}
				if (isShowing()) {
					dismiss();
				}
			}
		};
		mHandler.post(mSession);
	}

	@Override
	public void dismiss() {
		cancelSession();
		super.dismiss();
	}

	private void cancelSession() {
		if (mSession != null) {
			mHandler.removeCallbacks(mSession);
			mSession = null;
		}
	}
}
