// Stand-in for the speech service (not available here): keeps the one service instance that
// createUtility makes and destroy clears. No network.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	// Static so tests can reset it.
	static SpeechUtility utility;

	/**
	 * params is ignored in this stub; the real SDK reads the app id from it.
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		if (utility == null)
			utility = new SpeechUtility();
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	public void destroy() {
		if (utility == this)
			utility = null;
	}
}
