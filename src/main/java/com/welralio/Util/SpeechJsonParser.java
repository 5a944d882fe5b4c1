package com.welralio.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of iFlytek's dictation result JSON.
 */
public class SpeechJsonParser {

    /**
     * Joins the first candidate word of every entry of "ws", e.g.
     * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"西湖"}]}]} gives "西湖". Unreadable JSON gives what was
     * read before the fault.
     */
    public static String parseSpeechResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Reads key ("src" or "dst") of "trans_result" from a translation result; when "ret" is not
     * 0 the service's "errmsg" is returned instead.
     */
    public static String parseTranslateResult(String json, String key) {
        try {
            JSONObject result = new JSONObject(json);
            if (!"0".equals(result.optString("ret"))) {
                return result.optString("errmsg");
            }
            JSONObject translation = result.optJSONObject("trans_result");
            return translation == null ? "" : translation.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
