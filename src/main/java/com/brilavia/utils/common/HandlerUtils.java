/*
 * Wraps one key/value pair in a Bundle and posts it to a Handler. Each typed overload picks the
 * matching Bundle put method and then calls send. The message's what field stays 0, so a receiver
 * tells messages apart only by the keys in getData().
 */
package com.brilavia.utils.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

/**
 * 向Handler发送消息：值放在消息Bundle的key下，接收方用getData().getXxx(key)读取。
 */
public class HandlerUtils {

	public static void sendMessage(Handler handler, String key, int value) {
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		send(handler, bundle);
	}

	public static void sendMessage(Handler handler, String key, boolean value) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(key, value);
		send(handler, bundle);
	}

	/**
	 * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException here,
	 * before any message is sent.
	 */
	public static void sendMessage(Handler handler, String key, Boolean value) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(key, value);
		send(handler, bundle);
	}

	public static void sendMessage(Handler handler, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		send(handler, bundle);
	}

	public static void sendMessage(Handler handler, String key, int[] value) {
		Bundle bundle = new Bundle();
		bundle.putIntArray(key, value);
		send(handler, bundle);
	}

	/**
	 * HashMap、HandlerMsg、Version等对象，接收方用getSerializable(key)读取
	 */
	public static void sendMessage(Handler handler, String key, Serializable value) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, value);
		send(handler, bundle);
	}

	private static void send(Handler handler, Bundle bundle) {
		Message message = new Message();
		message.setData(bundle);
		// The message goes to the queue of the handler's Looper thread; a null handler throws
		// NullPointerException.
		handler.sendMessage(message);
	}
}
