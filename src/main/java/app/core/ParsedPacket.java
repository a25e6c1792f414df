/*
 * Carries the IP header values read from one tunnel packet. The address arrays are stored as
 * passed, not copied, so a later change to them shows through here.
 */
package app.core;

/** The IP header fields of one packet from the tunnel: version, upper protocol, header length and both addresses. */
public final class ParsedPacket {
    public final int version;
    public final int protocol;
    public final int headerLength;
    public final byte[] srcAddr;
    public final byte[] dstAddr;

    public ParsedPacket(int version, int protocol, int headerLength, byte[] srcAddr, byte[] dstAddr) {
        this.version = version;
        this.protocol = protocol;
        this.headerLength = headerLength;
        this.srcAddr = srcAddr;
        this.dstAddr = dstAddr;
    }
}
