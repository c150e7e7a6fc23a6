/*
 * Sends a translation HTTP request and relays its outcome to a TranslationCallback on the main
 * thread. The request registers itself as its own RequestCallback, so the start, success and
 * failure hooks below receive the HTTP events. Each hook posts the matching callback call through
 * a main-looper Handler that is created when first needed.
 */
package quatetia.core;

import android.os.Handler;
import android.os.Looper;

import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.network.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class TranslateRequest extends HttpRequest implements RequestCallback {
    private TranslationCallback callback;
    private Handler mainHandler;

    public TranslateRequest(HashMap<String, String> params, TranslationCallback cb) {
        // Targets the "translate" path on the API base URL. Only this constructor sets the
        // callback; the other leaves it null, so no results are delivered.
        this(ApiUrlProvider.getApiUrl(), "translate", params);
        callback = cb;
    }

    public TranslateRequest(String domain, String path, HashMap<String, String> params) {
        super(domain, path, params);
        setRequestCallback(this);
    }

    /**
     * Bound to the main looper, so callback methods run on the UI thread whichever thread delivers
     * the HTTP events.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public void onRequestStart(HttpRequest req) {
        if (callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onTranslateStart();
                }
            });
        }
    }

    @Override
    public void onRequestSuccess(HttpRequest req, final JSONObject obj) {
        try {
            // Any resultCode other than 200 is reported as a failure with the code as text, e.g.
            // 403 becomes "403". A response without an integer resultCode fails as "0".
            final int resultCode = obj.optInt("resultCode");
            if (resultCode != 200) {
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTranslateFailed("" + resultCode);
                        }
                    });
                }
            } else {
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject data = obj.optJSONObject("data");
                            String translatedText = data == null ? "" : data.optString("translatedText");
                            callback.onTranslateSuccess(translatedText);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(HttpRequest req, Exception e) {
        if (callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Transport failures pass no detail to the caller, only "unknown".
                    callback.onTranslateFailed("unknown");
                }
            });
        }
    }
}
