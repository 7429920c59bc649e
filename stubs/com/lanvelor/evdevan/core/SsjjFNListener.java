// Stand-in for the channel SDK, which cannot be had here; the answer to an invoke call.
package com.lanvelor.evdevan.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams returnParams);
}
