/*
 * Turns speech-service JSON results into plain text. Dictation results are joined word by word,
 * and translation results yield one field of the trans_result object. Malformed input gives an
 * empty string, or, for dictation, whatever was joined before the error.
 */
package com.brilavia.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：讯飞语音识别结果（JSON）的解析
 */
public class JsonParser {

	/**
	 * 听写结果：{"ws":[{"cw":[{"w":"词"}]}, ...]}，取每个词的第一个候选拼接
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word is taken, and a word with no candidates
				// adds nothing.
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * 翻译结果：{"ret":0,"trans_result":{"src":"原文","dst":"译文"}}，取 key 对应的文本；失败时返回""
	 */
	public static String parseTransResult(String json, String key) {
		try {
			JSONObject joResult = new JSONObject(json);
			if (joResult.optInt("ret", -1) != 0) {
				return "";
			}
			JSONObject transResult = joResult.optJSONObject("trans_result");
			if (transResult == null) {
				return "";
			}
			return transResult.optString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
