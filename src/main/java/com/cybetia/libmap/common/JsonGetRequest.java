/*
 * Fetches a URL with Volley as a GET request and turns the response body into a JSONObject. The
 * body is parsed on Volley's worker thread. A successful result is handed to the stored listener
 * through deliverResponse. Encoding or JSON failures become a ParseError, which Volley routes to
 * the error listener given to the constructor.
 */
package com.cybetia.libmap.common;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonGetRequest extends  Request<JSONObject> {

    private static com.valvaria.libutils.log.Logger logger = com.valvaria.libutils.log.Logger.getLogger(JsonGetRequest.class);
    private Response.Listener<JSONObject> mListener;

    public JsonGetRequest(String url, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Decodes the bytes with the charset from the Content-Type header. Volley falls back
            // to ISO-8859-1 when no charset is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(jsonString);
            // The full parsed body is logged at warning level for every response.
            logger.w("JsonGetRequest#parseNetworkResponse --> %s ", jsonObject.toString());
            // The cache entry built from the response headers lets Volley's cache follow the
            // server's caching directives.
            result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        // Volley calls this only with successfully parsed results.
        mListener.onResponse(jsonObject);
    }
}
