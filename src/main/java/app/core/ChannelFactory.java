package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The VPN status notification's channel. */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    public static NotificationChannel create() {
        NotificationChannel channel = new NotificationChannel("talvivel_vpn", "Protection status", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Shows while DNS protection is on.");
        channel.setShowBadge(false);
        return channel;
    }
}
