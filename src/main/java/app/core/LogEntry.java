/*
 * An immutable record of one query. QueryLogStore creates it with the lowercased name and the
 * current wall-clock time, and the log screen reads its fields.
 */
package app.core;

/** One logged DNS query: the name, its type, how it was answered and when (ms). */
public final class LogEntry {
    public final String domain;
    public final int type;
    public final LogStatus status;
    public final long time;

    public LogEntry(String domain, int type, LogStatus status, long time) {
        this.domain = domain;
        this.type = type;
        this.status = status;
        this.time = time;
    }
}
