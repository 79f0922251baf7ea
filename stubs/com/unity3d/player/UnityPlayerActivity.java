package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A plain stand-in for the Unity engine's activity: a plain Activity that the game's activity extends.
 * Like the engine, it makes the player's view its content; here that view is a plain View.
 */
public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }
}
