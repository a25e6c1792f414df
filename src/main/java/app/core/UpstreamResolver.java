package app.core;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/** Plain DNS over UDP port 53 to the given servers, through the pool's protected sockets. */
public final class UpstreamResolver {
    private static final int PORT = 53;
    private static final int TIMEOUT_MS = 3000;

    private UpstreamResolver() {
    }

    /** Returns the first reply that answers the query, or null when no server gives one. */
    public static byte[] query(BufferPool pool, byte[] query, ArrayList<String> servers) {
        int count = servers.size();
        // The first server is picked at random, so the load spreads over the list.
        int first = count > 1 ? pool.random.nextInt(count) : 0;
        for (int i = 0; i < count; i++) {
            String server = servers.get((first + i) % count);
            SocketHolder holder = pool.queue.poll();
            if (holder == null) {
                holder = new SocketHolder();
            }
            try {
                DatagramSocket socket = holder.socket;
                if (socket == null || socket.isClosed()) {
                    socket = new DatagramSocket();
                    SocketFilter filter = pool.callback;
                    if (filter != null && !filter.check(socket)) {
                        socket.close();
                        continue;
                    }
                    socket.setSoTimeout(TIMEOUT_MS);
                    holder.socket = socket;
                }
                InetAddress address = InetAddress.getByName(server);
                socket.send(new DatagramPacket(query, query.length, address, PORT));
                byte[] buffer = new byte[4096];
                long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                while (System.currentTimeMillis() < deadline) {
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    socket.receive(reply);
                    byte[] data = java.util.Arrays.copyOf(reply.getData(), reply.getLength());
                    // Late replies to earlier queries on the same socket are skipped.
                    if (reply.getAddress().equals(address) && ByteUtils.matches(query, data)) {
                        return data;
                    }
                }
            } catch (Exception e) {
                DatagramSocket socket = holder.socket;
                holder.socket = null;
                if (socket != null) {
                    socket.close();
                }
            } finally {
                pool.queue.offer(holder);
            }
        }
        return null;
    }
}
