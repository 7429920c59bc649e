package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result.
 */
public class JsonParser {
	/**
	 * Joins the first candidate word of each entry of "ws", in order.
	 */
	public static String parseIatResult(String json) throws JSONException {
		StringBuffer text = new StringBuffer();
		JSONArray words = new JSONObject(json).getJSONArray("ws");
		for (int i = 0; i < words.length(); i++) {
			// Only the first candidate is taken. An empty "cw" array throws JSONException, and an
			// empty "ws" yields "".
			text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
		}
		return text.toString();
	}
}
