/*
 * Builds a GradientDrawable with the given corner radius, filled with one colour or shaded left to
 * right across several.
 */
package quatetia.core;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded backgrounds: one colour fills, several run left to right.
 */
public class DrawableFactory {
    public static GradientDrawable createGradient(int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        // A single colour uses setColor, since a gradient needs at least two colours.
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colors);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
