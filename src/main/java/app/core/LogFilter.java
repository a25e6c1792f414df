/*
 * Lists the log's three filter choices, each with the text shown on its chip.
 */
package app.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** The activity log's filter chips: all queries, blocked ones, and the ones not blocked. */
public enum LogFilter {
    ALL("All"),
    BLOCKED("Blocked"),
    NOT_BLOCKED("Not blocked");

    /**
     * Kotlin's EnumEntries built from values(), so Kotlin callers get the constants in declaration
     * order.
     */
    public static final EnumEntries<LogFilter> ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    LogFilter(String label) {
        this.label = label;
    }
}
