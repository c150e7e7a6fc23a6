/*
 * Stand-in for the Unity engine's UnityPlayer (not rebuilt here). UnitySendMessage only logs
 * "object.method(message)" under the tag UnityPlayer, so a run or a test can read what the Java
 * side sends to the game; currentActivity is set by UnityPlayerActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
