// Stand-in for the android-networking library (not served by any registry here): sends the request with HttpURLConnection on a background thread and posts the JSON reply or an ANError to the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final JSONObject body;

    private ANRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        headers = new LinkedHashMap<String, String>(builder.headers);
        body = builder.body;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    response = new JSONObject(send());
                } catch (IOException | JSONException e) {
                    error = new ANError(e.getMessage(), e);
                }
                final JSONObject result = response;
                final ANError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onResponse(result);
                        }
                    }
                });
            }
        }, "ANRequest").start();
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static class Builder {

        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private JSONObject body;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * The tag is dropped in this stub, so requests cannot be cancelled by tag, unlike the
         * library, which keeps the tag for cancellation.
         */
        public Builder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here and each request starts at once on a new thread of its own,
         * whereas the library queues requests by their priority.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
