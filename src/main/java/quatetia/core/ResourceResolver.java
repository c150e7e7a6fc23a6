package quatetia.core;

import android.content.Context;

/**
 * Finds the app's resources by name, as the SDK's views are looked up.
 */
public class ResourceResolver {
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }
}
