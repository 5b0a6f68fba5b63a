package cn.calvato.android.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the track the music player reports as playing (null when it stops).
 */
public class MusicReceiver extends BroadcastReceiver
{
    private static String track;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        track = intent.getBooleanExtra("playing", true) ? intent.getStringExtra("track") : null;
    }
}
