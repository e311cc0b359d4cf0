/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject of the WeChat open SDK (not on Maven):
 * a web page link to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
