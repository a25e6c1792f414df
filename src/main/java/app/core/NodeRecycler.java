package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/** Gives accessibility nodes back once read; and Compose's clip, which hands on to the UI stand-in. */
public final class NodeRecycler {
    private NodeRecycler() {
    }

    public static void recycle(AccessibilityNodeInfo node) {
        if (node != null) {
            try {
                node.recycle();
            } catch (IllegalStateException alreadyRecycled) {
                // a node may be reached twice
            }
        }
    }

    public static UiModifier clip(Modifier modifier, UiShape shape) {
        return ((UiModifier) modifier).with(new ModElement.Clip(shape));
    }
}
