package com.velvato.game.sdks;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quatetia.sdk.QuatetiaSDK;
import com.velvato.game.GameActivity;

/**
 * Holds the SDK type from the manifest and the one GameSDK that init2 creates, through which
 * Unity reaches the SDK, and takes GameActivity's lifecycle: start and stop go on to the Quatetia
 * SDK, as do permission results; the other events have no taker in the SDK.
 */
public class GameSDKManager {
    public static Application MyApp;
    private static String sdkType = "";
    private static GameSDKInterface sdk;

    public static void setSDKType(String type) {
        sdkType = type;
    }

    public static String getSDKType() {
        return sdkType;
    }

    /** The GameSDK that Unity calls. */
    public static GameSDKInterface getSDK() {
        return sdk;
    }

    public static void init2(Bundle savedInstanceState) {
        MyApp = GameActivity.This.getApplication();
        sdk = new GameSDK();
        sdk.init2(savedInstanceState);
    }

    public static void start() {
        QuatetiaSDK.onStart(GameActivity.This);
    }

    public static void stop() {
        QuatetiaSDK.onStop();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QuatetiaSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void restart() {
    }

    public static void resume() {
    }

    public static void pause() {
    }

    public static void destroy() {
    }

    public static void finish() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void configurationChanged(Configuration newConfig) {
    }

    public static void saveInstanceState(Bundle outState) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }
}
