/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXTextObject of the WeChat open SDK (not on Maven): a
 * text to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
