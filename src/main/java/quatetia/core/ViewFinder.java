/*
 * Inflates layouts and looks up views by resource name through ResourceResolver, so callers pass
 * names rather than generated ids.
 */
package quatetia.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts and finds views by their resource names.
 */
public class ViewFinder {
    public static View inflate(LayoutInflater inflater, String layoutName) {
        // With a null root the returned view has no parent, and the layout params of its XML root
        // are not applied.
        return inflater.inflate(ResourceResolver.getId(inflater.getContext(), layoutName, "layout"), null);
    }

    public static View findView(View parent, String idName) {
        return parent.findViewById(ResourceResolver.getId(parent.getContext(), idName, "id"));
    }

    public static void removeAllViews(ViewGroup group) {
        group.removeAllViews();
    }

    public static void addView(ViewGroup group, View child) {
        group.addView(child);
    }
}
