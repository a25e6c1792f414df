package app.core;

import com.talvivel.vpn.AdVpnService;

/**
 * Start-up work of the VPN off the main thread: kind 1 loads the whole blocklist (cached sources
 * included); the DoH worker opens a connection to the chosen server so the first query need not wait.
 */
public final class Worker implements Runnable {
    public final int kind;
    public final AdVpnService service;
    public final String dnsServer;

    public Worker(int kind, AdVpnService service) {
        this.kind = kind;
        this.service = service;
        this.dnsServer = null;
    }

    public Worker(AdVpnService service, String dnsServer) {
        this.kind = 0;
        this.service = service;
        this.dnsServer = dnsServer;
    }

    @Override
    public void run() {
        try {
            if (dnsServer == null) {
                BlocklistManager.INSTANCE.ensureLoaded(service.getApplicationContext());
            } else {
                // A query for the server's own host name warms the pooled TLS connection.
                DohEndpoint endpoint = DohClient.endpoints.get(dnsServer);
                if (endpoint != null) {
                    byte[] query = ByteUtils.buildQuery(0, endpoint.getHost(), 1);
                    DohClient.resolve(query, dnsServer);
                }
            }
        } catch (Throwable t) {
            ErrorLog.logException(t);
        }
    }
}
