package com.velvato.game;

import com.unity3d.player.UnityPlayer;

/**
 * Messages from the SDK side to the game.
 */
public class HaoyueUtils {
	/**
	 * Sends "userId|token" to the driver object's SetLoginInfo, in one message.
	 */
	public static void unitySendLoginInfo(String userId, String token) {
		UnityPlayer.UnitySendMessage("driver", "SetLoginInfo", userId + "|" + token);
	}
}
