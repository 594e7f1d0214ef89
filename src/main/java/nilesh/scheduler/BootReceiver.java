/*
 * Restores the daily reminder after the device restarts: it reloads the saved hour and minute into
 * shared app state, then schedules the alarm again.
 */
package nilesh.scheduler;

import app.loan.AppState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Enabled and disabled by AlarmReceiver; after a reboot it sets the daily alarm again at the
 * saved reminder time.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // A new process holds no reminder time yet, so read it where the settings keep it.
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // The defaults 8 and 0 give a reminder at 08:00 when nothing was saved.
            AppState.getInstance().notificationHour = settings.getInt("notification-time-hr", 8);
            AppState.getInstance().notificationMinute = settings.getInt("notification-time-min", 0);

            new AlarmReceiver().scheduleAlarm(context);
        }
    }
}
