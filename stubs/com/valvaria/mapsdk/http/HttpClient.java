// Stand-in for the map SDK's HttpClient (also imported as net.HttpClient): real HTTP via HttpURLConnection, each URL through ServerOrigin.
package com.valvaria.mapsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.valvaria.libutils.net.ServerOrigin;
import com.valvaria.mapsdk.common.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Each request is POSTed on its own background thread; the callback runs on the main looper with
 * (1, body) for a 2xx answer, (-status, null) for any other status, and (0, null) when no answer
 * came at all.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Sends params as a form. */
    public void request(String url, Map<String, String> params, HttpCallback<Integer, String> callback) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        send(url, "application/x-www-form-urlencoded; charset=UTF-8", form.toString(), callback);
    }

    /** Sends body as JSON. */
    public void post(String url, String body, HttpCallback<Integer, String> callback) {
        send(url, "application/json; charset=UTF-8", body == null ? "" : body, callback);
    }

    private void send(String url, String contentType, String body, HttpCallback<Integer, String> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            int code;
            String content = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(ServerOrigin.rewrite(url)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                if (status / 100 == 2) {
                    code = 1;
                    content = read(conn.getInputStream());
                } else {
                    code = -status;
                }
                conn.disconnect();
            } catch (IOException e) {
                code = 0;
            }
            final int result = code;
            final String text = content;
            if (callback != null) {
                main.post(() -> callback.onResponse(result, text));
            }
        }, "HttpClient");
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
