/*
 * Lets callers fill a notification through public fields and a flag set. These values reach the
 * NotificationCompat setters only when build() runs, so a field changed afterwards has no effect
 * until build() is called again.
 */
package app.core;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/** NotificationCompat.Builder with its parts set as fields; build() applies them. */
public final class NotificationBuilder extends NotificationCompat.Builder {
    public CharSequence contentTitle;
    public CharSequence contentText;
    /**
     * Only its icon field is read: build() uses notification.icon as the small icon.
     */
    public final Notification notification = new Notification();
    public android.app.PendingIntent contentIntent;
    public int priority;
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    private int flags;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    /**
     * Runs text through the builder's own length limit, the same one its text setters apply.
     */
    public static CharSequence textOf(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    /** Sets a Notification flag; 2 (FLAG_ONGOING_EVENT) makes it ongoing. */
    public void setFlag(int flag) {
        // Flags only accumulate by OR and nothing clears them; build() reads only
        // FLAG_ONGOING_EVENT from them.
        flags |= flag;
    }

    @Override
    public Notification build() {
        setContentTitle(contentTitle).setContentText(contentText).setSmallIcon(notification.icon)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0).setContentIntent(contentIntent).setPriority(priority);
        // Every NotificationAction collected in actions is added at build time, in list order.
        for (NotificationAction action : actions) {
            addAction(action);
        }
        return super.build();
    }
}
