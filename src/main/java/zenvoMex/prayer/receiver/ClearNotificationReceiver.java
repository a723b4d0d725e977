package zenvoMex.prayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zenvoMex.prayer.Notifier;

/**
 * Stops any dangling alarm notification when a broadcast is received.
 *
 */
public class ClearNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Notifier is called statically, so no state from the context or intent is needed to stop
        // the notification.
        Notifier.stop();
    }
}
