/*
 * Builds a Volley POST whose body is multipart/form-data taken from a MultipartRequestParams. Text
 * fields come first, then each file streamed in under its recorded file name, then the closing
 * boundary. The body is built on the first getBody call and cached in mBody. Reply bytes are
 * decoded with the header charset, parsed as a JSON object and delivered to the success listener;
 * encoding or JSON errors become ParseErrors for the error listener.
 */
package com.cybetia.cropphoto;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the params as multipart/form-data; the reply is a JSON object.
 */
public class MultipartRequest extends Request<JSONObject> {
    /**
     * Fixed when the class loads, so every request in the process shares one boundary; the same
     * string must appear in the content type and between the body parts.
     */
    private static final String BOUNDARY = "----cybetia" + System.currentTimeMillis();
    private final Response.Listener<JSONObject> mListener;
    private final MultipartRequestParams mParams;
    private byte[] mBody;

    public MultipartRequest(String url, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, MultipartRequestParams params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        // The streams can be read once, so a retry sends the body built the first time.
        if (mBody != null) {
            return mBody;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Each text part is a delimiter line, a Content-Disposition header naming the field, a
            // blank line, then the value and CRLF, all as UTF-8.
            for (Map.Entry<String, String> e : mParams.urlParams.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // The file name is looked up under the same key that MultipartRequestParams.put stored
            // with the stream.
            for (Map.Entry<String, InputStream> e : mParams.fileParams.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + mParams.fileNames.get(e.getKey())
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                byte[] buf = new byte[8192];
                int len;
                // Copies the stream in 8 KB chunks until read returns -1; the stream is not closed
                // here.
                while ((len = e.getValue().read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter carries two trailing dashes to end the multipart body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // The error is only printed; whatever was written before it is still cached below and
            // sent as the body.
            e.printStackTrace();
        }
        mBody = out.toByteArray();
        return mBody;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to ISO-8859-1 when the headers name no charset.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread after parseNetworkResponse succeeded.
        mListener.onResponse(response);
    }
}
