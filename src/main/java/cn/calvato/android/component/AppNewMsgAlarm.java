/*
 * Schedules and cancels a repeating alarm that starts FetchNewMsgService. startAlarm reads the
 * frequency setting and registers the alarm. stopAlarm rebuilds the same PendingIntent to cancel
 * it, and can also remove the current account's notification. Both methods must build the intent
 * with the same request code and target class, or cancel will not match the scheduled alarm.
 */
package cn.calvato.android.component;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.utils.GlobalContext;

public class AppNewMsgAlarm
{
    /**
     * Shared by startAlarm and stopAlarm so that both refer to the same PendingIntent.
     */
    private static final int REQUEST_CODE = 195;

    public static void startAlarm(Context context, boolean isTogglePressed)
    {
        String frequencySetting = SettingUtility.getFrequency();
        // Any setting other than "1", "2" or "3" falls back to once a day. For example, "1" gives
        // 900000 ms / 5 = 180000 ms, which is three minutes.
        long frequency = AlarmManager.INTERVAL_DAY;
        if (frequencySetting.equals("1"))
        {
            frequency = AlarmManager.INTERVAL_FIFTEEN_MINUTES / 5;
        }
        if (frequencySetting.equals("2"))
        {
            frequency = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        }
        if (frequencySetting.equals("3"))
        {
            frequency = 2 * AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        }


        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, FetchNewMsgService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // ELAPSED_REALTIME does not wake the device, and a trigger time of 0 is already past, so
        // the first run happens as soon as the system delivers it.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 0, frequency, pendingIntent);

        // The toast is shown only when the call did not come from the toggle.
        if (!isTogglePressed)
            Toast.makeText(context, context.getString(R.string.start_fetch_msg), Toast.LENGTH_SHORT).show();

    }

    public static void stopAlarm(Context context, boolean clearMessage)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, FetchNewMsgService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);

        if (clearMessage)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the current account id narrowed to an int, and only that
            // notification is cancelled.
            int notificationId = Long.valueOf(GlobalContext.getInstance().getCurrentAccountId()).intValue();
            notificationManager.cancel(notificationId);
        }
    }
}
