package com.velvato.game;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads iFlytek's dictation JSON.
 */
public class JsonParser {
	/**
	 * Joins the first candidate word of each segment, in order:
	 * {"ws":[{"cw":[{"w":"你好"}]},{"cw":[{"w":"世界"}]}]} gives "你好世界". Text that is not such
	 * JSON gives the words read before it went wrong.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			return text.toString();
		}
		return text.toString();
	}
}
