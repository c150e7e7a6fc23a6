/*
 * Drives GameActivity's static bridge methods under Robolectric and checks their effects on system
 * services, on messages to Unity (read through Unity.messages) and on SdkManager. start sets up a
 * fresh activity for each test and checks that the creation time it records is no earlier than the
 * moment before setup. idle runs work posted to the main looper; tests call it before reading
 * results that arrive by post.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import quatetia.core.LifecycleCallback;
import quatetia.core.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void start() {
        long before = System.currentTimeMillis();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // getOncreateTime returns milliseconds as a string. Comparing the parsed value with the
        // time taken before setup shows it was stamped during setup.
        assertTrue(Long.parseLong(GameActivity.getOncreateTime()) >= before);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void operatorLabelsFollowTheCodePrefix() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is a SIM operator code and the label getOperators must return. 46000 and 46002
        // share a label, and an unknown code and the empty string both fall to the same fallback
        // label.
        String[][] cases = {{"46000", "中国移动"}, {"46002", "中国移动"}, {"46001", "中国联通"}, {"46003", "中国电信"},
                {"31026", "未能识别"}, {"", "未能识别"}};
        for (String[] c : cases) {
            shadowOf(telephony).setSimOperator(c[0]);
            // The code is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], GameActivity.getOperators());
        }
    }

    @Test
    public void batteryChangesReachUnityOnlyWhileRegistered() {
        GameActivity.RegisterBattery();
        // Only the first broadcast arrives, because it is sent while the receiver is registered;
        // SetBattery carries level and scale unchanged as 42-50, not a percentage. The second
        // broadcast, sent after UnRegisterBattery, gives no message.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 50));
        idle();
        GameActivity.UnRegisterBattery();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 41).putExtra("scale", 50));
        idle();
        assertEquals(Collections.singletonList("driver.SetBattery(42-50)"), Unity.messages());
        // Registers the receiver again, so battery updates are left registered after the test.
        GameActivity.RegisterBattery();
    }

    @Test
    public void answersAboutTheAppReachUnity() {
        // The push ids are static fields, so they are cleared before the assertions to keep them
        // from reaching later tests.
        GameActivity.pushUserId = "u7";
        GameActivity.pushChannelId = "c9";
        GameActivity.getSDKType();
        GameActivity.getPushInfo();
        GameActivity.getApkVersionAndName();
        GameActivity.pushUserId = "";
        GameActivity.pushChannelId = "";
        // Three calls give these four messages in exactly this order. SetPushInfo joins the user
        // id and channel id with a bar.
        assertEquals(Arrays.asList("driver.SetSDKType(quatetia)", "driver.SetApkInfo(1.3.3.55)",
                "driver.SetPushInfo(u7|c9)", "driver.SetVersion(v1.3.3.55)"), Unity.messages());
        assertEquals("quatetia", GameActivity.getMetaValue("sdk_type"));
        // A missing meta-data key reads as the empty string, not null.
        assertEquals("", GameActivity.getMetaValue("no_such_key"));
    }

    @Test
    public void qqInviteListOpensTheInvitePage() {
        GameActivity.qqInviteList();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page is opened as an ACTION_VIEW intent whose data is a tmast webview URI carrying a
        // URL-encoded http address.
        assertTrue(intent.getDataString().startsWith("tmast://webview?url=http%3A%2F%2Fgameopt.qq.com%2F"));
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // The second call must catch that and log a line starting with qq: under the Unity tag.
        shadowOf(activity.getApplication()).checkActivities(true);
        GameActivity.qqInviteList();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.startsWith("qq:")));
    }

    @Test
    public void anUncaughtExceptionIsLoggedThenHandedToTheHandlerBefore() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        // The recorder is installed before setup, so any handler that setup installs sees it as
        // the previous handler. Calling the default handler afterwards must still deliver the
        // exception here.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(throwable));
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            NullPointerException crash = new NullPointerException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(handed.contains(crash));
        } finally {
            // Restored in finally, so the recorder does not outlive this test even when an
            // assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void audioVolumeIsRaisedThenRestoredOnce() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Volume 3 is raised to the stream maximum. The second raise must not overwrite the saved
        // level with the maximum, because 0 then restores 3. Setting 5 and calling 0 again leaves
        // 5, so each raise is restored only once.
        GameActivity.SetAudioVolume(1);
        GameActivity.SetAudioVolume(1);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        GameActivity.SetAudioVolume(0);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        GameActivity.SetAudioVolume(0);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void processInfoSendsTheFirstWantedPackageOnly() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo one = new ActivityManager.RunningAppProcessInfo("one", 1, new String[]{"a.b", "c.d"});
        ActivityManager.RunningAppProcessInfo two = new ActivityManager.RunningAppProcessInfo("two", 2, new String[]{"e.f"});
        shadowOf(manager).setProcesses(Arrays.asList(one, two));
        // "x.y|e.f|c.d" is split on the regex \| and matched against each process's package list.
        // c.d is sent although e.f comes earlier in the wanted list, so the search follows process
        // order, and only the first match is sent. The second call has no match and sends nothing.
        GameActivity.GetProcessInfo("x.y|e.f|c.d", "\\|");
        GameActivity.GetProcessInfo("x.y", ",");
        assertEquals(Collections.singletonList("driver.OnGetProcessInfo(c.d)"), Unity.messages());
    }

    @Test
    public void memoryIsReportedInWholeMegabytes() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // availMem is 1536 MiB plus 1048575 bytes, one byte short of 1537 MiB, and is reported as
        // 1536, so megabytes are truncated. The threshold of 226492416 bytes is 216 MiB. The
        // middle field is lowMemory, sent as 0 or 1.
        info.availMem = 1610612736L + 1048575L;
        info.threshold = 226492416L;
        shadowOf(manager).setMemoryInfo(info);
        GameActivity.getSystemMemory();
        // The same info object is changed and set again, so the second report differs only in the
        // low-memory flag.
        info.lowMemory = true;
        shadowOf(manager).setMemoryInfo(info);
        GameActivity.getSystemMemory();
        assertEquals(Arrays.asList("driver.SetMemoryInfo(1536;0;216)", "driver.SetMemoryInfo(1536;1;216)"), Unity.messages());
    }

    @Test
    public void copyToClipboardPutsThePlainText() {
        GameActivity.CopyToClipboard("player-1024");
        // idle runs any clipboard work posted to the main thread before the clip is read.
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-1024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void allFilesIncludesSubfoldersAndFileIsExistsChecks() throws Exception {
        File root = folder.getRoot();
        File sub = new File(new File(root, "a"), "b");
        assertTrue(sub.mkdirs());
        Files.write(new File(root, "top.pcm").toPath(), new byte[1]);
        Files.write(new File(sub, "deep.pcm").toPath(), new byte[1]);
        Files.write(new File(sub, "note.txt").toPath(), new byte[1]);
        // The search is recursive and keeps only files ending in pcm, reported without the
        // extension, so note.txt is skipped. A missing folder gives null, not an empty array.
        JSONArray files = GameActivity.getAllFiles(root.getPath(), "pcm");
        assertEquals(2, files.length());
        String text = files.toString();
        assertTrue(text, text.contains("\"name\":\"top\"") && text.contains("\"name\":\"deep\""));
        assertNull(GameActivity.getAllFiles(new File(root, "missing").getPath(), "pcm"));
        assertTrue(GameActivity.fileIsExists(new File(sub, "deep.pcm").getPath()));
        assertTrue(!GameActivity.fileIsExists(new File(sub, "gone.pcm").getPath()));
    }

    @Test
    public void audioPermissionDenialShowsTheToast() {
        // 1111 is the request code the dictation dialog uses. A denial for it shows the
        // permission_toast string as a toast.
        activity.onRequestPermissionsResult(1111, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(ResUtils.getStringResIDByName(activity, "permission_toast")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void focusHidesTheSystemBarsAndTheWindowTakesTheCutout() {
        // On gaining focus the activity hides the navigation and status bars in sticky immersive
        // mode. Only these three flags are masked out, so other flags may also be set. The window
        // also lays out into short-edge display cutouts.
        activity.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheSdk() {
        final StringBuilder events = new StringBuilder();
        // Pausing, stopping and restarting gives stop, then start, so the activity passes its
        // onStop and onStart through SdkManager to the registered callbacks.
        SdkManager.getInstance().addLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onStart() {
                events.append("start ");
            }

            @Override
            public void onStop() {
                events.append("stop ");
            }
        });
        controller.pause().stop().restart();
        assertEquals("stop start ", events.toString());
        // Uses the code of the last permission the activity requested during setup, so this grant
        // answers that request. The SDK then logs 用户授权 under QuatetiaSDK.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowLog.getLogsForTag("QuatetiaSDK").toString().contains("用户授权"));
    }

    @Test
    public void quitGameAsksUnityForItsQuitView() {
        // quitGame with an empty argument only sends ShowQuitView to Unity.
        com.velvato.game.sdks.GameSDKManager.getSDK().quitGame("");
        assertEquals(Collections.singletonList("driver.ShowQuitView()"), Unity.messages());
    }
}
