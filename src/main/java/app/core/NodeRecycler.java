/*
 * Static UI and accessibility helpers. recycle hands a node back while tolerating null and a
 * second recycle. clip appends a clip element to a UiModifier. actionButton draws a text button
 * that ignores taps while disabled.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/** Gives accessibility nodes back once read; and Compose's clip, which hands on to the UI stand-in. */
public final class NodeRecycler {
    private NodeRecycler() {
    }

    public static void recycle(AccessibilityNodeInfo node) {
        if (node != null) {
            try {
                // recycle throws IllegalStateException on a node that was already recycled, so
                // catching it lets every path recycle without tracking which nodes were handed
                // back.
                node.recycle();
            } catch (IllegalStateException alreadyRecycled) {
                // a node may be reached twice
            }
        }
    }

    public static UiModifier clip(Modifier modifier, UiShape shape) {
        // The cast requires modifier to be a UiModifier; any other Modifier throws
        // ClassCastException here.
        return ((UiModifier) modifier).with(new ModElement.Clip(shape));
    }

    /**
     * The plan card's text button: its content in a clickable row, dimmed and inert while disabled.
     * A set bit in mask leaves that parameter at its default, so bit 4 means enabled.
     */
    @SuppressWarnings("unchecked")
    public static void actionButton(kotlin.jvm.functions.Function0 onClick, Modifier modifier, boolean enabledArg, Object colors, Object border,
            Object padding, Object interaction, Object content, UiComposer composer, int changed, int mask) {
        // Example: mask 4 with enabledArg false still gives enabled true, while mask 0 uses
        // enabledArg as passed.
        boolean enabled = (mask & 4) != 0 || enabledArg;
        UiModifier base = enabled ? BaseModifier.INSTANCE : BaseModifier.INSTANCE.with(new ModElement.Background(0x22FFFFFFL, null));
        TextButtons.textButton(composer, (kotlin.jvm.functions.Function3) content, base, () -> {
            // The click handler is attached even while disabled; this check is what makes the
            // button inert.
            if (enabled) onClick.invoke();
            return kotlin.Unit.INSTANCE;
        });
    }
}
