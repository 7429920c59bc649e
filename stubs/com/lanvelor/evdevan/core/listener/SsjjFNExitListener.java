// Stand-in for the channel SDK, which cannot be had here; told when the SDK has released its resources.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
