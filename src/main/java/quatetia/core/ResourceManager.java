/*
 * Reads the login views' colours from the app's colour resources by name, through one cached
 * instance. getInstance rebuilds that instance whenever it is passed a different Context, and each
 * getter resolves its resource id through ResourceResolver before reading the colour.
 */
package quatetia.core;

import android.content.Context;

/**
 * The login views' colours, from the app's colour resources named quatetia_*.
 */
public class ResourceManager {
    private static ResourceManager instance;
    private final Context context;

    private ResourceManager(Context context) {
        this.context = context;
    }

    public static ResourceManager getInstance(Context context) {
        // This is an identity comparison, so a different Context object always replaces the cached
        // instance.
        if (instance == null || instance.context != context) {
            instance = new ResourceManager(context);
        }
        return instance;
    }

    /**
     * The array has two elements: the start colour at index 0 and the end colour at index 1.
     */
    public int[] getButtonColors() {
        return new int[]{color("quatetia_button_start"), color("quatetia_button_end")};
    }

    public int getTitleColor() {
        return color("quatetia_title");
    }

    public int getButtonTextColor() {
        return color("quatetia_button_text");
    }

    public int getBackgroundColor() {
        return color("quatetia_background");
    }

    /**
     * A missing name gives id 0, and getColor then throws Resources.NotFoundException.
     */
    private int color(String name) {
        return context.getColor(ResourceResolver.getId(context, name, "color"));
    }
}
