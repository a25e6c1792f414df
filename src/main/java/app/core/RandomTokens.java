/*
 * Offers a regenerate entry point that does nothing, so a mode 1 caller can invoke it without
 * effect.
 */
package app.core;

import android.content.Context;

/**
 * ActionLauncher's mode 1. No screen of the app starts that mode and the app stores no random
 * token (the license request makes a fresh nonce each time), so there is nothing to regenerate.
 */
public final class RandomTokens {
    private RandomTokens() {
    }

    public static void regenerate(Context context) {
    }
}
