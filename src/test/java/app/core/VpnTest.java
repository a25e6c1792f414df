/*
 * Runs AdVpnService and DnsPacketTask without a device. The two shadows let the builder take
 * string addresses and make protect succeed. setUp replaces the VPN manager's binder interface so
 * that establish hands back a descriptor on a temp file and records the VpnConfig it was given.
 * The packets are IPv4 or IPv6 UDP and TCP frames built by hand, and replies are read at fixed
 * header offsets. tearDown puts the real interface back, since the binder is shared across the
 * process.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.IVpnManager;
import android.net.Network;
import android.net.VpnService;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import java.time.Duration;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import android.os.ParcelFileDescriptor;
import android.os.ServiceManager;
import com.android.internal.net.VpnConfig;
import com.talvivel.vpn.AdVpnService;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

/** The VPN service and the DNS path of each tunnel packet. The start path's gate can't pass here, so its steps run behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VpnTest.ShadowVpnBuilder.class, VpnTest.ShadowProtect.class})
public class VpnTest {
  // The one name the upstream servers answer, with the address the A replies are expected to end
  // in.
  private static final Map<String, byte[]> ZONE = Collections.singletonMap("www.example.org", new byte[] {93, (byte) 184, (byte) 216, 34});

  @Implements(VpnService.Builder.class)
  public static class ShadowVpnBuilder {
    @RealObject private VpnService.Builder real;
    /**
     * These forward the String overloads to the real builder's InetAddress overloads through
     * InetAddress.getByName, so string-based calls reach the real builder.
     */
    @Implementation protected VpnService.Builder addAddress(String a, int p) throws Exception { return real.addAddress(InetAddress.getByName(a), p); }
    @Implementation protected VpnService.Builder addRoute(String a, int p) throws Exception { return real.addRoute(InetAddress.getByName(a), p); }
    @Implementation protected VpnService.Builder addDnsServer(String a) throws Exception { return real.addDnsServer(InetAddress.getByName(a)); }
  }

  /** protect() needs the socket's Android descriptor, which the JVM's sockets don't have. */
  @Implements(VpnService.class)
  public static class ShadowProtect extends ShadowVpnService {
    /**
     * This always reports success, so no socket is actually excluded from the tunnel in these
     * tests.
     */
    @Implementation protected boolean protect(DatagramSocket socket) { return true; }
    @Implementation protected boolean protect(Socket socket) { return true; }
  }

  private Context ctx;
  private SharedPreferences prefs;
  private Binder binder;
  private IInterface original;
  // This is the last configuration passed to establishVpn, so it always describes the newest
  // tunnel.
  private VpnConfig config;
  // Every tunnel descriptor opens this one file. The reader takes queries from it and writes
  // replies after them.
  private File tun;

  @Before
  public void setUp() throws Exception {
    LocalServer.install();
    ctx = RuntimeEnvironment.getApplication();
    prefs = ctx.getSharedPreferences("talvivel", 0);
    // The log is static and shared between tests, so it is emptied here so that entries.get(0) is
    // this test's newest query.
    QueryLogStore.entries.clear();
    tun = File.createTempFile("tun", ".bin");
    binder = (Binder) ServiceManager.getService(Context.VPN_MANAGEMENT_SERVICE);
    // The original interface is kept so tearDown can restore it.
    original = binder.queryLocalInterface(IVpnManager.DESCRIPTOR);
    binder.attachInterface(new IVpnManager.Default() {
      @Override public ParcelFileDescriptor establishVpn(VpnConfig c) {
        config = c;
        // Each establish reopens the same file read-write, so all generations of the tunnel share
        // one file.
        try { return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE); } catch (Exception e) { throw new RuntimeException(e); }
      }
    }, IVpnManager.DESCRIPTOR);
  }

  @After
  public void tearDown() {
    binder.attachInterface(original, IVpnManager.DESCRIPTOR);
    tun.delete();
  }

  /** An IPv4 UDP packet from the asker 10.111.222.3:40000 to the tunnel's DNS 10.111.222.4:53. */
  static byte[] udp(byte[] dns) {
    // 28 is the 20-byte IPv4 header without options plus the 8-byte UDP header.
    byte[] p = new byte[28 + dns.length];
    // This byte is version 4 with a header length of 5 words. The header checksum bytes are left
    // at zero.
    p[0] = 0x45;
    ByteUtils.writeShort(p, 2, p.length);
    // TTL is 64 and protocol 17 is UDP.
    p[8] = 64;
    p[9] = 17;
    // The source address goes in bytes 12 to 15 and the destination in 16 to 19.
    System.arraycopy(new byte[] {10, 111, (byte) 222, 3, 10, 111, (byte) 222, 4}, 0, p, 12, 8);
    ByteUtils.writeShort(p, 20, 40000);
    ByteUtils.writeShort(p, 22, 53);
    // The UDP length covers the 8-byte header and the payload. The UDP checksum stays zero.
    ByteUtils.writeShort(p, 24, 8 + dns.length);
    System.arraycopy(dns, 0, p, 28, dns.length);
    return p;
  }

  /** An IPv6 UDP packet from fd00:111:222::3 port 40000 to the tunnel's DNS fd00:111:222::4 port 53. */
  static byte[] udp6(byte[] dns) {
    // 48 is the 40-byte fixed IPv6 header plus the 8-byte UDP header.
    byte[] p = new byte[48 + dns.length];
    p[0] = 0x60;
    // The payload length counts only what follows the fixed header. Next header 17 is UDP and the
    // hop limit is 64.
    ByteUtils.writeShort(p, 4, 8 + dns.length);
    p[6] = 17;
    p[7] = 64;
    byte[] src = {(byte) 0xfd, 0, 1, 0x11, 2, 0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    System.arraycopy(src, 0, p, 8, 16);
    // The destination is copied from the source and only its last byte is changed, from 3 to 4.
    System.arraycopy(src, 0, p, 24, 16);
    p[39] = 4;
    ByteUtils.writeShort(p, 40, 40000);
    ByteUtils.writeShort(p, 42, 53);
    ByteUtils.writeShort(p, 44, 8 + dns.length);
    System.arraycopy(dns, 0, p, 48, dns.length);
    return p;
  }

  /** The ones' complement sum of 16-bit words, folded: 0xFFFF over a header whose checksum is right. */
  static int sum(byte[] b, int from, int to, int start) {
    int s = start;
    // An odd-length range pads its last byte with a zero low byte. start seeds the sum, which the
    // IPv6 check below uses to add the pseudo header's protocol and length.
    for (int i = from; i < to; i += 2) s += ((b[i] & 0xff) << 8) | (i + 1 < to ? b[i + 1] & 0xff : 0);
    while ((s >> 16) != 0) s = (s & 0xffff) + (s >> 16);
    return s;
  }

  /** The reply DnsPacketTask writes for one packet. */
  private byte[] handle(AdVpnService svc, byte[] packet) throws Exception {
    // DnsPacketTask writes to a stream, so a temp file collects its output. An empty file means no
    // reply was written.
    File out = File.createTempFile("reply", ".bin");
    try (FileOutputStream fos = new FileOutputStream(out)) {
      new DnsPacketTask(svc, packet, packet.length, fos).run();
    }
    byte[] reply = Files.readAllBytes(out.toPath());
    out.delete();
    return reply;
  }

  private static int answers(byte[] reply) {
    // 28 skips the IPv4 and UDP headers, and offset 6 of the DNS header is the answer count. This
    // holds only for IPv4 replies.
    return ByteUtils.readUnsignedShort(reply, 28 + 6);
  }

  private static byte[] tail(byte[] reply, int n) {
    return Arrays.copyOfRange(reply, reply.length - n, reply.length);
  }

  @Test
  public void startIsRefusedByTheGateAndStopIsAlwaysHonoured() {
    AdVpnService svc = Robolectric.buildService(AdVpnService.class, new Intent()).create().get();
    // The refused start returns START_NOT_STICKY, so the system does not restart the service. It
    // leaves started false and writes vpn_enabled as false.
    assertEquals(Service.START_NOT_STICKY, svc.onStartCommand(new Intent(), 0, 1));
    assertFalse(svc.started);
    assertFalse(prefs.getBoolean("vpn_enabled", true));
    // A stop intent gets the same result even though nothing was running.
    assertEquals(Service.START_NOT_STICKY, svc.onStartCommand(new Intent("com.talvivel.STOP_VPN"), 0, 2));
  }

  @Test
  public void tunnelNotificationAndBlockedReplyBehindTheGate() throws Exception {
    AdVpnService svc = Robolectric.buildService(AdVpnService.class).create().get();
    BlocklistManager.INSTANCE.ensureLoaded(ctx);
    svc.startForegroundCompat();
    // 42 is the id under which startForegroundCompat's notification is looked up.
    Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
    assertEquals("talvivel_vpn", n.getChannelId());
    assertEquals("Pause 5 min", n.actions[0].title.toString());
    assertEquals("Stop", n.actions[1].title.toString());

    byte[] query = udp(DnsStandIns.query(0x1111, "ads.doubleclick.net", 1));
    // The query is written before the tunnel opens so the reader takes it as its first packet.
    Files.write(tun.toPath(), query);
    // Generation 1 gives the address .3 with DNS at .4. After the rebuild below, the address is
    // .5.
    ParcelFileDescriptor fd = svc.establish(1);
    assertEquals("10.111.222.3/32", config.addresses.get(0).toString());
    assertTrue(config.dnsServers.contains("10.111.222.4"));
    // These fields are set under svc.lock before the reader starts, so the reader starts with them
    // already in place.
    synchronized (svc.lock) {
      svc.tunnel = fd;
      svc.generation = 1;
      svc.started = true;
      svc.startReader(fd);
    }
    // the reply is written after the query the reader took from the file
    byte[] written = Files.readAllBytes(tun.toPath());
    // This polls up to 100 × 50 ms, about 5 seconds, until the file has grown past the query.
    for (int i = 0; i < 100 && written.length <= query.length; i++) {
      Thread.sleep(50);
      written = Files.readAllBytes(tun.toPath());
    }
    byte[] reply = Arrays.copyOfRange(written, query.length, written.length);
    // the reply goes back from the tunnel's DNS to the asker, with 0.0.0.0 and TTL 60
    assertArrayEquals(new byte[] {10, 111, (byte) 222, 4, 10, 111, (byte) 222, 3}, Arrays.copyOfRange(reply, 12, 20));
    assertEquals(40000, ByteUtils.readUnsignedShort(reply, 22));
    assertEquals(1, answers(reply));
    // The last 10 bytes are the TTL 60 as four bytes, the data length 4, and then the address
    // 0.0.0.0.
    assertArrayEquals(new byte[] {0, 0, 0, 60, 0, 4, 0, 0, 0, 0}, tail(reply, 10));
    // the count and the log entry follow the reply on the reader thread
    for (int i = 0; i < 100 && svc.blockCount.get() == 0; i++) {
      Thread.sleep(10);
    }
    assertEquals(1, svc.blockCount.get());
    assertEquals(LogStatus.BLOCKED, QueryLogStore.entries.get(0).status);

    // With blocking off, the text reads "Stable DNS active" and only one action remains. The flag
    // is set back on so the later steps still block.
    svc.adblockOn = false;
    Notification stable = svc.buildNotification();
    assertEquals("Stable DNS active", stable.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(1, stable.actions.length);
    svc.adblockOn = true;

    // a change of the default network rebuilds: the next generation's tunnel and a new reader
    Thread firstReader = svc.readerThread;
    DefaultNetworkCallback network = new DefaultNetworkCallback(svc);
    network.onAvailable(new Network(100));
    // The first network seen does not rebuild; only a change to a second one moves to generation
    // 2.
    assertEquals(1, svc.generation);
    network.onAvailable(new Network(101));
    assertEquals(2, svc.generation);
    assertTrue(svc.tunnel != fd);
    assertTrue(svc.readerThread != firstReader);
    assertEquals("10.111.222.5/32", config.addresses.get(0).toString());

    // a pause offers Resume, and ends by itself after five minutes as RESUME_VPN does
    BlocklistManager.pause(ctx);
    assertEquals("Resume", svc.buildNotification().actions[0].title.toString());
    // The block is launched on the main dispatcher, so idleFor below runs its five-minute wait on
    // the paused looper without five real minutes passing.
    ByteUtils.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null, new ServiceBlock(svc, null, 0), 3);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    assertFalse(BlocklistManager.isPaused(ctx));
    // Generation 3 shows that the end of the pause rebuilt the tunnel once more.
    assertEquals(3, svc.generation);
    NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals("Pause 5 min", shadowOf(nm).getNotification(42).actions[0].title.toString());
    // Stop clears started, the tunnel and the static vpnRunning flag.
    svc.onStartCommand(new Intent("com.talvivel.STOP_VPN"), 0, 1);
    assertFalse(svc.started);
    assertNull(svc.tunnel);
    assertFalse(AdVpnService.vpnRunning);
  }

  @Test
  public void eachQueryIsBlockedAllowedCachedOrFailed() throws Exception {
    AdVpnService svc = Robolectric.buildService(AdVpnService.class).create().get();
    BlocklistManager.INSTANCE.ensureLoaded(ctx);
    prefs.edit().putString("dns_server", "127.0.0.1").putBoolean("doh_enabled", false).commit();

    // AAAA gets ::, other types no answer
    byte[] aaaa = handle(svc, udp(DnsStandIns.query(2, "doubleclick.net", 28)));
    assertEquals(1, answers(aaaa));
    assertArrayEquals(new byte[16], tail(aaaa, 16));
    assertEquals(0, answers(handle(svc, udp(DnsStandIns.query(3, "doubleclick.net", 16)))));

    // the allowlist decides before the built-in list; the custom list blocks what the lists don't
    BlocklistManager.INSTANCE.setAllowlisted(ctx, "doubleclick.net", true);
    BlocklistManager.INSTANCE.setCustomBlocked(ctx, "www.example.org", true);
    try {
      byte[] custom = handle(svc, udp(DnsStandIns.query(4, "www.example.org", 1)));
      // doubleclick.net being allowlisted leaves the custom-blocked name still answered with
      // 0.0.0.0. Both flags are reset in finally so the later steps see the lists unchanged.
      assertArrayEquals(new byte[4], tail(custom, 4));
    } finally {
      BlocklistManager.INSTANCE.setAllowlisted(ctx, "doubleclick.net", false);
      BlocklistManager.INSTANCE.setCustomBlocked(ctx, "www.example.org", false);
    }

    DatagramSocket upstream = DnsStandIns.udp(53, ZONE);
    try {
      byte[] allowed = handle(svc, udp(DnsStandIns.query(5, "www.example.org", 1)));
      // The id 5 is echoed at offset 28, where the DNS header starts.
      assertEquals(5, ByteUtils.readUnsignedShort(allowed, 28));
      assertArrayEquals(ZONE.get("www.example.org"), tail(allowed, 4));
    } finally {
      upstream.close();
    }
    // the upstream is gone: the cache answers, with this query's id
    byte[] cached = handle(svc, udp(DnsStandIns.query(6, "www.example.org", 1)));
    // Summing the 20-byte header together with its own checksum folds to 0xFFFF only when the
    // checksum is right.
    assertEquals("IPv4 header checksum", 0xffff, sum(cached, 0, 20, 0));
    assertEquals(6, ByteUtils.readUnsignedShort(cached, 28));
    assertArrayEquals(ZONE.get("www.example.org"), tail(cached, 4));
    // The newest log entry comes first: the cached answer, then the allowed one before it.
    assertEquals(LogStatus.CACHED, QueryLogStore.entries.get(0).status);
    assertEquals(LogStatus.ALLOWED, QueryLogStore.entries.get(1).status);

    // IPv6: the AAAA of a blocked name comes back to the asker with ::
    byte[] v6 = handle(svc, udp6(DnsStandIns.query(8, "doubleclick.net", 28)));
    assertEquals(0x60, v6[0] & 0xf0);
    // Byte 39 ends the destination and byte 23 ends the source. The reply goes from ::4 back to
    // ::3, so the two addresses are swapped.
    assertEquals(3, v6[39]);
    assertEquals(4, v6[23]);
    assertArrayEquals(new byte[16], tail(v6, 16));
    // The seed is next header 17 plus the UDP length, v6.length - 40. Bytes 8 to 40 add both
    // addresses, and then the UDP header and payload are summed with the checksum field included,
    // which must fold to 0xFFFF.
    assertEquals("UDP checksum over the IPv6 pseudo header", 0xffff, sum(v6, 40, v6.length, sum(v6, 8, 40, 17 + v6.length - 40)));
    // a malformed and a truncated packet get no reply
    assertEquals(0, handle(svc, new byte[] {0x45, 1, 2}).length);
    byte[] truncated = udp(DnsStandIns.query(9, "doubleclick.net", 1));
    // A UDP length of 400 claims more bytes than the packet holds.
    ByteUtils.writeShort(truncated, 24, 400);
    assertEquals(0, handle(svc, truncated).length);

    // DNS over HTTPS for a server that has an endpoint, through its local stand-in
    DnsStandIns.trustTestCertificate();
    prefs.edit().putString("dns_server", "8.8.8.8").putBoolean("doh_enabled", true).commit();
    // The cache is cleared so the answer has to come through DoH rather than from the earlier
    // cached entry.
    svc.cache.clear();
    javax.net.ssl.SSLServerSocket doh = DnsStandIns.doh(ZONE);
    try {
      byte[] viaDoh = handle(svc, udp(DnsStandIns.query(10, "www.example.org", 1)));
      assertArrayEquals(ZONE.get("www.example.org"), tail(viaDoh, 4));
    } finally {
      doh.close();
      System.clearProperty("talvivel.doh.target");
      DohClient.clearPool();
    }
    prefs.edit().putString("dns_server", "127.0.0.1").putBoolean("doh_enabled", false).commit();

    // no upstream answers: SERVFAIL
    byte[] failed = handle(svc, udp(DnsStandIns.query(7, "nothing.example.org", 1)));
    // Response code 2 is SERVFAIL.
    assertEquals(2, ByteUtils.readUnsignedShort(failed, 28 + 2) & 15);

    // a TCP SYN to port 53 gets a RST back to the asker
    byte[] syn = new byte[40];
    // This reuses the IPv4 header from udp() for its addresses and version, then sets protocol 6
    // (TCP) and a total length of 40: 20 bytes of IP and 20 of TCP.
    System.arraycopy(udp(new byte[0]), 0, syn, 0, 20);
    syn[9] = 6;
    ByteUtils.writeShort(syn, 2, 40);
    ByteUtils.writeShort(syn, 20, 40000);
    ByteUtils.writeShort(syn, 22, 53);
    // 0x50 is a data offset of 5 words with no options, and flags 2 is SYN.
    syn[32] = 0x50;
    syn[33] = 2;
    byte[] rst = handle(svc, syn);
    assertArrayEquals(new byte[] {10, 111, (byte) 222, 4, 10, 111, (byte) 222, 3}, Arrays.copyOfRange(rst, 12, 20));
    // Bit 4 of the TCP flags byte is RST.
    assertEquals(4, rst[33] & 4);
  }
}
