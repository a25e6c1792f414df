/*
 * Maps each per-app policy to the integer stored for it and back.
 */
package app.core;

/**
 * What the app does in one installed app. BLOCK (the default, stored as no entry) filters its DNS
 * and skips its ads; ALLOW leaves the app alone: it bypasses the VPN and the ad skipper.
 */
public enum PolicyDecision {
    BLOCK(0),
    ALLOW(1);

    public final int code;

    PolicyDecision(int code) {
        this.code = code;
    }

    /**
     * Linear search over both constants. Any unknown code, such as 7 or -1, falls back to BLOCK,
     * the same result as having no entry.
     */
    public static PolicyDecision ofCode(int code) {
        for (PolicyDecision decision : values()) {
            if (decision.code == code) {
                return decision;
            }
        }
        return BLOCK;
    }
}
