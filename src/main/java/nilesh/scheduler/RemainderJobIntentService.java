/*
 * Runs the daily reminder work. It reads the loans whose EMI date matches today from DBAdapter,
 * formats one line per loan, and posts a single notification that opens ViewRecordActivity.
 * onHandleWork creates recordStore before calling buildRecordMessage, which fills the shared
 * calendar, day, month and maxDay fields. The notification is posted only when the built message
 * is longer than one character.
 */
package nilesh.scheduler;

import app.db.loan.DBAdapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import nilesh.loanemicalculator.R;
import nilesh.loanemicalculator.ViewRecordActivity;

public class RemainderJobIntentService extends JobIntentService {

    Calendar calendar;

    int day;
    int month;
    int maxDay;

    private NotificationManager notificationManager;

    DBAdapter recordStore;

    final Handler handler = new Handler();

    /**
     * Convenience method for enqueuing work in to this service.
     */
    static void enqueueWork(Context context, Intent work) {

        // JobIntentService needs the same job ID for all work enqueued to one service class, so
        // 1000 must not vary between calls.
        enqueueWork(context, RemainderJobIntentService.class, 1000, work);

    }

    /**
     * Returns "" when no loan matches, on the 29th or 30th when that is not the last day of the
     * month, or when the database read fails. Matching loans are joined with newlines.
     */
    private String buildRecordMessage() {
        String message = "";

        // Dates after the 28th are grouped under day 29 and only checked on the last day of the month
        calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        // In a 31-day month, days 29 and 30 return empty and the 31st looks up day 29. In a 28-day
        // February, day 28 looks up days 28 and 29.
        maxDay =  Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        if(day > 28 && maxDay != day)
        {
            return "";
        }

        if(day > 28 && maxDay == day)
        {
            day = 29;
        }

        //fetch from database

        try {
            recordStore.open();
            // Traced values: on the 15th both arguments are 15. In a 30-day month the 30th passes
            // 29, 29. On 29 February in a leap year, day and maxDay are both 29, which also passes
            // 29, 29.
            Cursor c = recordStore.loanTable.getLoansByEmiDate(day, day == maxDay ? 29 : day);
            if (c.moveToFirst()) {
                do {
                    // The message is empty before the first row, so a newline goes in only before
                    // the second and later entries.
                    if (message.length() > 1) {
                        message += "\n";
                    }
                    // Columns are read by position (1, 2, 3, 7, 10), so this depends on the column
                    // order that getLoansByEmiDate returns. Amounts are rounded to whole numbers,
                    // the rate gets two decimals and a percent sign, and column 10 is zero-padded,
                    // so 5 becomes "05".
                    message += getString(R.string.due_date_message,
                            c.getString(1), String.format("%.0f", c.getDouble(2)),
                            String.format("%.2f%%", c.getDouble(3)),
                            String.format("%.0f", c.getDouble(7)),
                            String.format("%02d", c.getInt(10)));
                    Log.i("RemainderService", message);
                } while (c.moveToNext());
            }
            c.close();
            recordStore.close();
        } catch(Exception e) {
            Log.e("RemainderService","Failed to get record from database" +
                    e.getMessage() + e.getStackTrace().toString());
        }
        return message;
    }

    private void showNotification(final String notificationText) {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, ViewRecordActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0 , intent, PendingIntent.FLAG_IMMUTABLE
        );

        final NotificationCompat.Builder b = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_monetization_on_black_24dp)
                .setContentTitle(this.getString(R.string.due_x_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setContentText(notificationText);
        b.setPriority(Notification.PRIORITY_HIGH);
        b.setColor(Color.BLUE);
        b.setContentIntent(pendingIntent);


        // This is the same ID that MyFirebaseMessagingService uses, so the reminder and a pushed
        // message replace each other in the notification shade.
        int NOTIFICATION_ID = 1;
        notificationManager.notify(NOTIFICATION_ID, b.build());

        Log.i("RemainderService", "Notified");
    }


    @Override
    protected void onHandleWork(Intent intent) {
        Log.i("SimpleJobIntentService", "Executing work: " + intent);
        String label = intent.getStringExtra("label");
        if (label == null) {
            label = intent.toString();
        }

        Log.i("RemainderService", "IntentService onHandlerIntent event received.");

        String message = "";

        try {
            recordStore = new DBAdapter(this);
            message = buildRecordMessage();
        } catch(Exception ex) {
            Log.e("RemainderService","Failed to get record from database");
        }

        // An empty message, from no matches or a failed read, skips the notification entirely.
        if(message.length() > 1) {
            // Wraps the loan lines in the due_title_text format string before posting them.
            showNotification(getString(R.string.due_title_text, message));
            Log.i("RemainderService", "Record found !!");
        }

        Log.i("SimpleJobIntentService", "Completed service @ " + SystemClock.elapsedRealtime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
