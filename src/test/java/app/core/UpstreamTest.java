/*
 * Checks both ways a raw DNS query reaches an upstream server, each against a local server that
 * answers from one fixed zone: DNS over HTTPS through DohClient, whose connection is pooled, and
 * plain UDP through UpstreamResolver, which draws on a BufferPool. Each test starts its server
 * first and closes it in finally. The DoH test also clears its system property and connection pool
 * there, so nothing from it reaches later tests.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import javax.net.ssl.SSLServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpstreamTest {
  /**
   * One name with one IPv4 address. The tests compare the last four bytes of an A reply with this
   * array, which works only while the reply ends with that single answer's address.
   */
  private static final Map<String, byte[]> ZONE = Collections.singletonMap("www.example.org", new byte[] {93, (byte) 184, (byte) 216, 34});

  @Test
  public void dnsOverHttpsAnswersThroughTheLocalStandIn() throws Exception {
    DnsStandIns.trustTestCertificate();
    SSLServerSocket server = DnsStandIns.doh(ZONE);
    try {
      byte[] reply = DohClient.resolve(DnsStandIns.query(0x1234, "www.example.org", 1), "8.8.8.8");
      // Offset 0 of a DNS message is the id, so the reply must echo 0x1234. Offset 6 is the answer
      // count, which must be exactly one.
      assertEquals(0x1234, ByteUtils.readUnsignedShort(reply, 0));
      assertEquals(1, ByteUtils.readUnsignedShort(reply, 6));
      assertArrayEquals(ZONE.get("www.example.org"), java.util.Arrays.copyOfRange(reply, reply.length - 4, reply.length));
      // the kept-alive connection serves the next query; unknown names come back as they are answered
      byte[] nx = DohClient.resolve(DnsStandIns.query(7, "nothing.example.org", 1), "8.8.8.8");
      // The low four bits of the flags word at offset 2 are the response code. 3 is NXDOMAIN, so
      // the server's answer comes back as it was given and is not replaced with a failure.
      assertEquals(3, ByteUtils.readUnsignedShort(nx, 2) & 15);
      assertNull("no endpoint for this address", DohClient.resolve(DnsStandIns.query(8, "www.example.org", 1), "127.0.0.1"));
    } finally {
      server.close();
      // The server is closed here, so the property and the pooled connection are cleared too;
      // otherwise a later DoH test could pick up a connection to a server that is gone.
      System.clearProperty("talvivel.doh.target");
      DohClient.clearPool();
    }
  }

  @Test
  public void udpUpstreamAnswersAndIgnoresOtherReplies() throws Exception {
    BufferPool pool = new BufferPool();
    // The pool's queue and random source are set directly on its fields before it is handed to
    // query.
    pool.queue = new LinkedBlockingQueue<>();
    pool.random = new SecureRandom();
    DatagramSocket server = DnsStandIns.udp(53, ZONE);
    try {
      byte[] q = DnsStandIns.query(0x4321, "www.example.org", 1);
      byte[] reply = UpstreamResolver.query(pool, q, new ArrayList<>(Collections.singletonList("127.0.0.1")));
      // matches takes the query first and the candidate reply second. A query with another id is
      // rejected, and so is a second query with the same id, because it is not a reply.
      assertTrue(ByteUtils.matches(q, reply));
      assertFalse(ByteUtils.matches(DnsStandIns.query(1, "www.example.org", 1), reply));
      assertFalse(ByteUtils.matches(q, DnsStandIns.query(0x4321, "www.example.org", 1)));
      // An empty server list gives null rather than an exception. After both calls the queue must
      // hold exactly one entry.
      assertNull("no servers, no reply", UpstreamResolver.query(pool, q, new ArrayList<>()));
      assertEquals(1, pool.queue.size());
      pool.reset();
      // reset keeps the queued entry but leaves its socket null.
      assertNull(pool.queue.peek().socket);
    } finally {
      server.close();
    }
  }
}
