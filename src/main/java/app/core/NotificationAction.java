/*
 * A NotificationCompat.Action with icon 0, so only its title and the PendingIntent fired on tap
 * are given.
 */
package app.core;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

/** A notification button with its label and intent. */
public final class NotificationAction extends NotificationCompat.Action {
    public NotificationAction(CharSequence title, PendingIntent intent) {
        super(0, title, intent);
    }
}
