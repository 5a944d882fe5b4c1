/*
 * A Volley request that sends an optional map of form parameters and turns the response body into
 * an org.json JSONObject. Volley calls getParams when it builds the body. It calls
 * parseNetworkResponse to decode the bytes with the charset named in the response headers, then
 * calls deliverResponse with the parsed object, which goes to the listener given at construction.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Post_JSON
 */
public class MyJsonPostRequest extends Request<JSONObject> {
	/*
	 * 发送的参数
	 */
	private Map maps;
	/*
	 * 解析完的回调接口
	 */
	private final Response.Listener<JSONObject> mListener;

	/**
	 * @param method
	 *            Post 或者 Get
	 * @param url
	 *            链接地址
	 * @param listener
	 *            解析完的回调
	 * @param errorListener
	 *            错误回调
	 * @param maps
	 *            post的集合参数
	 */
	public MyJsonPostRequest(int method, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map maps) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.maps = maps;
	}

	// 重写getParams()方法，在这里设置必须要传递的参数，返回值就是要传递的参数，是一个map<String,String>
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null map falls back to the base Request parameters. Entries should be String keys and
		// values, since the raw map is returned as Map<String, String>.
		if (maps != null)
			return maps;
		return super.getParams();
	}

	// 这里开始解析数据
	// Response的解析类，我们可以在这里对我们的数据进行第一次解析
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// Decoding and parsing failures become a ParseError response, which Volley routes to the
		// error listener instead of deliverResponse.
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// The cache headers go with the result so Volley can cache it.
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	// 返回的是解析完成的数据，在这里分发结果就ok啦
	// 传递从服务器获取到的数据
	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

}
