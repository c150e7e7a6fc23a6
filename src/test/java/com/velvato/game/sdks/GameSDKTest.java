/*
 * Drives the SDK behind GameSDKManager against local HTTP servers. start opens a StandInServer on
 * a free port (port 0), sets up GameActivity and points DeviceInfo.serverUrl at that server; stop
 * shuts it down. The tests cover payment, translation and tracking, and read results back from log
 * lines. Unity.until and awaitLog run the main looper while replies arrive on other threads.
 */
package com.velvato.game.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velvato.game.GameActivity;
import com.velvato.game.Unity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import quatetia.core.DeviceInfo;
import quatetia.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    /**
     * A role JSON template. %d fills in the level, which is sent as a string and is the only field
     * the tests vary.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"level\":\"%d\",\"serverId\":\"s1\",\"serverName\":\"One\","
            + "\"diamond\":\"0\",\"guildName\":\"\",\"vipLevel\":\"0\",\"regTime\":\"0\"}";
    private StandInServer server;
    private GameSDKInterface sdk;

    @Before
    public void start() throws Exception {
        server = new StandInServer(0);
        Robolectric.buildActivity(GameActivity.class).setup();
        // serverUrl is static, so this assignment sets the address for all later requests until a
        // test or the next start changes it.
        DeviceInfo.serverUrl = server.url();
        sdk = GameSDKManager.getSDK();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * amount is in hundredths: 499 is reported as 4.99 and 1000 is sent as 10.00. itemType 3 comes
     * back as extParam=quatetia_3.
     */
    private static String pay(String goodsCode, int amount) {
        return "{\"goodsCode\":\"" + goodsCode + "\",\"orderId\":\"o1\",\"amount\":" + amount + ",\"productNum\":\"1\",\"productName\":\"gems\","
                + "\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"2\",\"serverId\":\"s1\",\"serverName\":\"One\",\"itemType\":3}";
    }

    /** The names of the events handed to AppsFlyerTracker, in order. */
    private static List<String> tracked() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuatetiaLog_1.3.14")) {
            // Tracking lines start with TrackUtil_____, which is 14 characters, so substring(14)
            // leaves just the event name.
            if (item.msg.startsWith("TrackUtil_____")) {
                names.add(item.msg.substring(14));
            }
        }
        return names;
    }

    private static void awaitLog(String tag, String text) throws InterruptedException {
        // Polls until the tag's log contains the text, and fails after Unity.until's 500 rounds of
        // about 10 ms each.
        Unity.until(() -> ShadowLog.getLogsForTag(tag).toString().contains(text) ? text : null, () -> tag + " never logged " + text);
    }

    @Test
    public void paymentIsAnsweredUnpaidByTheStandIn() throws Exception {
        // The default server answers the order as unpaid. The failure is logged under the Unity
        // tag with product, price and currency, and only addToPayment is tracked.
        sdk.pay(pay("gem_60", 499));
        awaitLog("Unity", "支付失败unpaid: gem_60 4.99 USD");
        assertEquals(Arrays.asList("addToPayment"), tracked());
    }

    @Test
    public void aPaidAnswerCompletesThePaymentAndTracksRevenue() throws Exception {
        final List<String> forms = new ArrayList<>();
        HttpServer paid = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records each request's path and URL-decoded body, then answers resultCode 200 with an
        // order number; the SDK takes this as paid.
        paid.createContext("/", exchange -> {
            forms.add(exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = "{\"resultCode\":200,\"data\":{\"orderNo\":\"order-7\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        paid.start();
        try {
            DeviceInfo.serverUrl = "http://localhost:" + paid.getAddress().getPort() + "/";
            sdk.pay(pay("gem_600", 1000));
            // Waits for the success log before finally stops the server.
            awaitLog("Unity", "GooglePlay支付成功");
        } finally {
            paid.stop(0);
        }
        String form = forms.get(0);
        // The first request goes to the pay path, carrying the product, a price with two decimals,
        // USD and the extParam built from itemType 3.
        assertTrue(form, form.startsWith("/pay?") && form.contains("productId=gem_600") && form.contains("price=10.00")
                && form.contains("currency=USD") && form.contains("extParam=quatetia_3"));
        // af_purchase follows addToPayment only when the server reports the order paid.
        assertEquals(Arrays.asList("addToPayment", "af_purchase"), tracked());
    }

    @Test
    public void anEmptyProductOnlyShowsAToast() {
        // The first order has an empty goodsCode, and the second has only a goodsCode. Nothing is
        // tracked, and the latest toast is the empty-product message.
        sdk.pay(pay("", 499));
        sdk.pay("{\"goodsCode\":\"gem_60\"}");
        assertEquals("ProductId is null", ShadowToast.getTextOfLatestToast());
        assertTrue(tracked().isEmpty());
    }

    @Test
    public void translationsReachUnity() throws Exception {
        String chat = "{\"Content\":\"good day\",\"PrefabName\":\"chat\",\"Lang\":\"%s\"}";
        sdk.extFunc("Translate", String.format(chat, "Indonesian"));
        // Success gives 1, the original text, the translation and the prefab name, joined by
        // underscores. An unsupported language gives 0 with 400 in the third field. Port 1 on
        // localhost cannot be reached, and that gives unknown there.
        assertEquals("driver.ReceiveChatTranslateSDK(1_good day_[id] good day_chat)", Unity.await("driver.ReceiveChatTranslateSDK(1"));
        sdk.extFunc("Translate", String.format(chat, "Klingon"));
        assertEquals("driver.ReceiveChatTranslateSDK(0_good day_400_chat)", Unity.await("driver.ReceiveChatTranslateSDK(0_good day_4"));
        DeviceInfo.serverUrl = "http://localhost:1/";
        sdk.extFunc("Translate", String.format(chat, "English"));
        assertEquals("driver.ReceiveChatTranslateSDK(0_good day_unknown_chat)", Unity.await("driver.ReceiveChatTranslateSDK(0_good day_u"));
    }

    @Test
    public void eventsReachAppsFlyer() throws Exception {
        sdk.extFunc("Purchase", "");
        // Purchase is checked through the AppsFlyer library's own log line.
        awaitLog("AppsFlyer_6.13.0", "sendTrackingWithEvent: purchase");
    }

    @Test
    public void roleReportsAreTracked() {
        sdk.createRole(String.format(ROLE, 1));
        sdk.enterScene(String.format(ROLE, 1));
        sdk.roleUpgrade(String.format(ROLE, 2));
        sdk.extFunc("SelectServer", "{\"serverId\":\"s2\",\"serverName\":\"Two\"}");
        // Raising the level to 2 tracks both role_level_upgrade and level_up. This second
        // roleUpgrade has no level, and nothing follows select_server in the expected list, so it
        // tracks nothing.
        sdk.roleUpgrade("{\"roleId\":\"r1\"}");
        assertEquals(Arrays.asList("create_role", "enter_game", "role_level_upgrade", "level_up", "select_server"), tracked());
    }

    @Test
    public void retentionAndGuildEventsAreTrackedOnceAndVipLevelsByName() {
        // Each type is sent twice. TwoDay, ThreeDay and Guild track only once, Guild as two
        // events. first purchase and Novice track on both calls, and Unknown tracks nothing.
        // VIPDot tracks vipLevel plus vipLv only when a name is present.
        for (String type : new String[]{"TwoDay", "ThreeDay", "Guild", "first purchase", "Novice", "Unknown"}) {
            sdk.extFunc(type, "");
            sdk.extFunc(type, "");
        }
        sdk.extFunc("VIPDot", "{\"vipLv\":5,\"name\":\"gold\"}");
        sdk.extFunc("VIPDot", "{\"vipLv\":6}");
        assertEquals(Arrays.asList("retentedUser2ndDay", "retentedUser3rdDay", "joinTheAlliance", "join_group",
                "firstPurchase", "firstPurchase", "tutorialComplete", "tutorialComplete", "vipLevel5"), tracked());
    }
}
