package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLog;

/** What the app sent to Unity, read from the UnityPlayer stand-in's log. */
public final class Unity {
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper, letting requests on other threads answer, until a message starts with prefix. */
    public static String await(String prefix) throws InterruptedException {
        return until(() -> messages().stream().filter(message -> message.startsWith(prefix)).findFirst().orElse(null),
                () -> "Unity never got " + prefix + " in " + messages());
    }

    /** Runs the main looper, letting requests on other threads answer, until found gives a value, and returns it. */
    public static <T> T until(Supplier<T> found, Supplier<String> failure) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(failure.get());
    }
}
