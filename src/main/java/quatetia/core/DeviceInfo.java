/*
 * Builds a flat map of device, app, network and channel attributes as strings, taking most values
 * from DeviceUtils with the context from AppContextProvider and the rest from android.os.Build and
 * fixed literals. The class also holds shared static strings that start out empty.
 */
package quatetia.core;

import android.os.Build;

import java.util.HashMap;

public class DeviceInfo {

    /**
     * Public mutable statics shared across the process; each starts as an empty string, and
     * getDeviceInfo does not read them.
     */
    public static String userAgent = "";
    public static String serverUrl = "";
    public static String appKey = "";
    public static String secret = "";
    public static String region = "";
    public static String lastError = "";

    /**
     * A new map is built on every call, so callers may change the result freely. Non-string values
     * are turned into text, e.g. an SDK_INT of 33 becomes "33" and the root check becomes "true"
     * or "false".
     */
    public static HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> result = new HashMap<>();

        // 设备信息
        result.put("model", Build.MODEL);
        result.put("imei", DeviceUtils.getImei(AppContextProvider.getContext()));
        result.put("androidid", DeviceUtils.getAndroidId(AppContextProvider.getContext()));

        // 版本信息
        result.put("appVersionCode", DeviceUtils.getAppVersionCode(AppContextProvider.getContext()));
        result.put("appVersionName", DeviceUtils.getAppVersionName(AppContextProvider.getContext()));

        // 系统信息
        result.put("sysVersionCode", Build.VERSION.SDK_INT + "");
        result.put("sysVersionName", Build.VERSION.RELEASE);
        result.put("language", DeviceUtils.getLanguage(AppContextProvider.getContext()));
        result.put("screenSize", DeviceUtils.getScreenSize(AppContextProvider.getContext()));

        // 应用信息
        result.put("package", AppContextProvider.getContext().getPackageName());
        result.put("gid", DeviceUtils.getGid(AppContextProvider.getContext()));
        result.put("campaign", DeviceUtils.getCampaign(AppContextProvider.getContext()));
        result.put("af_campaign", DeviceUtils.getAfCampaign());

        // 网络信息
        result.put("netType", DeviceUtils.getNetType(AppContextProvider.getContext()));
        result.put("phoneMnc", DeviceUtils.getPhoneMnc(AppContextProvider.getContext()));
        result.put("countryCode", DeviceUtils.getCountryCode(AppContextProvider.getContext()));

        result.put("platform", "android");
        
        // 渠道信息
        result.put("channel", DeviceUtils.getChannel(AppContextProvider.getContext()));
        result.put("customerId", DeviceUtils.getCustomerId(AppContextProvider.getContext()));

        // 版本类型
        result.put("versionType", "quatetia");

        // Root检测
        result.put("isRooted", String.valueOf(DeviceUtils.isRooted()));

        // A fixed literal, independent of the version values in BuildConfig.
        result.put("sdkVersion", "1.3.14");

        return result;
    }
}
