/*
 * Handles one packet read from the tunnel: it parses the IPv4 or IPv6 header, then answers a UDP
 * query to port 53 from the service's DNS cache, with a made-up blocked reply, or with the
 * upstream answer (or a failure reply when that lookup fails), and answers a TCP segment carrying
 * the SYN bit with a reset. Every reply goes to output through AdVpnService.writePacket, and a
 * packet that fails any length or type check gets no reply. The service supplies the shared state
 * used along the way: the adblock flag, the cache, preferences, a buffer pool and the block
 * counter.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.talvivel.vpn.AdVpnService;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.ResultKt;

public final class DnsPacketTask implements Runnable {
    public final AdVpnService vpnService;
    public final byte[] packet;
    /**
     * Number of valid bytes in packet; every bound check uses this value, and it must not exceed
     * packet.length.
     */
    public final int length;
    public final FileOutputStream output;

    public DnsPacketTask(AdVpnService vpnService, byte[] packet, int length, FileOutputStream output) {
        this.vpnService = vpnService;
        this.packet = packet;
        this.length = length;
        this.output = output;
    }

    @Override
    public final void run() {
        AdVpnService vpnService = this.vpnService;
        byte[] packet = this.packet;
        int length = this.length;
        FileOutputStream output = this.output;
        List upstreams = AdVpnService.ipv4Dns;
        // parse the IP header; for IPv6 up to 8 extension headers are skipped
        ParsedPacket parsedPacket = null;
        // A header is parsed only when length is between 20 and the buffer size; otherwise
        // parsedPacket stays null and nothing is written.
        if (length >= 20 && length <= packet.length) {
            byte versionByte = packet[0];
            int version = (versionByte & 0xf0) >> 4;
            if (version == 4) {
                // The low nibble counts 32-bit words, so 5 gives a 20-byte header; values below 20
                // or beyond length are rejected. The protocol is taken from byte 9, the source
                // from bytes 12-16 and the destination from bytes 16-20.
                int headerLength = (versionByte & 0xf) * 4;
                if (headerLength >= 20 && headerLength <= length) {
                    parsedPacket = new ParsedPacket(4, packet[9] & 0xff, headerLength, ArraysKt.copyOfRange(packet, 12, 16), ArraysKt.copyOfRange(packet, 16, 20));
                }
            } else if (version == 6 && length >= 40) {
                // IPv6 has a fixed 40-byte header; byte 6 names the first next header, the source
                // is bytes 8-24 and the destination bytes 24-40.
                int nextHeader = packet[6] & 0xff;
                int headerLength = 40;
                boolean truncated = false;
                for (int count = 0; count < 8; count++) {
                    int next;
                    // For next-header values 0, 60 and 43 the extension's second byte n gives its
                    // size as (n + 1) * 8, so n = 1 at offset 40 moves to 56; value 44 is always 8
                    // bytes; any other value is taken as the transport protocol and ends the walk.
                    if (nextHeader == 0 || nextHeader == 60 || nextHeader == 43) {
                        if (headerLength + 2 > length) {
                            truncated = true;
                            break;
                        }
                        next = ((packet[headerLength + 1] & 0xff) + 1) * 8 + headerLength;
                    } else if (nextHeader == 44) {
                        next = headerLength + 8;
                    } else {
                        break;
                    }
                    if (next > length) {
                        truncated = true;
                        break;
                    }
                    // The following next-header byte sits at the start of the current extension,
                    // so it is read before headerLength moves past it.
                    nextHeader = packet[headerLength] & 0xff;
                    headerLength = next;
                }
                // A chain that runs past length drops the packet; after eight extensions the loop
                // stops with whatever nextHeader it has reached.
                if (!truncated && headerLength <= length) {
                    parsedPacket = new ParsedPacket(6, nextHeader, headerLength, ArraysKt.copyOfRange(packet, 8, 24), ArraysKt.copyOfRange(packet, 24, 40));
                }
            }
        }
        if (parsedPacket != null) {
            int offset = parsedPacket.headerLength;
            // Protocol 17 is UDP; its 8-byte header must fit inside length before the ports and
            // length field are read.
            if (parsedPacket.protocol == 17 && length >= offset + 8) {
                int destPort = ByteUtils.readUnsignedShort(packet, offset + 2);
                if (destPort == 53) {
                    int sourcePort = ByteUtils.readUnsignedShort(packet, offset);
                    // The UDP length field includes its own 8 bytes, so a field of 40 leaves a
                    // 32-byte DNS message, which must also lie inside length.
                    int udpLength = ByteUtils.readUnsignedShort(packet, offset + 4) - 8;
                    if (udpLength > 0 && offset + 8 + udpLength <= length) {
                        int dnsOffset = offset + 8;
                        // The DNS message is copied out so the steps below can index it from zero.
                        byte[] dnsCopy = ArraysKt.copyOfRange(packet, dnsOffset, dnsOffset + udpLength);
                        // At least the 12-byte DNS header is required, and a message with the top
                        // bit of byte 2 set is a response, not a query, so it is ignored.
                        if (dnsCopy.length >= 12 && (dnsCopy[2] & 128) == 0) {
                            // If parseQuestion returns null, nothing is written for this packet.
                            DnsQuestion question = ByteUtils.parseQuestion(dnsCopy);
                            boolean allowedByDns = false;
                            if (question != null) {
                                // The length check always passes after the 12-byte check above;
                                // the id is written into a cached reply below.
                                int dnsQueryId = dnsCopy.length >= 2 ? ByteUtils.readUnsignedShort(dnsCopy, 0) : 0;
                                // Both filtering and the cache need the service flag on and the
                                // blocklist not paused; with either off the query goes straight
                                // upstream and its answer is not cached.
                                boolean adbEnabled = vpnService.adblockOn && !BlocklistManager.INSTANCE.isPaused(vpnService.getApplicationContext());
                                if (adbEnabled) {
                                    DnsCache cache = vpnService.cache;
                                    // Keys join name and type, such as example.com|1, so each
                                    // record type is cached apart.
                                    String cacheKey = question.name + "|" + question.type;
                                    byte[] cachedAnswer = null;
                                    // The entries map is locked for the lookup, the hit count and
                                    // the removal of an expired entry together.
                                    synchronized (cache.entries) {
                                        CacheEntry entry = cache.entries.get(cacheKey);
                                        if (entry != null) {
                                            // An entry is still served at its exact expiresAt
                                            // millisecond; an expired one is removed and the query
                                            // carries on as a miss.
                                            if (entry.expiresAt >= System.currentTimeMillis()) {
                                                cache.hits += 1L;
                                                cachedAnswer = entry.data;
                                                // The array is copied before the id is written, so
                                                // the stored entry keeps its own bytes for later
                                                // queries; an answer shorter than 2 bytes is sent
                                                // unchanged.
                                                if (cachedAnswer.length >= 2) {
                                                    // the cached answer gets the id of this query
                                                    cachedAnswer = Arrays.copyOf(cachedAnswer, cachedAnswer.length);
                                                    cachedAnswer[0] = (byte) (dnsQueryId >> 8 & 0xff);
                                                    cachedAnswer[1] = (byte) (dnsQueryId & 0xff);
                                                }
                                            } else {
                                                cache.entries.remove(cacheKey);
                                            }
                                        }
                                    }
                                    // A hit is logged as CACHED and answered before any blocking
                                    // check or upstream lookup.
                                    if (cachedAnswer != null) {
                                        QueryLogStore.INSTANCE.log(question.name, question.type, LogStatus.CACHED);
                                        AdVpnService.writePacket(output, AdUtils.buildIpPacket(parsedPacket, destPort, sourcePort, cachedAnswer));
                                        return;
                                    }
                                }
                                if (adbEnabled) {
                                    Context context = vpnService.getApplicationContext();
                                    Set emptySet = SetsKt.emptySet();
                                    // host is the lowercased name without leading or trailing
                                    // dots; domain starts equal to it and is shortened while
                                    // parent domains are checked.
                                    String host = StringsKt.trim(question.name.toLowerCase(Locale.ROOT), '.');
                                    String domain = StringsKt.trim(host.toLowerCase(Locale.ROOT), '.');
                                    boolean blocked = false;
                                    // Leaving this block by break decide keeps blocked as it is:
                                    // false from the exemption, allowlist and guarded checks, true
                                    // from the custom blocklist.
                                    decide:
                                    {
                                        // exempt domains and their parent domains are never blocked
                                        while (true) {
                                            if (BlocklistManager.INSTANCE.getExceptions().contains(domain)) {
                                                break decide;
                                            }
                                            // Each pass drops the leftmost label, so
                                            // ads.example.com checks ads.example.com and then
                                            // example.com; the walk stops before a single label
                                            // such as com is checked.
                                            int dot = StringsKt.indexOf(domain, '.', 0, false);
                                            if (dot < 0) {
                                                break;
                                            }
                                            domain = domain.substring(dot + 1);
                                            if (!StringsKt.contains(domain, '.', false)) {
                                                break;
                                            }
                                        }
                                        // User allowlist patterns from shared preferences, with
                                        // null treated as an empty set; the first pattern that
                                        // matchesDomain accepts lets the query through.
                                        Set<String> allowlist = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE).getStringSet("allowlist", emptySet);
                                        if (allowlist == null) {
                                            allowlist = emptySet;
                                        }
                                        for (String pattern : allowlist) {
                                            if (BlocklistManager.matchesDomain(host, pattern)) {
                                                break decide;
                                            }
                                        }
                                        // for guarded domains only the built-in list decides
                                        Set guardedDomains = BlocklistManager.INSTANCE.getSafeDomains();
                                        if (!guardedDomains.isEmpty()) {
                                            // The first guarded suffix found settles the walk: if
                                            // isBlocked says no the query is allowed, and if yes
                                            // the checks below run, where isBlocked makes it
                                            // blocked.
                                            String suffix = StringsKt.trim(host.toLowerCase(Locale.ROOT), '.');
                                            while (true) {
                                                if (guardedDomains.contains(suffix)) {
                                                    if (!BlocklistManager.isBlocked(host)) {
                                                        break decide;
                                                    }
                                                    break;
                                                }
                                                int dot = StringsKt.indexOf(suffix, '.', 0, false);
                                                if (dot < 0) {
                                                    break;
                                                }
                                                suffix = suffix.substring(dot + 1);
                                                if (!StringsKt.contains(suffix, '.', false)) {
                                                    break;
                                                }
                                            }
                                        }
                                        // Custom patterns are tried before the built-in list and
                                        // block on the first match, again with null treated as
                                        // empty.
                                        Set<String> customBlocklist = context.getSharedPreferences("talvivel", Context.MODE_PRIVATE).getStringSet("custom_blocklist", emptySet);
                                        if (customBlocklist == null) {
                                            customBlocklist = emptySet;
                                        }
                                        for (String pattern : customBlocklist) {
                                            if (BlocklistManager.matchesDomain(host, pattern)) {
                                                blocked = true;
                                                break decide;
                                            }
                                        }
                                        // Reached only when nothing above decided, so the built-in
                                        // list gives the final answer.
                                        blocked = BlocklistManager.isBlocked(host);
                                    }
                                    if (blocked) {
                                        byte[] dnsAnswer;
                                        // Type 1 gets a 4-byte address and type 28 a 16-byte one;
                                        // any other type gets a reply with no answer record.
                                        if (question.type == 1) {
                                            dnsAnswer = new byte[4];
                                        } else if (question.type == 28) {
                                            dnsAnswer = new byte[16];
                                        } else {
                                            dnsAnswer = new byte[0];
                                        }

                                        boolean noRdata = dnsAnswer.length == 0;
                                        boolean answerRdata = !noRdata;
                                        // An answer record adds 12 bytes of fixed fields plus the
                                        // address, so a type 1 query whose question ends at byte
                                        // 29 gives a 29 + 16 = 45 byte reply.
                                        int rdataLength = noRdata ? 0 : 12 + dnsAnswer.length;
                                        byte[] blockedResponse = new byte[question.end + rdataLength];
                                        // The reply reuses the query id and question; the flags
                                        // keep only the query bits under mask 0x7900 and add fixed
                                        // bits, with one question, one or zero answers and no
                                        // other records.
                                        System.arraycopy(dnsCopy, 0, blockedResponse, 0, 2);
                                        ByteUtils.writeShort(blockedResponse, 2, (ByteUtils.readUnsignedShort(dnsCopy, 2) & 0x7900) | 32896);
                                        ByteUtils.writeShort(blockedResponse, 4, 1);
                                        ByteUtils.writeShort(blockedResponse, 6, answerRdata ? 1 : 0);
                                        ByteUtils.writeShort(blockedResponse, 8, 0);
                                        ByteUtils.writeShort(blockedResponse, 10, 0);
                                        System.arraycopy(dnsCopy, 12, blockedResponse, 12, question.end - 12);
                                        if (answerRdata) {
                                            // answer record pointing at the question name, all-zero address, TTL 60
                                            int answerOffset = blockedResponse.length - rdataLength;
                                            blockedResponse[answerOffset] = (byte) 0xC0;
                                            blockedResponse[answerOffset + 1] = 12;
                                            ByteUtils.writeShort(blockedResponse, answerOffset + 2, question.type);
                                            ByteUtils.writeShort(blockedResponse, answerOffset + 4, 1);
                                            // The 32-bit TTL is written as two shorts, high half 0
                                            // and low half 60.
                                            ByteUtils.writeShort(blockedResponse, answerOffset + 6, 0);
                                            ByteUtils.writeShort(blockedResponse, answerOffset + 8, 60);
                                            ByteUtils.writeShort(blockedResponse, answerOffset + 10, dnsAnswer.length);
                                            System.arraycopy(dnsAnswer, 0, blockedResponse, answerOffset + 12, dnsAnswer.length);
                                        }
                                        // A blocked query is sent, logged as BLOCKED and counted
                                        // by the service, and is never cached or sent upstream.
                                        AdVpnService.writePacket(output, AdUtils.buildIpPacket(parsedPacket, destPort, sourcePort, blockedResponse));
                                        QueryLogStore.INSTANCE.log(question.name, question.type, LogStatus.BLOCKED);
                                        vpnService.incrementBlockCount();
                                        return;
                                    }
                                }

                                // Server chosen in preferences, with a built-in default when the
                                // key is missing or holds null.
                                String dnsServer = vpnService.getPrefs().getString("dns_server", "8.8.8.8");
                                if (dnsServer == null) {
                                    dnsServer = "8.8.8.8";
                                }

                                byte[] responseBytes = null;
                                try {
                                    boolean dohOn = vpnService.getPrefs().getBoolean("doh_enabled", true);
                                    // DNS over HTTPS is used only when enabled (on by default), on
                                    // API level 24 or higher, and for a server listed in
                                    // DohClient.endpoints; anything else goes through
                                    // UpstreamResolver with the service's buffer pool.
                                    if (dohOn && Build.VERSION.SDK_INT >= 24 && DohClient.endpoints.containsKey(dnsServer)) {
                                        responseBytes = DohClient.resolve(dnsCopy, dnsServer);
                                    } else {
                                        responseBytes = UpstreamResolver.query(vpnService.bufferPool, dnsCopy, AdVpnService.filterDnsServers(dnsServer));
                                    }
                                } catch (Exception e) {
                                    // a failed lookup is answered with SERVFAIL below
                                }

                                // A null or invalid answer becomes a reply of header plus question
                                // with no records, the same id and its own fixed flags value; it
                                // is neither logged nor cached.
                                if (responseBytes == null || !ByteUtils.isValidResponse(responseBytes)) {
                                    byte[] failResponse = new byte[question.end];
                                    System.arraycopy(dnsCopy, 0, failResponse, 0, 2);
                                    ByteUtils.writeShort(failResponse, 2, (ByteUtils.readUnsignedShort(dnsCopy, 2) & 0x7900) | 32898);
                                    ByteUtils.writeShort(failResponse, 4, 1);
                                    ByteUtils.writeShort(failResponse, 6, 0);
                                    ByteUtils.writeShort(failResponse, 8, 0);
                                    ByteUtils.writeShort(failResponse, 10, 0);
                                    System.arraycopy(dnsCopy, 12, failResponse, 12, question.end - 12);
                                    responseBytes = failResponse;
                                } else {
                                    // A valid answer is cached only with filtering on, when the
                                    // low 4 bits of the flags word are zero and the answer count
                                    // at offset 6 is nonzero; the entry lives for getMinTtl of the
                                    // response.
                                    if (adbEnabled && ByteUtils.isValidResponse(responseBytes) && (ByteUtils.readUnsignedShort(responseBytes, 2) & 15) == 0 && ByteUtils.readUnsignedShort(responseBytes, 6) != 0) {
                                        allowedByDns = true;
                                    }
                                    if (allowedByDns) {
                                        try {
                                            // A failure while storing is swallowed, so the reply
                                            // is still logged and sent.
                                            vpnService.cache.put(question.name, question.type, responseBytes, AdVpnService.getMinTtl(responseBytes));
                                        } catch (Throwable th) {
                                            ResultKt.createFailure(th);
                                        }
                                    }
                                    // Every valid upstream reply is logged as ALLOWED, even with
                                    // filtering off.
                                    QueryLogStore.INSTANCE.log(question.name, question.type, LogStatus.ALLOWED);
                                }
                                // The ports are passed in the reverse order from the query, as in
                                // the cached and blocked replies.
                                AdVpnService.writePacket(output, AdUtils.buildIpPacket(parsedPacket, destPort, sourcePort, responseBytes));
                            }
                        }
                    }
                }
            } else if (parsedPacket.protocol == 6 && length >= offset + 20 && (packet[offset + 13] & 0xFF & 2) != 0) {
                // answer a TCP SYN with a RST
                int sourcePort = ByteUtils.readUnsignedShort(packet, offset);
                // Reached for protocol 6 with at least 20 TCP bytes and bit 2 of byte 13 set;
                // other TCP segments get no reply.
                int destPort = ByteUtils.readUnsignedShort(packet, offset + 2);
                long clientSeq = ByteUtils.readUnsignedInt(packet, offset + 4);
                long ackNumber = ByteUtils.readUnsignedInt(packet, offset + 8);
                // The reset acknowledges the client's sequence plus one, wrapped to 32 bits, so
                // 4294967295 becomes 0; the client's own acknowledgment number is reused as the
                // reset's sequence.
                long seqNumber = (clientSeq + 1L) & 0xffffffffL;
                // The addresses are swapped when written, so the reset travels from the original
                // destination back to the sender.
                byte[] sourceIp = parsedPacket.srcAddr;
                byte[] destIp = parsedPacket.dstAddr;
                byte[] rstPacket;
                if (parsedPacket.version == 6) {
                    // IPv6 reset: a 40-byte IP header plus a 20-byte TCP header, whose checksum
                    // slot at TCP offset 16 is bytes 56-57.
                    rstPacket = new byte[60];
                    AdUtils.writeIpv6Header(6, 20, rstPacket, destIp, sourceIp);
                    AdUtils.writeTcpHeader(rstPacket, 40, destPort, sourcePort, ackNumber, seqNumber);
                    int checksum = AdUtils.computePseudoChecksum(6, 20, destIp, sourceIp, rstPacket);
                    rstPacket[56] = (byte) (checksum >> 8);
                    rstPacket[57] = (byte) (checksum & 255);
                } else {
                    // IPv4 reset: a 20-byte IP header and a 20-byte TCP header, 40 bytes in all,
                    // as written into bytes 2-3.
                    rstPacket = new byte[40];
                    // 69 reads back through the parser above as version 4 with a 5 x 4 = 20-byte
                    // header.
                    rstPacket[0] = 69;
                    rstPacket[1] = 0;
                    rstPacket[2] = 0;
                    rstPacket[3] = (byte) 40;
                    rstPacket[4] = 0;
                    rstPacket[5] = 0;
                    rstPacket[6] = 64;
                    rstPacket[7] = 0;
                    rstPacket[8] = 64;
                    // Byte 9 is 6, the protocol value this branch matched.
                    rstPacket[9] = 6;
                    // The checksum bytes stay zero while computeChecksum runs over the 20-byte
                    // header, then receive the result.
                    rstPacket[10] = 0;
                    rstPacket[11] = 0;
                    System.arraycopy(destIp, 0, rstPacket, 12, 4);
                    System.arraycopy(sourceIp, 0, rstPacket, 16, 4);
                    int checksum = AdUtils.computeChecksum(rstPacket, 20);
                    rstPacket[10] = (byte) (checksum >> 8);
                    rstPacket[11] = (byte) (checksum & 255);
                    // The TCP header is written after the IP checksum, which covers bytes 0-19
                    // only.
                    AdUtils.writeTcpHeader(rstPacket, 20, destPort, sourcePort, ackNumber, seqNumber);

                    // pseudo header plus TCP segment for the TCP checksum
                    byte[] pseudo = new byte[32];
                    // Pseudo header: source and destination (swapped as in the header), a zero
                    // byte, protocol 6 and TCP length 20, followed by the 20 TCP bytes, 12 + 20 =
                    // 32 in all.
                    System.arraycopy(destIp, 0, pseudo, 0, 4);
                    System.arraycopy(sourceIp, 0, pseudo, 4, 4);
                    pseudo[8] = 0;
                    pseudo[9] = 6;
                    pseudo[10] = 0;
                    pseudo[11] = (byte) 20;
                    System.arraycopy(rstPacket, 20, pseudo, 12, 20);
                    int tcpChecksum = AdUtils.computeChecksum(pseudo, 32);
                    // Stored at 20 + 16, the checksum slot of the TCP header.
                    rstPacket[36] = (byte) (tcpChecksum >> 8);
                    rstPacket[37] = (byte) (tcpChecksum & 255);
                }
                // Only SYN segments get this reply; parsed packets of any other protocol are
                // dropped without one.
                AdVpnService.writePacket(output, rstPacket);
            }
        }
    }
}
