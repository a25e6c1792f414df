package app.core;

import android.net.VpnService;

import java.net.DatagramSocket;
import java.net.Socket;

/**
 * Protects the VPN's own upstream sockets from its tunnel: kind 0 for DoH's TCP sockets, kind 1 for
 * the UDP resolver's sockets.
 */
public final class ServiceCallback implements SocketFilter {
    public final VpnService service;
    public final int kind;

    public ServiceCallback(VpnService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public boolean check(Socket socket) {
        return service.protect(socket);
    }

    @Override
    public boolean check(DatagramSocket socket) {
        return service.protect(socket);
    }
}
