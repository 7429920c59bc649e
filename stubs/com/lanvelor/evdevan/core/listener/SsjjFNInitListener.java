// Stand-in for the channel SDK, which cannot be had here; the SDK's init result.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
