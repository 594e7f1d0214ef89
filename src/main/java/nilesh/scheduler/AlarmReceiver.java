/*
 * Schedules, cancels and handles a daily repeating alarm. scheduleAlarm sets an inexact RTC_WAKEUP
 * alarm at the hour and minute held in AppState and enables BootReceiver. cancelAlarm removes the
 * matching broadcast and disables BootReceiver. When the alarm fires, onReceive passes the work to
 * RemainderJobIntentService instead of doing it inside the receiver.
 */
package nilesh.scheduler;

import android.content.BroadcastReceiver;

import app.loan.AppState;

import app.loan.service.BaseIntentService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Both fields are reassigned on every call, so no state carries over between calls or between
     * receiver instances.
     */
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;

    public void cancelAlarm(Context context) {

        // Builds the same PendingIntent as scheduleAlarm, so the alarm is cancelled whichever
        // AlarmReceiver object set it.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        if( alarmManager != null) {
            alarmManager.cancel(alarmIntent);

            Toast.makeText(context, "Alarm cancelled", Toast.LENGTH_SHORT).show();
            Log.i("Alarm", "Alarm cancelled.");
        }

        // Disable BootReceiver so that it doesn't automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }

    public void scheduleAlarm(Context context) {
        // Set the alarm here.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with no extras makes this PendingIntent equal to the one cancelAlarm
        // builds, which is what lets cancel find it.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Only hour and minute are changed; a time already passed today moves to tomorrow, so the
        // alarm does not fire at once.
        calendar.set(Calendar.HOUR_OF_DAY, AppState.getInstance().notificationHour);
        calendar.set(Calendar.MINUTE, AppState.getInstance().notificationMinute);
        // Worked example: with 08:00 set and the time now 10:15, 08:00 today is earlier, so the
        // first trigger is 08:00 tomorrow. Seconds and milliseconds keep their current values.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DATE, 1);

        // RTC_WAKEUP wakes the device at a wall-clock time. Inexact delivery lets the system shift
        // each daily firing to batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                alarmIntent);

        Log.i("Alarm","Alarm set successfully.");

        // Enables the same component that cancelAlarm disables, so the two methods keep
        // BootReceiver in step with the alarm.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent names BaseIntentService, but it is only used as the work item for
        // RemainderJobIntentService. Its onHandleWork reads nothing from it except an optional
        // "label" extra.
        Intent i = new Intent(context, BaseIntentService.class);

        RemainderJobIntentService.enqueueWork(context, i);
    }

}
