package app.core;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** startForeground in its API 34 form: the VPN service's notification with its service type. */
public final class ForegroundHelper {
    private ForegroundHelper() {
    }

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(42, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
    }
}
