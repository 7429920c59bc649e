// Stand-in for the speech service (not available here): told the result of creating an engine.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
