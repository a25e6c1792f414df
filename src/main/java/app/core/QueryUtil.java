/*
 * Returns ContextCompat's check for POST_NOTIFICATIONS, which is PackageManager.PERMISSION_GRANTED
 * or PERMISSION_DENIED.
 */
package app.core;

import android.Manifest;
import android.content.Context;

import androidx.core.content.ContextCompat;

/** Whether notifications may be posted. */
public final class QueryUtil {
    private QueryUtil() {
    }

    public static int checkNotificationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
    }
}
