/*
 * Uploads a local image with an HTTP PUT on a worker thread and hands the stored URL back through
 * a Handler bound to the main looper.
 */
package com.welralio.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valvaria.libutils.net.ServerOrigin;
import com.welralio.Util.functional.Consumer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class ImageUtils {

    /**
     * Uploads the file at path into the bucket on a background thread. The callback gets, on the
     * main thread, the URL the storage answers with, or null when the upload failed.
     */
    public static void uploadToOss(Context context, String bucket, String path, Consumer<String> callback) {
        // The Handler is created on the caller's thread but tied to the main looper, so the
        // callback runs on the UI thread whichever thread calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String url = null;
            HttpURLConnection connection = null;
            try {
                File file = new File(path);
                // The whole file is read into memory before connecting; a missing or unreadable
                // file jumps to the catch, and the callback gets null.
                byte[] data = Files.readAllBytes(file.toPath());
                String name = file.getName().toLowerCase();
                connection = (HttpURLConnection) new URL(
                        ServerOrigin.rewrite("https://oss.example/oss/" + bucket + "/" + file.getName())).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                // Only .jpg and .jpeg count as JPEG; any other name, for example .gif, is sent as
                // image/png.
                connection.setRequestProperty("Content-Type",
                        name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "image/png");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                // Any 2xx status counts as success, for example 201 / 100 == 2; any other status
                // leaves url null and the body is not read.
                if (connection.getResponseCode() / 100 == 2) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            body.write(buffer, 0, read);
                        }
                    }
                    // A body without a "url" key gives null. A body that is not JSON goes to the
                    // catch, and url also stays null.
                    url = new JSONObject(body.toString("UTF-8")).optString("url", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Copies url into an effectively final local so that the lambda can capture it.
            String result = url;
            mainHandler.post(() -> callback.consume(result));
        }).start();
    }
}
