package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

import com.talvivel.vpn.AdVpnService;

/** Follows the default network: the VPN goes out on it, and a change of network rebuilds the tunnel. */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final AdVpnService service;
    private Network current;

    public DefaultNetworkCallback(AdVpnService service) {
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        Network previous = current;
        current = network;
        try {
            NetworkBinder.setUnderlyingNetworks(service, new Network[]{network});
        } catch (Throwable t) {
            ErrorLog.logException(t);
        }
        // The first callback reports the network the tunnel was built on.
        if (previous != null && !previous.equals(network)) {
            DohClient.clearPool();
            service.bufferPool.reset();
            service.rebuild();
        }
    }

    @Override
    public void onLost(Network network) {
        if (network.equals(current)) {
            try {
                NetworkBinder.setUnderlyingNetworks(service, null);
            } catch (Throwable t) {
                ErrorLog.logException(t);
            }
        }
    }
}
