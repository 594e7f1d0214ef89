/*
 * Handles incoming Firebase Cloud Messaging messages that carry a notification payload. It shows
 * the title and body as a system notification that opens MessageListActivity, then stores them
 * with today's date and the optional "link" data value through DBAdapter. onMessageReceived drives
 * the flow: it creates recordStore first, then calls saveTodayRecord, which fills the shared date
 * fields and hands them to insertRecord. Database failures are logged and not rethrown.
 */
package nilesh.notifications;

import app.db.loan.DBAdapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;

import nilesh.loanemicalculator.MessageListActivity;
import nilesh.loanemicalculator.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private NotificationManager notificationManager;

    Calendar calendar;
    int day;
    int month;
    int year;

    DBAdapter recordStore;


    /**
     * Month is 1-based here (January is 1) because Calendar.MONTH counts from zero. Returns true
     * in every case, even when the insert fails, because insertRecord only logs failures.
     */
    private boolean saveTodayRecord(String title, String message, String link) {

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        insertRecord(title, message, year, month, day, link);

        return true;
    }


    /**
     * Tapping the notification opens MessageListActivity; the PendingIntent is immutable, so the
     * system cannot alter its intent.
     */
    private void showNotification(final String notificationTitle, final String notificationText) {

        Intent intent = new Intent(this, MessageListActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0 , intent, PendingIntent.FLAG_IMMUTABLE
        );

        final NotificationCompat.Builder b = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_message_black_24dp)
                .setContentTitle(notificationTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setContentText(notificationText);
        b.setPriority(Notification.PRIORITY_HIGH);
        b.setColor(Color.BLUE);
        b.setContentIntent(pendingIntent);


        Log.i("Notification.Handler", "Message to notify:" + notificationText);

        // A fixed ID means each new message replaces the previous notification instead of adding
        // another one.
        int NOTIFICATION_ID = 1;


        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, b.build());

    }

    /**
     * Needs recordStore to be set first, as onMessageReceived does. If it is null, open() throws,
     * and the catch block below logs the exception.
     */
    public void insertRecord(String title, String message, int year, int month, int day, String link) {

        try {
            Log.i("Notification.Handler", "Add Message Record. Message:" + message);

            recordStore.open();
            // A result of zero or more is logged as success and a negative one as failure; neither
            // outcome is reported to the caller.
            if(recordStore.messageTable.insertMessage(title, message, year, month, day, link) >= 0) {
                Log.i("Notification.Handler", "Add successful.");
            } else {
                Log.i("Notification.Handler", "Add failed.");
            }
            recordStore.close();
        } catch(Exception ex) {
            Log.e("Notification.Handler","Exception" + ex.getMessage());
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Needs a notification payload; getNotification() is null for data-only messages, which
        // have no title or body to show or store.
        if (remoteMessage.getNotification() == null) return;
        String dataMessage = remoteMessage.getNotification().getBody();
        String dataTitle = remoteMessage.getNotification().getTitle();
        // link is null when the data payload has no "link" key, and it is stored as it is.
        String link = remoteMessage.getData().get("link");

        Log.d("Notification.Handler", "Notification Message Title: " + remoteMessage.getNotification().getTitle());
        Log.d("Notification.Handler", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        if(remoteMessage.getData().size() > 0) {
            Log.d("Notification.Handler", "Message data payload: " + remoteMessage.getData());
        }
        Log.d("Notification.Handler", "Link: " + remoteMessage.getData().get("link"));

        // The notification is shown before any database work, so it still appears when storing the
        // record fails.
        showNotification(dataTitle, dataMessage);

        try {
            // A new DBAdapter is built for each message, from the application context rather than
            // from the service.
            recordStore = new DBAdapter(this.getApplicationContext());
            saveTodayRecord(dataTitle, dataMessage, link);
        } catch(Exception ex) {
            Log.i("Notification.Handler", "Failed to get event data from database");
        }

    }
}
