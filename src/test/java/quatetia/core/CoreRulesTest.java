/*
 * Checks small rules of the quatetia core under Robolectric. It covers how AppsFlyerTracker
 * numbers event parameters and how Logger slices long messages. It also checks that Logger.enable
 * flips a flag read through StatsReporter. The remaining tests cover how TranslateRequest maps
 * server answers to TranslationCallback events, and which keys DeviceInfo.getDeviceInfo fills.
 */
package quatetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quatetia.sdk.interf.TranslationCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Test
    public void buildParamsNumbersValuesFromOne() {
        // Values are numbered by position starting at 1, so "lvl" becomes af_param_1 and 5 becomes
        // af_param_2; no arguments give an empty map.
        Map<String, Object> params = AppsFlyerTracker.buildParams("lvl", 5);
        assertEquals(2, params.size());
        assertEquals("lvl", params.get("af_param_1"));
        assertEquals(5, params.get("af_param_2"));
        assertTrue(AppsFlyerTracker.buildParams().isEmpty());
    }

    @Test
    public void longMessagesAreLoggedInSlicesOf2000() {
        String message = "x".repeat(5000);
        Logger.logLong(message);
        Logger.logLong(message.substring(0, 2000));
        List<Integer> lengths = new ArrayList<>();
        // The tag carries the logger's version, and the x+ filter skips any other lines logged
        // under it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuatetiaLog_1.3.14")) {
            if (item.msg.matches("x+")) {
                lengths.add(item.msg.length());
            }
        }
        // The 5000-character message splits into 2000, 2000 and 1000; the message of exactly 2000
        // stays one slice, giving four lengths in all.
        assertEquals(Arrays.asList(2000, 2000, 1000, 2000), lengths);
        // The flag under this key reads false until Logger.enable has run.
        assertFalse(StatsReporter.getBoolean("abcdefghijklmnopqrst123"));
        Logger.enable();
        assertTrue(StatsReporter.getBoolean("abcdefghijklmnopqrst123"));
    }

    @Test
    public void answersFailWithTheirResultCodeAndA200WithoutDataGivesEmptyText() throws Exception {
        final List<String> heard = new ArrayList<>();
        TranslateRequest request = new TranslateRequest(new HashMap<String, String>(), new TranslationCallback() {
            @Override
            public void onTranslateStart() {
                heard.add("start");
            }

            @Override
            public void onTranslateFailed(String errMsg) {
                heard.add("failed " + errMsg);
            }

            @Override
            public void onTranslateSuccess(String result) {
                heard.add("success " + result);
            }
        });
        // An answer with no resultCode fails as code 0, even though it carries data.
        request.onRequestSuccess(request, new JSONObject("{\"data\":{\"translatedText\":\"x\"}}"));
        request.onRequestSuccess(request, new JSONObject("{\"resultCode\":403}"));
        // A 200 answer without data still succeeds, with empty text.
        request.onRequestSuccess(request, new JSONObject("{\"resultCode\":200}"));
        // Idling runs anything the request posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 0", "failed 403", "success "), heard);
    }

    @Test
    public void deviceInfoFillsEveryKey() {
        // The seeded af_campaign value must come back unchanged under the same key.
        StatsReporter.putString("af_campaign", "{media_source=organic}");
        HashMap<String, String> info = DeviceInfo.getDeviceInfo();
        assertEquals(new TreeSet<>(Arrays.asList("model", "imei", "androidid", "appVersionCode", "appVersionName", "sysVersionCode",
                "sysVersionName", "language", "screenSize", "package", "gid", "campaign", "af_campaign", "netType", "phoneMnc",
                "countryCode", "platform", "channel", "customerId", "versionType", "isRooted", "sdkVersion")), info.keySet());
        // Every one of the 22 keys must hold a non-null value.
        assertFalse(info.containsValue(null));
        assertEquals("{media_source=organic}", info.get("af_campaign"));
        assertEquals("55", info.get("appVersionCode"));
        assertEquals("YOUR_APP_ID", info.get("gid"));
        assertEquals("googleplay", info.get("channel"));
        // Two calls must give the same customerId.
        assertEquals(info.get("customerId"), DeviceInfo.getDeviceInfo().get("customerId"));
    }
}
