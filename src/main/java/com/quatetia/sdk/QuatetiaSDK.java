/*
 * Game code calls these static methods, which share a few fields: onStart records the activity
 * that showLoginView later opens the dialog on, and the account and payment listeners must be set
 * before showLoginView, logout or paymentDefault, since those call them without a null check. The
 * user saved by a successful login supplies the account id for payments until logout clears it.
 * Network work runs through HttpRequest or TranslateRequest, so results come back later.
 */
package com.quatetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.permission.PermissionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import quatetia.core.ApiUrlProvider;
import quatetia.core.AppContextProvider;
import quatetia.core.AppsFlyerTracker;
import quatetia.core.DeviceInfo;
import quatetia.core.DeviceUtils;
import quatetia.core.LoginFlowCallback;
import quatetia.core.MainThreadExecutor;
import quatetia.core.RequestCallback;
import quatetia.core.SdkManager;
import quatetia.core.TranslateRequest;

/**
 * The SDK's facade for the game. init sets the SDK up from the application and the manifest's
 * quatetia_server_url; the game activity's start and stop are handed on here, and the started
 * activity is where the login dialog opens. Login, payment and translation talk to the SDK server;
 * events and role reports go to AppsFlyer.
 */
public class QuatetiaSDK {
    /**
     * Marks this SDK's permission requests so that onRequestPermissionsResult can ignore results
     * that carry any other code.
     */
    static final int PERMISSION_REQUEST_CODE = 4201;

    /**
     * Set by onStart and never cleared by onStop, so it holds the most recently started activity.
     */
    private static Activity currentActivity;
    private static AccountListener accountListener;
    private static PaymentListener paymentListener;
    /**
     * Holds at most one pending callback: a second request made before the first is answered
     * replaces it, and the first is never called.
     */
    private static PermissionCallback permissionCallback;
    /**
     * Set when login succeeds and cleared by logout; while it is null, paymentDefault sends "" as
     * the accountId.
     */
    private static SdkUser user;

    public static void init(Application application, String appId, InitializeListener listener) {
        // The steps run in order, and any exception skips the rest and reports its message.
        // getMetaValue returns "" when the key is missing, so a missing server URL does not fail
        // here.
        try {
            AppContextProvider.setContext(application);
            DeviceInfo.appKey = appId;
            DeviceInfo.serverUrl = DeviceUtils.getMetaValue(application, "quatetia_server_url");
            AppsFlyerTracker.initAppsFlyer(application);
        } catch (Exception e) {
            listener.onInitializeFailure(e.getMessage());
            return;
        }
        // Reached only when all four steps finished without throwing.
        listener.onInitializeSuccess();
    }

    /** Answers at once when granted; otherwise asks, and onRequestPermissionsResult answers. */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        // Stored before the system request is made, so the later result has a callback to answer.
        permissionCallback = callback;
        activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under another request code, or with nothing pending, are dropped.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        // Cleared before the callback runs, so a callback that starts a new request keeps its own
        // pending callback.
        permissionCallback = null;
        // An empty grantResults, as when the request was cancelled, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }

    public static void onStart(Activity activity) {
        currentActivity = activity;
        SdkManager.getInstance().dispatchStart();
    }

    public static void onStop() {
        SdkManager.getInstance().dispatchStop();
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    public static void trackEvent(String name, Map<String, Object> params) {
        AppsFlyerTracker.trackEvent(name, params);
    }

    /** Opens the login dialog on the started activity; the user reaches the AccountListener. */
    public static void showLoginView() {
        // The wrapper saves the user before passing it on; its didLogout does nothing, so the game
        // hears of logout only through logout().
        new LoginFlowCallback(new AccountListener() {
            @Override
            public void didLoginSuccess(SdkUser sdkUser) {
                user = sdkUser;
                accountListener.didLoginSuccess(sdkUser);
            }

            @Override
            public void didLogout() {
            }
        }).start(currentActivity);
    }

    public static void logout() {
        user = null;
        accountListener.didLogout();
    }

    /** paymentStart, the payment request, then paymentSuccess with the revenue tracked, or paymentFailed. */
    public static void paymentDefault(final PaymentParam param) {
        // Called on the caller's thread before the request goes out.
        paymentListener.paymentStart(param.productId);
        // Starts from the device fields, and the payment keys replace any entries with the same
        // name.
        HashMap<String, String> params = DeviceInfo.getDeviceInfo();
        params.put("productId", param.productId);
        params.put("price", param.price);
        params.put("currency", param.currency);
        params.put("extParam", param.extParam);
        params.put("accountId", user == null ? "" : user.getAccountId());
        // The address is the API base followed by "pay", so the base must end in "/".
        HttpRequest request = new HttpRequest(ApiUrlProvider.getApiUrl(), "pay", params);
        request.setRequestCallback(new RequestCallback() {
            @Override
            public void onRequestStart(HttpRequest req) {
            }

            @Override
            public void onRequestSuccess(HttpRequest req, final JSONObject obj) {
                // The answer arrives on the request's own thread and is passed to
                // MainThreadExecutor before the listener is called.
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the JSON resultCode, not the HTTP status.
                        if (obj.optInt("resultCode") == 200) {
                            // The price text is parsed as a number, for example "4.99" becomes
                            // 4.99. A price that is not a number throws here, before
                            // paymentSuccess is called.
                            AppsFlyerTracker.trackRevenue(Double.parseDouble(param.price), param.currency);
                            JSONObject data = obj.optJSONObject("data");
                            // Without a data object, the order number is "".
                            paymentListener.paymentSuccess(data == null ? "" : data.optString("orderNo"));
                        } else {
                            // Without a message, the code is sent as text: {"resultCode":500}
                            // gives "500", and a missing code gives "0".
                            paymentListener.paymentFailed(obj.optString("message", "" + obj.optInt("resultCode")));
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(HttpRequest req, final Exception e) {
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into "null".
                        paymentListener.paymentFailed(String.valueOf(e.getMessage()));
                    }
                });
            }
        });
        // Returns at once; the listener hears the result later.
        request.send();
    }

    public static void createGameRole(String roleId, String roleName) {
        trackEvent("create_role", AppsFlyerTracker.buildParams(roleId, roleName));
    }

    public static void enterGame(String roleId, String roleName, int level) {
        trackEvent("enter_game", AppsFlyerTracker.buildParams(roleId, roleName, level));
    }

    public static void roleLevelUpgrade(int level) {
        trackEvent("role_level_upgrade", AppsFlyerTracker.buildParams(level));
    }

    public static void selectGameServer(String serverId, String serverName) {
        trackEvent("select_server", AppsFlyerTracker.buildParams(serverId, serverName));
    }

    public static void translate(String content, String from, String to, TranslationCallback callback) {
        HashMap<String, String> params = DeviceInfo.getDeviceInfo();
        params.put("content", content);
        params.put("from", from);
        params.put("to", to);
        // Same device fields as a payment; TranslateRequest delivers the answer to the callback.
        new TranslateRequest(params, callback).send();
    }
}
