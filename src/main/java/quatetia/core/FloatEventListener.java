package quatetia.core;

/**
 * How the login flow drives FloatLoginDialog: loading, then success or failure, and the action
 * to run once the welcome view has closed.
 */
public interface FloatEventListener {
    void onStart();

    void onLoginSuccess(String account, String name);

    void onLoginFailed(String error);

    void setDismissAction(Runnable action);

    void onLoading();

    void onFinish();
}
