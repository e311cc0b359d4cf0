/*
 * Stand-in for com.iflytek.cloud.ui.RecognizerDialogListener of the iFlytek MSC speech SDK (not on
 * Maven): the callbacks of a RecognizerDialog, on the main thread.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
