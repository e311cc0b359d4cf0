/*
 * Stand-in for com.iflytek.cloud.ErrorCode of the iFlytek MSC speech SDK (not on Maven): result
 * codes, with the SDK's values.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	/** Recording failed: what the stand-in reports, as there is no microphone here. */
	public static final int ERROR_AUDIO_RECORD = 20006;
}
