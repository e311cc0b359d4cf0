/*
 * Stand-in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK (not on Maven): the
 * SDK's start-up. As with the SDK, SpeechRecognizer.createRecognizer gives null until the
 * application has called createUtility.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility sUtility;

	private SpeechUtility() {
	}

	/** Starts the SDK (params such as "appid=..."; no cloud is reached here); later calls give the same instance. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}

	static synchronized SpeechUtility getUtility() {
		return sUtility;
	}
}
