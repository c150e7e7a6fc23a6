package quatetia.core;

/**
 * The SDK server's base address, ending in "/", from the setting QuatetiaSDK.init keeps in
 * DeviceInfo.serverUrl.
 */
public class ApiUrlProvider {
    public static String getApiUrl() {
        return DeviceInfo.serverUrl;
    }
}
