/*
 * Names the three outcomes a logged query can have.
 */
package app.core;

/** How a logged query was answered. The activity log reads the ordinals in this order. */
public enum LogStatus {
    BLOCKED,
    ALLOWED,
    CACHED
}
