/*
 * Stand-in for com.karics.library.zxing.android.CaptureActivity, the camera QR-code scanner of the
 * karics zxing library (not on Maven). There is no camera here: the activity ends at once with
 * RESULT_OK and the Java system property brilavia.scan.result as the decoded text (extra
 * "codedContent", the key the caller reads), or with RESULT_CANCELED when the property is unset.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	private static final String DECODED_CONTENT_KEY = "codedContent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = System.getProperty("brilavia.scan.result");
		if (content == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(DECODED_CONTENT_KEY, content);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
