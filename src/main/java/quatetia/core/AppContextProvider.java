/*
 * Keeps the context in a static field; getContext returns null until setContext has been called.
 */
package quatetia.core;

import android.content.Context;

/**
 * The application context, given by QuatetiaSDK.init.
 */
public class AppContextProvider {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
