/*
 * send starts a new thread that calls onRequestStart, runs post, and then calls either
 * onRequestSuccess or onRequestFailed. post form-encodes the params, posts them, reads the whole
 * body and parses it as a JSON object.
 */
package com.quatetia.sdk.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import quatetia.core.RequestCallback;

/**
 * Posts its params, form-encoded, to domain + path on a thread of its own, and hands the JSON
 * answer, or whatever went wrong, to its RequestCallback on that thread.
 */
public class HttpRequest {
    private final String domain;
    private final String path;
    private final HashMap<String, String> params;
    /**
     * Must be set before send, because the worker thread uses it without a null check.
     */
    private RequestCallback requestCallback;

    public HttpRequest(String domain, String path, HashMap<String, String> params) {
        this.domain = domain;
        this.path = path;
        this.params = params;
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestCallback.onRequestStart(HttpRequest.this);
                JSONObject answer;
                try {
                    answer = post();
                } catch (Exception e) {
                    // Any failure goes here, whether connection trouble, an HTTP error status,
                    // which makes getInputStream throw, or a body that is not JSON.
                    requestCallback.onRequestFailed(HttpRequest.this, e);
                    return;
                }
                // Called outside the try, so an exception thrown by the success callback is not
                // reported as a request failure.
                requestCallback.onRequestSuccess(HttpRequest.this, answer);
            }
        }).start();
    }

    private JSONObject post() throws Exception {
        StringBuilder body = new StringBuilder();
        // HashMap order is unspecified: {a=1, b=x y} gives "a=1&b=x+y", with the pairs in either
        // order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // String.valueOf turns a null value into the text "null".
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // The parts are joined with nothing between them, so domain must end in "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(domain + path).openConnection();
        try {
            // Waits up to 10 s to connect and up to 15 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // An empty body fails to parse and is reported as a failure.
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
