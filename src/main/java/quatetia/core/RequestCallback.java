package quatetia.core;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

/**
 * The events of one HttpRequest, on the request's own thread.
 */
public interface RequestCallback {
    void onRequestStart(HttpRequest req);

    void onRequestSuccess(HttpRequest req, JSONObject obj);

    void onRequestFailed(HttpRequest req, Exception e);
}
