/*
 * Holds the result of searching the accessibility tree for an ad: a found flag, the node, a kind
 * string and whether the ad is an interstitial, all set once in the constructor.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/** An ad container that was found: its node, what kind of ad it is, and whether it covers the screen. */
public final class NodeMatch {
    public final boolean found;
    public final AccessibilityNodeInfo node;
    public final String kind;
    public final boolean interstitial;

    public NodeMatch(boolean found, AccessibilityNodeInfo node, String kind, boolean interstitial) {
        this.found = found;
        this.node = node;
        this.kind = kind;
        this.interstitial = interstitial;
    }
}
