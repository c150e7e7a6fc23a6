package com.velvato.game;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResUtils {
	/**
	 * The id of the string resource called name, or 0 when there is none.
	 */
	public static int getStringResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
