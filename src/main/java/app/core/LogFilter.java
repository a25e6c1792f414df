package app.core;

import java.util.Arrays;

/** The activity log's filter chips: all queries, blocked ones, and the ones not blocked. */
public enum LogFilter {
    ALL("All"),
    BLOCKED("Blocked"),
    NOT_BLOCKED("Not blocked");

    public static final EntryList ENTRIES = new EntryList(Arrays.asList(values()));

    public final String label;

    LogFilter(String label) {
        this.label = label;
    }
}
