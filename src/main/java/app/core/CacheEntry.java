package app.core;

/** A cached DNS reply and when it expires (wall-clock ms). */
public final class CacheEntry {
    public final long expiresAt;
    public final byte[] data;

    public CacheEntry(long expiresAt, byte[] data) {
        this.expiresAt = expiresAt;
        this.data = data;
    }
}
