/*
 * Checks the app's handling of an incoming push message, from the posted notification to the
 * message list it opens. Two messages go to the messaging service. One carries only a data link
 * and the other has a title and body. The notification manager's shadow must then hold a single
 * notification. The intent that notification wraps is used to launch the list activity, whose list
 * view must show the stored offer.
 */
package nilesh.loanemicalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import app.loan.Offer;
import nilesh.notifications.MyFirebaseMessagingService;

/** A push message posts one notification that opens the message list, which shows it. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void notifiesAndStores() {
        // setupService builds the service and runs its creation callback, so onMessageReceived
        // runs on a started service.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Data-only message with a link but a null title and body; the single notification and
        // single list row asserted below show it is neither posted nor stored.
        service.onMessageReceived(new RemoteMessage(null, null, Collections.singletonMap("link", "https://loanapp.example/data")));
        service.onMessageReceived(new RemoteMessage("New offer", "A lower rate is out.",
                Collections.singletonMap("link", "https://loanapp.example/offer")));

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Only the titled message counts here, so a second notification would mean the data-only
        // message was posted too.
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New offer", shadowOf(n).getContentTitle());
        // getSavedIntent unwraps the PendingIntent attached to the notification, giving the intent
        // a tap would send.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

        // Starting the list with the notification's own intent checks that the tap lands on a
        // populated screen.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(1, listView.getCount());
        Offer stored = (Offer) listView.getItemAtPosition(0);
        assertEquals("New offer", stored.title);
        assertEquals("A lower rate is out.", stored.description);
    }
}
