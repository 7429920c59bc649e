/*
 * Keeps one lazily created instance whose Callback forwards an event and payload to
 * UnityPlayer.UnitySendMessage, addressed to whatever name the latest Init stored.
 */
package com.evdevan.unity;

import com.unity3d.player.UnityPlayer;

/**
 * Sends events to the Unity GameObject whose name Unity gave through Init.
 */
public class AndroidCallbackUnity {
    private static AndroidCallbackUnity instance;
    private String gameObjectName;

    public static AndroidCallbackUnity getInstance() {
        if (instance == null)
            instance = new AndroidCallbackUnity();
        return instance;
    }

    public void Init(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void Callback(String event, String payload) {
        UnityPlayer.UnitySendMessage(gameObjectName, event, payload);
    }
}
