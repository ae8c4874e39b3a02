/*
 * Stand-in for Unity's UnityPlayer (Unity's engine can't be had here). It holds the activity Unity
 * runs in, and UnitySendMessage, which on a device runs a method of a game object's scripts,
 * prints one line per message instead: UnitySendMessage, the object, the method and the payload,
 * tab-separated, with control characters written as \\uXXXX.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        StringBuilder line = new StringBuilder("UnitySendMessage\t" + gameObject + "\t" + method + "\t");
        for (char c : String.valueOf(message).toCharArray()) {
            line.append(c < 0x20 || c == 0x7f ? String.format("\\u%04X", (int) c) : String.valueOf(c));
        }
        System.out.println(line);
    }
}
