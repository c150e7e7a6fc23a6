package com.velvato.game.screen;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

/**
 * Lets the game's window use the whole screen, the display cutout included.
 */
public class ScreenManager {
	/** Set when the window belongs to a Unity player. */
	public static boolean isUnity = false;
	private static boolean debug = false;

	/** Turns this class's logging on or off. */
	public static void Debug(boolean on) {
		debug = on;
	}

	public static void Create(Activity activity) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		activity.getWindow().setAttributes(params);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		if (debug) {
			Log.d("ScreenManager", "full screen, cutout included, unity:" + isUnity);
		}
	}
}
