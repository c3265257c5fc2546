// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt. It only logs each message
// (tag "UnityPlayer", "gameObject.method: text") so that a run and a test can read what the game would get.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + text);
    }
}
