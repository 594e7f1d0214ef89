// Stand-in for Firebase messaging's service (com.google.firebase.messaging.FirebaseMessagingService):
// a plain Android Service; no push service delivers to it, a caller hands it a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called with each incoming message; subclasses override it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
