// Stand-in for the speech service (not available here): hears a recognizer session's events.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
	void onResult(RecognizerResult results, boolean isLast);
	void onError(SpeechError error);
	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
	void onBeginOfSpeech();
	void onEndOfSpeech();
	void onVolumeChanged(int volume, byte[] data);
}
