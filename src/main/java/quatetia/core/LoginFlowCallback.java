package quatetia.core;

import android.app.Activity;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.network.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's side of the login dialog. Each time FloatLoginDialog shows, it shows loading and
 * signs in with the server: as a guest, as the account AccountSwitcher chose, or binding the
 * guest to that account. A resultCode of 200 shows the welcome view and hands the user to the
 * AccountListener once that view has closed; anything else, or no answer, fails over to
 * AccountSwitcher.
 */
public class LoginFlowCallback implements RequestCallback {
    private final AccountListener accountListener;
    private FloatEventListener floatEventListener;
    private String account = "";
    private boolean bind;

    public LoginFlowCallback(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    public void start(Activity activity) {
        FloatLoginDialog.show(activity, this);
    }

    void signInAs(String account, boolean bind) {
        this.account = account;
        this.bind = bind;
    }

    void setFloatEventListener(FloatEventListener listener) {
        this.floatEventListener = listener;
    }

    void onDialogShown() {
        floatEventListener.onLoading();
        HashMap<String, String> params = DeviceInfo.getDeviceInfo();
        params.put("account", account);
        HttpRequest request = new HttpRequest(ApiUrlProvider.getApiUrl(), bind ? "bind" : "login", params);
        request.setRequestCallback(this);
        request.send();
    }

    @Override
    public void onRequestStart(HttpRequest req) {
    }

    @Override
    public void onRequestSuccess(HttpRequest req, final JSONObject obj) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = obj.optJSONObject("data");
                if (obj.optInt("resultCode") != 200 || data == null) {
                    floatEventListener.onLoginFailed(obj.optString("message", "" + obj.optInt("resultCode")));
                    return;
                }
                final SdkUser user = new SdkUser(data.optString("accountId"), data.optString("token"));
                floatEventListener.setDismissAction(new Runnable() {
                    @Override
                    public void run() {
                        accountListener.didLoginSuccess(user);
                    }
                });
                floatEventListener.onLoginSuccess(data.optString("account"), data.optString("name"));
            }
        });
    }

    @Override
    public void onRequestFailed(HttpRequest req, final Exception e) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                floatEventListener.onLoginFailed(String.valueOf(e.getMessage()));
            }
        });
    }
}
