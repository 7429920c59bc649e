// Stand-in for the speech service (not available here): the error codes IflytekManager uses.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** Returned by the synthesizer stand-in when asked to speak empty text. */
	public static final int ERROR_EMPTY_UTTERANCE = 20009;
}
