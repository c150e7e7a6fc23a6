/*
 * A short example that plays Unity's part: it starts the app under Robolectric with the SDK's
 * stand-in server on the port of the app's server setting, reads Unity's calls from the file named
 * by -Dunity.calls (one a line: a method of GameActivity or of the GameSDK that GameSDKManager
 * holds, then its arguments separated by spaces, or by tabs when the line holds a tab; the last
 * argument takes the rest of the line, so it may be JSON), makes each call by name as Unity does,
 * lets the main looper run, and prints each message the app sends to Unity. As the device, it
 * grants the permissions named by -Dgranted (RECORD_AUDIO unless told otherwise), uses the
 * microphone of -Diflytek.microphone (example/mic.pcm unless told otherwise) and has a battery at
 * 85 of 100.
 */
package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quatetia.core.DeviceInfo;
import quatetia.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private int printed;

    @Test
    public void run() throws Exception {
        System.setProperty("iflytek.microphone", System.getProperty("iflytek.microphone", "example/mic.pcm"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(System.getProperty("granted", "android.permission.RECORD_AUDIO").split(","));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 85).putExtra("scale", 100));
        Robolectric.buildActivity(GameActivity.class).setup();
        StandInServer server = new StandInServer(URI.create(DeviceInfo.serverUrl).getPort());
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")))) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line.trim());
                    call(line.trim(), line.contains("\t") ? "\t" : "\\s+");
                    runLooper();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void call(String text, String separator) throws Exception {
        String[] line = text.split(separator, 2);
        Object sdk = GameSDKManager.getSDK();
        for (Object target : new Object[]{GameActivity.class, sdk}) {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            for (Method method : type.getMethods()) {
                int count = method.getParameterCount();
                String[] words = count == 0 ? new String[0] : line.length < 2 ? new String[]{""} : line[1].split(separator, count);
                if (method.getName().equals(line[0]) && words.length == count
                        && Modifier.isStatic(method.getModifiers()) == (target instanceof Class)) {
                    Object[] args = new Object[count];
                    for (int i = 0; i < count; i++) {
                        args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i]) : words[i];
                    }
                    Object result = method.invoke(target instanceof Class ? null : target, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returned " + result);
                    }
                    return;
                }
            }
        }
        System.out.println("  no such call");
    }

    /** Runs the main looper, five seconds of its clock, while answers come from the server. */
    private void runLooper() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (; printed < Unity.messages().size(); printed++) {
                System.out.println("  Unity <- " + Unity.messages().get(printed));
            }
        }
    }
}
