package app.core

import android.content.Context

internal class NetworkCheckJob(
    private val context: Context,
    private val essentialOnlyWhenNotified: Boolean,
) {
    suspend operator fun invoke() {
        // force is always false; only the notification flag comes from the caller.
        AppUpdater.checkForUpdate(
            context = context,
            force = false,
            silent = essentialOnlyWhenNotified,
        )
    }
}
