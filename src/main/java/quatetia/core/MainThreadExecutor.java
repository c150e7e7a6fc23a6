package quatetia.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: execute always posts it, runOnUiThread runs it at once when
 * already there.
 */
public class MainThreadExecutor {
    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            execute(task);
        }
    }
}
