package com.cybetia.common;

import com.android.volley.Response;
import com.android.volley.toolbox.MyJsonPostRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A form POST whose reply is a JSON object.
 */
public class JsonPostRequest extends MyJsonPostRequest {
	public JsonPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, listener, errorListener, map);
	}
}
