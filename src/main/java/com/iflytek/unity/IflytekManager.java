/*
 * Wraps the iFlytek speech SDK for Unity: it recognizes Mandarin speech, synthesizes speech from
 * text and plays audio files, reporting each outcome to Unity through AndroidCallbackUnity with
 * the EvdeVanUnityFunction speech event names. The shared instance comes from getInstance, and
 * init must run before initReco, which must succeed before start and stop can drive a recognition
 * session. During a session the recognizer writes raw audio to _speech_data_url while partial
 * texts collect in _speech_result_map. On the last result the texts are joined, the audio is
 * converted to AMR at the path given to start, and the text is sent with the spoken duration.
 */
package com.iflytek.unity;

import android.content.Context;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.evdevan.unity.AndroidCallbackUnity;
import com.evdevan.unity.EvdeVanUnityFunction;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.speech.util.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IflytekManager {
	/**
	 * Created lazily by getInstance and cleared by onDestroy, so a later getInstance builds a
	 * fresh manager.
	 */
	private static IflytekManager _instance = null;
	private Context _context;
	
	private SpeechRecognizer _speech_reco;
	private boolean _reco_initialized = false;
	private InitListener _init_listener;
	private RecognizerListener _reco_listener;
	
	/**
	 * When true, each non-final recognition result is also forwarded to Unity as it arrives.
	 */
	private boolean _sync_result = false;
	/**
	 * Where the recognizer saves raw captured audio; this file is the source of the AMR
	 * conversion.
	 */
	private String _speech_data_url = "";
	/**
	 * Destination of the AMR file for the current session, taken from start.
	 */
	private String _unity_speech_data_url = "";
	/**
	 * Partial texts keyed by each result's "sn" field; insertion order decides the order of the
	 * joined final text.
	 */
	private HashMap<String, String> _speech_result_map;
	/**
	 * Holds a nanoTime start stamp while _speech_timing is true, and the elapsed nanoseconds
	 * afterwards.
	 */
	private long _speech_time;
	private boolean _speech_timing = false;
	
	private SpeechSynthesizer _speech_syn;
	private SynthesizerListener _syn_listener;
	/**
	 * Created once in the constructor and reused by every playSpeech call.
	 */
	private MediaPlayer _media_player;
	
	public static IflytekManager getInstance()
	{
		if(_instance == null)
			_instance = new IflytekManager();
		return _instance;
	}
	
	public IflytekManager(){
		_speech_result_map = new LinkedHashMap<String, String>();
		
		// On a failed init, the recognizer and the SpeechUtility are torn down and
		// _reco_initialized is cleared so initReco can try again; the code is forwarded to Unity
		// in every case.
		_init_listener = new InitListener(){
			@Override
			public void onInit(int code) {
				Log("SpeechRecognizer init() code="+code);
		        if (code != ErrorCode.SUCCESS) {
		        	_reco_initialized = false;
		        	if(_speech_reco !=null){
		        		_speech_reco.destroy();
		        		_speech_reco = null;
		        	}
		        	if(SpeechUtility.getUtility() != null)
		        		SpeechUtility.getUtility().destroy();
		        }
		        AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechInit, String.valueOf(code));
			} 
		};
		
		_reco_listener = new RecognizerListener()
		{
			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				onRecoResultHandler(results, isLast);
			}
			
			@Override
			public void onError(SpeechError error) {
				// Errors reach Unity as "ErrorCode=<code>,<description>"; start reports its own
				// failures with the same prefix.
				Log("SpeechRecognizer onError: code="+error.getErrorCode()+",msg="+error.getPlainDescription(false));
				AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechError, "ErrorCode="+error.getErrorCode()+","+error.getPlainDescription(false));
			}
			
			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
			
			@Override
			public void onBeginOfSpeech() {
				Log("SpeechRecognizer onBeginOfSpeech()");
				AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechBegin, "");
			}
			
			@Override
			public void onEndOfSpeech() {
				Log("SpeechRecognizer onEndOfSpeech()");
				// _speech_time holds the start timestamp from start(). The first of this callback and
				// stop() turns it into the elapsed nanoseconds, which the final result reports.
				if(_speech_timing)
					_speech_time = System.nanoTime() - _speech_time;
				_speech_timing = false;
				AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechEnd, "");
			}
			
			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechVolumeChanged, String.valueOf(volume));
			}
		};	
		
		_syn_listener = new SynthesizerListener()
		{
			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			}

			@Override
			public void onCompleted(SpeechError error) {
				// Unity gets an empty string when synthesis finished without error, otherwise
				// "ErrorCode=<code>,<message>".
				AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechSynthResult, error==null?"":("ErrorCode=" +error.getErrorCode()+","+error.getMessage()));
			}			

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}

			@Override
			public void onSpeakBegin() {
			}

			@Override
			public void onSpeakPaused() {
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
			}

			@Override
			public void onSpeakResumed() {
			}
		};
		
		_media_player = new MediaPlayer();
		// Tells Unity when a file started by playSpeech has played to its end.
		_media_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		    	AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechPlayEnd, "");
		    }
		});
	}
	
	public void init(Context context)
	{
		// Only the first non-null context is kept; later calls are ignored until onDestroy clears
		// it and discards this instance.
		if(context == null || _context != null) return;
		_context = context;
		SpeechUtility.createUtility(_context, SpeechConstant.APPID + "="+"YOUR_IFLYTEK_APP_ID");
		Log("IflytekManager 初始化成功：app id="+"YOUR_IFLYTEK_APP_ID");
	}

	/**
	 * Requires init first, since the default audio path and the recognizer both use _context. A
	 * repeat call returns early while _reco_initialized is true, so a new timeout or path only
	 * takes effect after a failed init or on a new instance.
	 */
	public void initReco(int timeout, String speech_path){
		if(_reco_initialized) return;
		// The flag is set before the recognizer exists. A failed onInit resets it, as does a
		// recognizer that could not be created.
		_reco_initialized = true;
		
		// A null or empty path falls back to speech_audio.pcm in a folder named after the package
		// on external storage.
		if(speech_path != null && !speech_path.isEmpty())
			_speech_data_url = speech_path;
		else
			_speech_data_url = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+_context.getApplicationContext().getPackageName()+"/speech_audio.pcm";
		
		_speech_reco = SpeechRecognizer.createRecognizer(_context, _init_listener);
		if(_speech_reco != null){
			_speech_reco.setParameter(SpeechConstant.DOMAIN, "iat");
			_speech_reco.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			_speech_reco.setParameter(SpeechConstant.ACCENT, "mandarin");
			_speech_reco.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
			_speech_reco.setParameter(SpeechConstant.SPEECH_TIMEOUT, String.valueOf(timeout));
			_speech_reco.setParameter(SpeechConstant.VAD_BOS, "3000");
			_speech_reco.setParameter(SpeechConstant.VAD_EOS, "3000");
			_speech_reco.setParameter(SpeechConstant.ASR_PTT, "1");
			_speech_reco.setParameter(SpeechConstant.VOLUME, "100");
			// The recognizer saves captured audio here; onRecoResultHandler later reads this file
			// as PCM input for the AMR conversion.
			_speech_reco.setParameter(SpeechConstant.ASR_AUDIO_PATH, _speech_data_url);
		}
		else
			_reco_initialized = false;
	}	
	
	/**
	 * Cancels recognition, stops synthesis and playback, and frees each SDK object. A new instance
	 * from getInstance needs init and initReco again.
	 */
	public void onDestroy()
	{
		Log("onDestroy()");
		
		_context = null;
		
		_speech_result_map.clear();
		// The map is null after this point, so this instance is dropped: the next getInstance()
		// makes a new one for the next init.
		_speech_result_map = null;
		_instance = null;
		
		if(_speech_reco != null)
		{
			_speech_reco.cancel();
			_speech_reco.destroy();
			_speech_reco = null;
		}
		if(_speech_syn != null)
		{
			_speech_syn.stopSpeaking();
			_speech_syn.destroy();
			_speech_syn = null;
		}
		if(_media_player != null)
		{
			_media_player.stop();
			_media_player.release();
			_media_player = null;
		}
		
		if(SpeechUtility.getUtility() != null)
			SpeechUtility.getUtility().destroy();
	}
	
	/**
	 * Starts one recognition session. audioURL is where the AMR copy of the recording is written
	 * when the final result arrives, and sync chooses whether partial texts are streamed to Unity.
	 */
	public void start(String audioURL, boolean sync)
	{
		Log("start() url="+audioURL+ ", sync="+sync);
		// error code reported when the recognizer has not been initialized
		int result = 21003;
		if(_reco_initialized)
		{
			// Any playback from playSpeech is stopped before listening begins.
			stopSpeech();
			
			// Clearing here keeps partial texts from an earlier session out of this one.
			_speech_result_map.clear();
			_sync_result = sync;
			_unity_speech_data_url = audioURL;
			
			_speech_time = System.nanoTime();
			_speech_timing = true;
			
			result = _speech_reco.startListening(_reco_listener);
			Log("SpeechRecognizer.startListening() code="+result);
		}
		// Both a startListening failure and the 21003 default for an uninitialized recognizer
		// reach Unity as a speech error.
		if(result != ErrorCode.SUCCESS)
			AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechError, "ErrorCode="+result);
	}

	/**
	 * Freezes the timer and asks the recognizer to finish; the final text still arrives through
	 * onResult with isLast set.
	 */
	public void stop() {
		
		Log("stop()");
		if(_reco_initialized)
		{
			if(_speech_timing)
				_speech_time = System.nanoTime() - _speech_time;
			_speech_timing = false;
			if(_speech_reco.isListening())
			{
				Log("_speech_reco.stopListening()");
				_speech_reco.stopListening();
			}
		}
	}

	/**
	 * Does nothing until init has supplied a context. The synthesizer is made on first use with
	 * fixed speed, volume and the cloud engine. A non-empty speaker sets the voice, and that voice
	 * stays set for later calls that pass none.
	 */
	public void playSynth(String message, String speaker)
	{
		Log("synthetiseSpeech: content=["+message+"], speaker="+speaker+
			", initialized="+(_speech_syn!=null));
		if(_context == null) return;
		
		if(_speech_syn == null)
		{
			_speech_syn = SpeechSynthesizer.createSynthesizer(_context, null);
			_speech_syn.setParameter(SpeechConstant.SPEED, "50");
			_speech_syn.setParameter(SpeechConstant.VOLUME, "100");
			_speech_syn.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		}
		if(speaker != null && !speaker.isEmpty())
			_speech_syn.setParameter(SpeechConstant.VOICE_NAME, speaker);
		_speech_syn.startSpeaking(message, _syn_listener);
	}
	
	public void stopSynth()
	{
		Log("stopSynth(), initialized="+(_speech_syn!=null));
		if(_speech_syn != null && _speech_syn.isSpeaking())
			_speech_syn.stopSpeaking();
	}
	
	/**
	 * reset returns the player to its idle state so a new source can be set whatever state it was
	 * in, and prepare blocks until the source is ready. Failures are only logged, so Unity gets no
	 * PlayEnd or error for them.
	 */
	public void playSpeech(String url, float left_vol, float right_vol)
	{
		try {
			Log("playSpeech: url-"+url);
			_media_player.reset();
			_media_player.setDataSource(url);
			_media_player.prepare();
			_media_player.start();
			_media_player.setVolume(left_vol, right_vol); 
			_media_player.setLooping(false);
		} catch (Exception e) {
			Log.e("IflytekManager", e.getMessage());
		}
	}

	/**
	 * Stops only an active playback; the next playSpeech call resets the player before reuse.
	 */
	public void stopSpeech() {
		if(_media_player.isPlaying())
		{
			Log("stopSpeech()");
			_media_player.stop();
		}
	}
	
	/**
	 * Each partial result is parsed and stored under its "sn" value. A repeated sn replaces the
	 * text but keeps its first place in the LinkedHashMap. If the JSON cannot be parsed, text
	 * stays null and nothing is stored.
	 */
	private void onRecoResultHandler(RecognizerResult results, boolean isLast)
	{
		String text = null;
		try {
			String resultString = results.getResultString();
			JSONObject resultJson= new JSONObject(resultString);
			
			text = JsonParser.parseIatResult(resultString);
			_speech_result_map.put(resultJson.optString("sn"), text); 
		} catch (JSONException e) {
			Log.e("IflytekManager", "onRecoResultHandler: "+e.getMessage());
		}
		
		// Only the last result joins the stored texts in arrival order and empties the map for the
		// next session.
		if(isLast)
		{
			StringBuffer resultBuffer = new StringBuffer();

			for (String key : _speech_result_map.keySet()) {
				resultBuffer.append(_speech_result_map.get(key));
			}

			_speech_result_map.clear();
			try {
				// A failed conversion is only logged; the success callback below still fires.
				encodePCM2AMR(_speech_data_url, _unity_speech_data_url);
			} catch (Exception e) {
				Log.e("IflytekManager", "onRecoResultHandler: "+e.getMessage());
			}
			// Elapsed time is rounded up to whole seconds and capped at 15: 3.2e9 ns gives
			// ceil(3.2) = 4, so Unity receives "text|4", and 20 s of speech gives 15.
			int seconds = Math.min((int)Math.ceil(_speech_time/1000000000.0), 15);

			String result = resultBuffer.toString()+"|"+seconds;
			Log("SpeechRecognizer result: "+result);
			AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechSuccess, result);
		}
		else if(_sync_result)
		{
			// In sync mode each partial text goes out as it arrives; it is null if its JSON failed
			// to parse.
			AndroidCallbackUnity.getInstance().Callback(EvdeVanUnityFunction.AndroidSdkOnSpeechSync, text);
		}
	}
	
	/**
	 * AmrInputStream encodes the PCM file as it is read, so the loop copies encoded frames after
	 * the header. FileOutputStream replaces any earlier content of the target.
	 */
	private void encodePCM2AMR(String src_url, String dst_url) throws IOException{  
		InputStream in = new AmrInputStream(new FileInputStream(src_url));  
		OutputStream out = null;
		try {
			Log("open source:"+src_url);
		
			File file = new File(dst_url);  
			Log("create target:"+dst_url);
			if (!file.exists())  
				file.createNewFile();  
			Log("open target:"+dst_url);
	
			out = new FileOutputStream(file);  
	
			// The copy runs in 1024-byte chunks until read returns zero or -1.
			byte[] buf = new byte[1024];    
		    // Write AMR header        
		    out.write(0x23);        
		    out.write(0x21);        
		    out.write(0x41);        
		    out.write(0x4D);        
		    out.write(0x52);        
		    out.write(0x0A);  
	    
			int r = 0;
			while((r = in.read(buf)) > 0) {
				out.write(buf, 0, r);
			}
		} finally {
			// Both streams are closed on failure too.
			if(out != null)
				out.close();  
			in.close(); 
		}
	}  
	
	/**
	 * All log lines share one tag and a prefix naming the manager.
	 */
	private void Log(String msg){
		Log.i("EVDEVANUnity", "【IflytekManager】 " +msg);
	}
}
