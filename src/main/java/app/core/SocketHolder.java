/*
 * Mutable holder for a DatagramSocket. The field is volatile, so a socket replaced on one thread
 * is seen by others.
 */
package app.core;

import java.net.DatagramSocket;

public final class SocketHolder {
    public volatile DatagramSocket socket;
}
