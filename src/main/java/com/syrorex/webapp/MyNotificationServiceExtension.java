/*
 * Handles OneSignal remote notifications as they arrive by completing each event with its
 * notification unchanged, so it is displayed as sent.
 */
package com.syrorex.webapp;

import android.content.Context;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

// Custom Service Extension
public class MyNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        // Passing the original notification to complete lets OneSignal display it; until complete
        // is called, the notification is not shown.
        event.complete(event.getNotification());
        System.out.println("message received");
    }
}
