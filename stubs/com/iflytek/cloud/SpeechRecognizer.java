// Stand-in for the speech service (not available here): a recognizer with no microphone.
// A session begins at once and ends after the SPEECH_TIMEOUT parameter (main-looper delay) or on
// stopListening; it writes an empty recording to ASR_AUDIO_PATH and gives a result with no words.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SpeechRecognizer {
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			end(true);
		}
	};

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		if (SpeechUtility.getUtility() == null)
			return null;
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null)
			initListener.onInit(ErrorCode.SUCCESS);
		return recognizer;
	}

	public void setParameter(String name, String value) {
		params.put(name, value);
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public int startListening(RecognizerListener l) {
		cancel();
		listener = l;
		l.onBeginOfSpeech();
		long ms = 60000;
		try {
			ms = Long.parseLong(params.get(SpeechConstant.SPEECH_TIMEOUT));
		} catch (NumberFormatException e) {
			// no timeout set: keep the default
		}
		handler.postDelayed(timeout, Math.max(ms, 0));
		return ErrorCode.SUCCESS;
	}

	public boolean isListening() {
		return listener != null;
	}

	public void stopListening() {
		end(false);
	}

	public void cancel() {
		handler.removeCallbacks(timeout);
		listener = null;
	}

	public void destroy() {
		cancel();
	}

	private void end(boolean byTimeout) {
		RecognizerListener l = listener;
		cancel();
		if (l == null)
			return;
		writeRecording();
		if (byTimeout)
			l.onEndOfSpeech();
		l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
	}

	private void writeRecording() {
		String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
		if (path == null || path.isEmpty())
			return;
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try {
			new FileOutputStream(file).close();
		} catch (IOException e) {
			Log.w("SpeechRecognizer", "cannot write " + path + ": " + e.getMessage());
		}
	}
}
