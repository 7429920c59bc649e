package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not to be had here. It keeps the current
 * activity and, in place of delivering a message to a GameObject, logs one line under the tag
 * "Unity" with the object, method and message.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Logs now; Unity delivers later.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
