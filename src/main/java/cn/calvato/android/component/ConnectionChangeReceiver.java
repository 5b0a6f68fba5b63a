package cn.calvato.android.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calvato.android.utils.Utility;

/**
 * The new-message alarm runs only while the device is online.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        judgeNetworkStatus(context);
    }

    public static void judgeNetworkStatus(Context context)
    {
        if (Utility.isConnected(context))
            AppNewMsgAlarm.startAlarm(context, true);
        else
            AppNewMsgAlarm.stopAlarm(context, false);
    }
}
