/*
 * A generic Volley request that sends an optional parameter map and maps the JSON body onto an
 * instance of the class given to the constructor, using fastjson. getParams supplies the body.
 * parseNetworkResponse decodes the bytes with the header charset and calls JSON.parseObject with
 * mClazz, and deliverResponse passes the typed result to the success listener.
 */
package com.android.volley.toolbox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Description: JSON String 转对象
 *
 * @param <T>
 */
public class MyRequest<T> extends Request<T> {
	// 这是我们生成的数据类的Class
	private Class<T> mClazz;
	// 这是运行的回调接口
	private Response.Listener<T> mListener;
	/*
	 * 发送的参数
	 */
	private Map maps;
	/**
	 * @param method        POST或者GET
	 * @param url           链接地址
	 * @param listener      正确回调
	 * @param errorlistener 错误回调
	 * @param clazz         解析的数据实体类
	 *                      (例如 String转换为JSON转换为pojo类 ,clazz给pojo类)
	 */
	public MyRequest(int method, String url, Response.Listener<T> listener,
					 Response.ErrorListener errorlistener, Class<T> clazz, Map map) {
		// 设置我们的链接和错误回调
		super(method, url, errorlistener);
		mListener = listener;
		mClazz = clazz;
		maps = map;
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

	// 这里开始解析数据，并约定解析方式
	// Response的解析类，我们可以在这里对我们的数据进行第一次解析，
	// 例如，我们想从中获取一个String类的数据，不过这样写比较麻烦，写个具体的类可能会更方便操作
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// mClazz decides the result type: passing a POJO class yields that POJO, with fields
			// filled from JSON keys that match.
			return Response.success(JSON.parseObject(parsed, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	// 返回的是解析完成的数据，在这里分发结果就ok啦
	// 传递从服务器获取到的数据
	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
