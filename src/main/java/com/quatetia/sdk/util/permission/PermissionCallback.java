package com.quatetia.sdk.util.permission;

/**
 * The answer to QuatetiaSDK.requestPermission.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
