/*
 * Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC speech SDK (not on Maven):
 * one piece of a dictation result, as the JSON text of the SDK
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]} for result_type json).
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
