package app.core;

import java.net.DatagramSocket;
import java.net.Socket;

/** Decides whether a socket may be used for upstream DNS; the VPN protects it from its own tunnel. */
public interface SocketFilter {
    boolean check(Socket socket);

    boolean check(DatagramSocket socket);
}
