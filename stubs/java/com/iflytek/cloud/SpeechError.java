/*
 * Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK (not on Maven): the
 * error a recognition session ends with.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mErrorCode;
	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
		mDescription = description;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** The description, followed by the error code when withCode is true (as the SDK writes it). */
	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + "（错误码:" + mErrorCode + "）" : mDescription;
	}
}
