/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the WeChat open SDK (not on Maven): a
 * request sent to the WeChat app through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Identifies the request; WeChat echoes it in its answer. */
	public String transaction;
}
