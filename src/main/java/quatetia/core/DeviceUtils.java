package quatetia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Reads the device, app, network and channel values that DeviceInfo sends with every request.
 * Each answer is text, and "" where the device has no value.
 */
public class DeviceUtils {

    /** An id made once per install and saved, so it stays the same across starts. */
    public static String getCustomerId(Context context) {
        String customerId = StatsReporter.getString("customerId");
        if (customerId.isEmpty()) {
            customerId = UUID.randomUUID().toString();
            StatsReporter.putString("customerId", customerId);
        }
        return customerId;
    }

    /** Android hides the IMEI from ordinary apps, so this is "" unless the system gives it. */
    public static String getImei(Context context) {
        try {
            return text(telephony(context).getImei());
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : text(info.versionName);
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Width x height in pixels, for example "1080x2400". */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The game's id, as the game gave it to QuatetiaSDK.init. */
    public static String getGid(Context context) {
        return DeviceInfo.appKey;
    }

    /** The package of the store that installed the app. */
    public static String getCampaign(Context context) {
        try {
            return text(context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The conversion data that AppsFlyerTracker saved, or "" before any came. */
    public static String getAfCampaign() {
        return StatsReporter.getString("af_campaign");
    }

    /** "wifi", "mobile" or "other", or "none" when offline. */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : network.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /** The SIM's network code: the digits after the three of the country code. */
    public static String getPhoneMnc(Context context) {
        String operator = text(telephony(context).getSimOperator());
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /** The SIM's country, else the locale's. */
    public static String getCountryCode(Context context) {
        String country = text(telephony(context).getSimCountryIso());
        return country.isEmpty() ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.ENGLISH);
    }

    public static String getChannel(Context context) {
        return getMetaValue(context, "quatetia_channel");
    }

    public static boolean isRooted() {
        for (String su : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"}) {
            if (new File(su).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The application's manifest meta-data under key, as text; "" when absent. */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null || metaData.get(key) == null ? "" : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
