/*
 * Application subclass that starts the Quatetia SDK once per process in onCreate, before any
 * activity is created, and only logs whether initialization succeeds.
 */
package com.velvato.game.sdks;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.InitializeListener;

public class HyGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QuatetiaSDK.init(this, "YOUR_APP_ID", new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                //初始化成功
                Log.e("QuatetiaSDK", "Quatetia SDK init success");
            }

            @Override
            public void onInitializeFailure(String errMsg) {
                //初始化失败
                Log.e("QuatetiaSDK", "Quatetia SDK init failure:" + errMsg);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes from secondary dex files can load before
        // onCreate uses them.
        MultiDex.install(base);
    }
}
