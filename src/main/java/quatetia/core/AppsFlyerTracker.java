/*
 * Wraps the AppsFlyer library. initAppsFlyer registers a conversion listener, starts tracking and
 * sets the initialized flag, after which trackEvent and trackRevenue forward events to
 * AppsFlyerLib. Attribution callbacks only log, except successful conversion data, which is saved
 * through StatsReporter. Every tracking call does nothing until initialisation has succeeded.
 */
package quatetia.core;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    private static boolean initialized = false;
    private static Application application;

    private static boolean trackingEnabled = true;

    public static void setApplication(Application app, String appId, String appKey) {
        application = app;
    }

    public static void initAppsFlyer(final Application app) {
        application = app;
        try {
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName: conversionData.keySet()) {
                        Logger.logLong("AppsFlyer------attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                    // Only a non-empty map is stored, as its toString text, so an empty result
                    // leaves any earlier saved value in place.
                    if (!conversionData.isEmpty()) {
                        StatsReporter.putString("af_campaign", conversionData.toString());
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Logger.logLong("AppsFlyer--------error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName: attributionData.keySet()) {
                        Logger.logLong("AppsFlyer--------attribute: " + attrName + " = " + attributionData.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Logger.logLong("AppsFlyer--------error onAttributionFailure : " + errorMessage);
                }
            };

            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, app.getApplicationContext());
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils.getCustomerId(app.getApplicationContext()));
                }
            });
            AppsFlyerLib.getInstance().start(app);
            AppsFlyerLib.getInstance().setDebugLog(true);
            // Set only after init and start return without throwing; otherwise the exception is
            // printed and tracking stays off.
            initialized = true;
            trackingEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, trackRevenue(9.99, "USD") logs "af_purchase" with af_revenue 9.99 and
     * af_currency "USD".
     */
    public static void trackRevenue(double amount, String currency) {
        if (!initialized) {
            return;
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", amount);
        eventValue.put("af_currency", currency);
        trackEvent("af_purchase", eventValue);
    }

    /**
     * Positional values become numbered keys starting at 1: buildParams("lvl", 5) gives af_param_1
     * = "lvl" and af_param_2 = 5, and no arguments give an empty map.
     */
    public static Map<String, Object> buildParams(Object... objects) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < objects.length; i++) {
            params.put("af_param_" + (i + 1), objects[i]);
        }
        return params;
    }

    public static void trackEvent(String name, Map<String, Object> params) {
        if (!initialized) {
            return;
        }
        Logger.logLong("TrackUtil_____" + name);
        AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), name, params);
    }
}
