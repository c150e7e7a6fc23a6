package com.quatetia.sdk.interf;

/**
 * Told once by QuatetiaSDK.init whether the SDK could be set up.
 */
public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String errMsg);
}
