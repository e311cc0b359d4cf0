/*
 * Stand-in for com.iflytek.cloud.InitListener of the iFlytek MSC speech SDK (not on Maven): told
 * when a recognizer or recognizer dialog is ready (code ErrorCode.SUCCESS).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
