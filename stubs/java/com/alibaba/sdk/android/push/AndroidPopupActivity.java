/*
 * Stand-in for com.alibaba.sdk.android.push.AndroidPopupActivity of the Aliyun mobile push SDK
 * (not on Maven): the activity a system notification of a push opens. onCreate hands the
 * notification on to onSysNoticeOpened: the intent's extras "title" and "summary", and the other
 * extras as a map of strings.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		String title = null;
		String summary = null;
		Map<String, String> extMap = new HashMap<String, String>();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				String text = value == null ? null : String.valueOf(value);
				if ("title".equals(key)) {
					title = text;
				} else if ("summary".equals(key)) {
					summary = text;
				} else {
					extMap.put(key, text);
				}
			}
		}
		onSysNoticeOpened(title, summary, extMap);
	}

	protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
