package app.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Test side: upstream DNS stand-ins on 127.0.0.1, each answering A queries from its own small zone
 * (unknown names get NXDOMAIN): plain UDP, and DNS over HTTPS with a certificate for the names the
 * DoH endpoints use, trusted through javax.net.ssl.trustStore.
 */
final class DnsStandIns {
  /**
   * Kept under target, so later runs reuse the generated keystore instead of generating it again.
   */
  static final String STORE = "target/test-tls.p12";

  /** Makes the stand-ins' certificate (once) and trusts it; call before any TLS is used. */
  static void trustTestCertificate() throws Exception {
    // Generates the key pair only when the file is missing; the SAN entries cover the host names
    // the clients connect to, so hostname checks pass.
    if (!new File(STORE).exists()) {
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
          "-keyalg", "EC", "-dname", "CN=stand-in", "-ext", "SAN=dns:dns.google,dns:cloudflare-dns.com,dns:updates.example",
          "-validity", "3650", "-storetype", "PKCS12", "-keystore", STORE, "-storepass", "changeit").inheritIO().start();
      if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
    }
    // The default SSL context reads these properties when it is first built, which is why this
    // must run before any TLS connection.
    System.setProperty("javax.net.ssl.trustStore", STORE);
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
  }

  /** A reply to the query from the zone: the A record (TTL 300) or NXDOMAIN. */
  static byte[] answer(byte[] query, Map<String, byte[]> zone) {
    DnsQuestion q = ByteUtils.parseQuestion(query);
    // Only type 1 (A) queries get an address; a known name asked with another type gets a reply
    // with no answer and no error code.
    byte[] address = q != null && q.type == 1 ? zone.get(q.name.toLowerCase()) : null;
    // An unparsable query still gets a reply, with only its 12-byte header echoed back.
    int end = q == null ? 12 : q.end;
    byte[] reply = new byte[end + (address == null ? 0 : 16)];
    // Copying the query keeps its ID and question section, so the client can match the reply.
    System.arraycopy(query, 0, reply, 0, end);
    // 0x8180 marks a response with recursion desired and available; rcode 3 (NXDOMAIN) is added
    // only for names missing from the zone.
    ByteUtils.writeShort(reply, 2, 0x8180 | (q != null && !zone.containsKey(q.name.toLowerCase()) ? 3 : 0));
    ByteUtils.writeShort(reply, 6, address == null ? 0 : 1);
    ByteUtils.writeShort(reply, 8, 0);
    ByteUtils.writeShort(reply, 10, 0);
    if (address != null) {
      // A compression pointer to the question name at offset 12, then type A, class IN, TTL
      // 0x0000012C = 300 seconds and a data length of 4.
      byte[] rr = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 1, 44, 0, 4};
      System.arraycopy(rr, 0, reply, end, 12);
      System.arraycopy(address, 0, reply, end + 12, 4);
    }
    return reply;
  }

  /** UDP DNS on 127.0.0.1 at the given port; returns the socket (close it to stop). */
  static DatagramSocket udp(int port, Map<String, byte[]> zone) throws Exception {
    DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
    Thread t = new Thread(() -> {
      byte[] buf = new byte[1500];
      while (!socket.isClosed()) {
        try {
          DatagramPacket in = new DatagramPacket(buf, buf.length);
          socket.receive(in);
          // The buffer is reused for every packet, so only the received length is copied before
          // answering.
          byte[] q = java.util.Arrays.copyOf(in.getData(), in.getLength());
          byte[] r = answer(q, zone);
          socket.send(new DatagramPacket(r, r.length, in.getSocketAddress()));
        } catch (Exception e) {
          // Closing the socket makes receive throw, which ends this thread; any other failure ends
          // it too.
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
    return socket;
  }

  /** DNS over HTTPS (POST, HTTP/1.1 keep-alive) on 127.0.0.1; points DohClient at it and returns the server socket. */
  static SSLServerSocket doh(Map<String, byte[]> zone) throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(STORE)) {
      ks.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "changeit".toCharArray());
    SSLContext tls = SSLContext.getInstance("TLS");
    // Null trust managers and a null random source select the defaults, since only the server key
    // is needed.
    tls.init(kmf.getKeyManagers(), null, null);
    // Port 0 picks a free port, and the property set below publishes it for the client code.
    SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
    System.setProperty("talvivel.doh.target", "127.0.0.1:" + server.getLocalPort());
    Thread t = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Socket s = server.accept();
          Thread c = new Thread(() -> serveHttp(s, zone));
          c.setDaemon(true);
          c.start();
        } catch (Exception e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
    return server;
  }

  private static void serveHttp(Socket s, Map<String, byte[]> zone) {
    try (Socket socket = s) {
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      // Loops so one connection can carry several requests; reading at end of stream throws, which
      // closes the connection.
      while (true) {
        int length = -1;
        String line;
        boolean first = true;
        while (!(line = readLine(in)).isEmpty()) {
          // -2 marks any request line other than POST /dns-query, so its Content-Length is ignored
          // and it gets 404.
          if (first && !line.startsWith("POST /dns-query ")) length = -2;
          first = false;
          // 15 is the length of "content-length:"; for "Content-Length: 33" the read below takes
          // 33 bytes.
          if (line.toLowerCase().startsWith("content-length:") && length != -2) length = Integer.parseInt(line.substring(15).trim());
        }
        // A request with no Content-Length stays at -1 and is refused with 404 as well, after
        // which the connection closes.
        if (length < 0) {
          out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
          return;
        }
        byte[] query = in.readNBytes(length);
        byte[] reply = answer(query, zone);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/dns-message\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes());
        out.write(reply);
        out.flush();
      }
    } catch (Exception e) {
      // the client went away
    }
  }

  private static String readLine(InputStream in) throws java.io.IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != '\n') {
      if (c < 0) throw new java.io.EOFException();
      // Carriage returns are dropped, so both CRLF and a bare LF end a line.
      if (c != '\r') b.write(c);
    }
    return b.toString();
  }

  /** A DNS query for name and type with the given id, recursion desired. */
  static byte[] query(int id, String name, int type) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // write keeps only the low eight bits, so these two calls store the ID big-endian: 0x1234
    // becomes 0x12, 0x34.
    b.write(id >> 8);
    b.write(id);
    // Flags 0x0100 ask for recursion; the next eight bytes set one question and zero answer,
    // authority and additional records.
    b.write(1);
    b.write(0);
    b.writeBytes(new byte[] {0, 1, 0, 0, 0, 0, 0, 0});
    // Each label is written as a length byte followed by its bytes: "a.b" becomes 1 'a' 1 'b'.
    for (String label : name.split("\\.")) {
      b.write(label.length());
      b.writeBytes(label.getBytes());
    }
    // The zero byte ends the name, followed by the two-byte type and class IN (0, 1).
    b.writeBytes(new byte[] {0, (byte) (type >> 8), (byte) type, 0, 1});
    return b.toByteArray();
  }
}
