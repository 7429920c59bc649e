/*
 * Defines the event names that the native code passes to AndroidCallbackUnity.Callback to tell
 * Unity which event a payload belongs to. Each constant's value is the same text as its own name,
 * so the two sides match on these exact strings.
 */
package com.evdevan.unity;

public class EvdeVanUnityFunction{
	/**
	 * Each name is passed as the first argument of Callback, and the payload text follows as the
	 * second.
	 */
	public static final String AndroidSdkInitSuccess = "AndroidSdkInitSuccess";
	public static final String AndroidSdkInitFailed = "AndroidSdkInitFailed";
	public static final String AndroidSdkInitSupprotFunction = "AndroidSdkInitSupprotFunction";
	public static final String AndroidLoginError = "AndroidLoginError";
	public static final String AndroidLoginComplete = "AndroidLoginComplete";
	public static final String AndroidSwitchUserSuccess = "AndroidSwitchUserSuccess";
	public static final String AndroidLoginOutSuccess = "AndroidLoginOutSuccess";
	public static final String AndroidSdkPaySuccess = "AndroidSdkPaySuccess";
	public static final String AndroidCheckUpdate = "AndroidCheckUpdate";
	
	public static final String AndroidSdkImagePickPhotoResult = "AndroidSdkImagePickPhotoResult";
	public static final String AndroidSdkImageTakePhotoResult = "AndroidSdkImageTakePhotoResult";
	public static final String AndroidSdkImageCropResult = "AndroidSdkImageCropResult";
	public static final String AndroidSdkImageUploadResult = "AndroidSdkImageUploadResult";
	public static final String AndroidSdkGetShareDataResult = "AndroidSdkGetShareDataResult";
	public static final String AndroidSdkSaveFileToPhotoLibResult = "AndroidSdkSaveFileToPhotoLibResult";
	
	/**
	 * IflytekManager raises these events. Init carries the SDK init code and VolumeChanged the
	 * volume level. Error carries an "ErrorCode=" text, Success the joined text plus "|" and whole
	 * seconds, and Sync each partial text. SynthResult is empty on success, and PlayEnd marks the
	 * end of playback.
	 */
	public static final String AndroidSdkOnSpeechInit = "AndroidSdkOnSpeechInit";
	public static final String AndroidSdkOnSpeechBegin = "AndroidSdkOnSpeechBegin";
	public static final String AndroidSdkOnSpeechEnd = "AndroidSdkOnSpeechEnd";
	public static final String AndroidSdkOnSpeechSuccess = "AndroidSdkOnSpeechSuccess";
	public static final String AndroidSdkOnSpeechError = "AndroidSdkOnSpeechError";
	public static final String AndroidSdkOnSpeechSync = "AndroidSdkOnSpeechSync";
	public static final String AndroidSdkOnSpeechVolumeChanged = "AndroidSdkOnSpeechVolumeChanged";
	public static final String AndroidSdkOnSpeechSynthResult = "AndroidSdkOnSpeechSynthResult";
	public static final String AndroidSdkOnSpeechPlayStart = "AndroidSdkOnSpeechPlayStart";
	public static final String AndroidSdkOnSpeechPlayEnd = "AndroidSdkOnSpeechPlayEnd";
	public static final String AndroidSdkOnSpeechDownload = "AndroidSdkOnSpeechDownload";
	public static final String AndroidSdkOnSpeechUpload = "AndroidSdkOnSpeechUpload";
}
