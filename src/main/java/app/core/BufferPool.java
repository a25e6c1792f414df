package app.core;

import java.security.SecureRandom;
import java.util.concurrent.LinkedBlockingQueue;

/** The UDP sockets that UpstreamResolver sends plain DNS through, each protected by the callback. */
public final class BufferPool {
    public SocketFilter callback;
    public LinkedBlockingQueue<SocketHolder> queue;
    public SecureRandom random;

    /** Closes every pooled socket; the holders stay and open a new socket on next use. */
    public void reset() {
        for (SocketHolder holder : queue) {
            java.net.DatagramSocket socket = holder.socket;
            holder.socket = null;
            if (socket != null) {
                socket.close();
            }
        }
    }
}
