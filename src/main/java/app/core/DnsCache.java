package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DNS replies keyed by "name|type". The entries map is also the lock that readers hold while they
 * look up, expire and count hits.
 */
public final class DnsCache {
    // Bounded: the eldest entry goes once the cache holds this many.
    private static final int MAX_ENTRIES = 2048;

    public final Map<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
            return size() > MAX_ENTRIES;
        }
    };
    public long hits;

    public void put(String name, int type, byte[] reply, int ttlSeconds) {
        synchronized (entries) {
            entries.put(name + "|" + type, new CacheEntry(System.currentTimeMillis() + ttlSeconds * 1000L, reply.clone()));
        }
    }

    public void clear() {
        synchronized (entries) {
            entries.clear();
            hits = 0L;
        }
    }
}
