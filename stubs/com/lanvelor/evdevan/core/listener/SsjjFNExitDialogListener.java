// Stand-in for the channel SDK, which cannot be had here; the platform exit dialog's answer.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();

    void onCancel();
}
