// Stand-in for the speech service (not available here): a synthesizer that makes no sound.
// It is "speaking" for 200 ms a character (main-looper delay), then reports completion.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SynthesizerListener listener;
	private final Runnable done = new Runnable() {
		@Override
		public void run() {
			SynthesizerListener l = listener;
			listener = null;
			if (l != null)
				l.onCompleted(null);
		}
	};

	/**
	 * The InitListener is ignored, so onInit is never called, while the real SDK reports the
	 * engine's initialisation through it.
	 */
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
		return new SpeechSynthesizer();
	}

	public void setParameter(String name, String value) {
		params.put(name, value);
	}

	public int startSpeaking(String text, SynthesizerListener l) {
		stopSpeaking();
		if (text == null || text.isEmpty()) {
			l.onCompleted(new SpeechError(ErrorCode.ERROR_EMPTY_UTTERANCE, "empty text"));
			return ErrorCode.ERROR_EMPTY_UTTERANCE;
		}
		listener = l;
		l.onSpeakBegin();
		handler.postDelayed(done, 200L * text.length());
		return ErrorCode.SUCCESS;
	}

	public boolean isSpeaking() {
		return listener != null;
	}

	public void stopSpeaking() {
		handler.removeCallbacks(done);
		listener = null;
	}

	public void destroy() {
		stopSpeaking();
	}
}
