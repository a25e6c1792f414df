/*
 * Keeps a capped, newest-first in-memory list of DNS query entries. The VPN's log() calls and the
 * log screen share this list, and LOCK guards every read and change of entries.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity log: the latest DNS queries, in memory only, newest first. It logs while
 * queryLogEnabled, which the VPN reads from the query_log_enabled setting.
 */
public final class QueryLogStore {
    public static final QueryLogStore INSTANCE = new QueryLogStore();
    public static final Object LOCK = new Object();
    public static final List<LogEntry> entries = new ArrayList<>();
    /**
     * Declared volatile so a change made on one thread is seen by log() on another without taking
     * LOCK.
     */
    public static volatile boolean queryLogEnabled = true;
    public static final int MAX_ENTRIES = 500;

    private QueryLogStore() {
    }

    public void log(String name, int type, LogStatus status) {
        if (!queryLogEnabled) {
            return;
        }
        // Locale.ROOT keeps the lowercasing the same whatever the device language. The name and
        // timestamp are prepared before the lock, so the lock is held only for the list change.
        LogEntry entry = new LogEntry(name.toLowerCase(Locale.ROOT), type, status, System.currentTimeMillis());
        synchronized (LOCK) {
            entries.add(0, entry);
            // Example: the 501st entry is inserted at index 0, and the oldest one, now at index
            // 500, is removed, so the size stays at 500.
            if (entries.size() > MAX_ENTRIES) {
                entries.remove(entries.size() - 1);
            }
        }
    }
}
