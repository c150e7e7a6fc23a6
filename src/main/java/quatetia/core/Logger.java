/*
 * Writes long messages to logcat in 2000-character slices and keeps an enabled flag persisted
 * through StatsReporter.
 */
package quatetia.core;

import android.util.Log;

public class Logger {

    private static String configKey = "abcdefghijklmnopqrst123";
    private static boolean enabled = StatsReporter.getBoolean(configKey);
    private static int MAX_LOG_LENGTH = 2000;

    // 按 2000 字符分段输出，最多 100 段
    public static void logLong(String msg) {
        // For a 5000-character message, slices 0–2000 and 2000–4000 are logged, then 5000 <= 6000
        // logs 4000–5000. At most 100 slices are written, and anything past 200000 characters is
        // dropped.
        int start = 0;
        int end = 0;
        int length = msg.length();
        int MAX_LENGTH = MAX_LOG_LENGTH;
        int MAX_LINES = 100;
        String logTag = "QuatetiaLog_1.3.14";

        for (int i = 0; i < MAX_LINES; i++) {
            if (length <= MAX_LENGTH) {
                Log.i(logTag, msg.substring(start, length));
                break;
            }
            end = MAX_LENGTH;
            Log.i(logTag, msg.substring(start, end));
            start = MAX_LENGTH;
            MAX_LENGTH += MAX_LOG_LENGTH;
        }
    }

    /**
     * Updates the in-memory flag and persists it, so the next class load also reads true.
     */
    public static void enable() {
        enabled = true;
        StatsReporter.putBoolean(configKey, true);
    }
}
