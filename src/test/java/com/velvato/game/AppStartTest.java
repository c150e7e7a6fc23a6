/*
 * Starts GameActivity under Robolectric and checks three things: the SDK logs its init success,
 * GameSDKManager picks the quatetia GameSDK, and the init reply reaches Unity once.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvato.game.sdks.GameSDK;
import com.velvato.game.sdks.GameSDKManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndUnityHearsInitSuccessOnce() {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("QuatetiaSDK").toString().contains("Quatetia SDK init success"));
        assertTrue(GameSDKManager.getSDK() instanceof GameSDK);
        assertEquals("quatetia", GameSDKManager.getSDKType());

        // init is called again after setup, and the main looper is idled so that posted replies
        // run. The count of exactly 1 fails if setup and this call together deliver the success
        // message twice.
        GameSDKManager.getSDK().init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(Unity.messages(), "driver.SDKKitOnResponse(1_success)"));
    }
}
