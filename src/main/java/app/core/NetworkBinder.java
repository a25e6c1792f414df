/*
 * Passes the given networks straight to VpnService.setUnderlyingNetworks and returns the system's
 * boolean answer.
 */
package app.core;

import android.net.Network;
import android.net.VpnService;

/** Tells the system which network the VPN's traffic goes out on. */
public final class NetworkBinder {
    private NetworkBinder() {
    }

    public static boolean setUnderlyingNetworks(VpnService service, Network[] networks) {
        return service.setUnderlyingNetworks(networks);
    }
}
