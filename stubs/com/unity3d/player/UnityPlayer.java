package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain stand-in for the Unity engine's UnityPlayer: UnitySendMessage keeps and logs each message
 * that would reach the game, as {object, method, message}.
 */
public class UnityPlayer
{
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg)
    {
        messages.add(new String[]{obj, method, msg});
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
